/*
 * Title bar with a text title and an optional image button on the right. The button starts hidden
 * and only setBtnRightImg makes it visible, so a listener or an enabled state set without an image
 * has no visible effect.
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

/**
 * 标题栏右侧可设置图片
 */
public class RightImgActionBar extends RelativeLayout {

	private TextView mTvTitle;
	private ImageButton mBtnRight;

	public RightImgActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public RightImgActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RightImgActionBar(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		View rootLayout = LayoutInflater.from(context).inflate(R.layout.actionbar_right_img_layout, this);
		mTvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
		mBtnRight = (ImageButton) rootLayout.findViewById(R.id.btn_right);
		// GONE, so the button takes no space in the layout until an image is set.
		mBtnRight.setVisibility(GONE);
	}

	public void setActionBarTitle(String strTitle) {
		mTvTitle.setText(strTitle);
	}

	/**
	 * Takes a string resource id, not a number to display.
	 */
	public void setActionBarTitle(int idTitle) {
		mTvTitle.setText(idTitle);
	}

	public void setActionBarTitleOnClickListener(OnClickListener onClickListener) {
		mTvTitle.setOnClickListener(onClickListener);
	}

	/**
	 * Showing the button and setting its image happen together here; nothing in this class hides
	 * it again.
	 */
	public void setBtnRightImg(int resId) {
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setImageResource(resId);
	}

	public void setBtnRightOnClickListener(OnClickListener onClickListener) {
		mBtnRight.setOnClickListener(onClickListener);
	}

	public void setBtnRightEnable(boolean enabled) {
		mBtnRight.setEnabled(enabled);
	}
}
