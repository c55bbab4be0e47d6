/*
 * Second bottom navigation bar built on a NestRadioGroup, with three badge text views for the
 * activity, friend-line and find tabs, all hidden after inflation. Tabs are selected by enum
 * through fixed button ids. Each badge method sets visibility and text from a count and caps the
 * displayed number at "99+".
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.framework.app.component.optimize.NestRadioGroup;

/**
 * 底部导航栏
 */
public class MainBottomBarNew extends RelativeLayout {

	private TextView mIvActivity;
	private TextView mIvFriendLine;
	private TextView mIvFind;

	/**
	 * A count above 99 shows "99+", a count from 1 to 99 shows the number, and 0 or a negative
	 * count hides the badge.
	 */
	public void setFindNotify(int size) {
		if (size > 0) {
			mIvFind.setVisibility(View.VISIBLE);
			if (size > 99) {
				mIvFind.setText("99+");
			} else {
				mIvFind.setText(size + "");
			}
		} else {
			mIvFind.setVisibility(View.GONE);
		}
	}

	public MainBottomBarNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public MainBottomBarNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	public MainBottomBarNew(Context context) {
		super(context);
		initViews(context);

	}

	private void initViews(Context context) {
		final View rootLayout = LayoutInflater.from(context).inflate(
				R.layout.widget_nav_bar_new, this);

		mNestRadioGroup = (NestRadioGroup) rootLayout
				.findViewById(R.id.nest_radio_group);
		mIvActivity = (TextView) rootLayout.findViewById(R.id.iv_activity);
		mIvActivity.setVisibility(View.GONE);

		mIvFriendLine = (TextView) rootLayout.findViewById(R.id.iv_friendline);
		mIvFriendLine.setVisibility(View.GONE);
		
		mIvFind = (TextView) rootLayout.findViewById(R.id.iv_find);
		mIvFind.setVisibility(View.GONE);
		
	}

	public static final int HOME_FRAGMENT_POSTION = 0;
	public static final int MESSAGES_FRAGMENT_POSTION = 1;

	public static enum BottomBarFragmentType {
		MAIN, FRIENDLINE, FIND,BBS, MINE
	}

	private NestRadioGroup mNestRadioGroup;

	public void setBottomItemCheckedListener(
			NestRadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		mNestRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * Returns the listener the group currently holds, which may be the one given to
	 * setBottomItemCheckedListener.
	 */
	public NestRadioGroup.OnCheckedChangeListener getBottomItemCheckedListener() {
		return mNestRadioGroup.getOnCheckedChangeListener();
	}

	/**
	 * Each case clicks a button found by its id, so the result does not depend on the order of the
	 * group's children.
	 */
	public void setItemPerformClick(BottomBarFragmentType bottomBarFragmentType) {

		switch (bottomBarFragmentType) {
		case MAIN:
			findViewById(R.id.btn_main).performClick();
			break;
		case FRIENDLINE:
			findViewById(R.id.btn_friendline).performClick();
			break;
		case FIND:
			findViewById(R.id.btn_find).performClick();
			break;
		case BBS:
			findViewById(R.id.btn_bbs).performClick();
			break;
		case MINE:
			findViewById(R.id.btn_mine).performClick();
			break;
		default:
			break;
		}

	}

	public int getItemCount() {
		return mNestRadioGroup.getChildCount();
	}

	/**
	 * Needs both a true flag and a positive size: size 150 shows "99+", size 7 shows "7", and size
	 * 0 hides the badge.
	 */
	public void showActivityNotify(boolean showCartRoundNotify, int size) {
		if (showCartRoundNotify && size > 0) {
			mIvActivity.setVisibility(View.VISIBLE);
			if (size > 99) {
				mIvActivity.setText("99+");
			} else {
				mIvActivity.setText(size + "");
			}
		} else {
			mIvActivity.setVisibility(View.GONE);
		}
	}

	/**
	 * Here the flag alone decides visibility. With size 0 the badge still shows but with empty
	 * text, so it marks the tab without a number.
	 */
	public void showFriendlineNotify(boolean showMineRoundNotify, int size) {
		if (showMineRoundNotify) {
			mIvFriendLine.setVisibility(View.VISIBLE);
			if (size == 0) {
				mIvFriendLine.setText("");
			} else if (size > 99) {
				mIvFriendLine.setText("99+");
			} else {
				mIvFriendLine.setText(size + "");
			}
		} else {
			mIvFriendLine.setVisibility(View.GONE);
		}
	}
}
