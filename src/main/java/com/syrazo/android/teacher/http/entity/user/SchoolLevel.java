/*
 * Serializable pair of a school level number and its display name, both read-only.
 */
package com.syrazo.android.teacher.http.entity.user;

import java.io.Serializable;

/**
 * 学校类别（学段）
 */
public class SchoolLevel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int level;
	private String name;

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}
}
