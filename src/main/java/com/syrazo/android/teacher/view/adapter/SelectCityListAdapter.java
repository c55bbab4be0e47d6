/*
 * Shows each city name string through a SelectCityListAdapterView. A recycled cell is reused only
 * when it already is that view type, and refreshView receives just the string.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syrazo.android.teacher.view.adapterview.SelectCityListAdapterView;
import com.framework.app.component.adapter.CommonBaseAdapter;

/**
 * The open cities, each a SelectCityListAdapterView (ticked on the current city).
 */
public class SelectCityListAdapter extends CommonBaseAdapter<String> {

	public SelectCityListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectCityListAdapterView view;
		// A null or foreign convertView fails instanceof, so a new SelectCityListAdapterView is
		// built from mContext.
		if (convertView instanceof SelectCityListAdapterView) {
			view = (SelectCityListAdapterView) convertView;
		} else {
			view = new SelectCityListAdapterView(mContext);
		}
		view.refreshView(getItem(position));
		return view;
	}
}
