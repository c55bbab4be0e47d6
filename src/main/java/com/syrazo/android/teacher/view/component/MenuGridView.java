/*
 * Shows one page of menu items in a GridView through a MenuGridAdapter and reports a tapped item
 * as a local broadcast. Items arrive through setMenuType. A tap sends an Intent with action
 * "menu_click" that carries the item under the extra "menu_info", so only receivers registered
 * with LocalBroadcastManager in this app get it.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.menu.MenuItem;
import com.syrazo.android.teacher.view.adapter.MenuGridAdapter;
import com.framework.app.component.utils.LoggerUtil;

import java.io.Serializable;
import java.util.List;

public class MenuGridView extends RelativeLayout {

	private final static String TAG = MenuGridView.class.getSimpleName();

	private MenuGridAdapter mMenuGridAdapter;
	private GridView mGridView;

	public MenuGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MenuGridView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.component_menu_grid_view, this);
		mGridView = (GridView) findViewById(R.id.gv_menu);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener reads mMenuGridAdapter when a click happens, so assigning the
				// adapter after this listener is set is fine.
				Intent intent = new Intent("menu_click");
				// The item returned by the adapter must implement Serializable, or this cast
				// throws ClassCastException.
				intent.putExtra("menu_info", (Serializable)mMenuGridAdapter.getItem(position));
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		});
		mMenuGridAdapter = new MenuGridAdapter(context);
		mGridView.setAdapter(mMenuGridAdapter);

	}

	public void setMenuType(List<MenuItem> menuList) {
		LoggerUtil.d(TAG, "setMenuType menuList = " + menuList);
		// Replaces the grid contents; MenuGridBar calls this with up to eight items per page.
		mMenuGridAdapter.setList(menuList);
	}

}
