/*
 * Serializable upload result that holds only the url of the stored image.
 */
package com.syrazo.android.teacher.http.entity.user;

import java.io.Serializable;

/**
 * 上传后的图片
 */
public class ImageFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}
}
