/*
 * One student-record form field as the server describes it, plus selected, a local slot for the
 * value entered; only selected has a setter.
 */
package com.syrazo.android.teacher.http.entity.parent;

import java.io.Serializable;
import java.util.List;

/**
 * 学籍字段
 */
public class XueJiFieldItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String text;
	/**
	 * text、date、photo、select ...
	 */
	private String type;
	/**
	 * Server-given position; nothing here sorts by it.
	 */
	private int order;
	/**
	 * 1 必填
	 */
	private int required;
	/**
	 * Choices for a select field; null when the reply has no option key.
	 */
	private List<String> option;
	/**
	 * 本地：填写的值
	 */
	private String selected;

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	public int getOrder() {
		return order;
	}

	public int getRequired() {
		return required;
	}

	public List<String> getOption() {
		return option;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
