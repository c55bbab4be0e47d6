/*
 * Serializable school entry with id, name, address and class count, all read-only.
 */
package com.syrazo.android.teacher.http.entity.school;

import java.io.Serializable;

/**
 * 学校
 */
public class SchoolInfoTwo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String address;
	private int class_count;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getClass_count() {
		return class_count;
	}
}
