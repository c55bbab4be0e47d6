/*
 * Draws one filter tab, a title text with an arrow icon, inflated from its own layout into this
 * RelativeLayout. A single checked flag drives both visuals. Checked shows the primary text color
 * and the fold icon; unchecked shows the secondary text color and the unfold icon. The filter bars
 * in this package hold several of these and change which one is checked.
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

public class TopFilterItemView extends RelativeLayout {
    /**
     * Kept only so setItemChecked can read color resources.
     */
    private Context mContext;

    private TextView mTvItemTitle;
    private ImageView mIvItemArrow;

    /**
     * False until setItemChecked is called, which matches the unfold icon that initViews sets.
     */
    private boolean mIsChecked;

    public TopFilterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public TopFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopFilterItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated layout to this view, so rootLayout is
        // this view and the lookups below search its new children.
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.component_top_filter_item_view,
                this);
        mTvItemTitle = (TextView) rootLayout.findViewById(R.id.tv_item_title);
        mIvItemArrow = (ImageView) rootLayout.findViewById(R.id.iv_item_arrow);
        mIvItemArrow.setImageResource(R.drawable.icon_unfold);
    }

    public void setItemTitle(String title) {
        mTvItemTitle.setText(title);
    }

    public String getItemTitle() {
        return mTvItemTitle.getText().toString();
    }

    /**
     * Sets the flag before recoloring the title and swapping the arrow, so isItemChecked agrees
     * with what is drawn once this returns.
     */
    public void setItemChecked(boolean isChecked) {
        mIsChecked = isChecked;
        if (mIsChecked) {
            mTvItemTitle.setTextColor(mContext.getResources().getColor(R.color.primary));
            mIvItemArrow.setImageResource(R.drawable.icon_fold);
        } else {
            mTvItemTitle.setTextColor(mContext.getResources().getColor(R.color.secondary_text));
            mIvItemArrow.setImageResource(R.drawable.icon_unfold);
        }
    }

    public boolean isItemChecked() {
        return mIsChecked;
    }
}
