/*
 * Adds nothing to XListView beyond a constructor that forwards the context and attributes.
 */
package com.framework.app.component.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 用于视差ViewPager页面中的XListView,接口与XListView相同
 */
public class ExtraHeaderXListView extends XListView {

    public ExtraHeaderXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
