/*
 * Robolectric tests that drive the parent app from its start through the shell, the home fragment,
 * school and class selection, applications, and the child's detail, picture and student-record
 * screens. They check toasts, started intents and the records held in the stub server's store.
 * Each test seeds state by calling the server as the seeded parent (id 201) or teacher (id 101),
 * or by changing store records directly, then starts the app signed in and clicks views. The
 * helpers at the end carry the shared walks: openChild goes from the Me tab to the first child's
 * detail, and chooseSchool searches a school and reaches its class screen. apply returns the
 * store's own record, so a test can read it again later and see status changes the app made.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrazo.android.teacher.activity.ActivityMainNewParent;
import com.syrazo.android.teacher.activity.parent.ChildDetailActivity;
import com.syrazo.android.teacher.activity.parent.ParentBabysActivity;
import com.syrazo.android.teacher.activity.parent.ParentContactsActivity;
import com.syrazo.android.teacher.activity.parent.ParentSelectClassActivity;
import com.syrazo.android.teacher.activity.parent.ParentSelectSchoolActivity;
import com.syrazo.android.teacher.activity.parent.ReApplyActivity;
import com.syrazo.android.teacher.activity.parent.StudentNameModify;
import com.syrazo.android.teacher.activity.parent.XuejiActivity;
import com.syrazo.android.teacher.activity.reactive.GetCourseActivity;
import com.syrazo.android.teacher.activity.reactive.GetHomeWorkActivity;
import com.syrazo.android.teacher.activity.reactive.GetNoticeActivity;
import com.syrazo.android.teacher.activity.reactive.GetPerformActivity;
import com.syrazo.android.teacher.activity.reactive.NoticeDetailActivity;
import com.syrazo.android.teacher.activity.user.ChildInfoActivityNew;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.RegisterAddChildInfoActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.entity.school.SchoolInfoTwo;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The parent's jobs, each from the parent app's start. */
public class ParentJobsTest extends AppTest {

    /**
     * Mobile of the account that newParent inserts; it signs in with password secret123.
     */
    private static final String NEW_PARENT = "13900000009";

    @Test
    public void homeShowsApplicationsAndNoticesAndOpensTheChildsScreens() {
        // A single rename application (type 1, class 11) gives the apply list exactly one row
        // before the shell starts.
        apply("1", "11", "李萌萌");
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        View home = home(shell);
        ListView applies = home.findViewById(R.id.lv_apply);
        ListView notices = home.findViewById(R.id.lv_notice);
        // Both lists fill asynchronously, so one condition waits for both before any row is read.
        waitFor(() -> dataRowCount(applies) == 1 && dataRowCount(notices) == 1);
        assertEquals("您有一份资料修改申请正在等待老师的审核，请稍等。", text(dataRow(applies, 0), R.id.tv_content));
        assertTrue(text(dataRow(notices, 0), R.id.tv_content).startsWith("阳光实验小学：本周五下午三点在学校礼堂召开家长会"));
        assertEquals("1", text(home, R.id.tv_tz));

        // getIntExtra defaults to 0 here, so a missing type_info extra fails the check instead of
        // passing.
        clickDataRow(notices, 0);
        Intent detail = nextStarted(shell);
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("type_info", 0));
        clickDataRow(applies, 0);
        assertEquals("申请中", text(next(shell, ReApplyActivity.class), R.id.tv_status));

