/*
 * Title bar with buttons on both sides, inflated from its own layout. The left button starts
 * INVISIBLE and the right one GONE. The text and background setters reveal them, while the
 * listener and enable setters do not. Unlike CommonActionBar, the title listener goes on the title
 * text itself. A getter and a setter expose the right button field directly.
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

public class FragmentActionBar extends RelativeLayout {
    private Button mBtnRight;
    private Button mBtnLeft;
    private TextView mTvTitle;

    public Button getmBtnRight() {
        return mBtnRight;
    }

    /**
     * Only replaces the field: the new button is not added to this view, and from then on every
     * right-button setter acts on the passed button instead of the inflated one.
     */
    public void setmBtnRight(Button mBtnRight) {
        this.mBtnRight = mBtnRight;
    }

    public FragmentActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public FragmentActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FragmentActionBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootLayout = inflater.inflate(
                R.layout.fragment_actionbar_common_layout, this);

        mTvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
        mBtnLeft = (Button) rootLayout.findViewById(R.id.btn_left);
        // INVISIBLE keeps the left button's space in the layout until it is shown.
        mBtnLeft.setVisibility(View.INVISIBLE);

        mBtnRight = (Button) rootLayout.findViewById(R.id.btn_right);

        // GONE means the right button takes no space until a setter shows it.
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

    public void setBtnLeft(int res) {
        mBtnLeft.setVisibility(View.VISIBLE);
        // Unlike the String overload, the int sets a background resource, not text; the button's
        // text stays as it was.
        mBtnLeft.setBackgroundResource(res);
    }

    public void setBtnLeftOnClickListener(OnClickListener onClickListener) {
        mBtnLeft.setOnClickListener(onClickListener);
    }
}
