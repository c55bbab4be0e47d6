package com.syrazo.android.teacher.widget;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

/**
 * Lets a SwipeRefreshLayout pull to refresh only while its list (or grid) is scrolled to the top,
 * so a downward swipe in the middle of the list scrolls the list instead.
 */
public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {

	private final SwipeRefreshLayout mSwipeView;

	public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
		mSwipeView = swipeView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		// firstVisibleItem 0 is not enough, because the first row may be partly scrolled off, so
		// its top must reach the padding. An empty list counts as being at the top.
		boolean atTop = firstVisibleItem == 0 && (first == null || first.getTop() >= view.getPaddingTop());
		mSwipeView.setEnabled(atTop);
	}
}
