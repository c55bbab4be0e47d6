/*
 * Serializable activity detail holder; as shown it holds only its version id.
 */
package com.syrazo.android.teacher.http.entity.product;

import java.io.Serializable;

/**
 * 活动详情
 */
public class ActivitiesDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
