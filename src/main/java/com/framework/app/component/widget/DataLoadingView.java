/*
 * FrameLayout holding a progress bar and a message, switching between loading, hidden on success,
 * and failed states; it starts in the loading state. Each show method sets the view's own
 * visibility. The loading state turns the progress bar back on after a failure has hidden it.
 */
package com.framework.app.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.framework.app.component.R;

/**
 * 数据加载状态:加载中(默认)、加载成功(隐藏)、加载失败(显示原因)
 */
public class DataLoadingView extends FrameLayout {

    private ProgressBar mProgressBar;

    private TextView mTvMessage;

    public DataLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.component_data_loading_view);
    }

    /**
     * Subclasses pass their own layout, which must contain the same progress bar and message ids,
     * or the show methods will fail on null views.
     */
    protected DataLoadingView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layout, this);
        mProgressBar = (ProgressBar) findViewById(R.id.data_loading_progressbar);
        mTvMessage = (TextView) findViewById(R.id.data_loading_message);
        showDataLoading();
    }

    public void showDataLoading() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mTvMessage.setText(R.string.component_data_loading);
    }

    public void showDataLoadSuccess() {
        setVisibility(GONE);
    }

    public void showDataLoadFailed(String message) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        if (TextUtils.isEmpty(message)) {
            mTvMessage.setText(R.string.component_data_load_failed);
        } else {
            mTvMessage.setText(message);
        }
    }
}
