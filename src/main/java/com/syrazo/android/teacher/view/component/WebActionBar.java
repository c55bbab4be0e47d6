/*
 * Holds a web page action bar inflated from its own layout: a title text, a back text and a right
 * image button. Each part is set through its own setter, and no listener is attached here until a
 * caller provides one.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;

public class WebActionBar extends RelativeLayout {
    private TextView mTvTitle;
    private TextView tv_title_back;
    private ImageButton mImgBtnRight;

    public WebActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public WebActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WebActionBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.actionbar_web, this);
        mTvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
        tv_title_back = (TextView) rootLayout.findViewById(R.id.tv_title_back);
        mImgBtnRight = (ImageButton) rootLayout.findViewById(R.id.img_btn_right);
    }

    public void setActionBarTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * The listener goes on the back text view, not on the title text that setActionBarTitle fills.
     */
    public void setActionBarTitleOnClickListener(OnClickListener onClickListener) {
        tv_title_back.setOnClickListener(onClickListener);
    }

    /**
     * Changes only the icon; the button's visibility and click handling stay as they were.
     */
    public void setBtnRight(int resId) {
        mImgBtnRight.setImageResource(resId);
    }

    /**
     * Replaces any earlier listener on the right button.
     */
    public void setBtnRightOnClickListener(OnClickListener onClickListener) {
        mImgBtnRight.setOnClickListener(onClickListener);
    }
}
