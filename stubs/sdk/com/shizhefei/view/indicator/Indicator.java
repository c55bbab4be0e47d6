// Stand-in for the tab indicator library's Indicator (here one view class, laid out as a fixed row
// of tabs): shows one tab per page from the adapter, keeps the current item, draws the scroll bar
// behind the selected tab and tells the transition listener how far each tab is selected.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class Indicator extends LinearLayout {

    public interface OnTransitionListener {
        /**
         * @param view the tab view
         * @param position the tab's position
         * @param selectPercent 1 for the selected tab, 0 for the others, in between while sliding
         */
        void onTransition(View view, int position, float selectPercent);
    }

    /** Told when a tab is clicked (used by IndicatorViewPager). */
    interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private ScrollBar scrollBar;
    private OnTransitionListener onTransitionListener;
    private OnItemSelectListener onItemSelectListener;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;

    public Indicator(Context context) {
        super(context);
        init();
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        updateTransitions();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /** Rebuilds the tabs from the adapter, reusing the old tab views as convert views. */
    void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter) {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getViewForTab(i, i < old.length ? old[i] : null, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentItem >= count) {
            currentItem = 0;
        }
        setCurrentItem(currentItem);
    }

    void setCurrentItem(int item) {
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        updateTransitions();
        invalidate();
    }

    /** The pager is between page position and position + 1, offset of the way to the next. */
    void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        updateTransitions();
        invalidate();
    }

    private void updateTransitions() {
        if (onTransitionListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            float percent = 0;
            if (i == scrollPosition) {
                percent = 1 - scrollOffset;
            } else if (i == scrollPosition + 1) {
                percent = scrollOffset;
            }
            onTransitionListener.onTransition(getChildAt(i), i, percent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar always fills the tab whatever its gravity, while the library places it at the
        // top, bottom or centre by getGravity.
        View bar = scrollBar == null ? null : scrollBar.getSlideView();
        View tab = getChildAt(scrollPosition);
        if (bar != null && tab != null) {
            View next = getChildAt(scrollPosition + 1);
            float left = tab.getLeft();
            float width = tab.getWidth();
            if (next != null && scrollOffset > 0) {
                left += (next.getLeft() - tab.getLeft()) * scrollOffset;
                width += (next.getWidth() - tab.getWidth()) * scrollOffset;
            }
            int w = Math.round(width);
            int h = tab.getHeight();
            bar.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            bar.layout(0, 0, w, h);
            int save = canvas.save();
            canvas.translate(left, tab.getTop());
            bar.draw(canvas);
            canvas.restoreToCount(save);
        }
        super.dispatchDraw(canvas);
    }
}
