/*
 * Checks the parent's received notices, homework and behaviour records through Robolectric against
 * the stub server. Each test first sends records as the teacher, user 101, with callAs, then opens
 * the matching list as the signed-in parent and checks rows, detail screens and the per-receiver
 * rows in notice_receivers. The private helpers read the store and views: id finds a notice by its
 * content, stored picks one receiver row of a notice by a field value, item reads a row's bean
 * past the header views, and drawn reports the resource an image was created from. deleteRow walks
 * the shared delete-mode steps for one row.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrazo.android.teacher.activity.reactive.AttachMentActivity;
import com.syrazo.android.teacher.activity.reactive.DataDetailLightActivity;
import com.syrazo.android.teacher.activity.reactive.GetHomeWorkActivity;
import com.syrazo.android.teacher.activity.reactive.GetNoticeActivity;
import com.syrazo.android.teacher.activity.reactive.GetPerformActivity;
import com.syrazo.android.teacher.activity.reactive.HomeWorkDetailActivity;
import com.syrazo.android.teacher.activity.reactive.NoticeDetailActivity;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.framework.app.component.widget.XListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The parent's side of notices, homework and behaviour records. */
public class NoticeJobsTest extends NoticeTestBase {

    @Test
    public void parentFindsTheNoticeUnreadAndReadingMarksItRead() {
        // Sent to two students, so reading can be checked to change only the parent's receiver
        // row.
        callAs(101, "teacher/notice.aspx", "action", "send", "student_id", "301,302", "content", "周五下午开家长会");
        GetNoticeActivity list = open(R.id.btn_tz, GetNoticeActivity.class);
        // Two rows: the new notice plus one that was already there.
        XListView lv = rows(list, R.id.lv_left, 2);
        assertEquals("周五下午开家长会", item(lv, 0).getContent());
        // An unread notice shows the unread icon; the same row switches icon once the detail has
        // opened.
        assertEquals(R.drawable.icon_notice_unread, drawn(dataRow(lv, 0), R.id.iv_head));

        tap(lv, 0);
        NoticeDetailActivity detail = next(list, NoticeDetailActivity.class);
        waitFor(() -> "周五下午开家长会".equals(text(detail, R.id.tv_message)));
        assertEquals("王丽", text(detail, R.id.tv_message_title));
        long id = item(lv, 0).getId();
        // The parent's receiver row is marked read while the other student's stays unread.
        assertEquals(1, stored("notice_receivers", "user_id", 201, id).getIntValue("readed"));
        assertEquals(0, stored("notice_receivers", "student_id", 302, id).getIntValue("readed"));
        assertEquals(R.drawable.icon_notice_readed, drawn(dataRow(lv, 0), R.id.iv_head));
    }

    @Test
    public void noticesComeTenAPageAndTheFooterLoadsTheNext() {
        for (int i = 1; i <= 10; i++) {
            callAs(101, "teacher/notice.aspx", "action", "send", "student_id", "301", "content", "通知" + i);
        }
        GetNoticeActivity list = open(R.id.btn_tz, GetNoticeActivity.class);
        // Ten new notices plus the existing one make eleven; the first page shows ten, newest
        // first.
        XListView lv = rows(list, R.id.lv_left, 10);
        assertEquals("通知10", item(lv, 0).getContent());
        // The footer is the adapter's last item, so building that item yields the view holding the
        // load-more control.
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        footer.findViewById(R.id.xlistview_footer_content).performClick();
        rows(list, R.id.lv_left, 11);
        // The eleventh row is the older notice with id 501.
        assertEquals(501, item(lv, 10).getId());
    }

    @Test
    public void parentReadsHomeworkAndMarksItDone() {
        callAs(101, "teacher/student.aspx", "action", "sendHomework", "student_id", "301,302", "class_id", "11",
                "course", "语文", "content", "完成练习册第5页");
        GetHomeWorkActivity list = open(R.id.btn_zy, GetHomeWorkActivity.class);
        // One homework row; its subject shows in tv_subject.
        XListView lv = rows(list, R.id.lv, 1);
        assertEquals("语文", ((TextView) dataRow(lv, 0).findViewById(R.id.tv_subject)).getText().toString());
        assertEquals(R.drawable.icon_homework_unread, drawn(dataRow(lv, 0), R.id.iv_head));
        tap(lv, 0);
        HomeWorkDetailActivity detail = next(list, HomeWorkDetailActivity.class);
        waitFor(() -> "完成练习册第5页".equals(text(detail, R.id.tv_message)));
        assertEquals("语文", text(detail, R.id.tv_content_title));
        View done = detail.findViewById(R.id.btn_action);
        // The done button shows only while the homework is not yet completed.
        assertEquals(View.VISIBLE, done.getVisibility());

        done.performClick();
        waitForToast("已完成");
        // Marking it done hides the button.
        assertEquals(View.GONE, done.getVisibility());
        long id = item(lv, 0).getId();
        // complete_time is set only on the parent's receiver row; the other student's stays 0.
        assertTrue(stored("notice_receivers", "user_id", 201, id).getLongValue("complete_time") > 0);
        assertEquals(0, stored("notice_receivers", "student_id", 302, id).getLongValue("complete_time"));
    }

