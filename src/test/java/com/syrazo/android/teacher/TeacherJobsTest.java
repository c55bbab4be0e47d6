/*
 * Runs the teacher app, selected through @Config, signed in as the seeded teacher, through its
 * jobs: the home tab, applications and their paging, class members, student records, colleagues,
 * and class contacts. Parent-side input is posted straight to the stub server as parent 201
 * (parentApplies, callAs), with no parent screens involved. Teacher screens are then driven by
 * clicks and list-row helpers. Because lists load asynchronously, each test waits with waitFor
 * until the rows it expects are present. Results are checked on screen and also through the server
 * store or the parent API, so every step must reach the server. The rowNames, openApply and
 * openFromMine helpers find rows by their shown text and open screens from the mine tab.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.activity.parent.XuejiActivity;
import com.syrazo.android.teacher.activity.reactive.CourseActivity;
import com.syrazo.android.teacher.activity.reactive.NoticeDetailActivity;
import com.syrazo.android.teacher.activity.reactive.SendHomeWorkActivity;
import com.syrazo.android.teacher.activity.reactive.SendPerformActivity;
import com.syrazo.android.teacher.activity.reactive.TeacherNoticeListActivity;
import com.syrazo.android.teacher.activity.teacher.ApplyInfoActivity;
import com.syrazo.android.teacher.activity.teacher.ApplyManageActivity;
import com.syrazo.android.teacher.activity.teacher.ContactTeacherDetailActivity;
import com.syrazo.android.teacher.activity.teacher.ContactsOfClassActivity;
import com.syrazo.android.teacher.activity.teacher.ManageStudentOfClassActivity;
import com.syrazo.android.teacher.activity.teacher.ManageStudentXueJiOfClassActivity;
import com.syrazo.android.teacher.activity.teacher.PersonDetailActivity;
import com.syrazo.android.teacher.activity.teacher.SelectClassActivity;
import com.syrazo.android.teacher.activity.teacher.TeacherContactsActivity;
import com.syrazo.android.teacher.activity.teacher.TeacherRejectActivity;
import com.syrazo.android.teacher.activity.teacher.TeacherSameSchoolActivity;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.app.TeacherApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The teacher's home, applications, class members, student records and colleagues, each from the
 * teacher app's start signed in as the seeded teacher (王丽, master of 一年级(1)班, teaching 一年级(2)班).
 */
@Config(application = TeacherApplication.class)
public class TeacherJobsTest extends AppTest {

