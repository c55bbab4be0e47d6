/*
 * Shows received or sent class notices on two radio tabs. The adapter type, 2 for sent and 3 for
 * received, is the single state that decides the list task, the form's visibility and the tab. On
 * the sent tab, receivers come from two pickers: parents through the base class and teachers
 * through TeacherOfSchoolActivity, both returning a set under the same extra. Each picture
 * produced by PhotoCorp is uploaded on its own, and the returned URLs are collected for the send.
 * A successful send clears the teachers and pictures in sent() before the base class reloads the
 * list.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elmetra.gps.logic.PhotoCorp;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.teacher.TeacherOfSchoolActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.syrazo.android.teacher.http.task.circle.UpYunSendPicTask;
import com.syrazo.android.teacher.http.task.teacher.GetReceivedNoticeTask;
import com.syrazo.android.teacher.http.task.teacher.GetSendedNoticeTask;
import com.syrazo.android.teacher.http.task.teacher.SendNoticeTask;
import com.framework.app.component.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A teacher's class notices: received and sent ones on two tabs; the sent tab has the form that
 * sends a notice to picked parents and teachers, with pictures.
 */
public class TeacherNoticeListActivity extends TeacherReactiveActivity implements PhotoCorp.onCorpCompleteListener {

    /**
     * Request code for the teacher picker. It must differ from the base class's PICK_PARENTS,
     * because both results arrive in onActivityResult under the same extra name.
     */
    static final int PICK_TEACHERS = 2;

    private TextView tv_pics;
    private PhotoCorp mPhotoCorp;
    /** Teachers picked as receivers. */
    private Set<ParentOfClass> teachers = new LinkedHashSet<ParentOfClass>();
    /** Paths of the uploaded pictures. */
    private final List<String> pictures = new ArrayList<String>();

    @Override
    String title() {
        return "班级通知";
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_teacher_notice_list);
        tv_pics = (TextView) findViewById(R.id.tv_pics);
        findViewById(R.id.btn_teachers).setOnClickListener(this);
        findViewById(R.id.btn_pic).setOnClickListener(this);
        mPhotoCorp = new PhotoCorp(this);
        mPhotoCorp.addCorpCompleteListener(this);
        ((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The type is set before setEditMode(false) because that call asks formShown(),
                // which reads the type, whether to show the form. load(true) then fetches page one
                // of the tab now shown.
                mAdapter.setType(checkedId == R.id.rb_sended ? 2 : 3);
                setEditMode(false);
                load(true);
            }
        });
        // Starts with type 3, so the first load goes through GetReceivedNoticeTask.
        initList(3);
    }

    private boolean sendedTab() {
        // The adapter type doubles as the tab state, so there is no separate field to keep in
        // step.
        return mAdapter.getType() == 2;
    }

    @Override
    boolean formShown() {
        return sendedTab();
    }

    @Override
    BaseHttpTask<BaseListResponse<HomeWorkBean>> listTask(int page) {
        return sendedTab() ? new GetSendedNoticeTask(page) : new GetReceivedNoticeTask(page);
    }

    @Override
    String deleteAction() {
        return "delete";
    }

    @Override
    void open(HomeWorkBean item) {
        Bundle bundle = new Bundle();
        bundle.putInt("type_info", 1);
        bundle.putSerializable("notice_info", item);
        // Marked read locally before the detail opens, so the row already shows as read on return
        // without a reload.
        item.setReaded(1);
        mAdapter.notifyDataSetChanged();
        ActivityUtil.next(this, NoticeDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_teachers:
                Bundle bundle = new Bundle();
                // The teacher picker is always given the first of the teacher's classes.
                bundle.putSerializable("class_info_two", TApplication.getInstance().getUserInfoTwo().getClasses().get(0));
                ActivityUtil.next(this, TeacherOfSchoolActivity.class, bundle, false, PICK_TEACHERS);
                break;
            case R.id.btn_pic:
                mPhotoCorp.start(PhotoCorp.Flag.ADD);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super has already handled a parent pick by this point. A teacher pick replaces the whole
        // previous set, copied into a LinkedHashSet that keeps order and can be cleared later. A
        // return with null data keeps the old set.
        if (requestCode == PICK_TEACHERS && data != null) {
            teachers = new LinkedHashSet<ParentOfClass>((Set<ParentOfClass>) data.getSerializableExtra("student_infos_two"));
            showReceivers();
        }
        // Every result, whatever its request code, is also passed on to mPhotoCorp.
        mPhotoCorp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    void showReceivers() {
        // Parents and teachers are counted together; for example, 3 parents and 2 teachers show
        // five receivers.
        int count = parents.size() + teachers.size();
        tv_receiver.setText(count == 0 ? "未选择接收人" : "已选择" + count + "位接收人");
    }

    @Override
    public void onCorpComplete(PhotoCorp.Flag flag, byte[] imageByte) {
        // Each finished picture starts its own upload. The byte array passed in is not used; the
        // task reads the file at mPhotoCorp's image Uri instead.
        UpYunSendPicTask upYunSendPicTask = new UpYunSendPicTask();
        upYunSendPicTask.setUpYunCallBack(new UpYunSendPicTask.IUpYunCallBack() {
            @Override
            public void onSuccess(final String url, long local_feed_id, long feed_id, int pic_id) {
                // The callbacks post back through runOnUiThread, so the list and the TextView only
                // change on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only successful uploads are added, so the count shown is of uploaded
                        // pictures; a failed upload only shows a toast.
                        pictures.add(url);
                        tv_pics.setText("已添加" + pictures.size() + "张图片");
                    }
                });
            }

            @Override
            public void onFail(long local_feed_id, long feed_id, int pic_id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastMsg("图片上传失败");
                    }
                });
            }
        });
        // The thread-pool executor lets several picture uploads run at once instead of queuing on
        // AsyncTask's serial default.
        upYunSendPicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPhotoCorp.getImageUri().getPath(), "0", "0", "0");
    }

    @Override
    void send() {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastMsg("请输入通知内容");
            return;
        }
        // Either kind of receiver is enough. Unlike the homework and behaviour forms, no class id
        // is sent.
        if (parents.isEmpty() && teachers.isEmpty()) {
            showToastMsg("请选择接收人");
            return;
        }
        StringBuilder teacherIds = new StringBuilder();
        for (ParentOfClass teacher : teachers) {
            // Ids are joined by commas with no leading comma; for example, teachers 4 and 7 give
            // "4,7", and no teachers give an empty string.
            teacherIds.append(teacherIds.length() == 0 ? "" : ",").append(teacher.getId());
        }
        // The picture URLs are comma-joined as well; with no pictures the string is empty.
        post(new SendNoticeTask(studentIds(), null, teacherIds.toString(), null, content, TextUtils.join(",", pictures)));
    }

    @Override
    void sent() {
        // These are cleared before super.sent() reloads the list and before post() calls
        // showReceivers, so the receiver label counts only parents, which are already cleared, and
        // the picture label empties.
        teachers.clear();
        pictures.clear();
        tv_pics.setText("");
        super.sent();
    }
}
