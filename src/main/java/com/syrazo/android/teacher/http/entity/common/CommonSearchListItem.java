/*
 * Serializable type with no fields, so parsing into it keeps no data.
 */
package com.syrazo.android.teacher.http.entity.common;

import java.io.Serializable;

/**
 * 搜索结果项
 */
public class CommonSearchListItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
