/*
 * Drives the parent app through its start jobs against the stub server: the first screen and
 * start-up wiring, signing in again from stored data, an offered upgrade, sign-in, registration,
 * password reset, the tab shell and its guards, and being signed out by a login on another device.
 * Each test begins from startApp or startSignedIn, then works the screens by visible text through
 * the StartBase helpers. It waits for a toast or the next activity, and then checks the screen
 * together with the server's store, the app's in-memory user and the files it saved. An upgrade
 * offered through Beta is static state that outlives a test, so it is withdrawn after every test.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.elmetra.gps.fragment.ParentCircleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrazo.android.teacher.activity.ActivityMainNewParent;
import com.syrazo.android.teacher.activity.UpgradeActivity;
import com.syrazo.android.teacher.activity.parent.ParentSelectSchoolActivity;
import com.syrazo.android.teacher.activity.user.FindCodeActivityTeacher;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.RegitsterActivityParent;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.exception.CrashHandler;
import com.syrazo.android.teacher.fragment.BbsFragment;
import com.syrazo.android.teacher.fragment.FindFragment;
import com.syrazo.android.teacher.fragment.ParentMainFragment;
import com.syrazo.android.teacher.fragment.ParentMeFragment;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.widget.DialogActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.UserRoutes;

/** The start's jobs in the parent app (the manifest's TApplication). */
public class StartParentTest extends StartBase {

    /**
     * Without this, an upgrade offered by one test would remain, and a later test's start would
     * open UpgradeActivity instead of the screen it expects.
     */
    @After
    public void takeBackUpgrade() {
        Beta.offerUpgrade(null);
    }

    /**
     * Returns the same login screen so that calls can be chained, as in signIn(startApp(), ...).
     * The click only idles once, so callers that expect a refusal from the server follow it with
     * waitForToast, while refusals made by the screen itself can be read straight from
     * latestToast.
     */
    private Activity signIn(Activity login, String mobile, String password) {
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        click(login, "登录");
        return login;
    }

    /**
     * Returns only after the code-sent toast has arrived, so the server store already holds a code
     * for 13900000009 that tests can read with mobileCode.
     */
    private Activity openRegistration() {
        Activity login = startApp();
        click(login, "注册新用户");
        Activity register = next(login, RegitsterActivityParent.class);
        type(register, R.id.et_phone, "13900000009");
        click(register, "获取验证码");
        waitForToast("验证码已发送");
        return register;
    }

    @Test
    public void startWithNobodySignedInOpensParentLogin() {
        // With nobody stored, the start opens the parent login screen, and the application's setup
        // must already have run by then: the crash handler is the default handler, the image
        // loader and chat SDK are initialised, the map city has its default, and location tracking
        // has not started.
        Activity login = startApp();
        assertEquals(LoginActivityParent.class, login.getClass());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(EMChat.getInstance().getAppContext());
        assertEquals("成都", TApplication.getInstance().getMapCity());
        assertFalse(TApplication.getInstance().getLocationClient().isStarted());
    }

    @Test
    public void startWithStoredParentSignsInAgainAndOpensShell() {
        Activity shell = startSignedIn();
        assertEquals(ActivityMainNewParent.class, shell.getClass());
        assertEquals(PARENT_PASSWORD, TApplication.getInstance().getUserInfoTwo().getPassWord());
        assertEquals("s301", EMChatManager.getInstance().getCurrentUser());
        // The region list is written to its file asynchronously after the shell opens, so the test
        // waits for the file before reading it; its length must equal the number of rows in the
        // store's regions table.
        waitFor(() -> FileUtil.readFile(shell, "region_info_two") != null);
        List<?> regions = (List<?>) FileUtil.readFile(shell, "region_info_two");
        assertEquals(server.store().table("regions").size(), regions.size());
    }

