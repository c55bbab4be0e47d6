/*
 * Robolectric tests of the teacher app's start, run under TeacherApplication so the teacher role
 * is set before the app is created. They cover a start with nobody signed in, a restart with a
 * stored teacher, sign-in, the tabs, the guard for a teacher without a class, and logout. The last
 * test checks a late answer to the home request that arrives after the shell was backgrounded,
 * destroyed or signed out. holdHomeAnswer installs a server handler that blocks on a latch, and
 * answerArrives releases it, waits until the answer was given, then waits one more second.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.elmetra.gps.fragment.TeacherCircleSelectClassFragment;
import com.syrazo.android.teacher.activity.ActivityMainNewTeacher;
import com.syrazo.android.teacher.activity.setting.SettingActivityTwo;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.app.TeacherApplication;
import com.syrazo.android.teacher.fragment.BbsFragment;
import com.syrazo.android.teacher.fragment.FindFragment;
import com.syrazo.android.teacher.fragment.TeacherMainFragment;
import com.syrazo.android.teacher.fragment.TeacherMeFragment;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.util.FileUtil;

import cn.jpush.android.api.JPushInterface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start's jobs in the teacher app (TeacherApplication sets the role before TApplication.onCreate). */
@Config(application = TeacherApplication.class)
public class StartTeacherTest extends StartBase {

    @Test
    public void startWithNobodySignedInOpensTeacherLogin() {
        assertTrue(TApplication.isTeacher);
        assertEquals(LoginActivityTeacher.class, startApp().getClass());
    }

    @Test
    public void startWithStoredTeacherSignsInAgainAndOpensShell() {
        Activity shell = startSignedIn();
        assertEquals(ActivityMainNewTeacher.class, shell.getClass());
        // The chat sign-in uses "t" followed by the teacher's id 101.
        assertEquals("t101", EMChatManager.getInstance().getCurrentUser());
        assertEquals(2, TApplication.getInstance().getUserInfoTwo().getClasses().size());
    }

    @Test
    public void teacherSignsInAndReachesShell() {
        Activity login = startApp();
        type(login, R.id.et_phone, TEACHER_MOBILE);
        type(login, R.id.et_password, "wrong123");
        click(login, "登录");
        // A wrong password gets only a toast; the right one reaches the shell.
        waitForToast("密码错误");
        type(login, R.id.et_password, TEACHER_PASSWORD);
        click(login, "登录");
        Activity shell = waitForNext(login);
        assertEquals(ActivityMainNewTeacher.class, shell.getClass());
        UserInfoTwo stored = (UserInfoTwo) FileUtil.readFile(shell, "user_info_two");
        assertEquals(TEACHER_PASSWORD, stored.getPassWord());
        assertEquals("王丽", stored.getTeacher().getName());
        // The push alias is the teacher's id.
        assertEquals("101", JPushInterface.getAlias(shell));
    }

    @Test
    public void eachTeacherTabShowsItsFragmentOnEveryVisit() {
        ActivityMainNewTeacher shell = (ActivityMainNewTeacher) startSignedIn();
        assertShows(TeacherMainFragment.class, shown(shell));
        assertShows(TeacherCircleSelectClassFragment.class, tab(shell, R.id.btn_friendline));
        assertShows(FindFragment.class, tab(shell, R.id.btn_find));
        assertShows(BbsFragment.class, tab(shell, R.id.btn_bbs));
        assertShows(TeacherMeFragment.class, tab(shell, R.id.btn_mine));
        // return visits show their page again
        assertShows(TeacherMainFragment.class, tab(shell, R.id.btn_main));
        assertShows(BbsFragment.class, tab(shell, R.id.btn_bbs));
    }

