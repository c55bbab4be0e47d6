/*
 * Tree node for filter choices: each node may hold child nodes in subTypes, which fastjson fills
 * recursively with the same class.
 */
package com.syrazo.android.teacher.http.entity.common;

import java.io.Serializable;
import java.util.List;

/**
 * 分类/地区等筛选项
 */
public class ChildType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * 0 表示城市
	 */
	private int parent_id;
	private String code;
	private String name;
	/**
	 * The camelCase name must match the reply key; null for a leaf with no such key.
	 */
	private List<ChildType> subTypes;

	public int getId() {
		return id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public List<ChildType> getSubTypes() {
		return subTypes;
	}
}
