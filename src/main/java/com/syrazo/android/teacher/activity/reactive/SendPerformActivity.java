/*
 * Sends a behaviour comment with a score to the picked receivers and lists the records already
 * sent. The score is the SeekBar's progress, and a label mirrors it as it moves. send() checks the
 * comment and the receivers, then hands a SendPerformTask to the base class's post().
 */
package com.syrazo.android.teacher.activity.reactive;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.syrazo.android.teacher.http.task.teacher.GetBehavioursTask;
import com.syrazo.android.teacher.http.task.teacher.SendPerformTask;
import com.framework.app.component.utils.ActivityUtil;

/**
 * A teacher's behaviour records: the form sends a score and a comment to the picked students'
 * parents; below it the sent records, a tap opening the detail.
 */
public class SendPerformActivity extends TeacherReactiveActivity {

    private SeekBar sb_score;
    private TextView tv_score;

    @Override
    String title() {
        return "爱心寄语";
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_send_perform);
        tv_score = (TextView) findViewById(R.id.tv_score);
        sb_score = (SeekBar) findViewById(R.id.sb_score);
        sb_score.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for programmatic changes alike, so the label follows
                // the progress in both cases.
                tv_score.setText(progress + "分");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener only fires on a change, so the label is filled once here from the starting
        // progress.
        tv_score.setText(sb_score.getProgress() + "分");
        // Adapter type 5 selects this screen's row layout in HomeWorkListAdapter. It must run
        // after setContentView.
        initList(5);
    }

    @Override
    BaseHttpTask<BaseListResponse<HomeWorkBean>> listTask(int page) {
        return new GetBehavioursTask(page);
    }

    @Override
    String deleteAction() {
        return "deleteBehaviour";
    }

    @Override
    void open(HomeWorkBean item) {
        Bundle bundle = new Bundle();
        bundle.putInt("type_info", 3);
        bundle.putSerializable("notice_info", item);
        // Opens NoticeDetailActivity with type_info 3, while the homework screen opens its own
        // detail activity.
        ActivityUtil.next(this, NoticeDetailActivity.class, bundle);
    }

    @Override
    void send() {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastMsg("请输入评语");
        } else if (parents.isEmpty()) {
            showToastMsg("请选择接收人");
        } else {
            // The class id is taken from the first picked parent, in picking order.
            String classId = parents.iterator().next().getClass_id() + "";
            // The score itself is not checked: whatever progress the bar holds is sent, zero
            // included.
            post(new SendPerformTask(studentIds(), classId, sb_score.getProgress(), content));
        }
    }
}
