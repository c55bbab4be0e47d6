/*
 * Titled group of student-record fields; item keeps the reply's order and is filled through its
 * generic type.
 */
package com.syrazo.android.teacher.http.entity.parent;

import java.io.Serializable;
import java.util.List;

/**
 * 学籍字段分组
 */
public class XueJiFieldBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private List<XueJiFieldItemBean> item;

	public String getTitle() {
		return title;
	}

	public List<XueJiFieldItemBean> getItem() {
		return item;
	}
}
