/*
 * Runs the forum under the teacher application. The signed-in teacher wrote 第12周作业说明, so the
 * teacher sees the delete button and can answer a parent's floor. The reply is then found in the
 * store by its Base64-encoded content and checked for the teacher's user_id and for the floor it
 * answers.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.syrazo.android.teacher.activity.bbs.BbsDetailActivity;
import com.syrazo.android.teacher.app.TeacherApplication;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The forum from the teacher app's shell (teacher/forum.aspx), the same forum as the parents'. */
@Config(application = TeacherApplication.class)
public class ForumTeacherJobsTest extends ForumTestSupport {

    @Test
    public void teacherAnswersParentsFloorOnOwnTopic() {
        BbsDetailActivity detail = openTopic(openCategory(0), "第12周作业说明");
        assertEquals(View.VISIBLE, detail.btn_delete.getVisibility());
        // Floor 0 is the parent's, so the teacher may reply, and the hint names that parent.
        dataRow(floors(detail), 0).findViewById(R.id.ib_floor).performClick();
        EditText input = (EditText) detail.findViewById(R.id.conversation_sendinfo);
        assertEquals("回复李明:", input.getHint().toString());
        input.setText("收到就好");
        detail.findViewById(R.id.btn_send).performClick();
        // The new reply shows under the teacher's name after the earlier one.
        waitFor(() -> replies(detail, 0).equals(Arrays.asList("王丽: 不客气", "王丽: 收到就好")));
        JSONObject reply = server.store().find("forum_replies", "content", "5pS25Yiw5bCx5aW9");
        assertEquals(101, reply.getIntValue("user_id"));
        // reply_id 4101 is the floor being answered.
        assertEquals(4101, reply.getIntValue("reply_id"));
    }
}
