/*
 * Bottom navigation bar that wraps a NestRadioGroup from a fixed layout, along with a numeric
 * badge text and an image badge that both start hidden. Callers listen for tab changes through the
 * group, and they can select a tab by enum, which maps to the group's child at the enum's ordinal.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.framework.app.component.optimize.NestRadioGroup;

/**
 * 底部导航栏
 */
public class MainBottomBar extends RelativeLayout {

	private TextView mIvCartRound;
	private ImageView mIvMineRound;

	public MainBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public MainBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	public MainBottomBar(Context context) {
		super(context);
		initViews(context);

	}

	private void initViews(Context context) {
		final View rootLayout = LayoutInflater.from(context).inflate(
				R.layout.widget_nav_bar, this);

		// mNestRadioGroup is declared further down, but it is assigned here before any listener or
		// click method can use it.
		mNestRadioGroup = (NestRadioGroup) rootLayout
				.findViewById(R.id.nest_radio_group);
		mIvCartRound = (TextView) rootLayout.findViewById(R.id.iv_cart_round);
		mIvCartRound.setVisibility(View.GONE);
		mIvMineRound = (ImageView) rootLayout.findViewById(R.id.iv_mine_round);
		mIvMineRound.setVisibility(View.GONE);
	}

	public static final int HOME_FRAGMENT_POSTION = 0;
	public static final int MESSAGES_FRAGMENT_POSTION = 1;

	public static enum BottomBarFragmentType {
		TOP, SCHOOL, COUSE, ACTIVITY, MINE
	}

	private NestRadioGroup mNestRadioGroup;

	public void setBottomItemCheckedListener(
			NestRadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		mNestRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * The enum order must match the group's child order, because MINE has ordinal 4 and so clicks
	 * the fifth child.
	 */
	public void setItemPerformClick(BottomBarFragmentType bottomBarFragmentType) {
		mNestRadioGroup.getChildAt(bottomBarFragmentType.ordinal())
				.performClick();
	}

	public int getItemCount() {
		return mNestRadioGroup.getChildCount();
	}

	/**
	 * The badge needs both a true flag and a positive count. A count of 5 shows "5", while a count
	 * of 0 or a false flag hides it.
	 */
	public void showCartRoundNotify(boolean showCartRoundNotify, int count) {
		if (showCartRoundNotify && count > 0) {
			mIvCartRound.setVisibility(View.VISIBLE);
			mIvCartRound.setText(count + "");
		} else {
			mIvCartRound.setVisibility(View.GONE);
		}
	}

	public void showMineRoundNotify(boolean showMineRoundNotify) {
		if (showMineRoundNotify) {
			mIvMineRound.setVisibility(View.VISIBLE);
		} else {
			mIvMineRound.setVisibility(View.GONE);
		}
	}
}
