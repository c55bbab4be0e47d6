/*
 * Forum post as sent by the server: fastjson fills the private snake_case fields straight from the
 * reply keys, and with getters only, a post is read-only once parsed.
 */
package com.syrazo.android.teacher.http.entity.bbs;

import java.io.Serializable;

/**
 * 论坛帖子
 */
public class BbsBean implements Serializable {

	/**
	 * An explicit value keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private long user_id;
	private String user_name;
	private String headpic;
	private String title;
	private String content;
	/**
	 * 逗号分隔的图片地址
	 */
	private String pictures;
	private int views;
	private int replies;
	private int is_top;
	private int is_vote;
	/**
	 * Nested object parsed in the same pass; null when the reply has no vote key.
	 */
	private VoteBean vote;
	/**
	 * 发帖时间（秒）
	 */
	private long addtime;

	public long getId() {
		return id;
	}

	public long getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPictures() {
		return pictures;
	}

	public int getViews() {
		return views;
	}

	public int getReplies() {
		return replies;
	}

	public int getIs_top() {
		return is_top;
	}

	public int getIs_vote() {
		return is_vote;
	}

	public VoteBean getVote() {
		return vote;
	}

	public long getAddtime() {
		return addtime;
	}
}
