/*
 * Holds a class feed's summary: post and reply counts, the class avatar and a group identifier
 * string, each behind a plain getter and setter.
 */
package com.syrazo.android.teacher.http.entity.circle;

import java.io.Serializable;

/**
 * 班级动态初始数据效果
 */
public class ClassFeedsInfo implements Serializable {

	/**
	 * Fixed serial ID; BaseListResponse keeps this object in its info field, so changing the ID
	 * breaks deserializing responses stored earlier.
	 */
	private static final long serialVersionUID = -5225165442098377745L;

	/**
	 * Group identifier string; stays null until set.
	 */
	private String easemob_group;
	/**
	 * 班级动态帖子数
	 */
	private int bbs;
	/**
	 * 班级动态回复数
	 */
	private int reply;
	/**
	 * 班级头像
	 */
	private String headpic;

	public String getEasemob_group() {
		return easemob_group;
	}

	public void setEasemob_group(String easemob_group) {
		this.easemob_group = easemob_group;
	}

	public int getBbs() {
		return bbs;
	}

	public void setBbs(int bbs) {
		this.bbs = bbs;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
}
