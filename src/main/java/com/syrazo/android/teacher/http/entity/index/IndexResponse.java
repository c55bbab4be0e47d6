/*
 * Groups home-page results: class menu categories, banner ads and three HotItem lists for schools,
 * classes and activities. All three lists use the same HotItem type, so the list an entry sits in,
 * not its type, tells which kind it is. Getters hand back the stored lists without copying.
 */
package com.syrazo.android.teacher.http.entity.index;

import com.syrazo.android.teacher.http.entity.home.BannerItem;
import com.syrazo.android.teacher.http.entity.home.HotItem;
import com.syrazo.android.teacher.http.entity.menu.MenuItem;

import java.io.Serializable;
import java.util.List;

/**
 * 首页请求返回结果集合 类
 */

public class IndexResponse implements Serializable {


	/**
	 * Fixed serial ID for Java serialization.
	 */
	private static final long serialVersionUID = -487468225086001127L;

	private List<MenuItem> class_categories;
	private List<BannerItem> ads;
	private List<HotItem> schools;

	private List<HotItem> classes;
	private List<HotItem> activities;
	
	

	public List<MenuItem> getClass_categories() {
		return class_categories;
	}

	public void setClass_categories(List<MenuItem> class_categories) {
		this.class_categories = class_categories;
	}

	public List<BannerItem> getAds() {
		return ads;
	}

	public void setAds(List<BannerItem> ads) {
		this.ads = ads;
	}

	public List<HotItem> getSchools() {
		return schools;
	}

	public void setSchools(List<HotItem> schools) {
		this.schools = schools;
	}

	public List<HotItem> getClasses() {
		return classes;
	}

	public void setClasses(List<HotItem> classes) {
		this.classes = classes;
	}

	public List<HotItem> getActivities() {
		return activities;
	}

	public void setActivities(List<HotItem> activities) {
		this.activities = activities;
	}
	

}
