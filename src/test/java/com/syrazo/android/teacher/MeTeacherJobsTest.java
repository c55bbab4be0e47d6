/*
 * Runs the teacher app, chosen by the @Config application, through its Me tab and the screens
 * reached from it, reusing the MeTestSupport helpers. The default teacher is user 101, named 王丽,
 * with TEACHER_MOBILE and TEACHER_PASSWORD. Results are checked on screen, in server.store() and
 * in the device copy returned by stored().
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmetra.gps.sportscircle.ui.TeacherCollectedCircleActivity;
import com.elmetra.gps.sportscircle.ui.TeacherMeCircleActivity;
import com.syrazo.android.teacher.activity.ActivityMainNewTeacher;
import com.syrazo.android.teacher.activity.setting.SettingActivityTwo;
import com.syrazo.android.teacher.activity.teacher.ApplyManageActivity;
import com.syrazo.android.teacher.activity.teacher.ManageStudentOfClassActivity;
import com.syrazo.android.teacher.activity.teacher.ManageStudentXueJiOfClassActivity;
import com.syrazo.android.teacher.activity.user.ChangeCodeActivityNew;
import com.syrazo.android.teacher.activity.user.FeedBackActivityNew;
import com.syrazo.android.teacher.activity.user.GoodsActivity;
import com.syrazo.android.teacher.activity.user.MeInfoActivityNew;
import com.syrazo.android.teacher.activity.user.TeachingInfoActivity;
import com.syrazo.android.teacher.app.TeacherApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The jobs in the teacher app: the Me tab, profile, teaching information, password, feedback. */
@Config(application = TeacherApplication.class)
public class MeTeacherJobsTest extends MeTestSupport {

    /**
     * The teacher's tab has its own entry set. tapEntry maps each entry to the class name of the
     * screen it starts, and the location-service entry starts none.
     */
    @Test
    public void meTabShowsNameAndOpensEachEntry() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        View me = meTab(shell);
        assertEquals("王丽", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(MeInfoActivityNew.class.getName(), tapEntry(shell, me, R.id.rl_me_info));
        assertEquals(TeacherCollectedCircleActivity.class.getName(), tapEntry(shell, me, R.id.view_collect));
        assertEquals(TeacherMeCircleActivity.class.getName(), tapEntry(shell, me, R.id.view_zone));
        assertEquals(GoodsActivity.class.getName(), tapEntry(shell, me, R.id.view_bean));
        assertEquals(ManageStudentXueJiOfClassActivity.class.getName(), tapEntry(shell, me, R.id.view_xueji));
        assertEquals(ManageStudentOfClassActivity.class.getName(), tapEntry(shell, me, R.id.view_class));
        assertEquals(ApplyManageActivity.class.getName(), tapEntry(shell, me, R.id.view_apply));
        assertEquals(SettingActivityTwo.class.getName(), tapEntry(shell, me, R.id.view_setting));
        // No screen is started; the not-yet-available toast is the only effect.
        assertNull(tapEntry(shell, me, R.id.view_locate_service));
        assertEquals("此功能暂时未开通", latestToast());
    }

    // the guard: a teacher without classes reaches only the settings
    @Test
    public void teacherWithoutClassesIsRefusedAllButSettings() {
        // A newly added teacher belongs to no class. The zone entry is refused with the no-class
        // toast, while settings still opens.
        addUser("teacher", "13800000009", "secret99");
        FragmentActivity shell = (FragmentActivity) startSignedIn("13800000009", "secret99");
        View me = meTab(shell);
        assertNull(tapEntry(shell, me, R.id.view_zone));
        assertEquals("没有班级信息，不能使用该功能", latestToast());
        assertEquals(SettingActivityTwo.class.getName(), tapEntry(shell, me, R.id.view_setting));
    }

    @Test
    public void profileEditSavesTheTeachersName() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        View me = meTab(shell);
        // openProfile returns only after the stored name has filled the form, so the new name
        // typed next is the one that gets saved.
        MeInfoActivityNew info = openProfile(shell, me);
        ((EditText) info.findViewById(R.id.et_real_name)).setText("王丽华");
        click(info, "保存");
        waitFor(info::isFinishing);
        // The saved name must reach three places: the server record of user 101, the device copy
        // and the Me tab still showing under the profile.
        assertEquals("王丽华", server.store().byId("users", 101).getString("truename"));
        assertEquals("王丽华", stored().getTruename());
        assertEquals("王丽华", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void teachingInfoShowsSchoolMasterClassesAndCourses() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        MeInfoActivityNew info = openProfile(shell, meTab(shell));
        // The teaching-information row is visible for a teacher; the parent's profile test expects
        // it hidden.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_teach_info).getVisibility());
        info.findViewById(R.id.ll_teach_info).performClick();
        TeachingInfoActivity teaching = next(info, TeachingInfoActivity.class);
        // Several courses or classes are joined with a newline, and each course is written as
        // class name followed by the subject in brackets.
        assertEquals("阳光实验小学", text(teaching, R.id.tv_school));
        assertEquals("一年级(1)班", text(teaching, R.id.tv_master_class));
        assertEquals("一年级(1)班(语文)\n一年级(2)班(数学)", text(teaching, R.id.tv_courses));
        assertEquals("一年级(1)班\n一年级(2)班", text(teaching, R.id.tv_classes));
    }

    @Test
    public void passwordChangeLetsTheTeacherSignInWithTheNewOneOnly() {
        Activity settings = openSettings((FragmentActivity) startSignedIn());
        settings.findViewById(R.id.view_pwd).performClick();
        ChangeCodeActivityNew change = next(settings, ChangeCodeActivityNew.class);
        // Only the successful path is tested here; the refusals are covered for the parent. The
        // sign-in check must open ActivityMainNewTeacher.
        passwords(change, TEACHER_PASSWORD, "teach2024", "teach2024");
        waitForToast("修改成功");
        assertEquals("teach2024", stored().getPassWord());
        assertSignsInOnlyWith(TEACHER_MOBILE, TEACHER_PASSWORD, "teach2024", ActivityMainNewTeacher.class);
    }

    @Test
    public void feedbackIsStoredAsTheTeachers() {
        Activity settings = openSettings((FragmentActivity) startSignedIn());
        settings.findViewById(R.id.view_feedback).performClick();
        FeedBackActivityNew feedback = next(settings, FeedBackActivityNew.class);
        type(feedback, R.id.et_content, "班级相册希望能批量上传");
        click(feedback, "提交");
        waitForToast("发送成功");
        // The feedback table is empty before this submit, so row 0 is this one, stored with user
        // 101 and the teacher role.
        JSONObject stored = server.store().table("feedbacks").get(0);
        assertEquals(101, stored.getLongValue("user_id"));
        assertEquals("teacher", stored.getString("role"));
        assertEquals("班级相册希望能批量上传", stored.getString("content"));
    }

    /**
     * Opens the profile from the Me tab and waits until the loaded name appears in the name field,
     * so callers work on a filled form.
     */
    private MeInfoActivityNew openProfile(FragmentActivity shell, View me) {
        me.findViewById(R.id.rl_me_info).performClick();
        MeInfoActivityNew info = next(shell, MeInfoActivityNew.class);
        waitFor(() -> "王丽".equals(((EditText) info.findViewById(R.id.et_real_name)).getText().toString()));
        return info;
    }
}