    // the branch for a parent with neither child nor application
    @Test
    public void parentWithoutChildOrApplicationStartsAtSchoolSelection() {
        // The new account has no child and no application rows, which is the case that sends a
        // signed-in parent to school selection with from_regist set.
        addUser("parent", "13900000008", "secret88");
        Activity first = startSignedIn("13900000008", "secret88");
        assertEquals(ParentSelectSchoolActivity.class, first.getClass());
        assertTrue(first.getIntent().getBooleanExtra("from_regist", false));
    }

    @Test
    public void offeredUpgradeShowsOnUpgradeScreenAndDownloads() throws Exception {
        // The saved file is 3 × 1024 × 1024 = 3,145,728 bytes, and fileSize matches it, so the
        // progress text reads 0.00M/3.00M before the download and 3.00M/3.00M after it.
        server.store().saveFile("app-2.apk", new byte[3 * 1024 * 1024]);
        UpgradeInfo info = new UpgradeInfo();
        info.title = "家校通 2.0";
        info.versionCode = 2;
        info.versionName = "2.0";
        info.fileSize = 3 * 1024 * 1024;
        info.newFeature = "新增班级圈";
        info.publishTime = System.currentTimeMillis();
        // The APK is served by the stub server, so the download runs through a real HTTP request.
        info.apkUrl = server.baseUrl() + "app-2.apk";
        Beta.offerUpgrade(info);

        // While an upgrade is on offer, the start opens the upgrade screen rather than the login
        // screen.
        Activity upgrade = startApp();
        assertEquals(UpgradeActivity.class, upgrade.getClass());
        assertEquals("家校通 2.0", text(upgrade, R.id.title));
        assertEquals("版本：2.0", text(upgrade, R.id.version));
        assertEquals("新增班级圈", text(upgrade, R.id.content));
        assertEquals("下载进度:0.00M/3.00M", text(upgrade, R.id.tv));
        click(upgrade, "开始下载");
        // The download finishes asynchronously; the test waits until the start button's label
        // changes, then checks that the saved file has the full size.
        waitFor(() -> "安装".equals(text(upgrade, R.id.start)));
        assertEquals("下载进度:3.00M/3.00M", text(upgrade, R.id.tv));
        assertEquals(3 * 1024 * 1024, Beta.getStrategyTask().getSaveFile().length());

        // Dismissing the upgrade finishes the screen and leaves the download task in the DELETED
        // state.
        click(upgrade, "以后再说");
        assertTrue(upgrade.isFinishing());
        assertEquals(DownloadTask.DELETED, Beta.getStrategyTask().getStatus());
    }

    @Test
    public void parentSignsInAndReachesShell() {
        // A successful sign-in finishes the login screen and saves the user to user_info_two with
        // the mobile as its name, the password and the current child; it also sets the push alias.
        Activity login = signIn(startApp(), PARENT_MOBILE, PARENT_PASSWORD);
        Activity shell = waitForNext(login);
        assertEquals(ActivityMainNewParent.class, shell.getClass());
        assertEquals("登录成功", latestToast());
        assertTrue(login.isFinishing());
        UserInfoTwo stored = (UserInfoTwo) FileUtil.readFile(shell, "user_info_two");
        assertEquals(PARENT_MOBILE, stored.getName());
        assertEquals(PARENT_PASSWORD, stored.getPassWord());
        assertEquals("李小萌", stored.getCurrentChild().getName());
        assertEquals("201", JPushInterface.getAlias(shell));
    }

    // refusals: the screen's own checks, then the server's
    @Test
    public void loginRefusesEmptyMalformedAndWrongPassword() {
        // The order matters. An empty password and the 7-digit number are refused by the screen
        // before any request, so latestToast is read directly. The wrong password and the
        // unregistered number need a server round trip, so the test waits for their toasts. After
        // all four, nothing has started and no user is held.
        Activity login = startApp();
        signIn(login, PARENT_MOBILE, "");
        assertEquals("请输入用户名和密码", latestToast());
        signIn(login, "1390000", PARENT_PASSWORD);
        assertEquals("手机号格式不正确", latestToast());
        signIn(login, PARENT_MOBILE, "wrong123");
        waitForToast("密码错误");
        signIn(login, "13900000077", PARENT_PASSWORD);
        waitForToast("该手机号未注册");
        assertNull(nextStarted(login));
        assertNull(TApplication.getInstance().getUserInfoTwo());
    }

