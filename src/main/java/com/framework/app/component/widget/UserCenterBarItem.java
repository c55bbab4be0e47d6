/*
 * A settings-style row that inflates its own layout and offers setters for the left icon and name,
 * the right text or image, a dot marker and the background. Both constructors run initViews, which
 * caches each child view, so every setter depends on construction having finished. The setters
 * make views VISIBLE, and only setName hides one.
 */
package com.framework.app.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.app.component.R;

/**
 * 用户中心条目
 */
public class UserCenterBarItem extends LinearLayout {
    private ImageView mImgIcon;
    private ImageView mImgRight;
    private TextView mTxtName;
    private ImageView mImgPoint;
    private Context mContext;
    private TextView mTxtRight;

    private RelativeLayout rl_background;

    public UserCenterBarItem(Context context) {
        super(context);
        initViews(context);
    }

    public UserCenterBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    // 初始化view
    private void initViews(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as root, the children attach to this LinearLayout and the returned view is
        // this item, so the lookups below search them.
        View view = inflater.inflate(R.layout.component_user_center_item, this);
        rl_background = (RelativeLayout) view.findViewById(R.id.rl_background);
        mImgIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTxtName = (TextView) view.findViewById(R.id.tv_name);
        mImgPoint = (ImageView) view.findViewById(R.id.iv_point);
        mImgRight = (ImageView) view.findViewById(R.id.iv_right);
        mTxtRight = (TextView) view.findViewById(R.id.tv_right);
    }

    /**
     * 设置右侧文字
     *
     * @param txt
     */
    public void setRightText(String txt) {
        // Unlike the two-argument form, this leaves visibility alone, so the text shows only if
        // that view is already visible.
        mTxtRight.setText(txt);
    }

    /**
     * 设置右侧文字和颜色
     *
     * @param txt
     * @param col
     */
    public void setRightText(String txt, int col) {
        mTxtRight.setVisibility(VISIBLE);
        mTxtRight.setText(txt);
        mTxtRight.setTextColor(col);
    }

    /**
     * 设置右侧图片
     *
     * @param res
     */
    public void setRightImage(int res) {
        mImgRight.setVisibility(VISIBLE);
        // A res of 0 only reveals the image and keeps whatever drawable it already holds.
        if (res != 0) {
            mImgRight.setImageResource(res);
        }
    }

    /**
     * 设置图片和文字
     */
    public void setIconAndName(int res, String text) {
        mImgIcon.setVisibility(VISIBLE);
        mImgIcon.setImageResource(res);
        mTxtName.setText(text);
    }

    /**
     * 只设置文字
     */
    public void setName(String text) {
        // GONE frees the icon's space, and setIconAndName makes the icon visible again.
        mImgIcon.setVisibility(GONE);
        mTxtName.setText(text);
    }

    /**
     * 设置右侧红点
     */
    public void showPoint() {
        mImgPoint.setVisibility(VISIBLE);
    }

    /**
     * 设置自定义背景
     */
    public void setCustomBackground(int res) {
        rl_background.setBackgroundResource(res);
    }
}
