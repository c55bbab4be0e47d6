/*
 * Entry for hot and favourite lists. fastjson fills only the keys a reply carries, so absent
 * numbers stay 0 and absent strings stay null.
 */
package com.syrazo.android.teacher.http.entity.home;

import java.io.Serializable;

/**
 * 热门/收藏项
 */
public class HotItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int type;
	private String name;
	private String title;
	private String address;
	private String picture;
	private String url;
	/**
	 * Parsed as a float, so a value such as 4.5 keeps its fraction.
	 */
	private float score;
	private int comment_count;
	private int apply_count;
	/**
	 * Both stay 0 when no age keys are sent, so a 0 to 0 range looks the same as a missing one.
	 */
	private int start_age;
	private int end_age;

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getPicture() {
		return picture;
	}

	public String getUrl() {
		return url;
	}

	public float getScore() {
		return score;
	}

	public int getComment_count() {
		return comment_count;
	}

	public int getApply_count() {
		return apply_count;
	}

	public int getStart_age() {
		return start_age;
	}

	public int getEnd_age() {
		return end_age;
	}
}
