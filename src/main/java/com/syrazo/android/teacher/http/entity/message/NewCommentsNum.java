/*
 * Per-class counter: class id and head picture can only be set, while num and time can be read
 * back and changed.
 */
package com.syrazo.android.teacher.http.entity.message;

import java.io.Serializable;

/**
 * 某班新评论/新动态计数（本地缓存）
 */
public class NewCommentsNum implements Serializable {

	private static final long serialVersionUID = 1L;

	private String class_id;
	private String head_pic;
	private int num;
	/**
	 * 第一次记录的时间（毫秒字符串）
	 */
	private String time;

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
