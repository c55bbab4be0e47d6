/*
 * Splits a contact book into teacher and student lists. Both hold ParentOfClass entries, so the
 * list, not the element type, tells the role.
 */
package com.syrazo.android.teacher.http.entity.parent;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录 教师和学生信息 集合封装 类
 */
public class ContactBeanResponse implements Serializable {

	private static final long serialVersionUID = -6661537072134583396L;
	private List<ParentOfClass> teachers;

	private List<ParentOfClass> students;

	public List<ParentOfClass> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<ParentOfClass> teachers) {
		this.teachers = teachers;
	}

	public List<ParentOfClass> getStudents() {
		return students;
	}

	public void setStudents(List<ParentOfClass> students) {
		this.students = students;
	}

	

}
