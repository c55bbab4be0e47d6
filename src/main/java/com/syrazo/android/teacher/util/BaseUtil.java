/*
 * Looks up region data from the cached "region_info" list read through FileUtil. It either returns
 * the child regions of a city or returns the city's code. A city is a top-level entry, with
 * parent_id 0, whose name occurs anywhere inside the given city string.
 */
package com.syrazo.android.teacher.util;

import android.content.Context;

import com.syrazo.android.teacher.http.entity.common.ChildType;

import java.util.ArrayList;
import java.util.List;

public class BaseUtil {
	public static List<ChildType> getRegionByCity(Context mContext, String city) {
		List<ChildType> regions = (List<ChildType>) FileUtil.readFile(mContext, "region_info");
		if (regions == null) {
			return new ArrayList<ChildType>();
		}
		// If no top-level name matches, cityId stays 0 and the second loop returns every top-level
		// entry instead of districts.
		int cityId = 0;
		// 获取地区之 “市”
		for (int i = 0; i < regions.size(); i++) {
			// This is a containment test, and the last match wins. For example, "Hangzhou City"
			// matches an entry named "Hangzhou" with id 5, so the result becomes every entry whose
			// parent_id is 5.
			if (city.contains(regions.get(i).getName()) && regions.get(i).getParent_id() == 0) {
				cityId = regions.get(i).getId();
			}

		}
		List<ChildType> _regions = new ArrayList<ChildType>();
		for (int i = 0; i < regions.size(); i++) {
			if (regions.get(i).getParent_id() == cityId) {
				_regions.add(regions.get(i));
			}
		}
		return _regions;
	}

	public static String getCityCodeByCity(Context mContext, String city) {
		List<ChildType> regions = (List<ChildType>) FileUtil.readFile(mContext, "region_info");
		// "0" is the result both when the cache is missing and when no city matches.
		String cityId = "0";
		if (regions == null) {
			return cityId;
		}
		// 获取地区之 “市”
		for (int i = 0; i < regions.size(); i++) {
			if (city.contains(regions.get(i).getName()) && regions.get(i).getParent_id() == 0) {
				cityId = regions.get(i).getCode();
			}

		}
		return cityId;
	}
}
