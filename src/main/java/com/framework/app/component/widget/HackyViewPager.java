/*
 * ViewPager whose touch interception returns false instead of throwing when the base class raises
 * IllegalArgumentException, so the event is not intercepted and goes on to the child views.
 */
package com.framework.app.component.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 内含可缩放图片的ViewPager:多指手势时ViewPager可能抛出IllegalArgumentException,这里忽略它
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
