/*
 * Checks how the parent app handles pushes from start to finish. Each test signs in and has the
 * server create notices or homework through callAs. It then fakes a JPush broadcast with push and
 * checks the result: the stored count and badge broadcast, the one detail screen a tapped push
 * starts, the splash for a push without type and id, and the JPush stop and alias state around
 * logout and sign-in.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syrazo.android.teacher.activity.ActivityMainNewParent;
import com.syrazo.android.teacher.activity.SplashActivity;
import com.syrazo.android.teacher.activity.reactive.NoticeDetailActivity;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.util.SharedPreferencesUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The push jobs in the parent app: pushes arriving, opened, and switched off at logout. */
public class PushJobsTest extends PushTestBase {

    /**
     * Creates a notice for student 301 through the server as 101 and returns its stored id, looked
     * up by content, so contents must differ within a test.
     */
    private long sendNotice(String content) {
        callAs(101, "teacher/notice.aspx", "action", "send", "student_id", "301", "content", content);
        return server.store().find("notices", "content", content).getLongValue("id");
    }

    @Test
    public void arrivingNotificationsCountUpAndRefreshTheHome() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        ListView notices = shell.findViewById(R.id.lv_notice);
        TextView count = shell.findViewById(R.id.tv_tz);
        // Starting state: one notice is listed and the counter shows 1, so the later 3 is this
        // notice plus the two sent.
        waitFor(() -> notices.getAdapter().getCount() == 1 && "1".equals(count.getText().toString()));
        sendNotice("周五下午开家长会");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);
        sendNotice("下周一交作业本");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);

        // Only the two received pushes are counted, not the notice loaded at start; the badge
        // broadcast is the last one sent and carries the same 2.
        assertEquals(2, SharedPreferencesUtil.getInstance().getInt("notice_count"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(2, badge.getIntExtra("badge_count", -1));
        waitFor(() -> notices.getAdapter().getCount() == 3 && "3".equals(count.getText().toString()));
    }

    @Test
    public void openedNoticeOrHomeworkNotificationOpensOnlyItsDetail() {
        long id = sendNotice("周五下午开家长会");
        startSignedIn();
        // The extras name the notice by type and id, as JPush hands them over on a tap.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"notice\",\"id\":" + id + "}");

        Activity detail = launch(onlyStarted(NoticeDetailActivity.class));
        TextView message = detail.findViewById(R.id.tv_message);
        waitFor(() -> "周五下午开家长会".equals(message.getText().toString()));
        // Opening the detail marks this receiver's record as read on the server.
        assertEquals(1, server.store().find("notice_receivers", "notice_id", id).getIntValue("readed"));

        callAs(101, "teacher/student.aspx", "action", "sendHomework", "student_id", "301", "course", "语文", "content", "抄写生字");
        long homework = server.store().find("notices", "content", "抄写生字").getLongValue("id");
        // Homework is a second type that leads to the same detail screen; onlyStarted again
        // asserts that no other screen starts.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"homework\",\"id\":" + homework + "}");
        TextView task = launch(onlyStarted(NoticeDetailActivity.class)).findViewById(R.id.tv_message);
        waitFor(() -> "抄写生字".equals(task.getText().toString()));
    }

    // a tap on a push without type and id: the app opens at its start, and only there
    @Test
    public void openedNotificationWithoutTypeAndIdOpensOnlyTheSplash() {
        startSignedIn();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        onlyStarted(SplashActivity.class);
    }

    @Test
    public void logoutStopsPushesAndSignInResumesThem() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        Activity settings = openSettings(shell);
        click(settings, "退出登录");
        // Logout stops JPush and clears the alias; signing in again resumes pushes and sets the
        // alias back to 201.
        assertTrue(JPushInterface.isPushStopped(settings));
        assertEquals("", JPushInterface.getAlias(settings));

        Activity login = next(settings, LoginActivityParent.class);
        type(login, R.id.et_phone, PARENT_MOBILE);
        type(login, R.id.et_password, PARENT_PASSWORD);
        click(login, "登录");
        Activity main = waitForNext(login);
        assertEquals(ActivityMainNewParent.class, main.getClass());
        assertFalse(JPushInterface.isPushStopped(main));
        assertEquals("201", JPushInterface.getAlias(main));
    }
}
