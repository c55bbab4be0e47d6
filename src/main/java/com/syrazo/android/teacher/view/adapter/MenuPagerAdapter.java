package com.syrazo.android.teacher.view.adapter;

import com.framework.app.component.adapter.CommonPagerAdapter;

/**
 * Pages of a ViewPager given as ready views (the menu grid pages).
 */
public class MenuPagerAdapter extends CommonPagerAdapter {
}
