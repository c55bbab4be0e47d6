/*
 * Serializable course (subject) entry. Most fields are read-only. Only class_id, course_id, week
 * and number have setters, so a caller can place one entry into a class timetable slot without
 * touching the descriptive fields such as name, price or score.
 */
package com.syrazo.android.teacher.http.entity.product;

import java.io.Serializable;

/**
 * 课程（科目）
 */
public class CourseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	/**
	 * Kept apart from id; the setters below change only these slot fields, never id.
	 */
	private long class_id;
	private long course_id;
	/**
	 * 星期几
	 */
	private int week;
	/**
	 * 第几节
	 */
	private String number;
	private String org_name;
	private String summary;
	private float score;
	private int start_age;
	private int end_age;
	private float price;
	private String icon;
	private String picture;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getClass_id() {
		return class_id;
	}

	/**
	 * Writes only the local copy; nothing here sends the change anywhere.
	 */
	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}

	public long getCourse_id() {
		return course_id;
	}

	public void setCourse_id(long course_id) {
		this.course_id = course_id;
	}

	public int getWeek() {
		return week;
	}

	/**
	 * Stored as given; no range check is made on the weekday value.
	 */
	public void setWeek(int week) {
		this.week = week;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getOrg_name() {
		return org_name;
	}

	public String getSummary() {
		return summary;
	}

	public float getScore() {
		return score;
	}

	public int getStart_age() {
		return start_age;
	}

	public int getEnd_age() {
		return end_age;
	}

	/**
	 * A float, so sums of several prices can show rounding, e.g. 0.1f + 0.2f is not exactly 0.3.
	 */
	public float getPrice() {
		return price;
	}

	public String getIcon() {
		return icon;
	}

	public String getPicture() {
		return picture;
	}
}
