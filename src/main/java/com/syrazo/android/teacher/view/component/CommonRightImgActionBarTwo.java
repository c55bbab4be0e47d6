/*
 * Title bar that shows a caller-chosen image on its right button, inflated from the same layout as
 * the notice bar. initViews hides both the button and the notice marker, and no method here shows
 * the marker again, so callers drive only the image button and the title area. setBtnRight both
 * reveals the button and sets its image, so setting a listener alone does not make the button
 * visible.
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

public class CommonRightImgActionBarTwo extends RelativeLayout {
    private ImageButton mBtnRight;
    private TextView mTvTitle;
    private TextView tv_title_back;//标题返回按钮
    /**
     * Package-private, so code in this package can still reach the marker that is hidden at init.
     */
    TextView iv_notice;
    public CommonRightImgActionBarTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CommonRightImgActionBarTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonRightImgActionBarTwo(Context context) {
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
        // INVISIBLE, not GONE, so the marker keeps its space in the layout even though this class
        // never shows it.
        iv_notice.setVisibility(View.INVISIBLE);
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

    public void setBtnRight(int resId) {
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setImageResource(resId);
    }

    public void setBtnRightOnClickListener(OnClickListener onClickListener) {
        mBtnRight.setOnClickListener(onClickListener);
    }

    public void performBtnRightOnClickListener() {
        // Runs the right button's listener from code as if the button were tapped.
        mBtnRight.performClick();
    }

    public void setBtnRightEnable(boolean enabled) {
        mBtnRight.setEnabled(enabled);
    }
}
