/*
 * A class the teacher is linked to; id and name can also be set in code, while the other fields
 * come only from parsing.
 */
package com.syrazo.android.teacher.http.entity.classes;

import java.io.Serializable;

/**
 * 班级
 */
public class ClassInfoTwo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	/**
	 * 1 表示是该班班主任
	 */
	private int master;
	private int student_count;
	/**
	 * 任教科目
	 */
	private String course_name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaster() {
		return master;
	}

	public int getStudent_count() {
		return student_count;
	}

	public String getCourse_name() {
		return course_name;
	}
}
