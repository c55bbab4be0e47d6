/*
 * Serializable record of one praise on a post: the user's id, display name and head picture. Each
 * field can be read and set through its methods.
 */
package com.elmetra.gps.sportscircle.bean;

import java.io.Serializable;

/**
 * 点赞
 */
public class PraiseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long user_id;
	private String truename;
	private String headpic;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
}
