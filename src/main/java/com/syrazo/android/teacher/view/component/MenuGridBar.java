/*
 * Splits a flat menu list into pages of up to eight items, builds a MenuGridView for each page and
 * shows the pages in a ViewPager through a MenuPagerAdapter. The layout is inflated once in
 * initViews, and setMenuType may be called again at any time to rebuild every page.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.menu.MenuItem;
import com.syrazo.android.teacher.view.adapter.MenuPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuGridBar extends RelativeLayout {

	/**
	 * Page capacity; both the start-of-page and end-of-page tests in setMenuType depend on it.
	 */
	private static final int PAGE_SIZE = 8;// 每页8个

	private ViewPager mViewPager;

	private MenuPagerAdapter mMenuPagerAdapter;

	public MenuGridBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MenuGridBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MenuGridBar(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		View rootLayout = LayoutInflater.from(context).inflate(R.layout.component_menu_grid_bar, this);
		mViewPager = (ViewPager) rootLayout.findViewById(R.id.view_pager);
		// An adapter is attached straight away so the pager has one before any menu is set;
		// setMenuType replaces it.
		mMenuPagerAdapter = new MenuPagerAdapter();
		mViewPager.setAdapter(mMenuPagerAdapter);
	}

	public void setMenuType(List<MenuItem> menuList) {
		List<View> viewList = new ArrayList<View>();
		if (menuList != null && menuList.size() > 0) {
			List<MenuItem> splitList = null;
			for (int i = 0; i < menuList.size(); i++) {
				// A new page list starts at indices 0, 8, 16 and so on.
				if (i % PAGE_SIZE == 0) {
					splitList = new ArrayList<MenuItem>();
				}
				splitList.add(menuList.get(i));

				// A page closes when it holds eight items or when the last item is reached. For 19
				// items the pages close at i = 7, 15 and 18, giving pages of 8, 8 and 3.
				if (i % PAGE_SIZE == PAGE_SIZE - 1 || i == menuList.size() - 1) {
					MenuGridView menuGridView = new MenuGridView(getContext());
					menuGridView.setMenuType(splitList);
					viewList.add(menuGridView);
				}
			}
		}

		// A fresh adapter replaces the old one, so all previous pages are dropped; a null or empty
		// list leaves the pager with no pages.
		mMenuPagerAdapter = new MenuPagerAdapter();
		mMenuPagerAdapter.setViewList(viewList);
		mViewPager.setAdapter(mMenuPagerAdapter);
	}
}
