/*
 * Shows one teacher's profile. initExtras reads the teacher id, and initViews binds the views and
 * posts a detail request for that id. On success, refreshHeader fills the name, college with
 * specialty, experience, summary and photo. The start, finish and error callbacks do nothing, so a
 * failed request leaves the layout as inflated with no message.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.view.View;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.teacher.Teacher;
import com.syrazo.android.teacher.http.entity.teacher.TeacherDetail;
import com.syrazo.android.teacher.http.task.teacher.GetTeacherDetailTask;
import com.syrazo.android.teacher.view.component.CommonActionBar;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户信息
 */
public class TeacherDetailActivity extends UserLogOutFinishActivity {

    private CircleImageView iv_head;

    private TextView tv_name;

    private TextView tv_college;

    private TextView tv_experience;

    private TextView tv_summary;


    /**
     * Teacher id from the "id_info" extra; it is 0 when the extra is absent.
     */
    private long mId;

    @Override
    protected void initExtras() {
        mId = getIntent().getLongExtra("id_info", 0l);
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        CommonActionBar actionBar = new CommonActionBar(mContext);
        actionBar.setActionBarTitle("教师详情");
        actionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(actionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.teacher_detail);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_college = (TextView) findViewById(R.id.tv_college);
        tv_experience = (TextView) findViewById(R.id.tv_experience);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);

        // Reads mId, so initExtras must have run before initViews for the request to target the
        // right teacher.
        GetTeacherDetailTask getTeacherDetailTask = new GetTeacherDetailTask(mId);
        getTeacherDetailTask.setBeanClass(TeacherDetail.class);
        getTeacherDetailTask.setCallBack(new IHttpResponseHandler<TeacherDetail>() {

            @Override
            public void onSuccess(int statusCode, TeacherDetail result) {
                // The response wraps the teacher in a detail field, which is unwrapped here before
                // display.
                refreshHeader(result.getDetail());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int statusCode, String error) {

            }
        });
        getTeacherDetailTask.doPost(mContext);
    }

    protected void refreshHeader(Teacher info) {
        tv_name.setText(info.getName());
        // College and specialty share one view, separated by a blank line, e.g. "毕业院校:A\n\n专业:B".
        tv_college.setText("毕业院校:" + info.getCollege() + "\n\n专业:" + info.getSpecialty());
        tv_experience.setText(info.getExperience());
        tv_summary.setText(info.getSummary());
        // The photo loads asynchronously, and default_head is the fallback image in the display
        // options passed here.
        ImageLoader.getInstance().displayImage(info.getPhoto(), iv_head, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
    }
}
