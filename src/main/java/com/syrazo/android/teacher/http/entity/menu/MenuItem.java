/*
 * Menu entry pairing a name with an icon string, read-only after parsing.
 */
package com.syrazo.android.teacher.http.entity.menu;

import java.io.Serializable;

/**
 * 菜单项
 */
public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String icon;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
