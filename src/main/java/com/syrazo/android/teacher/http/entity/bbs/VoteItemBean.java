/*
 * One voting option: id and num come only from parsing, while text and pic also have setters for
 * changes made in code.
 */
package com.syrazo.android.teacher.http.entity.bbs;

import java.io.Serializable;

/**
 * 投票选项
 */
public class VoteItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String text;
	private String pic;
	private int num;

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getNum() {
		return num;
	}
}
