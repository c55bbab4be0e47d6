/*
 * Serializable notice attachment: display name, size text and download url, all read-only.
 */
package com.syrazo.android.teacher.http.entity.reactive;

import java.io.Serializable;

/**
 * 通知附件
 */
public class AttachMentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * A String, so the size is shown exactly as sent, with no unit conversion here.
	 */
	private String size;
	private String url;

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}
}
