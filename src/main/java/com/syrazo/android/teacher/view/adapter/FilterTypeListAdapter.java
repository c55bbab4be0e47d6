/*
 * Supplies FilterTypeListAdapterView rows for ChildType entries; each row draws itself from the
 * item, its position, the adapter's type value and the currently selected filter name.
 * setSelectFilterName redraws all rows, while setType does not, so a new type shows only on the
 * next redraw.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syrazo.android.teacher.http.entity.common.ChildType;
import com.syrazo.android.teacher.view.adapterview.FilterTypeListAdapterView;
import com.framework.app.component.adapter.CommonBaseAdapter;

public class FilterTypeListAdapter extends CommonBaseAdapter<ChildType> {
	private String mSelectFilterName;
	private int type;

	public FilterTypeListAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Each row is this custom view, which is what makes the casts below hold for recycled
			// views.
			convertView = new FilterTypeListAdapterView(mContext);
		}
		((FilterTypeListAdapterView) convertView)
				.setSelectFilterName(this.mSelectFilterName);
		((FilterTypeListAdapterView) convertView).refreshView(
				getItem(position), position, type);
		return convertView;
	}

	public void setSelectFilterName(String selectFilterName) {
		this.mSelectFilterName = selectFilterName;
		notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
	}
}
