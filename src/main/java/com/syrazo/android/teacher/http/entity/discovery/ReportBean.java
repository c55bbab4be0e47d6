/*
 * Article link with title, picture and page address, parsed from the reply and read through
 * getters only.
 */
package com.syrazo.android.teacher.http.entity.discovery;

import java.io.Serializable;

/**
 * 小报/文章
 */
public class ReportBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String picture;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getPicture() {
		return picture;
	}

	public String getUrl() {
		return url;
	}
}
