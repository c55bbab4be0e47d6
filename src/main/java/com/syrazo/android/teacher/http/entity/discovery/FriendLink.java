/*
 * Named group of HotItem entries; fastjson fills list element by element through the declared
 * generic type.
 */
package com.syrazo.android.teacher.http.entity.discovery;

import com.syrazo.android.teacher.http.entity.home.HotItem;
import java.io.Serializable;
import java.util.List;

/**
 * 资源分类
 */
public class FriendLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<HotItem> list;

	public String getName() {
		return name;
	}

	public List<HotItem> getList() {
		return list;
	}
}
