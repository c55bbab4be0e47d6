/*
 * Shows a child's contact details and offers chat, circle and call actions, with content that
 * depends on whether the app runs as a teacher. initViews sends one detail request, chosen by
 * TApplication.isTeacher, for the id passed in the extras, and both request paths pass a
 * successful result to refreshViews. refreshViews fills the labels and head image and installs the
 * three click handlers, which capture the loaded ChildInfo; until it runs, those views have no
 * handlers. Only on the teacher side is the mobile number shown and a call possible.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.ParentGetChildDetailTask;
import com.syrazo.android.teacher.http.task.teacher.GetChildDetailTask;
import com.syrazo.android.teacher.util.AndroidUtil;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.elmetra.gps.sportscircle.ui.OthersMeCircleActivity;
import com.elmetra.gps.sportscircle.ui.TeacherOthersMeCircleActivity;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactDetailActivity extends BaseActivity {

    /**
     * Read from the "child_info" extra as a String, although the circle screen below is handed a
     * full ChildInfo under the same key.
     */
    String student_id;
    /**
     * Not used on this screen except to pass it through unchanged to the chat screen.
     */
    String toChatUserHead;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        student_id = getIntent().getExtras().getString("child_info");
        toChatUserHead = getIntent().getExtras().getString("userHead");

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


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_contact_detail);
        // The teacher and parent detail requests take the same id and bean class and handle their
        // callbacks the same way; only the task class differs.
        if (TApplication.isTeacher) {
            GetChildDetailTask getChildDetailTask = new GetChildDetailTask(student_id);
            getChildDetailTask.setBeanClass(ChildInfo.class);
            getChildDetailTask.setCallBack(new IHttpResponseHandler<ChildInfo>() {

                @Override
                public void onSuccess(int statusCode, ChildInfo result) {
                    // refreshViews runs only on success. On error the screen keeps its unfilled
                    // layout, shows a toast, and its action views stay without handlers.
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
        } else {

            ParentGetChildDetailTask getChildDetailTask = new ParentGetChildDetailTask(student_id);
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

    }


    protected void refreshViews(final ChildInfo result) {

        ((TextView) findViewById(R.id.tv_name)).setText(result.getParents_name());
        // For parents the mobile field is never filled.
        if (TApplication.isTeacher) {
            ((TextView) findViewById(R.id.tv_mobile)).setText(result.getMobile());
        }
        ((TextView) findViewById(R.id.tv_baby_name)).setText(result.getName());
        ((TextView) findViewById(R.id.tv_school_class)).setText(result.getClass_name());
        // Loads the result's headpic asynchronously into the circular view, using display options
        // built around the default head drawable.
        ImageLoader.getInstance()
                .displayImage(result.getHeadpic(), ((CircleImageView) findViewById(R.id.iv_head)),
                        ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));

        ((TextView) findViewById(R.id.tv_chat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat opens only when the result carries a chat user id; otherwise the tap does
                // nothing.
                if (result.getEasemob() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", result.getEasemob());
                    // Every occurrence of the suffix is removed before one is appended, so the
                    // suffix appears exactly once: "A" plus the suffix, or "A" alone, both become
                    // "A" followed by a single suffix.
                    bundle.putString("userName", result.getName().replace("家长", "") + "家长");
                    bundle.putString("userHead", toChatUserHead);
                    ActivityUtil.next(ContactDetailActivity.this, ChatActivity.class, bundle);
                }
            }
        });

        ((TextView) findViewById(R.id.tv_circle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The whole ChildInfo is passed as a Serializable extra; teachers and parents are
                // sent to different circle screens.
                bundle.putSerializable("child_info", result);
                if (TApplication.isTeacher) {
                    ActivityUtil.next(ContactDetailActivity.this, TeacherOthersMeCircleActivity.class, bundle);
                } else {
                    ActivityUtil.next(ContactDetailActivity.this, OthersMeCircleActivity.class, bundle);
                }
            }
        });

        ((TextView) findViewById(R.id.tv_call)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialing is limited to teachers, which matches the mobile number being shown only
                // to them; parents get a toast instead.
                if (TApplication.isTeacher) {
                    AndroidUtil.callPhone(ContactDetailActivity.this, result.getMobile());
                } else {
                    showToastMsg("您无此权限!");
                }
            }
        });

    }

}
