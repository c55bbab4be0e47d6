/*
 * Serializable holder of one comment or reply on a post: its author, text, pictures and the user
 * it answers. Every field has a getter and none has a setter, so a loaded object does not change
 * through its methods.
 */
package com.elmetra.gps.sportscircle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论/回复
 */
public class ReplyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long bbs_id;
	private long user_id;
	private String user_name;
	private String truename;
	private String headpic;
	private String content;
	private String pictures;
	private int type;
	/**
	 * 0 表示直接评论
	 */
	private long reply_id;
	private long reply_user_id;
	private String reply_name;
	/**
	 * Nested replies of this same type, so comments can form a tree. The getter returns this list
	 * itself, and null when it was never filled.
	 */
	private List<ReplyBean> replies;
	/**
	 * 评论时间（秒）
	 */
	private long addtime;

	public long getId() {
		return id;
	}

	public long getBbs_id() {
		return bbs_id;
	}

	public long getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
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

	public int getType() {
		return type;
	}

	public long getReply_id() {
		return reply_id;
	}

	public long getReply_user_id() {
		return reply_user_id;
	}

	public String getReply_name() {
		return reply_name;
	}

	public List<ReplyBean> getReplies() {
		return replies;
	}

	public long getAddtime() {
		return addtime;
	}
}
