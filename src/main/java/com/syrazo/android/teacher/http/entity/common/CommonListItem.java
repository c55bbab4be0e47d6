/*
 * Plain three-text row with a setter for each field, built in code or parsed; any field may be
 * null.
 */
package com.syrazo.android.teacher.http.entity.common;

import java.io.Serializable;

/**
 * 通用列表项
 */
public class CommonListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String extra;
	private String right;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}
}
