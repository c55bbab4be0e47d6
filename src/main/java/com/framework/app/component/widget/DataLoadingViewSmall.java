/*
 * DataLoadingView inflated from a smaller layout, which must hold the same progress bar and
 * message ids as the default one.
 */
package com.framework.app.component.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.framework.app.component.R;

/**
 * 小尺寸的数据加载状态:加载中(默认)、加载成功(隐藏)、加载失败(显示原因)
 */
public class DataLoadingViewSmall extends DataLoadingView {

    public DataLoadingViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.component_data_loading_view_small);
    }
}
