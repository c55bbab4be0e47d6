/*
 * Shows one application, passed in as a serialized ApplyBean extra, and lets the teacher agree to
 * it or go on to reject it. initExtras reads the bean, and initViews then fills the labels from
 * it, hides the action row when the bean is marked handled, and wires the two buttons. Agreeing
 * sends an audit request. On success it posts an ApplyEvent on the EventBus, which this activity
 * receives itself in onEventMainThread and uses to close, while other subscribers can reload.
 * Registration happens at the end of initViews and is undone in onDestroy.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ApplyEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.reactive.ApplyBean;
import com.syrazo.android.teacher.http.task.teacher.AuditApplyTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;

import de.greenrobot.event.EventBus;

public class ApplyInfoActivity extends BaseActivity {

    /**
     * Must be set by initExtras before initViews runs, since every view binding and both buttons
     * read from it.
     */
    ApplyBean applyBean;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        applyBean = (ApplyBean) getIntent().getExtras().get("apply_infos");
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("审批信息");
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
        setContentView(R.layout.activity_apply_info);

        // Only type 0 gets the first label; every other value, including unexpected ones, gets the
        // second.
        if (applyBean.getType() == 0) {
            ((TextView) findViewById(R.id.tv_type)).setText("入班申请");
        } else {
            ((TextView) findViewById(R.id.tv_type)).setText("资料修改");
        }

        // The list screen sets this flag to true for items from its sent tab and to false for
        // received ones, so the agree/reject row appears only for received applications.
        if (applyBean.isHandled()) {
            findViewById(R.id.ll_login).setVisibility(View.GONE);

        } else {
            findViewById(R.id.ll_login).setVisibility(View.VISIBLE);

        }

        ((TextView) findViewById(R.id.tv_student_name)).setText(applyBean.getStudent_name());
        ((TextView) findViewById(R.id.tv_parent_name)).setText(applyBean.getTruename());
        ((TextView) findViewById(R.id.tv_apply_time)).setText(DateUtil.get_YYMMDD_Chinese_String(applyBean.getAddtime() * 1000L));
        ((TextView) findViewById(R.id.tv_parent_mobile)).setText(applyBean.getMobile());
        ((TextView) findViewById(R.id.tv_remark)).setText("" + applyBean.getRemark());

        // Status -1, 0 and 1 map to three labels; any other value leaves tv_status with whatever
        // text the layout supplies.
        switch (applyBean.getStatus()) {
            case -1:
                ((TextView) findViewById(R.id.tv_status)).setText("已拒绝");
                break;
            case 0:
                ((TextView) findViewById(R.id.tv_status)).setText("申请中");
                break;
            case 1:
                ((TextView) findViewById(R.id.tv_status)).setText("已同意");
                break;
        }

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A fresh task is built on each click; string concatenation turns the id into the
                // String the task takes, and 1 with an empty string are the agree-path arguments.
                final AuditApplyTask _agreeTask = new AuditApplyTask("" + applyBean.getId(), 1, "");
                // The body is mapped to plain Object because only success or failure is used here.
                _agreeTask.setBeanClass(Object.class);
                _agreeTask.setCallBack(new IHttpResponseHandler<Object>() {

                    @Override
                    public void onSuccess(int statusCode, Object result) {
                        showToastMsg("已同意");
                        // This post both closes this screen through onEventMainThread below and
                        // reaches any other registered screen, such as the apply list, which then
                        // reloads.
                        EventBus.getDefault().post(new ApplyEvent());
                    }

                    @Override
                    public void onStart() {
                        // Shown in onStart and always dismissed in onFinish, so the dialog does
                        // not outlive the request.
                        showProgreessDialog("请稍候");
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        showToastMsg(error);
                    }
                });
                _agreeTask.doPost(mContext);
            }
        });

        findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Hands the same bean on under the same key, so the reject screen can read it the
                // way initExtras does here.
                bundle.putSerializable("apply_infos", applyBean);
                ActivityUtil.next(((Activity) mContext), TeacherRejectActivity.class, bundle);

            }
        });
        // Registered only after the views and buttons exist; onDestroy undoes it, so the activity
        // is not kept as a subscriber after it is gone.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread for every ApplyEvent posted while this activity is
     * registered, including the one this screen posts itself.
     */
    public void onEventMainThread(ApplyEvent _msg) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
