/*
 * Category entry with id, name and picture address, filled by fastjson and read through getters
 * only.
 */
package com.syrazo.android.teacher.http.entity.bean;

import java.io.Serializable;

/**
 * 分类（图片和名称）
 */
public class ImageAndContentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String picture;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}
}
