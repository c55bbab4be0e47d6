/*
 * Serializable course detail holder; as shown it holds only its version id.
 */
package com.syrazo.android.teacher.http.entity.product;

import java.io.Serializable;

/**
 * 课程详情
 */
public class CourseDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
