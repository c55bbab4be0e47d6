/*
 * Empty serializable type with only a fixed serial ID and no data.
 */
package com.syrazo.android.teacher.http.entity.config;

import java.io.Serializable;

public class Region implements Serializable {
	
	private static final long serialVersionUID = -870974499950709261L;
	
}
