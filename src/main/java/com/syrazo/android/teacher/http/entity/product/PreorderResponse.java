/*
 * Serializable preorder result holder; as shown it holds only its version id.
 */
package com.syrazo.android.teacher.http.entity.product;

import java.io.Serializable;

/**
 * 预订结果
 */
public class PreorderResponse implements Serializable {

	private static final long serialVersionUID = 1L;
}
