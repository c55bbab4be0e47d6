/*
 * Fills a menu grid page with one MenuGridAdapterView per MenuItem. getView reuses the cell the
 * grid hands back when it already is that view type and otherwise builds one. It then passes the
 * item and its position to refreshViews.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syrazo.android.teacher.http.entity.menu.MenuItem;
import com.syrazo.android.teacher.view.adapterview.MenuGridAdapterView;
import com.framework.app.component.adapter.CommonBaseAdapter;

/**
 * The cells of one menu grid page, each a MenuGridAdapterView.
 */
public class MenuGridAdapter extends CommonBaseAdapter<MenuItem> {

	public MenuGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuGridAdapterView view;
		// instanceof is also false for a null convertView, so a missing row and a foreign view
		// both lead to a new cell.
		if (convertView instanceof MenuGridAdapterView) {
			view = (MenuGridAdapterView) convertView;
		} else {
			view = new MenuGridAdapterView(mContext);
		}
		// The position is passed along with the item, so the cell can depend on where it sits.
		view.refreshViews(getItem(position), position);
		return view;
	}
}