        // buttons and screens are parallel arrays: the button at index i must start the screen at
        // the same index.
        int[] buttons = {R.id.btn_tz, R.id.btn_zy, R.id.btn_bx, R.id.btn_kc, R.id.btn_contact};
        Class<?>[] screens = {GetNoticeActivity.class, GetHomeWorkActivity.class, GetPerformActivity.class,
                GetCourseActivity.class, ParentContactsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // A button that starts nothing makes nextStarted return null, and the getComponent
            // call then throws.
            assertEquals(screens[i].getName(), nextStarted(shell).getComponent().getClassName());
        }
    }

    @Test
    public void homeButtonsNeedASignedInParentWithAChildInAClass() {
        // A class_id of -1 on the seeded child 301 makes the first guard refuse the button.
        server.store().byId("students", 301).put("class_id", -1);
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        View button = home(shell).findViewById(R.id.btn_tz);
        button.performClick();
        assertEquals("该孩子已被踢出班级，不能使用该功能", latestToast());

        // Switching the stored user to a parent with no child and no application gives the next
        // guard's toast.
        storeUser(newParent(), "secret123");
        button.performClick();
        assertEquals("未通过审核，不能使用该功能", latestToast());
        // Neither of the guarded clicks may have started a screen.
        assertNull(nextStarted(shell));

        // With no user at all the guard asks for sign-in, and only this case starts
        // LoginActivityParent.
        TApplication.getInstance().setUserInfoTwo(null);
        button.performClick();
        assertEquals("请先登录", latestToast());
        assertEquals(LoginActivityParent.class.getName(), nextStarted(shell).getComponent().getClassName());
    }

    @Test
    public void newParentChoosesSchoolByRegionLevelAndKeywordInPagesOfTwenty() {
        // A parent with no child lands on school selection instead of the shell.
        Activity select = startSignedIn(newParent(), "secret123");
        assertTrue(select instanceof ParentSelectSchoolActivity);
        // Each picker refuses until the level above it is chosen; submitting without a school is
        // refused too.
        select.findViewById(R.id.tv_shi).performClick();
        assertEquals("请先选择省份", latestToast());
        select.findViewById(R.id.tv_level).performClick();
        assertEquals("请先选择行政区", latestToast());
        select.findViewById(R.id.register_register_bt).performClick();
        assertEquals("请选择学校", latestToast());

        ListView schools = select.findViewById(R.id.lv);
        // The region list arrives in the file region_info_two, and pick would find no items before
        // it is written.
        waitFor(() -> FileUtil.readFile(select, "region_info_two") != null);  // the regions have come
        pick(select, R.id.tv_sheng, "四川省");
        select.findViewById(R.id.tv_area).performClick();
        assertEquals("请先选择省份和市", latestToast());
        pick(select, R.id.tv_shi, "成都市");
        // After a city is picked, the first page holds 20 schools; the footer loads the next page,
        // and 25 means 5 more.
        waitFor(() -> dataRowCount(schools) == 20);
        select.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> dataRowCount(schools) == 25);
        pick(select, R.id.tv_level, "小学");
        // Choosing a level reloads from page one, so the count drops back to 20.
        waitFor(() -> dataRowCount(schools) == 20);
        pick(select, R.id.tv_area, "青羊区");
        // The district reload also leaves 20 rows, so the count alone cannot show it finished; the
        // first row's name can.
        waitFor(() -> text(dataRow(schools, 0), R.id.tv_name).equals("青羊区第一小学"));
        assertEquals(20, dataRowCount(schools));
        select.findViewById(R.id.xlistview_footer_content).performClick();
        // The district's second page adds 2 rows: 20 + 2 = 22.
        waitFor(() -> dataRowCount(schools) == 22);

        ((EditText) select.findViewById(R.id.et)).setText("第二十");
        select.findViewById(R.id.ib_search).performClick();
        // The keyword search leaves 3 rows, and the second of them is the one chosen below.
        waitFor(() -> dataRowCount(schools) == 3);
        assertEquals("青羊区第二十一小学", text(dataRow(schools, 1), R.id.tv_name));
        clickDataRow(schools, 1);
        select.findViewById(R.id.register_register_bt).performClick();
        ParentSelectClassActivity classes = next(select, ParentSelectClassActivity.class);
        // The chosen school reaches the class screen as the SchoolInfoTwo extra school_info.
        assertEquals("青羊区第二十一小学", ((SchoolInfoTwo) classes.getIntent().getSerializableExtra("school_info")).getName());
    }

    @Test
    public void newParentAppliesToJoinAClassAndWaitsInTheShell() {
        // chooseSchool has already waited for the school's two classes.
        Activity classes = chooseSchool(startSignedIn(newParent(), "secret123"));
        classes.findViewById(R.id.register_register_bt).performClick();
        assertEquals("请选择班级", latestToast());
        // Row 1 is the class the store later records as id 12.
        clickDataRow(classes.findViewById(R.id.lv), 1);
        classes.findViewById(R.id.register_register_bt).performClick();
        RegisterAddChildInfoActivity form = next(classes, RegisterAddChildInfoActivity.class);
        ((EditText) form.findViewById(R.id.et_child)).setText("王小明");
        // With only the child's name filled in, both names are reported as required.
        form.findViewById(R.id.register_register_bt).performClick();
        assertEquals("请填写家长和学生名字", latestToast());

        ((EditText) form.findViewById(R.id.et_parent)).setText("王大明");
        form.findViewById(R.id.register_register_bt).performClick();
        // waitForNext yields the screen that the form starts, here the shell.
        Activity shell = waitForNext(form);
        assertTrue(shell instanceof ActivityMainNewParent);
        assertEquals(1, TApplication.getInstance().getUserInfoTwo().getApplied());
        // The store had no applications before, so this new one is row 0, still pending (status
        // 0).
        JSONObject apply = server.store().table("applies").get(0);
        assertEquals(12, apply.getLongValue("class_id"));
        assertEquals("王小明", apply.getString("name"));
        assertEquals("王大明", apply.getString("truename"));
        assertEquals(0, apply.getIntValue("status"));
        ListView applies = home((FragmentActivity) shell).findViewById(R.id.lv_apply);
        waitFor(() -> dataRowCount(applies) == 1);
        assertEquals("您有一份入班申请正在等待老师的审核，请稍等。", text(dataRow(applies, 0), R.id.tv_content));
    }

    @Test
    public void rejectedApplicationsAreAskedAgain() {
        // Two applications from the seeded parent are filed (a join to class 12 and a rename), and
        // teacher 101 then rejects each one. A code of 0 means the server accepted the audit.
        JSONObject join = apply("0", "12", "李小乐");
        JSONObject rename = apply("1", "11", "李萌萌");
        for (JSONObject apply : new JSONObject[]{join, rename}) {
            assertEquals(0, callAs(101, "teacher/student.aspx", "action", "auditApply", "apply_id", apply.getString("id"),
                    "status", "-1", "reason", "资料不符").getIntValue("code"));
        }
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        ListView applies = home(shell).findViewById(R.id.lv_apply);
        waitFor(() -> dataRowCount(applies) == 2);
        // Row 0 is the rename, filed second, so the list puts the later application first here.
        assertEquals("李萌萌的资料修改申请被拒绝,请点击此处重新申请", text(dataRow(applies, 0), R.id.tv_content));
        assertEquals("李小乐的入班申请被拒绝,请点击此处重新申请", text(dataRow(applies, 1), R.id.tv_content));

        clickDataRow(applies, 0);
        Activity reApply = next(shell, ReApplyActivity.class);
        assertEquals("已拒绝", text(reApply, R.id.tv_status));
        assertEquals("资料不符", text(reApply, R.id.tv_remark));
        reApply.findViewById(R.id.btn_action).performClick();
        StudentNameModify modify = next(reApply, StudentNameModify.class);
        ((EditText) modify.findViewById(R.id.et_content)).setText("李梦萌");
        modify.findViewById(R.id.btn_action).performClick();
        // The re-sent rename updates the same store record: its status goes back to 0 and its name
        // changes.
        waitFor(() -> rename.getIntValue("status") == 0);
        assertEquals("李梦萌", rename.getString("name"));

        clickDataRow(applies, 1);
        reApply = next(shell, ReApplyActivity.class);
        // The join application shows as a join, and re-applying for it goes through school
        // selection again.
        assertEquals("加入申请", text(reApply, R.id.tv_type));
        reApply.findViewById(R.id.btn_action).performClick();
        Activity classes = chooseSchool(next(reApply, ParentSelectSchoolActivity.class));
        // Row 0 is class 11, unlike the original 12, so the updated class_id below proves the
        // record was rewritten.
        clickDataRow(classes.findViewById(R.id.lv), 0);
        classes.findViewById(R.id.register_register_bt).performClick();
        RegisterAddChildInfoActivity form = next(classes, RegisterAddChildInfoActivity.class);
        ((EditText) form.findViewById(R.id.et_child)).setText("李小乐");
        ((EditText) form.findViewById(R.id.et_parent)).setText("李明");
        form.findViewById(R.id.register_register_bt).performClick();
        waitFor(() -> join.getIntValue("status") == 0);
        assertEquals(11, join.getLongValue("class_id"));
        // Still two applications: re-applying changed the existing records instead of adding new
        // ones.
        assertEquals(2, server.store().table("applies").size());
    }

    @Test
    public void myChildrenListLeadsToTheChildsDetail() {
        ChildDetailActivity detail = openChild();
        assertEquals("李小萌", text(detail, R.id.tv_name));
        assertEquals("阳光实验小学 一年级(1)班", text(detail, R.id.tv_school_class));
        // rows and screens pair by index; each screen must receive the same child (id 301) in
        // child_info.
        int[] rows = {R.id.tv_modify_name, R.id.tv_child_head, R.id.tv_child_xueji};
        Class<?>[] screens = {StudentNameModify.class, ChildInfoActivityNew.class, XuejiActivity.class};
        for (int i = 0; i < rows.length; i++) {
            detail.findViewById(rows[i]).performClick();
            Intent intent = nextStarted(detail);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(301, ((ChildInfo) intent.getSerializableExtra("child_info")).getId());
        }
    }

    @Test
    public void renamingAChildWaitsForTheTeacher() {
        ChildDetailActivity detail = openChild();
        detail.findViewById(R.id.tv_modify_name).performClick();
        StudentNameModify modify = next(detail, StudentNameModify.class);
        EditText name = modify.findViewById(R.id.et_content);
        assertEquals("李小萌", name.getText().toString());
        // A name of only spaces counts as empty, so the input is checked after trimming.
        name.setText("  ");
        modify.findViewById(R.id.btn_action).performClick();
        assertEquals("姓名不能为空", latestToast());
        // The unchanged current name is refused as well.
        name.setText("李小萌");
        modify.findViewById(R.id.btn_action).performClick();
        assertEquals("请输入孩子的新名字", latestToast());

        name.setText("李萌萌");
        modify.findViewById(R.id.btn_action).performClick();
        waitFor(modify::isFinishing);
        assertEquals("申请已发送", latestToast());
        // The rename is only an application: type 1 keeps old_name, and the student record keeps
        // its old name until a teacher approves it.
        JSONObject apply = server.store().table("applies").get(0);
        assertEquals(1, apply.getIntValue("type"));
        assertEquals("李小萌", apply.getString("old_name"));
        assertEquals("李萌萌", apply.getString("name"));
        assertEquals("李小萌", server.store().byId("students", 301).getString("name"));
        // Reading the parent again through storeUser shows the applied flag set to 1.
        assertEquals(1, storeUser(PARENT_MOBILE, PARENT_PASSWORD).getApplied());
    }

    @Test
    public void changingAChildsPictureUploadsAndSavesIt() throws Exception {
        ChildDetailActivity detail = openChild();
        detail.findViewById(R.id.tv_child_head).performClick();
        ChildInfoActivityNew info = next(detail, ChildInfoActivityNew.class);
        info.findViewById(R.id.iv_head).performClick();
        // Item 1 of the head dialog is the choice that starts an ACTION_PICK intent for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40x30 PNG in the cache directory stands as the picked image, so decoding and
        // uploading have a file to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's URI to the screen as if the picker had answered RESULT_OK.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> "上传成功".equals(latestToast()));

        // The save view is found by the method its layout names in android:onClick, not by an id.
        View save = onClickView(info.getWindow().getDecorView(), "saveinfo");
        assertNotNull("no view calls saveinfo", save);
        save.performClick();
        waitFor(info::isFinishing);
        String headpic = server.store().byId("students", 301).getString("headpic");
        // The stored picture must match in the in-memory user and in the user read again through
        // storeUser.
        assertEquals(headpic, TApplication.getInstance().getUserInfoTwo().getChildren().get(0).getHeadpic());
        assertEquals(headpic, storeUser(PARENT_MOBILE, PARENT_PASSWORD).getChildren().get(0).getHeadpic());
        // the child's screen shown again loads the new picture
        waitForPicture(launch(detail.getIntent()).findViewById(R.id.iv_head), headpic);
    }

    @Test
    public void studentRecordFollowsTheServersFormAndKeepsAPickedDate() {
        ChildDetailActivity detail = openChild();
        XuejiActivity record = openRecord(detail);
        // The form comes from the server: two groups, and group 0 row 2 is the birth date.
        ExpandableListAdapter form = ((ExpandableListView) record.findViewById(R.id.el_xueji)).getExpandableListAdapter();
        assertEquals(2, form.getGroupCount());
        assertEquals("基本信息", form.getGroup(0));
        View birthday = form.getChildView(0, 2, false, null, null);
        assertEquals("出生日期", text(birthday, R.id.name));

        // Saving with the address empty is refused.
        save(record);
        assertEquals("请填写家庭住址", latestToast());

        ((EditText) form.getChildView(1, 0, false, null, null).findViewById(R.id.et_value)).setText("成都市锦江区春熙路8号");
        ((EditText) form.getChildView(1, 1, false, null, null).findViewById(R.id.et_value)).setText("李明");
        birthday.findViewById(R.id.tv_value).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March, and the row shows 2015-03-05.
        picker.updateDate(2015, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's date callback run before the row's text is read.
        idle();
        assertEquals("2015-03-05", text(birthday, R.id.tv_value));
        save(record);
        waitFor(record::isFinishing);
        assertEquals("保存成功", latestToast());

        // Opening the record again reloads the saved values from the server, not from the closed
        // screen.
        ExpandableListAdapter reloaded = ((ExpandableListView) openRecord(detail).findViewById(R.id.el_xueji))
                .getExpandableListAdapter();
        assertEquals("2015-03-05", text(reloaded.getChildView(0, 2, false, null, null), R.id.tv_value));
        assertEquals("成都市锦江区春熙路8号", text(reloaded.getChildView(1, 0, false, null, null), R.id.et_value));
        // Group 0 row 0 still carries the child's name, which this save did not touch.
        assertEquals("李小萌", text(reloaded.getChildView(0, 0, false, null, null), R.id.et_value));
    }

    @Test
    public void studentRecordSavedBeforeItsFormLoadsStaysOpen() {
        ChildDetailActivity detail = openChild();
        // A failing getStatus keeps the form from loading; saving then must not close the screen.
        server.on("parents/student.aspx", "getStatus", (p, store) -> StubServer.fail("网络不给力"));
        detail.findViewById(R.id.tv_child_xueji).performClick();
        XuejiActivity record = next(detail, XuejiActivity.class);
        save(record);
        assertFalse(record.isFinishing());
    }

    // --- helpers ---

    /** The parent home's view in the shell's first tab. */
    private View home(FragmentActivity shell) {
        // main_container holds the current tab's fragment, so after btn_mine is clicked this
        // returns the Me view, not the home view.
        return shell.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    /** Me tab, my children, the first child's detail. */
    private ChildDetailActivity openChild() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        shell.findViewById(R.id.btn_mine).performClick();
        // Lets the tab's fragment switch finish before the Me view is looked up.
        idle();
        home(shell).findViewById(R.id.view_baby).performClick();
        ParentBabysActivity babies = next(shell, ParentBabysActivity.class);
        ListView children = babies.findViewById(R.id.lv_class);
        waitFor(() -> dataRowCount(children) == 1);
        assertEquals("李小萌(一年级(1)班)", text(dataRow(children, 0), R.id.tv_name));
        clickDataRow(children, 0);
        ChildDetailActivity detail = next(babies, ChildDetailActivity.class);
        // The detail fills its name asynchronously; an empty name means it is still loading.
        waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    private XuejiActivity openRecord(ChildDetailActivity detail) {
        detail.findViewById(R.id.tv_child_xueji).performClick();
        XuejiActivity record = next(detail, XuejiActivity.class);
        // The adapter stays null until the form arrives from the server.
        waitFor(() -> ((ExpandableListView) record.findViewById(R.id.el_xueji)).getExpandableListAdapter() != null);
        return record;
    }

    private void save(XuejiActivity record) {
        // The save button sits in the action bar's custom view, not in the content view.
        record.getActionBar().getCustomView().findViewById(R.id.btn_right).performClick();
    }

    /** Finds 阳光实验小学 by keyword on the school screen and goes on to its two classes. */
    private Activity chooseSchool(Activity select) {
        ListView schools = select.findViewById(R.id.lv);
        ((EditText) select.findViewById(R.id.et)).setText("阳光实验");
        select.findViewById(R.id.ib_search).performClick();
        waitFor(() -> dataRowCount(schools) == 1);
        clickDataRow(schools, 0);
        select.findViewById(R.id.register_register_bt).performClick();
        Activity classes = next(select, ParentSelectClassActivity.class);
        waitFor(() -> dataRowCount(classes.findViewById(R.id.lv)) == 2);
        return classes;
    }

    /** A parent account as registration leaves it: no child, no application. Returns the mobile. */
    private String newParent() {
        // Inserted straight into the store, so the account has no child and no application.
        server.store().insert("users", JSONObject.parseObject("{\"role\":\"parent\",\"mobile\":\"" + NEW_PARENT
                + "\",\"password\":\"secret123\",\"truename\":\"\",\"headpic\":\"\",\"signature\":\"\"}"));
        return NEW_PARENT;
    }

    /** The seeded parent's application (type 0 join, 1 rename of 李小萌) as its store record. */
    private JSONObject apply(String type, String classId, String name) {
        // Only a rename (type 1) names the student 301; a join sends an empty student_id.
        JSONObject reply = callAs(201, "parents/student.aspx", "action", "apply", "type", type, "class_id", classId,
                "student_id", type.equals("1") ? "301" : "", "student_name", name, "truename", "李明");
        // The server's message becomes the failure text if the code is not 0.
        assertEquals(reply.getString("message"), 0, reply.getIntValue("code"));
        // The reply carries the new application's id under data.id.
        return server.store().byId("applies", reply.getJSONObject("data").getLongValue("id"));
    }

    /** Opens the picker of a region or level view and taps the named item. */
    private void pick(Activity activity, int id, String item) {
        activity.findViewById(id).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.alert_list_dialog_list);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are compared with equals, so the adapter's items must be the strings shown.
            if (item.equals(items.getAdapter().getItem(i))) {
                // Clicks with a null view, passing the position as the id as well.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // An item missing from the list fails the test at once instead of leaving the previous
        // choice in place.
        throw new AssertionError("no " + item + " to pick");
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view whose layout names {@code method} in android:onClick. */
    private static View onClickView(View view, String method) {
        try {
            // mListenerInfo is a field inside View, created only when a listener is set, so it may
            // be null.
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            if (listeners != null) {
                Field click = listeners.getClass().getDeclaredField("mOnClickListener");
                click.setAccessible(true);
                Object listener = click.get(listeners);
                // Inflating android:onClick sets a DeclaredOnClickListener, which keeps the method
                // name in mMethodName.
                if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")) {
                    Field name = listener.getClass().getDeclaredField("mMethodName");
                    name.setAccessible(true);
                    if (method.equals(name.get(listener))) {
                        return view;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing field turns into a test failure instead of a silent null.
            throw new AssertionError(e);
        }
        // Searches children depth first, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onClickView(((ViewGroup) view).getChildAt(i), method);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
