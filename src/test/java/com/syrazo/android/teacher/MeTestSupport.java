package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.syrazo.android.teacher.activity.setting.SettingActivityTwo;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.fragment.ParentMeFragment;
import com.syrazo.android.teacher.fragment.TeacherMeFragment;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.util.FileUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the Me tab's jobs (MeJobsTest, MeTeacherJobsTest). */
public abstract class MeTestSupport extends StartBase {

    /**
     * These payment switches are static and outlive a test. Resetting them after each test stops
     * one test's payable or WeChat-installed state from leaking into the next.
     */
    @After
    public void takeBackPayment() {
        PayTask.setPayableForTest(false);
        WXAPIFactory.setWeChatInstalledForTest(false);
    }

    /** Opens the Me tab of the shell by its bottom tab and returns the tab's view. */
    protected View meTab(FragmentActivity shell) {
        tab(shell, R.id.btn_mine);
        // All tabs share the shell's fragment manager. Only the visible Me fragment counts, and it
        // is the parent or teacher variant depending on who signed in.
        for (Fragment fragment : shell.getSupportFragmentManager().getFragments()) {
            if ((fragment instanceof ParentMeFragment || fragment instanceof TeacherMeFragment) && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("the Me tab is not shown");
    }

    /** Taps an entry of the Me tab and returns the class name of the screen it started, or null. */
    protected String tapEntry(FragmentActivity shell, View me, int entry) {
        me.findViewById(entry).performClick();
        // Run the click's posted work before reading the started intent. nextStarted gives null
        // when nothing was started.
        idle();
        Intent started = nextStarted(shell);
        return started == null ? null : started.getComponent().getClassName();
    }

    protected Activity openSettings(FragmentActivity shell) {
        meTab(shell).findViewById(R.id.view_setting).performClick();
        return next(shell, SettingActivityTwo.class);
    }

    /** The user as stored on the device. */
    protected UserInfoTwo stored() {
        return (UserInfoTwo) FileUtil.readFile(RuntimeEnvironment.getApplication(), "user_info_two");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the password screen's three fields and taps its button. */
    protected void passwords(Activity change, String current, String fresh, String confirm) {
        type(change, R.id.current_pwd, current);
        type(change, R.id.new_pwd, fresh);
        type(change, R.id.confirm_pwd, confirm);
        click(change, "确认修改");
    }

    /** Signs out, starts the app and signs in on its login screen: the old password is refused, the new one opens the shell. */
    protected void assertSignsInOnlyWith(String mobile, String old, String fresh, Class<?> shell) {
        // Invalidating the token signs the user out, so startApp lands on the login screen and not
        // on the shell.
        TApplication.getInstance().userTokenInvalid();
        Activity login = startApp();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, old);
        click(login, "登录");
        // Wait for the refusal before retyping, so the second tap is not made while the first
        // sign-in is still running.
        waitForToast("密码错误");
        type(login, R.id.et_password, fresh);
        click(login, "登录");
        assertEquals(shell, waitForNext(login).getClass());
    }

    /** Taps the head picture and answers the gallery pick that PhotoCorp starts with a new picture. */
    protected void pickPicture(Activity screen, int headId) throws IOException {
        screen.findViewById(headId).performClick();
        // Item 1 of the head-picture dialog is the one that starts the gallery pick, as asserted
        // on the next lines.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 60×40 PNG in the cache dir plays the picked picture. Its file URI is handed back
            // as the result's data, the way a gallery answers.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