    @Test
    public void parentReadsBehaviourRecordsWithFlowerOrLeaf() {
        callAs(101, "teacher/student.aspx", "action", "sendBehaviour", "student_id", "301", "score", "3", "content", "上课走神");
        callAs(101, "teacher/student.aspx", "action", "sendBehaviour", "student_id", "301", "score", "8", "content", "主动帮助同学");
        Activity main = startSignedIn();
        String[] contents = {"主动帮助同学", "上课走神"};
        // Score 8 shows the flower and score 3 the leaf; rows are newest first, so index 0 is the
        // later score-8 record.
        int[] icons = {R.drawable.img_flower_big_normal, R.drawable.img_leap_big_normal};
        for (int i = 0; i < 2; i++) {
            // The list is reopened each round so each detail is reached from a fresh list.
            main.findViewById(R.id.btn_bx).performClick();
            GetPerformActivity list = next(main, GetPerformActivity.class);
            tap(rows(list, R.id.lv, 2), i);
            NoticeDetailActivity detail = next(list, NoticeDetailActivity.class);
            String content = contents[i];
            waitFor(() -> content.equals(text(detail, R.id.tv_message)));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_perfom).getVisibility());
            assertEquals(icons[i], drawn(detail.getWindow().getDecorView(), R.id.iv_perfom));
        }
    }

    @Test
    public void eachReceivedListDeletesTheChosenAfterConfirm() {
        callAs(101, "teacher/notice.aspx", "action", "send", "student_id", "301", "content", "通知一");
        callAs(101, "teacher/student.aspx", "action", "sendHomework", "student_id", "301", "course", "语文", "content", "作业一");
        callAs(101, "teacher/student.aspx", "action", "sendHomework", "student_id", "301", "course", "数学", "content", "作业二");
        callAs(101, "teacher/student.aspx", "action", "sendBehaviour", "student_id", "301", "score", "3", "content", "表现一");
        Activity main = startSignedIn();

        main.findViewById(R.id.btn_tz).performClick();
        GetNoticeActivity notices = next(main, GetNoticeActivity.class);
        XListView lv = rows(notices, R.id.lv_left, 2);
        // Deletes the new notice; the older notice 501 must keep deleted at 0.
        deleteRow(notices, lv, 0);
        rows(notices, R.id.lv_left, 1);
        // Deleting sets a deleted flag on the receiver row instead of removing the row.
        assertEquals(1, stored("notice_receivers", "user_id", 201, id("通知一")).getIntValue("deleted"));
        assertEquals(0, stored("notice_receivers", "user_id", 201, 501).getIntValue("deleted"));

        main.findViewById(R.id.btn_zy).performClick();
        GetHomeWorkActivity homework = next(main, GetHomeWorkActivity.class);
        lv = rows(homework, R.id.lv, 2);
        homework.findViewById(R.id.ib_right).performClick();
        ((CheckBox) homework.findViewById(R.id.cb_all)).setChecked(true);
        homework.findViewById(R.id.btn_ok).performClick();
        confirm();
        waitForToast("删除成功");
        rows(homework, R.id.lv, 0);
        // Delete mode closes after a successful delete.
        assertEquals(View.GONE, homework.findViewById(R.id.rl_select).getVisibility());
        assertEquals(1, stored("notice_receivers", "user_id", 201, id("作业一")).getIntValue("deleted"));
        assertEquals(1, stored("notice_receivers", "user_id", 201, id("作业二")).getIntValue("deleted"));

        main.findViewById(R.id.btn_bx).performClick();
        GetPerformActivity behaviour = next(main, GetPerformActivity.class);
        deleteRow(behaviour, rows(behaviour, R.id.lv, 1), 0);
        rows(behaviour, R.id.lv, 0);
        assertEquals(1, stored("notice_receivers", "user_id", 201, id("表现一")).getIntValue("deleted"));
    }

    @Test
    public void behaviourDeleteStaysOfferedAfterAnEmptyNextPage() {
        for (int i = 1; i <= 10; i++) {
            callAs(101, "teacher/student.aspx", "action", "sendBehaviour", "student_id", "301", "score", "3", "content", "表现" + i);
        }
        GetPerformActivity list = open(R.id.btn_bx, GetPerformActivity.class);
        XListView lv = rows(list, R.id.lv, 10);
        // Delete mode is entered before paging so the test can check it survives the empty page.
        list.findViewById(R.id.ib_right).performClick();
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content);
        footer.performClick();
        // Exactly ten records, so the next page comes back empty and the footer hides.
        waitFor(() -> footer.getVisibility() == View.GONE);
        // Delete mode and its toggle both stay available after the empty page.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_select).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ib_right).getVisibility());
    }

    @Test
    public void homeworkRefreshDropsTheChoiceSoNoOtherRowIsDeleted() {
        for (String content : new String[]{"作业一", "作业二", "作业三"}) {
            callAs(101, "teacher/student.aspx", "action", "sendHomework", "student_id", "301", "course", "语文", "content", content);
        }
        GetHomeWorkActivity list = open(R.id.btn_zy, GetHomeWorkActivity.class);
        XListView lv = rows(list, R.id.lv, 3);
        list.findViewById(R.id.ib_right).performClick();
        // Rows 0 and 2 are chosen; with newest first, row 2 is the oldest homework.
        row(lv, 0).findViewById(R.id.cb).performClick();
        row(lv, 2).findViewById(R.id.cb).performClick();
        // Meanwhile the last one is deleted on another device, and the list is pulled to refresh.
        callAs(201, "parents/student.aspx", "action", "deleteHomework", "id", "" + id("作业一"));
        // A drag from y 10 to 300 pulls the list to refresh; all three events share one down time,
        // as one gesture must.
        long down = SystemClock.uptimeMillis();
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            lv.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), touch[0], 50, touch[1], 0));
        }
        // After the refresh two rows remain, and the earlier choice is gone.
        rows(list, R.id.lv, 2);
        assertFalse(((CheckBox) row(lv, 0).findViewById(R.id.cb)).isChecked());

        // With nothing chosen the delete is refused, and the remaining homework keeps deleted at
        // 0.
        list.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先选择需要删除的记录", latestToast());
        assertEquals(0, stored("notice_receivers", "user_id", 201, id("作业三")).getIntValue("deleted"));
    }

    @Test
    public void attachmentIsListedDownloadedAndOfferedToAViewer() throws Exception {
        GetNoticeActivity list = open(R.id.btn_tz, GetNoticeActivity.class);
        // The existing notice carries a text attachment.
        tap(rows(list, R.id.lv_left, 1), 0);
        NoticeDetailActivity detail = next(list, NoticeDetailActivity.class);
        View attachments = detail.findViewById(R.id.ll_attachment);
        waitFor(() -> attachments.getVisibility() == View.VISIBLE);
        attachments.performClick();
        AttachMentActivity attachmentList = next(detail, AttachMentActivity.class);
        XListView lv = rows(attachmentList, R.id.lv_left, 1);
        assertTrue(shownTexts(dataRow(lv, 0)), shownTexts(dataRow(lv, 0)).contains("家长会议程.txt"));

        tap(lv, 0);
        DataDetailLightActivity attachment = next(attachmentList, DataDetailLightActivity.class);
        assertEquals("家长会议程.txt", text(attachment, R.id.tv_data_name));
        assertEquals(R.drawable.attachment_txt, drawn(attachment.getWindow().getDecorView(), R.id.iv_data_type));
        attachment.findViewById(R.id.btn_data_down).performClick();
        Intent[] viewer = new Intent[1];
        // The one-slot array carries the intent out of the lambda; the wait ends when the finished
        // download starts a view intent.
        waitFor(() -> (viewer[0] = nextStarted(attachment)) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("text/plain", viewer[0].getType());
        // Once downloaded, the button switches to the open label.
        assertEquals("打开", text(attachment, R.id.btn_data_down));
        // Reads the file the viewer intent points at, to check the download kept its text.
        String saved = new String(Files.readAllBytes(new File(viewer[0].getData().getPath()).toPath()), "UTF-8");
        assertTrue(saved, saved.startsWith("家长会议程\n1. 校长致辞"));
    }

    /** In delete mode: nothing chosen is refused; the chosen row goes after the confirm. */
    private void deleteRow(Activity list, XListView lv, int i) {
        // Pressing OK with nothing chosen must first be refused before a row is ticked.
        list.findViewById(R.id.ib_right).performClick();
        list.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先选择需要删除的记录", latestToast());
        row(lv, i).findViewById(R.id.cb).performClick();
        list.findViewById(R.id.btn_ok).performClick();
        confirm();
        waitForToast("删除成功");
        assertEquals(View.GONE, list.findViewById(R.id.rl_select).getVisibility());
    }

    private long id(String content) {
        return stored("notices", "content", content).getLongValue("id");
    }

    /** The receiver row of a record whose field has that value. */
    private JSONObject stored(String table, String field, long value, long noticeId) {
        // Looks through the receiver rows of that notice and returns the first whose field holds
        // the value; none found fails the test with the details.
        for (JSONObject row : server.store().findAll(table, "notice_id", noticeId)) {
            if (row.getLongValue(field) == value) {
                return row;
            }
        }
        throw new AssertionError("no " + table + " row " + field + "=" + value + " of " + noticeId);
    }

    private static HomeWorkBean item(XListView lv, int i) {
        // Adds the header count so i counts data rows only.
        return (HomeWorkBean) lv.getItemAtPosition(lv.getHeaderViewsCount() + i);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view of the view shows. */
    private static int drawn(View view, int imageId) {
        // Robolectric's drawable shadow records the resource id the drawable was created from.
        return shadowOf(((ImageView) view.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }
}
