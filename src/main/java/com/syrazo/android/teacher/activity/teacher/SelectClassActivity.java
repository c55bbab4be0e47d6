/*
 * Lists all classes from GetAllClassListTask without checkboxes, and opens ContactsOfClassActivity
 * for the tapped class, passing the ClassInfoTwo as the "class_info_two" extra. The list starts
 * empty and fills when the request succeeds. No progress dialog is shown, and errors are only
 * logged.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.task.teacher.GetAllClassListTask;
import com.syrazo.android.teacher.view.adapter.ClassInfoAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;

import java.io.Serializable;
import java.util.List;

public class SelectClassActivity extends BaseActivity {

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initActionBar() {
        // Tapping the title closes this screen.
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("通讯录");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    private ListView lv_class;
    private ClassInfoAdapter classInfoAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_class);
        findViewById(R.id.rl_same_teachers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        lv_class = (ListView) findViewById(R.id.lv_class);

        // Rows are plain and selectable by tap only, since checkboxes are turned off.
        classInfoAdapter = new ClassInfoAdapter(mContext);
        classInfoAdapter.setShowCheckBox(false);
        lv_class.setAdapter(classInfoAdapter);
        lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle intent = new Bundle();
                // The row's class object goes to the next screen, so the position must index the
                // adapter's current list.
                intent.putSerializable("class_info_two", (Serializable) classInfoAdapter.getList().get(position));
                ActivityUtil.next(SelectClassActivity.this, ContactsOfClassActivity.class, intent);
            }
        });

        GetAllClassListTask getClassListTask = new GetAllClassListTask();
        getClassListTask.setBeanClass(ClassInfoTwo.class, 1);
        getClassListTask.setCallBack(new IHttpResponseHandler<List<ClassInfoTwo>>() {
            @Override
            public void onSuccess(int statusCode, List<ClassInfoTwo> result) {
                LoggerUtil.d(TAG, "GetClassListTask onSuccess");
                // The adapter's list is replaced with the server result, which also drives the
                // position lookup in the click handler.
                classInfoAdapter.setList(result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int statusCode, String error) {
                // An error leaves the list as it was, with nothing shown to the user.
                LoggerUtil.d(TAG, "GetClassListTask onError:" + error );
            }
        });
        getClassListTask.doPost(mContext);
    }
}
