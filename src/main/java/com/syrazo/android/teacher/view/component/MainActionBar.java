/*
 * Home screen title bar that inflates a fixed layout holding a title text and a clickable city
 * text, with setters for text, visibility and click handling.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;

/**
 * 首页顶部标题栏
 */
public class MainActionBar extends RelativeLayout {

	private TextView mTvTitle;
	private TextView mTvCity;

	/**
	 * Each constructor runs initViews after super, so both text views exist before any setter is
	 * called.
	 */
	public MainActionBar(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MainActionBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MainActionBar(final Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(final Context context) {
		final View rootLayout = LayoutInflater.from(context).inflate(
				R.layout.actionbar_main, this);
		mTvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
		mTvCity = (TextView) rootLayout.findViewById(R.id.tv_city);
	}

	public void setActionBarTitle(final String strTitle) {
		mTvTitle.setText(strTitle);
	}

	/**
	 * hideRightButton switches the city text between GONE and VISIBLE after the title is set.
	 */
	public void setActionBarTitle(final String strTitle,
			final boolean hideLeftButton, final boolean hideRightButton) {
		setActionBarTitle(strTitle);
		if (hideRightButton) {
			mTvCity.setVisibility(View.GONE);
		} else {

			mTvCity.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The "left button" is the city text view, which receives both this handler and
	 * setBtnLeftText's label.
	 */
	public void setBtnLeftOnClickListener(
			final View.OnClickListener onClickListener) {
		mTvCity.setOnClickListener(onClickListener);
	}

	public void setBtnLeftText(final String left) {
		mTvCity.setText(left);
	}

	/**
	 * This overload writes the styled text into the city view, not into the title.
	 */
	public void setActionBarTitle(Spanned fromHtml) {
		mTvCity.setText(fromHtml);

	}

}