    // the guard of a teacher without a class
    @Test
    public void teacherWithoutClassIsKeptFromCircleAndForum() {
        // A new teacher with no class.
        addUser("teacher", "13800000009", "secret99");
        ActivityMainNewTeacher shell = (ActivityMainNewTeacher) startSignedIn("13800000009", "secret99");
        tab(shell, R.id.btn_friendline);
        assertEquals("没有班级信息，不能使用该功能", latestToast());
        tab(shell, R.id.btn_bbs);
        assertEquals("没有班级信息，不能使用该功能", latestToast());
        // The refused tabs leave the main fragment showing.
        assertShows(TeacherMainFragment.class, shown(shell));
    }

    @Test
    public void logoutFromSettingsClearsUserAndNextStartOpensLogin() {
        ActivityMainNewTeacher shell = (ActivityMainNewTeacher) startSignedIn();
        tab(shell, R.id.btn_mine);
        shell.findViewById(R.id.view_setting).performClick();
        Activity settings = next(shell, SettingActivityTwo.class);
        click(settings, "退出登录");
        assertEquals("退出成功", latestToast());
        assertTrue(JPushInterface.isPushStopped(settings));
        assertEquals("", JPushInterface.getAlias(settings));
        assertFalse(EMChatManager.getInstance().isLoggedIn());
        assertNull(TApplication.getInstance().getUserInfoTwo());
        assertNull(FileUtil.readFile(settings, "user_info_two"));
        // Logout finishes the shell, and settings finishes once the login screen is started.
        assertTrue(shell.isFinishing());
        next(settings, LoginActivityTeacher.class);
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivityTeacher.class, startApp().getClass());
    }

    @Test
    public void lateHomeAnswerAfterBackgroundCloseOrLogout() throws Exception {
        storeUser(TEACHER_MOBILE, TEACHER_PASSWORD);
        // Takes a genuine home answer from the default handler before the held one replaces it.
        JSONObject answer = callAs(TApplication.getInstance().getUserInfoTwo().getId(), "teacher/base.aspx", "action", "getActivity");
        AtomicInteger answered = new AtomicInteger();

        // in the background: the chat list is still added
        CountDownLatch release = holdHomeAnswer(answer, answered);
        ActivityController<ActivityMainNewTeacher> background = Robolectric.buildActivity(ActivityMainNewTeacher.class).setup();
        // saveInstanceState before stop puts the activity in the background state in which the
        // late answer arrives.
        background.pause().saveInstanceState(new Bundle()).stop();
        release.countDown();
        // Even in the background, the answer still adds the fragment to fragment_container.
        waitFor(() -> background.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);

        // the shell closed
        release = holdHomeAnswer(answer, answered);
        Robolectric.buildActivity(ActivityMainNewTeacher.class).setup().pause().stop().destroy();
        // With the shell destroyed, the only check is that handling the answer throws nothing.
        answerArrives(release, answered);

        // signed out in the settings while the shell is still there
        release = holdHomeAnswer(answer, answered);
        ActivityMainNewTeacher shell = (ActivityMainNewTeacher) startSignedIn();
        tab(shell, R.id.btn_mine);
        shell.findViewById(R.id.view_setting).performClick();
        click(next(shell, SettingActivityTwo.class), "退出登录");
        answerArrives(release, answered);
        // The late answer must not bring the signed-out user back.
        assertNull(TApplication.getInstance().getUserInfoTwo());
    }

    /** The home answer, as the server gave it before, held until the returned latch is released. */
    private CountDownLatch holdHomeAnswer(JSONObject answer, AtomicInteger answered) {
        CountDownLatch release = new CountDownLatch(1);
        server.on("teacher/base.aspx", "getActivity", (p, store) -> {
            // Blocks this server call until the test counts the latch down, so the app's request
            // stays open.
            release.await();
            answered.incrementAndGet();
            return answer;
        });
        return release;
    }

    private void answerArrives(CountDownLatch release, AtomicInteger answered) {
        // Resets the count so that only this release's answer ends the wait below.
        answered.set(0);
        release.countDown();
        waitFor(() -> answered.get() > 0);
        long until = System.currentTimeMillis() + 1000;
        // An extra second lets the app handle the reply before the test goes on.
        waitFor(() -> System.currentTimeMillis() > until);
    }
}