    @Test
    public void parentRegistersWithCodeAndIsLedToSchoolSelection() {
        // The code is taken from the server store, so it is the one issued for this number by
        // openRegistration.
        Activity register = openRegistration();
        type(register, R.id.et_code, server.store().mobileCode("13900000009"));
        type(register, R.id.et_password, "newpass9");
        click(register, "注册");

        Activity school = waitForNext(register);
        assertEquals(ParentSelectSchoolActivity.class, school.getClass());
        assertTrue(register.isFinishing());
        // Registration has to reach the server's users table as well as the app's in-memory user.
        assertEquals("newpass9", UserRoutes.user(server.store(), "13900000009", "parent").getString("password"));
        assertEquals("13900000009", TApplication.getInstance().getUserInfoTwo().getName());
        assertEquals("newpass9", TApplication.getInstance().getUserInfoTwo().getPassWord());
        // the next start signs the new parent in again and leads to school selection once more
        assertEquals(ParentSelectSchoolActivity.class, startApp().getClass());
    }

    // refusals: a short password on the screen; a wrong code and a registered number by the server
    @Test
    public void registrationRefusesShortPasswordWrongCodeAndRegisteredNumber() {
        Activity register = openRegistration();
        String code = server.store().mobileCode("13900000009");
        // The code is chosen so that it always differs from the real one: if the real code is
        // "1234" the test types "4321", otherwise "1234".
        type(register, R.id.et_code, code.equals("1234") ? "4321" : "1234");
        // "short" has 5 characters, so the screen refuses it locally before any request is sent.
        type(register, R.id.et_password, "short");
        click(register, "注册");
        assertEquals("密码至少6位", latestToast());
        type(register, R.id.et_password, "newpass9");
        click(register, "注册");
        waitForToast("验证码错误");

        // The real code is now paired with the seeded parent's number, and the expected refusal is
        // the already-registered toast.
        type(register, R.id.et_phone, PARENT_MOBILE);
        type(register, R.id.et_code, code);
        click(register, "注册");
        waitForToast("该手机号已注册");
        // None of the three attempts may create 13900000009 or change the seeded parent's
        // password.
        assertNull(nextStarted(register));
        assertNull(UserRoutes.user(server.store(), "13900000009", "parent"));
        assertEquals(PARENT_PASSWORD, UserRoutes.user(server.store(), PARENT_MOBILE, "parent").getString("password"));
    }

    @Test
    public void forgottenPasswordIsResetWithCode() {
        // The reset screen is opened from the login screen and finishes back to it, so the same
        // login screen is reused afterwards to show that the old password fails and the new one
        // works.
        Activity login = startApp();
        click(login, "忘记密码？");
        Activity reset = next(login, FindCodeActivityTeacher.class);
        type(reset, R.id.et_phone, PARENT_MOBILE);
        click(reset, "获取验证码");
        waitForToast("验证码已发送");
        type(reset, R.id.et_code, server.store().mobileCode(PARENT_MOBILE));
        type(reset, R.id.et_password, "renewed1");
        click(reset, "确定");
        waitForToast("重置密码成功");
        assertTrue(reset.isFinishing());

        signIn(login, PARENT_MOBILE, PARENT_PASSWORD);
        waitForToast("密码错误");
        signIn(login, PARENT_MOBILE, "renewed1");
        assertEquals(ActivityMainNewParent.class, waitForNext(login).getClass());
    }

