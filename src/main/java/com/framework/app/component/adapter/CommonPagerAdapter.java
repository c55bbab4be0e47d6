/*
 * PagerAdapter whose pages are the given View objects. instantiateItem adds the view at that
 * position to the pager and returns it as its key, and destroyItem removes it again.
 */
package com.framework.app.component.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以一组View为页面的PagerAdapter
 */
public class CommonPagerAdapter extends PagerAdapter {

    private List<View> mViewList = new ArrayList<View>();

    public void setViewList(List<View> viewList) {
        // getItemPosition is not overridden, so PagerAdapter's default keeps pages already created
        // in place after this refresh.
        mViewList = viewList != null ? viewList : new ArrayList<View>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
