/*
 * Empty-list placeholder: the constructor inflates its layout into this LinearLayout and keeps the
 * image and text views, which the two setEmptyInfo overloads then fill, with or without the
 * picture.
 */
package com.framework.app.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.app.component.R;

/**
 * 列表无数据时显示的图片和文字
 */
public class XListEmptyView extends LinearLayout {

    private ImageView mIvEmpty;

    private TextView mTvEmpty;

    public XListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_xlist_empty_view, this);
        mIvEmpty = (ImageView) findViewById(R.id.xlist_empty_image);
        mTvEmpty = (TextView) findViewById(R.id.xlist_empty_text);
    }

    /**
     * 设置图片和文字
     */
    public void setEmptyInfo(int resId, String info) {
        // Made visible again because the text-only overload hides the image with GONE.
        mIvEmpty.setVisibility(VISIBLE);
        mIvEmpty.setImageResource(resId);
        mTvEmpty.setText(info);
    }

    /**
     * 只设置文字
     */
    public void setEmptyInfo(String info) {
        mIvEmpty.setVisibility(GONE);
        mTvEmpty.setText(info);
    }

    /**
     * 设置背景颜色
     */
    public void setBackground(int color) {
        // Takes a color value rather than a Drawable, so it sits beside the platform's
        // setBackground(Drawable) as an overload by parameter type.
        setBackgroundColor(color);
    }
}
