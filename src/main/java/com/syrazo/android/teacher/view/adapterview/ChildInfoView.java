/*
 * Shows a user's children as a non-scrolling list with an add button below it. initViews inflates
 * the layout and wires the list to a ChildListAdapter. Tapping a row opens AddChildActivity with
 * that row's ChildInfo in the bundle. refreshViews then gives the adapter a UserDetail's children
 * and decides whether the add button shows. The hosting context must be an Activity, because both
 * navigation paths cast mContext to one.
 */
package com.syrazo.android.teacher.view.adapterview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.AddChildActivity;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.entity.user.UserDetail;
import com.syrazo.android.teacher.view.adapter.ChildListAdapter;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.NoScrollListView;

public class ChildInfoView extends RelativeLayout {
    private static final String TAG = ChildInfoView.class.getSimpleName();
    private NoScrollListView lv;
    private ChildListAdapter mAdapter;

    public ChildInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews(context);
    }

    public ChildInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    public ChildInfoView(Context context) {
        super(context);
        mContext = context;
        initViews(context);
    }

    /**
     * Kept from the constructor so the click handlers can cast it to Activity for
     * ActivityUtil.next.
     */
    private Context mContext;

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.child_listview, this);
        lv = (NoScrollListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // mAdapter is assigned after this listener is set, but it is read only when a row
                // is tapped, and initViews has finished by then.
                bundle.putSerializable("child_info", (ChildInfo) mAdapter.getItem(position));
                ActivityUtil.next((Activity) mContext, AddChildActivity.class, bundle);
            }
        });
        mAdapter = new ChildListAdapter(mContext);
        lv.setAdapter(mAdapter);
        mAdapter.setListView(lv);
    }

    public void refreshViews(UserDetail info) {
        mAdapter.setList(info.getChildren());
        // The add button hides once three or more children exist, and a null list counts as none.
        // With 2 children it stays visible; with 3 it is gone.
        if (info.getChildren() != null && info.getChildren().size() >= 3) {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        }
        // The listener is set again on every refresh, and this path opens AddChildActivity with no
        // ChildInfo bundle, unlike the row tap.
        findViewById(R.id.btn_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.next((Activity) mContext, AddChildActivity.class);
            }
        });
    }

    protected void showToastMsg(String msg) {
        // Concatenating with "" turns a null message into the text "null".
        Toast toast = Toast.makeText(mContext, ""+msg, Toast.LENGTH_LONG);
        toast.show();
    }

}
