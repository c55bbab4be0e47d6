/*
 * Shows two radio tabs above an underline image that is half the screen wide. When the checked tab
 * changes, by a tap or by setTabChecked, the group listener first gives the new index to the
 * registered callback, then slides the underline from the previous tab's offset to the new one.
 * mLastPosition links each slide to the one before it, so it must always name the tab where the
 * line rests.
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

public class TwoPagerSwitchBar extends LinearLayout {
    private static final int ANIM_DURATION_MILLIS = 300;

    private ImageView mIvScroller;
    private RadioGroup mRadioGroup;
    public static final int TAB_0 = 0;
    public static final int TAB_1 = 1;

    private RadioButton mTabLeft;
    private RadioButton mTabRight;

    /**
     * Index of the tab the underline rests under; starts at TAB_0.
     */
    private int mLastPosition = 0;

    /**
     * Stays 0 when the context is not an Activity, which makes the underline zero wide and every
     * slide a move from 0 to 0.
     */
    private int mScrrenWidth;

    private OnSwitchBarTabChanged mOnSwitchBarTabChanged;

    public TwoPagerSwitchBar(Context context) {
        super(context);
        initViews(context);
    }

    public TwoPagerSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public TwoPagerSwitchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.component_two_pager_switch_bar,
                this);

        if (context instanceof Activity) {
            mScrrenWidth = DensityUtil.getScreenWidth((Activity)context);
        }

        mRadioGroup = (RadioGroup)rootLayout.findViewById(R.id.rg_tab);
        // Runs only when the checked button changes, so checking the tab that is already checked
        // neither calls the callback nor animates.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.rb_tab_left:
                        if (mOnSwitchBarTabChanged != null) {
                            mOnSwitchBarTabChanged.onTabChanged(TAB_0);
                        }
                        startLineAnimation(TAB_0);
                        break;
                    case R.id.rb_tab_right:
                        if (mOnSwitchBarTabChanged != null) {
                            mOnSwitchBarTabChanged.onTabChanged(TAB_1);
                        }
                        startLineAnimation(TAB_1);
                        break;

                    default:
                        break;
                }
            }
        });

        mTabLeft = (RadioButton)rootLayout.findViewById(R.id.rb_tab_left);

        mTabRight = (RadioButton)rootLayout.findViewById(R.id.rb_tab_right);

        mIvScroller = (ImageView)rootLayout.findViewById(R.id.iv_scroller);
        // The underline is one tab's share of the screen width, and its height is 4 dp converted
        // to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScrrenWidth / 2, DensityUtil.dip2px(context, 4));
        mIvScroller.setLayoutParams(params);
    }

    public void setOnSwitchBarTabChanged(OnSwitchBarTabChanged onSwitchBarTabChanged) {
        mOnSwitchBarTabChanged = onSwitchBarTabChanged;
    }

    private void startLineAnimation(int position) {
        // Offsets are the tab index times half the screen width, worked left to right in integer
        // math. Example: on a 1080-pixel-wide screen, going from tab 0 to tab 1 slides from 0 to
        // 540 pixels, and back from 540 to 0.
        TranslateAnimation animation = new TranslateAnimation(mScrrenWidth  * mLastPosition/2, mScrrenWidth * position / 2, 0, 0);
        animation.setDuration(ANIM_DURATION_MILLIS);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        // The overshoot interpolator carries the line a little past its target before it settles.
        animation.setInterpolator(new OvershootInterpolator());
        mIvScroller.startAnimation(animation);
        // Updated after the animation starts because the next slide begins at this tab's offset,
        // where fill-after leaves the line in the meantime.
        mLastPosition = position;
    }

    /**
     * Only checks the radio button; the group listener then reports the change and animates.
     * Positions other than TAB_0 and TAB_1 do nothing.
     */
    public void setTabChecked(int position) {

        switch (position) {
            case TAB_0:
                mTabLeft.setChecked(true);
                break;
            case TAB_1:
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

    /**
     * Blocks taps on both tabs only; setTabChecked still switches tabs because it checks the
     * buttons directly.
     */
    public void setSwitchEnable(boolean enable){
        mTabLeft.setEnabled(enable);
        mTabRight.setEnabled(enable);
    }

    public interface OnSwitchBarTabChanged {
        public void onTabChanged(int position);
    }
}
