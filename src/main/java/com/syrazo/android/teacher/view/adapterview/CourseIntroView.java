/*
 * Builds a horizontally scrolling strip of course entries. initViews inflates course_intro_layout
 * and keeps the LinearLayout inside the HorizontalScrollView, plus one shared wrap-content
 * LayoutParams. refreshViews then inflates relative_course_layout nine times and appends each copy
 * to that container.
 */
package com.syrazo.android.teacher.view.adapterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;

public class CourseIntroView extends RelativeLayout {
    private static final String TAG = CourseIntroView.class.getSimpleName();

    public CourseIntroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CourseIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CourseIntroView(Context context) {
        super(context);
        initViews(context);
    }

    private HorizontalScrollView mScrollView;
    private LinearLayout mContainer;
    /**
     * A single LayoutParams instance is reused for every appended child, so each is sized
     * wrap-content in both directions.
     */
    private LayoutParams layoutParams;

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.course_intro_layout, this);
        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        mContainer = (LinearLayout) findViewById(R.id.headImgContainer);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    public void refreshViews() {
        // Inflating with a null root returns the bare item view, so its size comes only from the
        // layoutParams passed to addView. Each call appends nine more items and removes none, so
        // two calls leave eighteen entries in the container.
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.relative_course_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.relative_course_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.relative_course_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.relative_course_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.relative_course_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.relative_course_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.relative_course_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.relative_course_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.relative_course_layout, null), layoutParams);
    }

    public void reload() {

    }
}
