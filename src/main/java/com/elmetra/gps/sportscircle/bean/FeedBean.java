/*
 * Serializable holder of one post: its author, text, pictures and time, plus the praises and
 * replies under it. Only favorite, praised and reply can be changed through its methods. Every
 * other field has a getter only, so it keeps the value it was filled with.
 */
package com.elmetra.gps.sportscircle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级圈动态
 */
public class FeedBean implements Serializable {

	/**
	 * A fixed value lets a serialized copy still be read back after changes to the class that keep
	 * its fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private long class_id;
	private long user_id;
	private String truename;
	private String headpic;
	private String content;
	/**
	 * 逗号分隔的图片地址
	 */
	private String pictures;
	/**
	 * 发布时间（秒）
	 */
	private long addtime;
	private boolean favorite;
	private boolean praised;
	private List<PraiseBean> praise;
	private List<ReplyBean> reply;

	public long getId() {
		return id;
	}

	public long getClass_id() {
		return class_id;
	}

	public long getUser_id() {
		return user_id;
	}

	public String getTruename() {
		return truename;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getContent() {
		return content;
	}

	public String getPictures() {
		return pictures;
	}

	public long getAddtime() {
		return addtime;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isPraised() {
		return praised;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}

	public List<PraiseBean> getPraise() {
		return praise;
	}

	public List<ReplyBean> getReply() {
		return reply;
	}

	public void setReply(List<ReplyBean> reply) {
		this.reply = reply;
	}
}
