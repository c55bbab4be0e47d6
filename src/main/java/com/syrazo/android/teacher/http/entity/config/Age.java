/*
 * Empty serializable type with only a fixed serial ID and no data.
 */
package com.syrazo.android.teacher.http.entity.config;

import java.io.Serializable;

public class Age implements Serializable {
	
	private static final long serialVersionUID = 4977240967727340852L;
}
