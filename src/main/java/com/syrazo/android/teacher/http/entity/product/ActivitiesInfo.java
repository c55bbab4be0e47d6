/*
 * Serializable activity list item whose fields are all read-only: each has a getter and none has a
 * setter, so values are filled in from outside the class.
 */
package com.syrazo.android.teacher.http.entity.product;

import java.io.Serializable;

/**
 * 活动列表项
 */
public class ActivitiesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String org_name;
	private String address;
	private String summary;
	private int apply_count;
	/**
	 * 开始时间（秒）
	 */
	private long start_time;
	/**
	 * 结束时间（秒）
	 */
	private long end_time;
	private String icon;
	private String picture;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOrg_name() {
		return org_name;
	}

	public String getAddress() {
		return address;
	}

	public String getSummary() {
		return summary;
	}

	public int getApply_count() {
		return apply_count;
	}

	/**
	 * Seconds, not milliseconds: multiply by 1000 before passing to java.util.Date, e.g. 1000 s
	 * becomes 1000000 ms.
	 */
	public long getStart_time() {
		return start_time;
	}

	/**
	 * Seconds, like start_time, so the two can be subtracted directly for a duration in seconds.
	 */
	public long getEnd_time() {
		return end_time;
	}

	public String getIcon() {
		return icon;
	}

	public String getPicture() {
		return picture;
	}
}
