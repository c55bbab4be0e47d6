/*
 * Same two-button title bar as FragmentActionBar, built from a second layout, with a
 * middle-listener alias and a left-button visibility switch added. The left button starts
 * INVISIBLE and the right one GONE, and the setters that take text or a resource reveal them.
 * setBtnLeftVisible is the only method here that can hide a button again. getmBtnRight and
 * setmBtnRight expose and replace the right button field directly.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;

public class FragmentActionBarTwo extends RelativeLayout {
    private Button mBtnRight;
    private Button mBtnLeft;
    private TextView mTvTitle;

    public Button getmBtnRight() {
        return mBtnRight;
    }

    /**
     * Replaces only the field; the given button is not added to this view, and later right-button
     * setters act on it rather than on the inflated one.
     */
    public void setmBtnRight(Button mBtnRight) {
        this.mBtnRight = mBtnRight;
    }

    public FragmentActionBarTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public FragmentActionBarTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FragmentActionBarTwo(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootLayout = inflater.inflate(
                R.layout.fragment_actionbar_common_layout_two, this);

        mTvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
        mBtnLeft = (Button) rootLayout.findViewById(R.id.btn_left);
        mBtnLeft.setVisibility(View.INVISIBLE);

        mBtnRight = (Button) rootLayout.findViewById(R.id.btn_right);

        mBtnRight.setVisibility(View.GONE);
    }

    public void setActionBarTitle(String strTitle) {
        mTvTitle.setText(strTitle);
    }

    public void setActionBarTitle(int idTitle) {
        mTvTitle.setText(idTitle);
    }

    public void setActionBarTitleOnClickListener(OnClickListener onClickListener) {
        mTvTitle.setOnClickListener(onClickListener);
    }
    /**
     * Sets the same title listener as setActionBarTitleOnClickListener, so whichever of the two is
     * called last takes effect.
     */
    public void setActionBarMiddleOnClickListener(OnClickListener onClickListener) {
        mTvTitle.setOnClickListener(onClickListener);
    }

    public void setBtnRight(String strBtn) {
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(strBtn);
    }

    public void setBtnRight(int resId) {
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText(resId);
    }

    public void setBtnRightBackground(int resId) {
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setText("");
        mBtnRight.setBackgroundResource(resId);
    }

    public void setBtnRightOnClickListener(OnClickListener onClickListener) {
        mBtnRight.setOnClickListener(onClickListener);
    }

    public void setBtnRightEnable(boolean enabled) {
        mBtnRight.setEnabled(enabled);
    }

    public void setBtnLeft(String strBtn) {
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setText(strBtn);
    }

    /**
     * The int overload sets a background resource, not text.
     */
    public void setBtnLeft(int res) {
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setBackgroundResource(res);
    }

    public void setBtnLeftVisible(boolean visible) {
        if (visible) {
            mBtnLeft.setVisibility(View.VISIBLE);
        } else {
            // Hiding uses GONE, not the INVISIBLE used at start, so after setBtnLeftVisible(false)
            // the left button no longer holds space. setBtnLeftVisible(true) shows it again with
            // whatever text or background it had.
            mBtnLeft.setVisibility(View.GONE);
        }
    }

    public void setBtnLeftOnClickListener(OnClickListener onClickListener) {
        mBtnLeft.setOnClickListener(onClickListener);
    }
}
