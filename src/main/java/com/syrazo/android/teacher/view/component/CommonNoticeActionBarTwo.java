/*
 * Title bar whose right control is an image button paired with a small notice marker view. The
 * button stays hidden until setBtnRight is called. That call shows the button and sets the marker
 * from its flag, so the new-item state and the button's visibility change together. The marker's
 * starting visibility comes from the layout, because initViews does not touch it.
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

public class CommonNoticeActionBarTwo extends RelativeLayout {
    private ImageButton mBtnRight;
    private TextView mTvTitle;
    private TextView tv_title_back;//标题返回按钮
    /**
     * Package-private, unlike the other views, so classes in this package can reach the marker
     * directly.
     */
    TextView iv_notice;
    public CommonNoticeActionBarTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CommonNoticeActionBarTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonNoticeActionBarTwo(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootLayout = inflater.inflate(
                R.layout.actionbar_notice_layout_two, this);

        mTvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
        tv_title_back = (TextView) rootLayout.findViewById(R.id.tv_title_back);
        mBtnRight = (ImageButton) rootLayout.findViewById(R.id.btn_right);
        iv_notice = (TextView) rootLayout.findViewById(R.id.iv_notice);
        mBtnRight.setVisibility(View.GONE);
    }

    public void setActionBarTitle(String strTitle) {
        mTvTitle.setText(strTitle);
    }

    public void setActionBarTitle(int idTitle) {
        mTvTitle.setText(idTitle);
    }

    public void setActionBarTitleOnClickListener(OnClickListener onClickListener) {
        tv_title_back.setOnClickListener(onClickListener);
    }

    public void setActionBarMiddleOnClickListener(OnClickListener onClickListener) {
        mTvTitle.setOnClickListener(onClickListener);
    }

    public void setBtnRight(boolean hasNew) {
        mBtnRight.setVisibility(View.VISIBLE);
        if (hasNew) {
            iv_notice.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's layout space while it is hidden. For example,
            // setBtnRight(true) followed by setBtnRight(false) leaves the button shown and the
            // marker blank.
            iv_notice.setVisibility(View.INVISIBLE);
        }
    }

    public void setBtnRightOnClickListener(OnClickListener onClickListener) {
        mBtnRight.setOnClickListener(onClickListener);
    }

    public void performBtnRightOnClickListener() {
        // Runs the listener last given to setBtnRightOnClickListener as if the button were tapped.
        mBtnRight.performClick();
    }

    public void setBtnRightEnable(boolean enabled) {
        mBtnRight.setEnabled(enabled);
    }
}
