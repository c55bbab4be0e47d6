/*
 * Tests the teacher's sending screens for notices, homework and behaviour records, plus their
 * detail and receiver-status screens. Each test opens a screen from the shell with open(...),
 * picks receivers, sends, and then checks the rows in server.store() and what the lists show.
 * Parent and teacher sides are simulated with callAs(userId, path, params...) against the same
 * store. In this data, user 101 is the teacher, user 201 is the parent of student 301 in class 11,
 * and rows of an XListView are read past its header.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrazo.android.teacher.activity.reactive.HomeWorkDetailActivity;
import com.syrazo.android.teacher.activity.reactive.NoticeDetailActivity;
import com.syrazo.android.teacher.activity.reactive.NoticeStatusActivity;
import com.syrazo.android.teacher.activity.reactive.SendHomeWorkActivity;
import com.syrazo.android.teacher.activity.reactive.SendPerformActivity;
import com.syrazo.android.teacher.activity.reactive.TeacherNoticeListActivity;
import com.syrazo.android.teacher.activity.teacher.ContactTeacherDetailActivity;
import com.syrazo.android.teacher.activity.teacher.PersonDetailActivity;
import com.syrazo.android.teacher.app.TeacherApplication;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.framework.app.component.widget.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@Config(application = TeacherApplication.class)
public class NoticeTeacherJobsTest extends NoticeTestBase {

    @Test
    public void teacherSendsNoticeWithPictureToParentsOfTwoClasses() throws Exception {
        // Adds a parent with a mobile number and links student 304 to them. The class this parent
        // is later ticked in therefore has a parent with contact details.
        JSONObject parent = new JSONObject(true);
        parent.put("role", "parent");
        parent.put("mobile", "13900000004");
        parent.put("truename", "刘浩然家长");
        long parentId = server.store().insert("users", parent).getLongValue("id");
        server.store().byId("students", 304).put("parent_id", parentId);

        TeacherNoticeListActivity list = open(R.id.btn_tz, TeacherNoticeListActivity.class);
        list.findViewById(R.id.rb_sended).performClick();
        ((EditText) list.findViewById(R.id.et_content)).setText("周五下午开家长会");
        list.findViewById(R.id.btn_parents).performClick();
        // Inside the parent picker: one parent is ticked by touch, another is opened as an item to
        // check their detail, then the class dialog's item 1 switches class and a parent is ticked
        // there.
        pick(list, picker -> {
            tick(picker, "李小萌家长");
            assertEquals("陈雨桐家长 13900000003", chooseRow(picker, "陈雨桐家长", PersonDetailActivity.class));
            // Opening the detail and coming back must leave the earlier tick in place.
            assertTrue(((CheckBox) contactRow(picker, "李小萌家长").findViewById(R.id.cb)).isChecked());
            withText(picker.getWindow().getDecorView(), "选择班级").performClick();
            ListView classes = ShadowDialog.getLatestDialog().findViewById(R.id.alert_list_dialog_list);
            classes.performItemClick(null, 1, 1);
            tick(picker, "刘浩然家长");
        });
        list.findViewById(R.id.btn_teachers).performClick();
        pick(list, picker -> {
            assertEquals("王丽 13800000001", chooseRow(picker, "王丽", ContactTeacherDetailActivity.class));
            tick(picker, "王丽");
        });
        // Two parents and one teacher were ticked, so the label counts 3 receivers.
        assertEquals("已选择3位接收人", text(list, R.id.tv_receiver));

        list.findViewById(R.id.btn_pic).performClick();
        // Item 1 of the picture dialog starts a pick. Its result gets the file URI of a 60x40 PNG,
        // and the label then counts one picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File photo = new File(list.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(list).receiveResult(nextStarted(list), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> "已添加1张图片".equals(text(list, R.id.tv_pics)));
        list.findViewById(R.id.btn_send).performClick();
        waitForToast("发送成功");

        // rows waits for one sent row. Its data sits at adapter position 1, past the list's
        // header, while tap indexes data rows from 0.
        XListView lv = rows(list, R.id.lv, 1);
        JSONObject notice = stored("notices", "content", "周五下午开家长会");
        String picture = notice.getString("pictures");
        // The stored picture path starts with "/101/", and without its leading slash it names a
        // file held by the store.
        assertTrue(picture, picture.startsWith("/101/") && server.store().file(picture.substring(1)) != null);
        // Each receiver row becomes "type:user/student" and the TreeSet sorts them, so the check
        // does not depend on row order. Parent rows have type 0 and carry the student, e.g.
        // 0:201/301; the teacher's row is 1:101/0. Every row starts unread.
        TreeSet<String> receivers = new TreeSet<>();
        for (JSONObject row : server.store().findAll("notice_receivers", "notice_id", notice.getLongValue("id"))) {
            receivers.add(row.getIntValue("receiver_type") + ":" + row.getLongValue("user_id") + "/" + row.getLongValue("student_id"));
            assertEquals(0, row.getIntValue("readed"));
        }
        assertEquals("[0:201/301, 0:" + parentId + "/304, 1:101/0]", receivers.toString());
        assertEquals("周五下午开家长会", ((HomeWorkBean) lv.getItemAtPosition(1)).getContent());
        // each parent finds it in the received list of the child's class
        assertEquals("周五下午开家长会", callAs(201, "parents/notice.aspx", "action", "getReceived", "class_id", "11")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("content"));
        // The new parent finds the notice under class 12, the class of their child 304.
        assertEquals("周五下午开家长会", callAs(parentId, "parents/notice.aspx", "action", "getReceived", "class_id", "12")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("content"));
    }

    @Test
    public void teacherSeesWhoReadANoticeAndRemindsTheRest() {
        for (int i = 0; i < 9; i++) { // twelve pupils in the class: more than one page of the other lists
            JSONObject pupil = new JSONObject(true);
            pupil.put("name", "学生" + i);
            pupil.put("class_id", 11);
            server.store().insert("students", pupil);
        }
        // The notice goes to class 11 through callAs. Parent 201 then fetches its detail, which
        // leaves 1 of the 12 receivers read.
        callAs(101, "teacher/notice.aspx", "action", "send", "class_id", "11", "content", "运动会报名");
        long id = stored("notices", "content", "运动会报名").getLongValue("id");
        callAs(201, "parents/notice.aspx", "action", "getDetail", "id", "" + id);

        TeacherNoticeListActivity list = open(R.id.btn_tz, TeacherNoticeListActivity.class);
        list.findViewById(R.id.rb_sended).performClick();
        tap(listing(list, "运动会报名"), 0);
        NoticeDetailActivity detail = next(list, NoticeDetailActivity.class);
        detail.findViewById(R.id.btn_right).performClick();
        NoticeStatusActivity status = next(detail, NoticeStatusActivity.class);
        // All 12 receivers load. The banner counts the 11 who have not read, and the reminder may
        // reach only them.
        rows(status, R.id.lv_left, 12);
        assertTrue(withText(status.getWindow().getDecorView(), "已读") != null);
        remind(status, "目前还有11位收件人没有阅读通知，点此发送未读提醒");
        // After the reminder, a row is marked reminded exactly when it is unread: readed 1 gives
        // reminded 0, and readed 0 gives reminded 1.
        for (JSONObject row : server.store().findAll("notice_receivers", "notice_id", id)) {
            assertEquals(row.getIntValue("readed") == 1 ? 0 : 1, row.getIntValue("reminded"));
        }
    }

    @Test
    public void teacherSendsHomeworkAndSeesItsCompletion() {
        SendHomeWorkActivity form = open(R.id.btn_zy, SendHomeWorkActivity.class);
        chooseSubject(form, "语文");
        ((EditText) form.findViewById(R.id.et_content)).setText("完成练习册第5页");
        form.findViewById(R.id.btn_parents).performClick();
        // Two parents are ticked for class 11. The stored homework keeps the chosen course and
        // that class.
        pick(form, "李小萌家长", "张子涵家长");
        form.findViewById(R.id.btn_send).performClick();
        waitForToast("发送成功");
        XListView lv = rows(form, R.id.lv, 1);
        JSONObject homework = stored("notices", "content", "完成练习册第5页");
        assertEquals("语文", homework.getString("course"));
        assertEquals(11, homework.getIntValue("class_id"));

        // Parent 201 completes the homework, so of the 2 receivers, 1 still owes it.
        callAs(201, "parents/student.aspx", "action", "completeHomework", "id", homework.getString("id"));
        tap(lv, 0);
        HomeWorkDetailActivity detail = next(form, HomeWorkDetailActivity.class);
        detail.findViewById(R.id.btn_right).performClick();
        NoticeStatusActivity status = next(detail, NoticeStatusActivity.class);
        rows(status, R.id.lv_left, 2);
        assertTrue(withText(status.getWindow().getDecorView(), "已完成") != null);
        remind(status, "目前还有1位家长没有完成作业，点此发送未完成提醒");
        // Only a receiver with no complete_time (0) is reminded.
        for (JSONObject row : server.store().findAll("notice_receivers", "notice_id", homework.getLongValue("id"))) {
            assertEquals(row.getLongValue("complete_time") > 0 ? 0 : 1, row.getIntValue("reminded"));
        }
    }

    @Test
    public void teacherSendsBehaviourRecordWithScore() {
        SendPerformActivity form = open(R.id.btn_bx, SendPerformActivity.class);
        ((SeekBar) form.findViewById(R.id.sb_score)).setProgress(8);
        assertEquals("8分", text(form, R.id.tv_score));
        ((EditText) form.findViewById(R.id.et_content)).setText("今天主动帮助同学");
        form.findViewById(R.id.btn_parents).performClick();
        pick(form, "李小萌家长");
        form.findViewById(R.id.btn_send).performClick();
        waitForToast("发送成功");
        JSONObject record = stored("notices", "content", "今天主动帮助同学");
        assertEquals(8, record.getIntValue("score"));
        assertEquals(201, stored("notice_receivers", "notice_id", record.getLongValue("id")).getIntValue("user_id"));

        tap(rows(form, R.id.lv, 1), 0);
        NoticeDetailActivity detail = next(form, NoticeDetailActivity.class);
        View flower = detail.findViewById(R.id.iv_perfom);
        assertEquals(View.VISIBLE, flower.getVisibility());
        // The detail screen shows the flower picture, created from the big-normal flower drawable.
        assertEquals(R.drawable.img_flower_big_normal, shadowOf(((android.widget.ImageView) flower).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachSentListDeletesTheChosenAfterConfirm() {
        // One notice, one homework and one behaviour record for student 301 are prepared through
        // callAs. The loop then deletes each from its own sent list.
        callAs(101, "teacher/notice.aspx", "action", "send", "student_id", "301", "content", "通知一");
        callAs(101, "teacher/student.aspx", "action", "sendHomework", "student_id", "301", "course", "语文", "content", "作业一");
        callAs(101, "teacher/student.aspx", "action", "sendBehaviour", "student_id", "301", "score", "3", "content", "表现一");
        Activity main = startSignedIn();
        int[] buttons = {R.id.btn_tz, R.id.btn_zy, R.id.btn_bx};
        Class<?>[] screens = {TeacherNoticeListActivity.class, SendHomeWorkActivity.class, SendPerformActivity.class};
        String[] contents = {"通知一", "作业一", "表现一"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            // The cast of the Class<?> entry is unchecked; next only needs the screen's class.
            Activity list = next(main, (Class<Activity>) screens[i]);
            // Only the notice list opens on another tab, so it is switched to its sent tab first.
            if (i == 0) {
                list.findViewById(R.id.rb_sended).performClick();
            }
            XListView lv = listing(list, contents[i]);
            // The right button turns on selection. Confirming with nothing ticked gives the
            // nothing-selected toast. After a tick and a confirm, the list empties, the selection
            // bar hides, and the stored record stays present with deleted set to 1.
            list.findViewById(R.id.ib_right).performClick();
            list.findViewById(R.id.btn_ok).performClick();
            assertEquals("请先选择需要删除的记录", latestToast());
            row(lv, 0).findViewById(R.id.cb).performClick();
            list.findViewById(R.id.btn_ok).performClick();
            confirm();
            waitForToast("删除成功");
            rows(list, R.id.lv, 0);
            assertEquals(View.GONE, list.findViewById(R.id.rl_select).getVisibility());
            assertEquals(1, stored("notices", "content", contents[i]).getIntValue("deleted"));
        }
    }

    @Test
    public void teacherFindsNoticesSentToTeachers() {
        TeacherNoticeListActivity list = open(R.id.btn_tz, TeacherNoticeListActivity.class);
        // One notice for teachers is in the list at the start. It shows the school as sender and
        // starts unread.
        XListView lv = rows(list, R.id.lv, 1);
        HomeWorkBean notice = (HomeWorkBean) lv.getItemAtPosition(1);
        assertEquals("阳光实验小学", notice.getSender_name());
        assertEquals(0, notice.getReaded());
        tap(lv, 0);
        NoticeDetailActivity detail = next(list, NoticeDetailActivity.class);
        // Opening it shows its content, and receiver row 511 becomes read on the server.
        waitFor(() -> notice.getContent().equals(text(detail, R.id.tv_message)));
        assertEquals(1, server.store().byId("notice_receivers", 511).getIntValue("readed"));
    }

    @Test
    public void homeworkNeedsContentSubjectAndReceivers() {
        SendHomeWorkActivity form = open(R.id.btn_zy, SendHomeWorkActivity.class);
        // Checks happen in order, each with its own toast: first the content, then the subject,
        // then the receivers. No notice with this content is stored by any refused send.
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入作业内容", latestToast());
        ((EditText) form.findViewById(R.id.et_content)).setText("背诵课文");
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择科目", latestToast());
        chooseSubject(form, "数学");
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择接收人", latestToast());
        assertTrue(server.store().table("notices").stream().noneMatch(n -> "背诵课文".equals(n.getString("content"))));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Chooses a contact's row as a list item (the keyboard's Enter on the selected row does; a touch
     * ticks its box) and returns the name and mobile of the detail it opens, after going back.
     */
    private String chooseRow(Activity picker, String name, Class<? extends Activity> detailClass) {
        // Opens a contact as a list item via performItemClick on the row's own list, with the
        // row's position found by getPositionForView. The detail is read once its mobile field is
        // filled, then closed; its views can still be read after finish.
        View row = contactRow(picker, name);
        AbsListView contacts = (AbsListView) row.getParent();
        contacts.performItemClick(row, contacts.getPositionForView(row), 0);
        Activity detail = next(picker, detailClass);
        waitFor(() -> !text(detail, R.id.tv_mobile).isEmpty());
        detail.finish();
        return text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_mobile);
    }

    /**
     * Scans the subject dialog for an item equal to the subject and clicks it. If no item matches,
     * the button text check at the end fails.
     */
    private void chooseSubject(SendHomeWorkActivity form, String subject) {
        form.findViewById(R.id.btn_subject).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.alert_list_dialog_list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (subject.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
            }
        }
        assertEquals(subject, text(form, R.id.btn_subject));
    }

    /** Taps the reminder phrase of the receivers screen's banner and confirms. */
    private void remind(NoticeStatusActivity status, String banner) {
        // Waits for the exact banner text, so the count in it is checked too. The last
        // ClickableSpan is the reminder phrase.
        TextView tv = status.findViewById(R.id.tv_unread_notice);
        waitFor(() -> banner.equals(tv.getText().toString()));
        ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
        // Clears the recorded toasts, so the send toast waited for must come from this reminder
        // and not from an earlier send in the same test.
        ShadowToast.reset();
        spans[spans.length - 1].onClick(tv);
        confirm();
        waitForToast("发送成功");
    }
}