    @Test
    public void eachParentTabShowsItsFragmentOnEveryVisit() {
        // Each tab click must show exactly one visible fragment in main_container, of the expected
        // class and with its user-visible hint set; shown asserts that a second visible page never
        // appears.
        ActivityMainNewParent shell = (ActivityMainNewParent) startSignedIn();
        assertShows(ParentMainFragment.class, shown(shell));
        assertShows(ParentCircleFragment.class, tab(shell, R.id.btn_friendline));
        assertShows(FindFragment.class, tab(shell, R.id.btn_find));
        assertShows(BbsFragment.class, tab(shell, R.id.btn_bbs));
        assertShows(ParentMeFragment.class, tab(shell, R.id.btn_mine));
        // the bar's buttons sit in cells of one NestRadioGroup: only the last one clicked stays checked
        for (int id : new int[] {R.id.btn_main, R.id.btn_friendline, R.id.btn_find, R.id.btn_bbs}) {
            assertFalse(((RadioButton) shell.findViewById(id)).isChecked());
        }
        assertTrue(((RadioButton) shell.findViewById(R.id.btn_mine)).isChecked());
        // return visits show their page again
        assertShows(ParentMainFragment.class, tab(shell, R.id.btn_main));
        assertShows(FindFragment.class, tab(shell, R.id.btn_find));
    }

    // the guards: a child not yet approved (pending application), a child out of its class, nobody signed in
    @Test
    public void parentTabGuardsGiveTheirMessages() {
        // A pending application (status 0) with no child puts the new parent in the unapproved
        // case, which blocks both the circle tab and the bbs tab.
        JSONObject user = addUser("parent", "13900000008", "secret88");
        JSONObject apply = new JSONObject();
        apply.put("parent_id", user.getLongValue("id"));
        apply.put("status", 0);
        server.store().insert("applies", apply);
        ActivityMainNewParent shell = (ActivityMainNewParent) startSignedIn("13900000008", "secret88");
        tab(shell, R.id.btn_friendline);
        assertEquals("未通过审核，不能使用该功能", latestToast());
        tab(shell, R.id.btn_bbs);
        assertEquals("未通过审核，不能使用该功能", latestToast());

        // Student 301 is moved out of its class (class_id -1), and the seeded parent's shell is
        // then opened anew. The circle tab refuses with the removed-from-class message, and the
        // home page stays shown.
        server.store().byId("students", 301).put("class_id", -1);
        shell = (ActivityMainNewParent) startSignedIn();
        tab(shell, R.id.btn_friendline);
        assertEquals("该孩子已被踢出班级，不能使用该功能", latestToast());
        assertShows(ParentMainFragment.class, shown(shell));

        // Dropping the token makes the next guarded tab ask for a sign-in and open the parent
        // login screen.
        TApplication.getInstance().userTokenInvalid();
        tab(shell, R.id.btn_find);
        assertEquals("请先登录", latestToast());
        next(shell, LoginActivityParent.class);
    }

    @Test
    public void signInElsewhereShowsDialogThatSignsOut() {
        Activity shell = startSignedIn();
        // The chat SDK's test hook simulates a login of s301 elsewhere, which starts
        // DialogActivity and shows the alert checked next.
        assertTrue(EMChatManager.getInstance().loginOnAnotherDeviceForTest("s301"));
        Activity dialogActivity = next(shell, DialogActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你的账户其他设备登录，请重新登录！", shadowOf(dialog).getMessage().toString());
        // Confirming the alert signs the user out: the login screen opens, the in-memory and saved
        // user are both cleared, and the shell finishes, so the next start also lands on login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(dialogActivity, LoginActivityParent.class);
        assertNull(TApplication.getInstance().getUserInfoTwo());
        assertNull(FileUtil.readFile(shell, "user_info_two"));
        assertTrue(shell.isFinishing());
        assertEquals(LoginActivityParent.class, startApp().getClass());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
