/*
 * ViewPager that turns to the next page on a timer once startAutoScroll is called, wrapping from
 * the last page to the first. One Runnable is posted on the view's message queue. scheduleNext
 * removes any pending copy before posting, so at most one is queued. A finger down cancels it;
 * lifting or cancelling the touch, or attaching to a window, posts it again; detaching removes it.
 */
package com.framework.app.component.optimize;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 定时自动翻到下一页的ViewPager,手指按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL = 3000;

    private long mInterval = DEFAULT_INTERVAL;

    private boolean mAutoScroll = false;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 3 pages and current item 2, next is 3, which is out of range, so the pager
                // scrolls back to 0.
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            }
            // Rescheduled even when no page turned, so the timer keeps running until an adapter
            // with 2 or more pages is set.
            scheduleNext();
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置翻页间隔(毫秒)
     */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        scheduleNext();
    }

    private void scheduleNext() {
        removeCallbacks(mScrollTask);
        if (mAutoScroll) {
            postDelayed(mScrollTask, mInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mScrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
