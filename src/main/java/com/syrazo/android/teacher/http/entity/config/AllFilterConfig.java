/*
 * Collects the option lists for home-screen filters as ChildType lists: activity and institution
 * categories, age ranges, regions and class categories. It also holds a hotline string. It only
 * stores and returns these references, with no checks or copies, so any list that is never set
 * stays null.
 */
package com.syrazo.android.teacher.http.entity.config;

import com.syrazo.android.teacher.http.entity.common.ChildType;

import java.io.Serializable;
import java.util.List;

/**
 * 首页筛选 筛选项集合
 */
public class AllFilterConfig implements Serializable {

	private static final long serialVersionUID = -4692752298036696661L;

	private String hotline;

	/**
	 * 活动分类筛选项列表
	 */
	private List<ChildType> activity_categroies;
	/**
	 * 机构分类筛选项列表
	 */
	private List<ChildType> categroies;
	/**
	 * 年龄段筛选项列表
	 */
	private List<ChildType> ages;
	/**
	 * 地区筛选项列表
	 */
	private List<ChildType> regions;

	/**
	 * Class category options, the same ChildType list shape as the other filters.
	 */
	private List<ChildType> class_categroies;

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	/**
	 * Returns the stored list itself, so edits made by the caller change this config.
	 */
	public List<ChildType> getActivity_categroies() {
		return activity_categroies;
	}

	public void setActivity_categroies(List<ChildType> activity_categroies) {
		this.activity_categroies = activity_categroies;
	}

	public List<ChildType> getCategroies() {
		return categroies;
	}

	public void setCategroies(List<ChildType> categroies) {
		this.categroies = categroies;
	}

	public List<ChildType> getAges() {
		return ages;
	}

	public void setAges(List<ChildType> ages) {
		this.ages = ages;
	}

	public List<ChildType> getRegions() {
		return regions;
	}

	public void setRegions(List<ChildType> regions) {
		this.regions = regions;
	}

	public List<ChildType> getClass_categroies() {
		return class_categroies;
	}

	public void setClass_categroies(List<ChildType> class_categroies) {
		this.class_categroies = class_categroies;
	}

}
