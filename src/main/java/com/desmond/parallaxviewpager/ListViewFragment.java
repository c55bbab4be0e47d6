/*
 * Base for a list page inside the parallax pager. Subclasses set mXListView and mPosition, then
 * call setListViewOnScrollListener. After that, each scroll of the list is passed on, together
 * with this page's position, to the hosting activity when that activity implements
 * ScrollTabHolder.
 */
package com.desmond.parallaxviewpager;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.framework.app.component.widget.ExtraHeaderXListView;

/**
 * 视差ViewPager中的列表页:列表滚动时通知所在界面(实现ScrollTabHolder时)以联动头部
 */
public abstract class ListViewFragment extends Fragment {

    /**
     * 本页在ViewPager中的位置
     */
    protected int mPosition;

    protected ExtraHeaderXListView mXListView;

    protected void setListViewOnScrollListener() {
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The check runs on every scroll event. An activity that is not a ScrollTabHolder,
                // or a null activity after detaching, simply gets nothing.
                if (getActivity() instanceof ScrollTabHolder) {
                    ((ScrollTabHolder) getActivity()).onListViewScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount, mPosition);
                }
            }
        });
    }
}
