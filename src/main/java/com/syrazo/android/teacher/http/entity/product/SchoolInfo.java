/*
 * Serializable school list item for display; every field is read-only.
 */
package com.syrazo.android.teacher.http.entity.product;

import java.io.Serializable;

/**
 * 机构列表项
 */
public class SchoolInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	/**
	 * 距离（米）
	 */
	private float distance;
	private float score;
	private int comment_count;
	private String icon;
	private String picture;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Metres as a float; divide by 1000 for kilometres, e.g. 1500 gives 1.5 km.
	 */
	public float getDistance() {
		return distance;
	}

	/**
	 * A float, so it can hold fractional ratings such as 4.5.
	 */
	public float getScore() {
		return score;
	}

	public int getComment_count() {
		return comment_count;
	}

	public String getIcon() {
		return icon;
	}

	public String getPicture() {
		return picture;
	}
}
