/*
 * Sends homework for one subject to the picked parents and lists the homework already sent. Each
 * tap on the subject button rebuilds the subject list from the course names of every class of the
 * logged-in teacher. The chosen subject stays in subject until the activity ends. send() checks
 * the content, then the subject, then the receivers, and hands a SendHomeWorkTask to the base
 * class's post().
 */
package com.syrazo.android.teacher.activity.reactive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.syrazo.android.teacher.http.task.teacher.GetHomeWorksTask;
import com.syrazo.android.teacher.http.task.teacher.SendHomeWorkTask;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A teacher's homework: the form sends homework of one of the teacher's subjects to the picked
 * parents; below it the sent homework, a tap opening its detail.
 */
public class SendHomeWorkActivity extends TeacherReactiveActivity {

    private Button btn_subject;
    /**
     * Null until a subject is picked from the dialog. send() refuses to post while it is empty. A
     * successful send clears the content and the parents but leaves this value as it was.
     */
    private String subject;

    @Override
    String title() {
        return "家庭作业";
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_send_homework);
        btn_subject = (Button) findViewById(R.id.btn_subject);
        btn_subject.setOnClickListener(this);
        // Adapter type 4 tells HomeWorkListAdapter how to draw these rows. initList has to come
        // after setContentView because it looks up the form and list views in this layout.
        initList(4);
    }

    @Override
    BaseHttpTask<BaseListResponse<HomeWorkBean>> listTask(int page) {
        return new GetHomeWorksTask(page);
    }

    @Override
    String deleteAction() {
        return "deleteHomework";
    }

    @Override
    void open(HomeWorkBean item) {
        Bundle bundle = new Bundle();
        bundle.putInt("type_info", 2);
        bundle.putSerializable("notice_info", item);
        ActivityUtil.next(this, HomeWorkDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // Only the subject button is handled here; the delete OK, receiver and send buttons fall
        // through to the base class.
        if (v.getId() != R.id.btn_subject) {
            super.onClick(v);
            return;
        }
        // The subjects the teacher teaches in any of the classes.
        final List<String> subjects = new ArrayList<String>();
        for (ClassInfoTwo classInfo : TApplication.getInstance().getUserInfoTwo().getClasses()) {
            if (!TextUtils.isEmpty(classInfo.getCourse_name())) {
                // Course names are split on the ideographic enumeration comma and merged without
                // duplicates, in first-seen order. For example, classes with "A、B" and "B" give
                // the list A, B.
                for (String name : classInfo.getCourse_name().split("、")) {
                    if (!subjects.contains(name)) {
                        subjects.add(name);
                    }
                }
            }
        }
        AlertListDialog dialog = new AlertListDialog(mContext);
        dialog.setTitle("选择科目");
        dialog.setItems(subjects);
        dialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
            @Override
            public void onItemSelect(int which) {
                // which indexes the same list passed to setItems, so the text shown on the button
                // is exactly the subject that gets sent.
                subject = subjects.get(which);
                btn_subject.setText(subject);
            }
        });
        dialog.show();
    }

    @Override
    void send() {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastMsg("请输入作业内容");
        } else if (TextUtils.isEmpty(subject)) {
            showToastMsg("请选择科目");
        } else if (parents.isEmpty()) {
            showToastMsg("请选择接收人");
        } else {
            // The class id comes from the first picked parent, since the set keeps picking order.
            // All picked parents still go out in studentIds(), whatever their class.
            String classId = parents.iterator().next().getClass_id() + "";
            post(new SendHomeWorkTask(studentIds(), classId, subject, content));
        }
    }
}
