/*
 * Serializable wrapper that carries one Teacher under the field detail; getDetail returns null
 * when none was set.
 */
package com.syrazo.android.teacher.http.entity.teacher;

import java.io.Serializable;

/**
 * 老师详情
 */
public class TeacherDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Teacher detail;

	public Teacher getDetail() {
		return detail;
	}
}
