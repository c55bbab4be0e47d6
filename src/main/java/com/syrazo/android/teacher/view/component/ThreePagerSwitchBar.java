/*
 * Three-tab switch bar built from a RadioGroup, with an indicator image that slides under the
 * checked tab. Checking a tab, by touch or through setTabChecked, reaches the group's change
 * listener. That listener passes the tab index to OnSwitchBarTabChanged and animates the indicator
 * from mLastPosition to the new slot. The indicator is a third of the screen width, which is read
 * once at inflation.
 */
package com.syrazo.android.teacher.view.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrazo.android.teacher.R;
import com.framework.app.component.utils.DensityUtil;

/**
 * 带动画效果的顶部 Tab
 * 
 * 
 */
@SuppressLint("ViewConstructor")
public class ThreePagerSwitchBar extends LinearLayout {

	public static final int TAB_0 = 0;
	public static final int TAB_1 = 1;
	public static final int TAB_2 = 2;

	private RadioGroup mRadioGroup;

	private RadioButton mTabLeft;
	private RadioButton mTabRight;
	private RadioButton mTabMiddle;

	private ImageView mIvScroller;

	/**
	 * Index of the tab the indicator was last moved to; the next animation starts from this slot.
	 */
	private int mLastPosition = 0;

	/**
	 * Screen width in pixels, set only when the context is an Activity. Otherwise it stays 0,
	 * which gives a zero-width indicator and zero animation offsets.
	 */
	private int mScrrenWidth;

	private static final int ANIM_DURATION_MILLIS = 300;

	private OnSwitchBarTabChanged mOnSwitchBarTabChanged;

	public ThreePagerSwitchBar(Context context) {
		super(context);
		initViews(context);
	}

	public ThreePagerSwitchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ThreePagerSwitchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		View rootLayout = LayoutInflater.from(context).inflate(R.layout.component_three_pager_switch_bar, this);

		if (context instanceof Activity) {
			mScrrenWidth = DensityUtil.getScreenWidth((Activity) context);
		}
		
		mRadioGroup = (RadioGroup) rootLayout.findViewById(R.id.rg_tab);
		// RadioGroup calls this only when the checked button changes, so checking the tab that is
		// already checked sends no callback and starts no animation.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_tab_left:
					if (mOnSwitchBarTabChanged != null) {
						mOnSwitchBarTabChanged.onTabChanged(TAB_0);
					}

					startLineAnimation(0);
					break;
				case R.id.rb_tab_middle:
					if (mOnSwitchBarTabChanged != null) {
						mOnSwitchBarTabChanged.onTabChanged(TAB_1);
					}

					startLineAnimation(1);
					break;
				case R.id.rb_tab_right:
					if (mOnSwitchBarTabChanged != null) {
						mOnSwitchBarTabChanged.onTabChanged(TAB_2);
					}

					startLineAnimation(2);
					break;

				default:
					break;
				}
			}
		});

		mTabLeft = (RadioButton) rootLayout.findViewById(R.id.rb_tab_left);
		mTabRight = (RadioButton) rootLayout.findViewById(R.id.rb_tab_right);
		mTabMiddle = (RadioButton) rootLayout.findViewById(R.id.rb_tab_middle);

		mIvScroller = (ImageView) rootLayout.findViewById(R.id.iv_scroller);
		// The indicator is 4 dp high and a third of the screen wide, for example 360 px on a 1080
		// px screen.
		LinearLayout.LayoutParams params = new LayoutParams(mScrrenWidth / 3, DensityUtil.dip2px(context, 4));
		mIvScroller.setLayoutParams(params);
	}

	public void setOnSwitchBarTabChanged(OnSwitchBarTabChanged onSwitchBarTabChanged) {
		mOnSwitchBarTabChanged = onSwitchBarTabChanged;
	}

	private void startLineAnimation(int position) {
		// Offsets are relative to the view's laid-out position, which the animation never moves,
		// so both ends are absolute slot offsets. With a width of 1080, moving from tab 0 to tab 2
		// runs from 0 to 720 px. The product is taken before dividing, so a width of 1081 also
		// gives 720.
		TranslateAnimation animation = new TranslateAnimation(mLastPosition * mScrrenWidth / 3, mScrrenWidth
				* position / 3, 0, 0);

		animation.setDuration(ANIM_DURATION_MILLIS);
		// Keeps the indicator at its end offset after the animation; without this it would jump
		// back to the first slot.
		animation.setFillAfter(true);
		animation.setInterpolator(new OvershootInterpolator());

		mIvScroller.startAnimation(animation);

		mLastPosition = position;
	}

	public interface OnSwitchBarTabChanged {
		public void onTabChanged(int position);
	}

	/**
	 * Only checks the button; the tab callback and the animation follow from the group's listener.
	 */
	public void setTabChecked(int position) {
		switch (position) {
		case TAB_0:
			mTabLeft.setChecked(true);
			break;
		case TAB_1:
			mTabMiddle.setChecked(true);
			break;
		case TAB_2:
			mTabRight.setChecked(true);
			break;
		default:
			break;
		}
	}

	public void setTabLeftTitle(int resId) {
		mTabLeft.setText(resId);
	}

	public void setTabRightTitle(int resId) {
		mTabRight.setText(resId);
	}

	public void setTabLeftTitle(String title) {
		mTabLeft.setText(title);
	}

	public void setTabRightTitle(String title) {
		mTabRight.setText(title);
	}

	public void setTabMiddleTitle(int resId) {
		mTabMiddle.setText(resId);
	}

	public void setTabMiddleTitle(String title) {
		mTabMiddle.setText(title);
	}

	/**
	 * 
	 * 设置开关状态
	 * 
	 * @param enable
	 */
	public void setSwitchEnable(boolean enable) {
		// Disabling the buttons blocks changes by touch, but setTabChecked still checks them
		// directly.
		mTabLeft.setEnabled(enable);
		mTabRight.setEnabled(enable);
		mTabMiddle.setEnabled(enable);
	}

}
