/*
 * Lets a parent pick a class in an already chosen school and forwards that choice to
 * RegisterAddChildInfoActivity. A school must arrive in the extras; child info and an apply id may
 * also arrive. The optional values are passed on only when present, together with the school and
 * the selected class. A local broadcast "apply_to_class_success" closes this screen. The receiver
 * is registered in initExtras and unregistered in onDestroy.
 */
package com.syrazo.android.teacher.activity.parent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.RegisterAddChildInfoActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.school.SchoolInfoTwo;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.GetClassOfShoolTask;
import com.syrazo.android.teacher.view.adapter.ClassInfoAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;

import java.io.Serializable;
import java.util.List;

public class ParentSelectClassActivity extends BaseActivity {
    private ListView           lv;
    private ClassInfoAdapter   classInfoAdapter;
    private SchoolInfoTwo      schoolInfoTwo;
    private ChildInfo          childInfo;
    /**
     * Stays 0 when the extra is absent, because getInt defaults to 0. The confirm button treats 0
     * as "not given" and does not forward it.
     */
    private int                apply_id;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // Each optional extra is read in its own try, so a failure on one does not skip the
        // others, and the field simply stays null or 0. school_info is read outside any try, so
        // the screen expects it.
        try {
            childInfo = (ChildInfo) getIntent().getExtras().get("child_info");
        } catch (Exception e) {
        }
        try {
            apply_id = getIntent().getExtras().getInt("apply_infos");
        } catch (Exception e) {
        }
        schoolInfoTwo = (SchoolInfoTwo) getIntent().getExtras().getSerializable("school_info");
        // The receiver field is initialised when the activity is constructed, so it already exists
        // here. This registration is paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter("apply_to_class_success"));
    }

    /**
     * Any matching broadcast closes this screen, which takes it off the back stack once the
     * application to the class has gone through.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
                                   @Override
                                   public void onReceive(Context context, Intent intent) {
                                       finish();
                                   }
                               };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(this.mContext);
        commonActionBar.setActionBarTitle("选择班级");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_parent_select_class);
        lv = (ListView) findViewById(R.id.lv);
        findViewById(R.id.register_register_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 means no row has been tapped yet; in that case a toast asks the user to
                // choose a class instead of navigating.
                if (classInfoAdapter.getSelectedItem() != -1) {
                    Bundle bundle = new Bundle();
                    if (childInfo != null)
                        bundle.putSerializable("child_info", childInfo);
                    if (apply_id != 0)
                        bundle.putInt("apply_infos", apply_id);
                    bundle.putSerializable("school_info", schoolInfoTwo);
                    // The selected ClassInfoTwo is cast to Serializable so it can travel in the
                    // bundle under "class_info_two".
                    bundle.putSerializable("class_info_two", (Serializable) classInfoAdapter.getItem(classInfoAdapter.getSelectedItem()));
                    ActivityUtil.next((Activity) mContext, RegisterAddChildInfoActivity.class, bundle);
                } else {
                    showToastMsg("请选择班级");
                }
            }
        });
        classInfoAdapter = new ClassInfoAdapter(mContext);
        classInfoAdapter.setShowCount(false);
        lv.setAdapter(classInfoAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping only records the selection; navigation waits for the confirm button.
                classInfoAdapter.setSelectedItem(position);
            }
        });
        // The school id is sent as a string, so schoolInfoTwo must be non-null by now.
        GetClassOfShoolTask getClassOfShoolTask = new GetClassOfShoolTask(schoolInfoTwo.getId() + "");
        getClassOfShoolTask.setBeanClass(ClassInfoTwo.class, 1);
        // Start, finish and error do nothing, so no progress dialog or message appears. If the
        // request fails, the list stays empty, and confirming keeps showing the "choose a class"
        // toast.
        getClassOfShoolTask.setCallBack(new IHttpResponseHandler<List<ClassInfoTwo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, List<ClassInfoTwo> result) {
                classInfoAdapter.setList(result);
            }

            @Override
            public void onError(int statusCode, String error) {

            }
        });
        getClassOfShoolTask.doPost(mContext);
    }
}
