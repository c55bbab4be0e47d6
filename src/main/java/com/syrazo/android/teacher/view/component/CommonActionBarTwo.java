/*
 * Extends the plain title bar with an image button on the right beside the text button, and lets
 * callers put a listener on the title text as well as on the back view. The text button is hidden
 * at start and shown by its text or background setters. The image button's starting visibility is
 * whatever the layout sets, since initViews leaves it alone; setImageBtnRight or showImageBtnRight
 * change it. The two right buttons have separate listeners and are shown independently.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;

public class CommonActionBarTwo extends RelativeLayout {
    private Button mBtnRight;
    private ImageButton ib_right;
    private TextView mTvTitle;
    private TextView tv_title_back;//标题返回按钮
    public CommonActionBarTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CommonActionBarTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonActionBarTwo(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootLayout = inflater.inflate(
                R.layout.actionbar_common_layout_two, this);

        mTvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
        tv_title_back = (TextView) rootLayout.findViewById(R.id.tv_title_back);
        // Looked up but not hidden, unlike mBtnRight below.
        ib_right = (ImageButton) rootLayout.findViewById(R.id.ib_right);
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
        tv_title_back.setOnClickListener(onClickListener);
    }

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
    
    public void setImageBtnRight(int resId){
        ib_right.setVisibility(View.VISIBLE);
        ib_right.setImageResource(resId);
    }
    
    public void showImageBtnRight(boolean show){
        if(show){
            ib_right.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden image button gives up its space in the
            // layout.
            ib_right.setVisibility(View.GONE);
        }
    }

    public void setBtnRightBackground(int resId) {
        mBtnRight.setVisibility(View.VISIBLE);
        // Text is cleared so that only the background resource shows.
        mBtnRight.setText("");
        mBtnRight.setBackgroundResource(resId);
    }

    public void setBtnRightOnClickListener(OnClickListener onClickListener) {
        mBtnRight.setOnClickListener(onClickListener);
    }
    
    public void setImageBtnRightOnClickListener(OnClickListener onClickListener) {
        ib_right.setOnClickListener(onClickListener);
    }

    public void performBtnRightOnClickListener() {
        // Lets code trigger the same action as tapping the right text button, through the listener
        // last passed to setBtnRightOnClickListener.
        mBtnRight.performClick();
    }

    public void setBtnRightEnable(boolean enabled) {
        // Only changes the enabled state; a hidden button stays hidden.
        mBtnRight.setEnabled(enabled);
    }
}
