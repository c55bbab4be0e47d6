/*
 * Top bar for fragment screens that inflates a fixed layout into itself and offers setters for a
 * title, an optional back text and an optional right image button. Construction hides the back
 * text, the notice view and the right button, and each optional piece appears only once its
 * matching setter is called.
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
 * 通知、我的公共右上角按钮Bar
 *
 */
public class FragmentRightImgActionBarTwo extends RelativeLayout {

    private TextView mTvTitle;
    private ImageButton mBtnRight;
	 private TextView tv_title_back;
	 TextView iv_notice;
    /**
     * Every constructor calls initViews right after super, so the child views are found before any
     * setter runs.
     */
    public FragmentRightImgActionBarTwo(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public FragmentRightImgActionBarTwo(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FragmentRightImgActionBarTwo(final Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(final Context context) {
        final View rootLayout = LayoutInflater.from(context).inflate(
                R.layout.actionbar_notice_layout_two, this);
        mTvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
        this.tv_title_back=(TextView) rootLayout.findViewById(R.id.tv_title_back);
        mBtnRight = (ImageButton) rootLayout.findViewById(R.id.btn_right);
        iv_notice=(TextView) rootLayout.findViewById(R.id.iv_notice);
        // INVISIBLE keeps the layout space of the notice and back views, while the right button
        // below is GONE and takes up no space.
        iv_notice.setVisibility(View.INVISIBLE);
        tv_title_back.setVisibility(View.INVISIBLE);
        
        mBtnRight.setVisibility(View.GONE);
    }

    public void setActionBarTitle(final String strTitle) {
        mTvTitle.setText(strTitle);
    }

    public void setActionBarTitle(final int idTitle) {
        mTvTitle.setText(idTitle);
    }
    /**
     * The back text is shown only when a handler is set, so screens that never set one keep it
     * hidden.
     */
    public void setActionBarTitleOnClickListener(final View.OnClickListener onClickListener) {
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(onClickListener);
    }
    public void setActionBarMiddleOnClickListener(final View.OnClickListener onClickListener) {
        mTvTitle.setOnClickListener(onClickListener);
    }
    
    

    /**
     * resId must be a drawable resource, and setting it also reveals the button that initViews
     * hid.
     */
    public void setBtnRight(int resId) {
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setImageResource(resId);
    }

    public void setBtnRightOnClickListener(final View.OnClickListener onClickListener) {
        mBtnRight.setOnClickListener(onClickListener);
    }
    
    /**
     * Runs the right button's listener as if the user had tapped it, through the normal View click
     * path.
     */
    public void performBtnRightOnClickListener() {
    	mBtnRight.performClick();
    }
    
    public void setBtnRightEnable(boolean enabled) {
    	mBtnRight.setEnabled(enabled);
    }
    
    

}
