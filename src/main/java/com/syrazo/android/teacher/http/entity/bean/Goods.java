/*
 * Redeemable item as returned by the server. fastjson fills its private fields, and the class
 * exposes them through getters only, so an item is read-only once parsed.
 */
package com.syrazo.android.teacher.http.entity.bean;

import java.io.Serializable;

/**
 * 爱豆商品
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * 所需爱豆
	 */
	private int bean;
	private String summary;
	private String picture;
	/**
	 * 详情页
	 */
	private String url;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getBean() {
		return bean;
	}

	public String getSummary() {
		return summary;
	}

	public String getPicture() {
		return picture;
	}

	public String getUrl() {
		return url;
	}
}
