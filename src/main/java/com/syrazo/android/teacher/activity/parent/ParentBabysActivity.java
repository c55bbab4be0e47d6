/*
 * Shows the parent's children in a list loaded from the server and lets the user open a child's
 * detail screen or start adding another child. The action-bar title closes the screen, and the
 * right-hand image button opens ParentSelectSchoolActivity. initViews builds the list and its
 * adapter first, then posts GetChildrenTask. The task's callback shows a progress dialog while the
 * request runs, puts the returned children into the adapter on success, and shows a toast on
 * error.
 */
package com.syrazo.android.teacher.activity.parent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.GetChildrenTask;
import com.syrazo.android.teacher.view.adapter.ChildInfoAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;

import java.util.List;

public class ParentBabysActivity extends BaseActivity {
    /**
     * Holds one row per ChildInfo through childInfoAdapter; the adapter stays empty until the
     * request below succeeds.
     */
    private ListView           lv_class;
    private ChildInfoAdapter   childInfoAdapter;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(this.mContext);
        commonActionBar.setActionBarTitle("我的宝贝");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonActionBar.setImageBtnRight(R.drawable.selector_add_baby);
        commonActionBar.setImageBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.next((Activity) mContext, ParentSelectSchoolActivity.class);
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_select_baby);
        lv_class = (ListView) findViewById(R.id.lv_class);
        // The adapter is created and attached before the request is posted, so onSuccess always
        // has an adapter to fill.
        childInfoAdapter = new ChildInfoAdapter(mContext);
        lv_class.setAdapter(childInfoAdapter);
        lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row as selected before leaving the screen. The id is then turned into
                // a string with + "", so an id of 42 travels as "42" under the key "child_info" to
                // ChildDetailActivity.
                childInfoAdapter.setSelectedItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("child_info", ((ChildInfo) childInfoAdapter.getItem(position)).getId() + "");
                ActivityUtil.next(ParentBabysActivity.this,ChildDetailActivity.class,bundle);
            }
        });
        GetChildrenTask getChildrenTask = new GetChildrenTask();
        // The callback below is typed for List<ChildInfo>, matching ChildInfo registered here as
        // the bean class.
        getChildrenTask.setBeanClass(ChildInfo.class, 1);
        getChildrenTask.setCallBack(new IHttpResponseHandler<List<ChildInfo>>() {
            @Override
            public void onSuccess(int statusCode, List<ChildInfo> result) {
                // Replaces the adapter's contents with the server list; a second load would show
                // only the newer result.
                childInfoAdapter.setList(result);
            }

            @Override
            public void onStart() {
                showProgreessDialog("请稍候");
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToastMsg("获取失败");
            }
        });
        // The request is posted last, after the adapter and the click listener exist, because its
        // callbacks touch both.
        getChildrenTask.doPost(mContext);
    }
}