    /** Job 1: applications, unread notices with the badge, and the chat list on the home tab. */
    @Test
    public void homeShowsApplicationsNoticesAndChats() {
        // One join application from parent 201 makes the home summary show a single pending item.
        parentApplies("class_id", "11", "student_name", "王小明", "truename", "李明");
        // The chat SDK is signed in as t101, with callbacks that do nothing, and a text is sent to
        // s302, so a conversation already exists when the home tab loads its chat list.
        EMChatManager.getInstance().login("t101", "", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("明天见"));
        message.setReceipt("s302");
        EMChatManager.getInstance().sendMessage(message, null);

        Activity main = startSignedIn();
        ListView applies = (ListView) main.findViewById(R.id.lv_apply);
        ListView notices = (ListView) main.findViewById(R.id.lv_notice);
        // Both lists load asynchronously; the test waits until each has exactly one data row
        // before checking their texts and the badge counts.
        waitFor(() -> dataRowCount(applies) == 1 && dataRowCount(notices) == 1);
        assertTrue(shownTexts(dataRow(applies, 0)).startsWith("您有1个审核申请需要处理，点击进入申请管理"));
        assertTrue(shownTexts(dataRow(notices, 0)).startsWith("阳光实验小学：本周五下午三点"));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_tz)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tz).getVisibility());
        assertEquals("1", ((TextView) main.findViewById(R.id.iv_activity)).getText().toString());
        ListView chats = (ListView) main.findViewById(R.id.ease_conversation_list);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);
        assertTrue(shownTexts(dataRow(chats, 0)).contains("明天见"));

        // Each row click is checked through the next started intent. The row clicks and the
        // buttons below all start from the same main activity, so each check reads the latest
        // start.
        clickDataRow(applies, 0);
        assertStarts(main, ApplyManageActivity.class);
        clickDataRow(notices, 0);
        assertStarts(main, NoticeDetailActivity.class);
        clickDataRow(chats, 0);
        assertStarts(main, ChatActivity.class);
        // Each pair is a button id and the activity class it must start; the id is cast back to
        // Integer because the table holds Objects.
        Object[][] buttons = {{R.id.btn_tz, TeacherNoticeListActivity.class}, {R.id.btn_zy, SendHomeWorkActivity.class},
                {R.id.btn_bx, SendPerformActivity.class}, {R.id.btn_kc, CourseActivity.class},
                {R.id.btn_contact, TeacherContactsActivity.class}};
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            assertStarts(main, (Class<?>) button[1]);
        }
    }

    /** Job 1's guards: a teacher without classes, then nobody signed in, gets the code's message from the buttons. */
    @Test
    public void homeButtonsNeedAClass() {
        // The teacher with mobile 13800000002 has no class, so the notice button only shows the
        // no-class toast and starts nothing.
        Activity main = startSignedIn("13800000002", TEACHER_PASSWORD);
        main.findViewById(R.id.btn_tz).performClick();
        assertEquals("没有班级信息，不能使用该功能", latestToast());
        assertNull(nextStarted(main));
        // Clearing the user simulates a sign-out; the same button then asks for a sign-in and
        // starts the teacher login screen.
        TApplication.getInstance().setUserInfoTwo(null);
        main.findViewById(R.id.btn_tz).performClick();
        assertEquals("请先登录", latestToast());
        assertStarts(main, LoginActivityTeacher.class);
    }

    /**
     * Job 2: a join approved puts the child in the class, a rename approved renames the child, a
     * join rejected needs a reason; the list reloads and the handled tab shows the results.
     */
    @Test
    public void teacherHandlesApplications() {
        // There are three applications: a join with a remark, a rename (type 1) of the existing
        // student 301, and a second join. All three appear as rows in the pending list.
        parentApplies("class_id", "11", "student_name", "王小明", "truename", "李明", "remark", "新转来");
        parentApplies("type", "1", "student_id", "301", "student_name", "李萌萌", "truename", "李明");
        parentApplies("class_id", "11", "student_name", "赵小雨", "truename", "李明");
        Activity main = startSignedIn();
        ListView summary = (ListView) main.findViewById(R.id.lv_apply);
        waitFor(() -> dataRowCount(summary) == 1);
        clickDataRow(summary, 0);
        ApplyManageActivity manage = next(main, ApplyManageActivity.class);
        ListView list = (ListView) manage.findViewById(R.id.lv_left);
        waitFor(() -> dataRowCount(list) == 3);

        ApplyInfoActivity join = openApply(manage, list, "王小明");
        // The detail fields are joined in the order type, student, parent, parent mobile, remark
        // and status, so a single assertion covers all six.
        assertEquals("入班申请 王小明 李明 13900000001 新转来 申请中",
                String.join(" ", text(join, R.id.tv_type), text(join, R.id.tv_student_name), text(join, R.id.tv_parent_name),
                        text(join, R.id.tv_parent_mobile), text(join, R.id.tv_remark), text(join, R.id.tv_status)));
        join.findViewById(R.id.btn_agree).performClick();
        // Agreeing both finishes the detail screen and reloads the pending list, so the list drops
        // from 3 rows to 2.
        waitFor(() -> join.isFinishing() && dataRowCount(list) == 2);
        assertEquals("已同意", latestToast());

        ApplyInfoActivity rename = openApply(manage, list, "李萌萌");
        assertEquals("资料修改", text(rename, R.id.tv_type));
        rename.findViewById(R.id.btn_agree).performClick();
        waitFor(() -> dataRowCount(list) == 1);

        ApplyInfoActivity refuse = openApply(manage, list, "赵小雨");
        // A rejection goes through a separate reason screen. An empty reason is refused locally,
        // and a given reason finishes both the reason screen and the detail screen and empties the
        // list.
        refuse.findViewById(R.id.btn_reject).performClick();
        TeacherRejectActivity reject = next(refuse, TeacherRejectActivity.class);
        reject.findViewById(R.id.btn_action).performClick();
        assertEquals("请输入拒绝原因", latestToast());
        ((EditText) reject.findViewById(R.id.et_content)).setText("请先到教务处登记");
        reject.findViewById(R.id.btn_action).performClick();
        waitFor(() -> reject.isFinishing() && refuse.isFinishing() && dataRowCount(list) == 0);
        assertEquals("已拒绝", latestToast());

        // Parent 201's children, read through the parent API, show the effect of both approvals:
        // student 301 carries the new name, and 王小明 now sits in class 11.
        JSONArray children = callAs(201, "parents/student.aspx", "action", "getChildren").getJSONArray("data");
        assertEquals("李萌萌 一年级(1)班, 王小明 一年级(1)班", children.stream()
                .map(c -> ((JSONObject) c).getString("name") + " " + ((JSONObject) c).getString("class_name"))
                .reduce((a, b) -> a + ", " + b).get());
        // The refused application is stored with status -1 and the reason that was typed.
        JSONObject refused = server.store().find("applies", "name", "赵小雨");
        assertEquals("-1 请先到教务处登记", refused.getIntValue("status") + " " + refused.getString("reason"));

        ((RadioButton) manage.findViewById(R.id.rb_send)).performClick();
        waitFor(() -> dataRowCount(list) == 3);
        assertEquals("赵小雨 入班申请 (已拒绝)", shownTexts(dataRow(list, 0)).trim());
        ApplyInfoActivity handled = openApply(manage, list, "王小明");
        assertEquals(View.GONE, handled.findViewById(R.id.ll_login).getVisibility());
        assertEquals("已同意", text(handled, R.id.tv_status));
    }

    /** Job 2's paging: ten applications a page, the list's footer loads the next page. */
    @Test
    public void applicationsComeTenAPage() {
        // Each application's time is 1700000000 + i, so 学生12 has the largest time and heads the
        // list. With 12 rows and 10 per page, the first page shows 学生12 down to 学生3.
        for (int i = 1; i <= 12; i++) {
            JSONObject apply = new JSONObject();
            apply.put("parent_id", 201);
            apply.put("student_id", 0);
            apply.put("class_id", 11);
            apply.put("school_id", 1);
            apply.put("type", 0);
            apply.put("name", "学生" + i);
            apply.put("truename", "李明");
            apply.put("remark", "");
            apply.put("status", 0);
            apply.put("time", 1700000000L + i);
            apply.put("updatetime", 1700000000L + i);
            server.store().insert("applies", apply);
        }
        Activity main = startSignedIn();
        ListView summary = (ListView) main.findViewById(R.id.lv_apply);
        waitFor(() -> dataRowCount(summary) == 1);
        clickDataRow(summary, 0);
        ApplyManageActivity manage = next(main, ApplyManageActivity.class);
        ListView list = (ListView) manage.findViewById(R.id.lv_left);
        waitFor(() -> dataRowCount(list) == 10);
        assertEquals("学生12", text(dataRow(list, 0), R.id.tv_apply_name));
        // The footer is the adapter's last item. Clicking its content loads the remaining 2 rows,
        // which makes 12, with 学生1 last; after that the footer content is hidden because no
        // further page exists.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> dataRowCount(list) == 12);
        assertEquals("学生1", text(dataRow(list, 11), R.id.tv_apply_name));
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    /**
     * Job 3: the class master sees the class's students, removes one after a confirm (the parent
     * then sees class_id -1) and opens another's details.
     */
    @Test
    public void masterManagesClassMembers() {
        Activity main = startSignedIn();
        ManageStudentOfClassActivity manage = openFromMine(main, R.id.view_class, ManageStudentOfClassActivity.class);
        ExpandableListView list = (ExpandableListView) manage.findViewById(R.id.elist);
        // Group letters occupy rows too, so C 陈雨桐 L 李小萌 Z 张子涵 is 6 rows, and row 3 is 李小萌.
        waitFor(() -> rowNames(list).equals("C 陈雨桐 L 李小萌 Z 张子涵"));
        View row = dataRow(list, 3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());
        row.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the alert removes 李小萌. That leaves C 陈雨桐 Z 张子涵, and parent 201's child then
        // reports class_id -1.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rowNames(list).equals("C 陈雨桐 Z 张子涵"));
        assertEquals("删除成功", latestToast());
        JSONObject child = callAs(201, "parents/student.aspx", "action", "getChildren").getJSONArray("data").getJSONObject(0);
        assertEquals(-1, child.getIntValue("class_id"));

        // After the removal, row 3 is 张子涵, the name that the detail screen is expected to show.
        clickDataRow(list, 3);
        PersonDetailActivity detail = next(manage, PersonDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_baby_name).equals("张子涵"));
        assertEquals("张子涵家长 13900000002 一年级(1)班",
                text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_mobile) + " " + text(detail, R.id.tv_school_class));
    }

    /** Job 3's rule: a class the teacher only teaches shows its students without remove. */
    @Test
    public void onlyTheMasterCanRemove() {
        Activity main = startSignedIn();
        ManageStudentOfClassActivity manage = openFromMine(main, R.id.view_class, ManageStudentOfClassActivity.class);
        ExpandableListView list = (ExpandableListView) manage.findViewById(R.id.elist);
        // The master's class shows 6 rows. The class picker is a dialog, and its row 1 is the
        // class the teacher only teaches.
        waitFor(() -> dataRowCount(list) == 6);
        manage.findViewById(R.id.btn_right).performClick();
        ListView classes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list_dialog_list);
        clickDataRow(classes, 1);
        waitFor(() -> rowNames(list).equals("L 刘浩然"));
        assertEquals("一年级(2)班", text(manage, R.id.btn_right));
        // That class's list is L 刘浩然, so row 1 is the student, and the delete button is hidden for
        // it.
        assertEquals(View.GONE, dataRow(list, 1).findViewById(R.id.btn_delete).getVisibility());
    }

    /** Job 4: a student's record, read-only for the teacher. */
    @Test
    public void teacherReadsStudentRecord() {
        Activity main = startSignedIn();
        ManageStudentXueJiOfClassActivity students = openFromMine(main, R.id.view_xueji, ManageStudentXueJiOfClassActivity.class);
        ExpandableListView list = (ExpandableListView) students.findViewById(R.id.elist);
        waitFor(() -> rowNames(list).equals("C 陈雨桐 L 李小萌 Z 张子涵"));
        // Row 3 is 李小萌. The record's first field shows the child's name in a disabled view, and no
        // edit button is visible.
        assertEquals(View.VISIBLE, dataRow(list, 3).findViewById(R.id.btn_xueji).getVisibility());
        clickDataRow(list, 3);
        XuejiActivity record = next(students, XuejiActivity.class);
        ExpandableListView fields = (ExpandableListView) record.findViewById(R.id.el_xueji);
        waitFor(() -> fields.getExpandableListAdapter() != null);
        TextView name = (TextView) fields.getExpandableListAdapter().getChildView(0, 0, false, null, fields)
                .findViewById(R.id.tv_value);
        assertEquals("李小萌", name.getText().toString());
        assertTrue(!name.isEnabled());
        assertTrue(record.findViewById(R.id.btn_right) == null || record.findViewById(R.id.btn_right).getVisibility() != View.VISIBLE);
    }

    /** Job 5: the contacts screen's header opens the school's teachers; a tap opens one. */
    @Test
    public void teacherSeesColleagues() {
        Activity main = startSignedIn();
        main.findViewById(R.id.btn_contact).performClick();
        TeacherContactsActivity contacts = next(main, TeacherContactsActivity.class);
        ExpandableListView contactList = (ExpandableListView) contacts.findViewById(R.id.elist);
        // The same-school entry sits in the contact list's header, which is adapter item 0.
        contactList.getAdapter().getView(0, null, contactList).findViewById(R.id.rl_same_school_teachers).performClick();
        TeacherSameSchoolActivity colleagues = next(contacts, TeacherSameSchoolActivity.class);
        ExpandableListView list = (ExpandableListView) colleagues.findViewById(R.id.elist);
        // The list is C 陈静 W 王丽, so row 1 is the colleague whose detail is opened.
        waitFor(() -> rowNames(list).equals("C 陈静 W 王丽"));
        clickDataRow(list, 1);
        ContactTeacherDetailActivity detail = next(colleagues, ContactTeacherDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_name).equals("陈静"));
        assertEquals("13800000002", text(detail, R.id.tv_mobile));
    }

    /** Mend: the parents list of a class opens on the class picked, not the teacher's first class. */
    @Test
    public void classContactsShowThePickedClass() {
        startSignedIn();
        // SelectClassActivity is built directly after signing in. Row 1 picks the second class,
        // and the contacts screen must show that class's title and its parents.
        SelectClassActivity select = Robolectric.buildActivity(SelectClassActivity.class).setup().get();
        ListView classes = (ListView) select.findViewById(R.id.lv_class);
        waitFor(() -> dataRowCount(classes) == 2);
        clickDataRow(classes, 1);
        ContactsOfClassActivity parents = next(select, ContactsOfClassActivity.class);
        ExpandableListView list = (ExpandableListView) parents.findViewById(R.id.elist);
        waitFor(() -> dataRowCount(list) > 0);
        assertEquals("一年级(2)班", text(parents, R.id.tv_title));
        assertEquals("刘浩然家长", text(dataRow(list, 1), R.id.name));
    }

    /**
     * Prepends action=apply to the pairs and posts them as parent 201. For example, ("class_id",
     * "11") becomes ["action", "apply", "class_id", "11"]. A reply code other than 0 fails the
     * test, with the server's message as the failure text.
     */
    private void parentApplies(String... keyValues) {
        String[] params = new String[keyValues.length + 2];
        params[0] = "action";
        params[1] = "apply";
        System.arraycopy(keyValues, 0, params, 2, keyValues.length);
        JSONObject reply = callAs(201, "parents/student.aspx", params);
        assertEquals(reply.getString("message"), 0, reply.getIntValue("code"));
    }

    /**
     * Matches rows by the shown student name and opens the first match; if no row matches, the
     * test fails.
     */
    private ApplyInfoActivity openApply(Activity manage, ListView list, String studentName) {
        for (int i = 0; i < dataRowCount(list); i++) {
            if (text(dataRow(list, i), R.id.tv_apply_name).equals(studentName)) {
                clickDataRow(list, i);
                return next(manage, ApplyInfoActivity.class);
            }
        }
        throw new AssertionError("no application of " + studentName);
    }

    /**
     * Opens the mine tab and idles before looking up and clicking the item, then returns the
     * activity the item started.
     */
    private <T extends Activity> T openFromMine(Activity main, int item, Class<T> screen) {
        main.findViewById(R.id.btn_mine).performClick();
        idle();
        main.findViewById(item).performClick();
        return next(main, screen);
    }

    /** The group letters and the names of an expanded contact list, in order. */
    private static String rowNames(ExpandableListView list) {
        // Letter rows and name rows are both read through R.id.name and joined with single spaces,
        // so the result mirrors the list's order exactly.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < dataRowCount(list); i++) {
            names.append(i == 0 ? "" : " ").append(text(dataRow(list, i), R.id.name));
        }
        return names.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Comparing class names turns a missing start into an expected-versus-null failure instead of
     * a NullPointerException.
     */
    private void assertStarts(Activity from, Class<?> expected) {
        Intent intent = nextStarted(from);
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
    }
}
