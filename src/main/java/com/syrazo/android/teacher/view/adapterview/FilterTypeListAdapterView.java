/*
 * Renders one row of a filter-type list: the type's name, an arrow image and a background. A
 * caller first passes the currently chosen name through setSelectFilterName, then calls
 * refreshView with the row's ChildType. The row counts as selected when its name matches that
 * stored name, ignoring case. Selection switches the text colour between primary and secondary,
 * the arrow between its selected and normal drawables, and the background.
 */
package com.syrazo.android.teacher.view.adapterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.common.ChildType;
import com.framework.app.component.utils.LoggerUtil;

public class FilterTypeListAdapterView extends RelativeLayout {
    private static final String TAG = FilterTypeListAdapterView.class.getSimpleName();

    public FilterTypeListAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public FilterTypeListAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FilterTypeListAdapterView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adapter_view_filter_type_list, this);
        rl_item = (RelativeLayout) findViewById(R.id.rl_item);
        mTvFilterName = (TextView) findViewById(R.id.tv_filter_name);
        mIvSelected = (ImageView) findViewById(R.id.iv_selected);
    }

    private RelativeLayout rl_item;
    private TextView mTvFilterName;
    private ImageView mIvSelected;
    /**
     * Null until setSelectFilterName runs; while it is null, equalsIgnoreCase returns false, so
     * every row draws as unselected.
     */
    private String mSelectFilterName;

    public void refreshView(ChildType childType, int position, int fromActivity) {
        LoggerUtil.d(TAG, "refreshView childType = " + childType);
        mTvFilterName.setText(childType.getName());
        if (childType.getName().equalsIgnoreCase(mSelectFilterName)) {
            mTvFilterName.setTextColor(getResources().getColor(R.color.primary));
            mIvSelected.setImageResource(R.drawable.icon_chose_arrow_sel);
        } else {
            mTvFilterName.setTextColor(getResources().getColor(R.color.secondary_text));
            mIvSelected.setImageResource(R.drawable.icon_chose_arrow_nor);
        }
        // The fromActivity flag changes only the unselected background: 1 gives the pressed-grey
        // colour and any other value gives white. The selected background is the same in both
        // cases.
        if (fromActivity == 1) {
            if (childType.getName().equalsIgnoreCase(mSelectFilterName)) {
                rl_item.setBackgroundResource(R.color.listview_bg_color);
            } else {
                rl_item.setBackgroundResource(R.color.listitem_background_press_gray);
            }
        } else {
            if (childType.getName().equalsIgnoreCase(mSelectFilterName)) {
                rl_item.setBackgroundResource(R.color.listview_bg_color);
            } else {
                rl_item.setBackgroundResource(R.color.color_ffffff);
            }
        }
        // The arrow is hidden for the first row and for types whose sub-type list is null or
        // empty. For example, a type at position 3 with two sub-types shows it, while the same
        // type at position 0 does not.
        if (position == 0 || childType.getSubTypes() == null || childType.getSubTypes().size() == 0) {
            mIvSelected.setVisibility(View.GONE);
        } else {
            mIvSelected.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectFilterName(String selectFilterName) {
        this.mSelectFilterName = selectFilterName;
    }
}
