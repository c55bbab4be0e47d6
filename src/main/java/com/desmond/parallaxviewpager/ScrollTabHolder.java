/*
 * Callback contract for scrollable pages: they report list or scroll-view movement tagged with
 * their page position and can be told to adjust their scroll.
 */
package com.desmond.parallaxviewpager;

import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollTabHolder {

    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    void onScrollViewScroll(ScrollView view,int x, int y, int oldX, int oldY, int pagePosition);

    void adjustScroll(int scrollHeight, int headerPadding);
}
