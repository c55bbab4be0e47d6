/*
 * Records the result of an image upload: the stored path plus the image width and height, kept as
 * longs and set through plain accessors.
 */
package com.syrazo.android.teacher.http.entity.circle;

import java.io.Serializable;

/**
 * 图片上传结果
 */
public class UpYunResult implements Serializable {

	/**
	 * Fixed serial ID, so serialized results stay readable while the class changes compatibly.
	 */
	private static final long serialVersionUID = 108932096277800217L;
	
	private long image_width;
	private long image_height;
	private String path;
	public long getImage_width() {
		return image_width;
	}
	public void setImage_width(long image_width) {
		this.image_width = image_width;
	}
	public long getImage_height() {
		return image_height;
	}
	public void setImage_height(long image_height) {
		this.image_height = image_height;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	

}
