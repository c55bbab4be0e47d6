/*
 * Shows one student's detail page, with parent name, mobile, child name, class and avatar, from a
 * child id given in the "child_info" extra. initExtras stores the id, initViews sends
 * GetChildDetailTask with a progress dialog, and on success refreshViews fills the fields and
 * wires the chat, circle and call buttons. Each of those buttons captures the loaded ChildInfo and
 * acts on it.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.teacher.GetChildDetailTask;
import com.syrazo.android.teacher.util.AndroidUtil;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.elmetra.gps.sportscircle.ui.OthersMeCircleActivity;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonDetailActivity extends BaseActivity {

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {

        // Needs an extras bundle holding "child_info", as the callers put the child id there as a
        // string.
        student_id = getIntent().getExtras().getString("child_info");
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("详细资料");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mSupportActionBar.setCustomView(commonActionBar);
    }

    /**
     * Set by initExtras before initViews sends the request with it.
     */
    String student_id;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_person_detail);

        GetChildDetailTask getChildDetailTask = new GetChildDetailTask(student_id);
        getChildDetailTask.setBeanClass(ChildInfo.class);
        getChildDetailTask.setCallBack(new IHttpResponseHandler<ChildInfo>() {
            @Override
            public void onSuccess(int statusCode, ChildInfo result) {
                refreshViews(result);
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
                showToastMsg(error);
            }
        });
        getChildDetailTask.doPost(mContext);
    }

    /**
     * Called only from the request's success callback, so result is the fetched record and is kept
     * final for the click listeners below.
     */
    protected void refreshViews(final ChildInfo result) {
        ((TextView)findViewById(R.id.tv_name)).setText(result.getParents_name());
        ((TextView)findViewById(R.id.tv_mobile)).setText(result.getMobile());
        ((TextView)findViewById(R.id.tv_baby_name)).setText(result.getName());
        ((TextView)findViewById(R.id.tv_school_class)).setText(result.getClass_name());

        ImageLoader.getInstance().displayImage(result.getHeadpic(), ((CircleImageView)findViewById(R.id.iv_head)), ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));

        ((TextView)findViewById(R.id.tv_chat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only when the record has an Easemob user id, and a tap without one
                // does nothing.
                if (result.getEasemob() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", result.getEasemob());
                    // Every "家长" in the name is removed and a single one is added at the end, so a
                    // name already ending in it is not doubled.
                    bundle.putString("userName", result.getName().replace("家长", "") + "家长");
                    bundle.putString("userHead", result.getHeadpic());
                    ActivityUtil.next(PersonDetailActivity.this, ChatActivity.class, bundle);
                }
            }
        });

        ((TextView)findViewById(R.id.tv_circle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole record is passed on, so ChildInfo must be Serializable for
                // putSerializable to accept it.
                bundle.putSerializable("child_info", result);
                ActivityUtil.next(PersonDetailActivity.this, OthersMeCircleActivity.class ,bundle);
            }
        });

        ((TextView)findViewById(R.id.tv_call)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the parent's mobile from the loaded record.
                AndroidUtil.callPhone(PersonDetailActivity.this, result.getMobile());
            }
        });
    }
}
