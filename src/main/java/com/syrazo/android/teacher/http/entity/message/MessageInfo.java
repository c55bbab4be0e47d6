/*
 * Message with a title and a page address, filled by parsing and read through getters.
 */
package com.syrazo.android.teacher.http.entity.message;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
