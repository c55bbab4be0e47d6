/*
 * Shows one application record, passed in as a serializable extra, and depending on its type and
 * status offers a button to act on it again. Type and status codes map to fixed Chinese labels.
 * Type 2 records at any status, and rejected type 0 records, open ParentSelectSchoolActivity with
 * the record id; a rejected type 1 record opens StudentNameModify with the whole record. The
 * screen is registered on EventBus and closes when an ApplyEvent arrives.
 */
package com.syrazo.android.teacher.activity.parent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ApplyEvent;
import com.syrazo.android.teacher.http.entity.reactive.ApplyBean;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;

import de.greenrobot.event.EventBus;

public class ReApplyActivity extends BaseActivity {

    ApplyBean applyBean;
    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // Read under "apply_infos" with the untyped get and cast. initViews dereferences it with
        // no null check, so the starting intent must supply it.
        applyBean=(ApplyBean)getIntent().getExtras().get("apply_infos");
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar=new CommonActionBarTwo(mContext);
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
        setContentView(R.layout.activity_re_apply);

        // Type 0 is labelled a join request and type 2 a removal from a class; every other value,
        // including 1, is labelled a profile-change request.
        if (applyBean.getType()==0){
            ((TextView)findViewById(R.id.tv_type)).setText("加入申请");
        }else if (applyBean.getType()==2){
            ((TextView)findViewById(R.id.tv_type)).setText("移除班级");
        }else{
            ((TextView)findViewById(R.id.tv_type)).setText("资料修改申请");
        }
        // For type 2 the date is labelled as processing time, for all others as application time,
        // but the same updatetime field is shown in both cases. It is multiplied by 1000L, so it
        // is read as seconds and converted to milliseconds in long arithmetic, e.g. 1,500,000,000
        // becomes 1,500,000,000,000.
        if (applyBean.getType()==2){
            ((TextView)findViewById(R.id.tv_time_type)).setText("处理时间");
        }else{
            ((TextView)findViewById(R.id.tv_time_type)).setText("申请时间");
        }
        ((TextView)findViewById(R.id.tv_student_name)).setText(applyBean.getStudent_name());
        ((TextView)findViewById(R.id.tv_school)).setText(applyBean.getSchool_name());
        ((TextView)findViewById(R.id.tv_class)).setText(applyBean.getClass_name());
        ((TextView)findViewById(R.id.tv_apply_time)).setText(DateUtil.get_YYMMDD_Chinese_String(applyBean.getUpdatetime()*1000L));
        // Rejected records show the reason, all others the remark. The ""+ prefix makes a String,
        // so setText treats the value as text and never as a resource id.
        if (applyBean.getStatus()==-1){
            ((TextView)findViewById(R.id.tv_remark)).setText(""+applyBean.getReason());
        }else{
            ((TextView)findViewById(R.id.tv_remark)).setText(""+applyBean.getRemark());
        }

        // Only -1, 0 and 1 are mapped (rejected, pending, approved); any other status leaves
        // tv_status as the layout sets it.
        switch (applyBean.getStatus()){
            case -1:
                ((TextView)findViewById(R.id.tv_status)).setText("已拒绝");
                break;
            case 0:
                ((TextView)findViewById(R.id.tv_status)).setText("申请中");
                break;
            case 1:
                ((TextView)findViewById(R.id.tv_status)).setText("已同意");
                break;
        }
        // When rejected, types 0 and 2 go to school selection with the record id under
        // "apply_infos", type 1 goes to StudentNameModify, and any other type hides the button.
        if (applyBean.getStatus()==-1){
            if (applyBean.getType()==0){
                findViewById(R.id.btn_action).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putInt("apply_infos",applyBean.getId());
                        ActivityUtil.next(ReApplyActivity.this, ParentSelectSchoolActivity.class,bundle);
                    }
                });
            }else if (applyBean.getType()==1){
                findViewById(R.id.btn_action).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // StudentNameModify reads this record as its "reapply_info" extra and
                        // resends the name change with the record's class, student and record ids.
                        Bundle bd=new Bundle();
                        bd.putSerializable("reapply_info",applyBean);
                        ActivityUtil.next(ReApplyActivity.this, StudentNameModify.class,bd);
                    }
                });
            }else if(applyBean.getType()==2){
                findViewById(R.id.btn_action).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putInt("apply_infos",applyBean.getId());
                        ActivityUtil.next(ReApplyActivity.this, ParentSelectSchoolActivity.class,bundle);
                    }
                });
            }else{
                findViewById(R.id.btn_action).setVisibility(View.GONE);
            }
        }else{
            // Outside the rejected state, only removal records (type 2) keep the button, which
            // again leads to school selection.
            if (applyBean.getType()==2) {
                findViewById(R.id.btn_action).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("apply_infos", applyBean.getId());
                        ActivityUtil.next(ReApplyActivity.this, ParentSelectSchoolActivity.class, bundle);
                    }
                });
            }else{
                findViewById(R.id.btn_action).setVisibility(View.GONE);
            }
        }
        // Registered after the views are built and unregistered in onDestroy; any ApplyEvent
        // closes this screen.
        EventBus.getDefault().register(this);
    }
    public void onEventMainThread(ApplyEvent event) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
