/*
 * Builds a school introduction screen from one inflated layout: a horizontal strip of head views
 * plus two list views, a message list and an activities list, each driven by its own
 * CommonListItemAdapter. Every constructor routes into initViews, which inflates the layout into
 * this view, looks up the children and wires both adapters once. refreshViews then fills the two
 * adapters with fixed items and appends head views to the strip. It relies on initViews having
 * already set the adapters and layoutParams.
 */
package com.syrazo.android.teacher.view.adapterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.common.CommonListItem;
import com.syrazo.android.teacher.view.adapter.CommonListItemAdapter;
import com.framework.app.component.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolIntroView extends RelativeLayout {

    private static final String TAG = SchoolIntroView.class.getSimpleName();

    private HorizontalScrollView mScrollView;
    private LinearLayout mContainer;
    private ListView lv_message;
    private CommonListItemAdapter adapterMessage;
    private ListView lv_activities;
    private CommonListItemAdapter adapterActivities;

    /**
     * Shared by every head view that refreshViews adds; both dimensions wrap content, so each head
     * keeps its own measured size.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public SchoolIntroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public SchoolIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SchoolIntroView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated tree to this view, which is why the
        // findViewById calls below, made on this view, find the children.
        inflater.inflate(R.layout.school_intro_layout, this);

        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        mContainer = (LinearLayout) findViewById(R.id.headImgContainer);

        lv_message = (ListView) findViewById(R.id.lv_message);
        adapterMessage = new CommonListItemAdapter(context);
        lv_message.setAdapter(adapterMessage);

        lv_activities = (ListView) findViewById(R.id.lv_activities);
        adapterActivities = new CommonListItemAdapter(context);
        lv_activities.setAdapter(adapterActivities);

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    public void reload() {

    }

    public void refreshViews() {
        LoggerUtil.d(TAG, "refreshViews SchoolIntroView");
       
        // message list 
        List<CommonListItem> listMessage = new ArrayList<CommonListItem>();
        CommonListItem mTemp = new CommonListItem();
        mTemp.setName("消息1");
        listMessage.add(mTemp);
        // mTemp gets a fresh item before each setName; reusing the old object would put one
        // instance in the list twice, carrying only the last name.
        mTemp = new CommonListItem();
        mTemp.setName("消息2");
        listMessage.add(mTemp);
        
        adapterMessage.setList(listMessage);

        // activities list 
        List<CommonListItem> listActivities = new ArrayList<CommonListItem>();
        mTemp = new CommonListItem();
        mTemp.setName("活动1");
        listActivities.add(mTemp);
        mTemp = new CommonListItem();
        mTemp.setName("活动2");
        listActivities.add(mTemp);
        
        adapterActivities.setList(listActivities);
        
        // head
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.teacher_head_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.teacher_head_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.teacher_head_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.teacher_head_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.teacher_head_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.teacher_head_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.teacher_head_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.teacher_head_layout, null), layoutParams);
        mContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.teacher_head_layout, null), layoutParams);
        
    }
}
