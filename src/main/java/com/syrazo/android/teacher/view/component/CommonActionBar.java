/*
 * Title bar with a text title, a back text view and an optional right button, inflated from one
 * layout into this view. The right button starts hidden and becomes visible as soon as any of its
 * text or background setters is used. The enable and listener setters leave its visibility alone,
 * so a caller that only wants a click handler must also call one of the setBtnRight methods.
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

public class CommonActionBar extends RelativeLayout {
    private Button mBtnRight;
    private TextView mTvTitle;
    private TextView tv_title_back;//标题返回按钮
    public CommonActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonActionBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootLayout = inflater.inflate(R.layout.actionbar_common_layout, this);

        mTvTitle = (TextView) rootLayout.findViewById(R.id.tv_title);
        tv_title_back = (TextView) rootLayout.findViewById(R.id.tv_title_back);
        mBtnRight = (Button) rootLayout.findViewById(R.id.btn_right);
        
        mBtnRight.setVisibility(View.GONE);
    }

    public void setActionBarTitle(String strTitle) {
        mTvTitle.setText(strTitle);
    }

    public void setActionBarTitle(int idTitle) {
        mTvTitle.setText(idTitle);
    }
    public void setActionBarTitleOnClickListener(OnClickListener onClickListener){
        // The listener goes on the back text view, not on the title, so this does not make the
        // title text clickable.
        tv_title_back.setOnClickListener(onClickListener);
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
        // Clearing the text leaves only the background resource showing, so text from an earlier
        // setBtnRight call does not draw over the image.
        mBtnRight.setText("");
        mBtnRight.setBackgroundResource(resId);
    }

    public void setBtnRightOnClickListener(OnClickListener onClickListener) {
        mBtnRight.setOnClickListener(onClickListener);
    }
    
    public void setBtnRightEnable(boolean enabled){
        mBtnRight.setEnabled(enabled);
    }
}
