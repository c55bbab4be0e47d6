/*
 * Checks that the parent app's timetable shows a slot the teacher saved on the server and that the
 * timetable cannot be edited. The save goes straight to the stub server first, so the page loads
 * with it already stored. The test then opens GetCourseActivity from the home button and reads its
 * pages with CourseTeacherJobsTest's day, period and rightButton helpers.
 */
package com.syrazo.android.teacher;

import static com.syrazo.android.teacher.CourseTeacherJobsTest.day;
import static com.syrazo.android.teacher.CourseTeacherJobsTest.period;
import static com.syrazo.android.teacher.CourseTeacherJobsTest.rightButton;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.syrazo.android.teacher.activity.reactive.GetCourseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Parent side: the child's class timetable from the parent home's 课程表 button. */
public class CourseParentJobsTest extends AppTest {

    @Test
    public void parentSeesChildClassTimetableReadOnly() {
        // The master (teacher 101) saved Wednesday's 4th period on the teacher app.
        assertEquals(0, callAs(101, "teacher/class.aspx", "action", "saveCourseTable",
                "class_id", "11", "course_id", "23", "week", "3", "number", "4").getIntValue("code"));

        Activity main = startSignedIn();
        main.findViewById(R.id.btn_kc).performClick();
        GetCourseActivity course = next(main, GetCourseActivity.class);
        // Waiting for ll_kc and then idling lets the fetched timetable bind before any page is
        // read.
        waitFor(() -> course.findViewById(R.id.ll_kc).getVisibility() == View.VISIBLE);
        idle();

        assertEquals("一年级(1)班", rightButton(course).getText().toString());
        // An empty period shows an empty string here instead of the teacher view's 添加课程 label.
        assertEquals(asList("第1节", "语文", "第2节", "数学", "第3节", ""), day(course, 1).subList(0, 6));
        // Wednesday's 4th period is at indices 6 and 7, because each period adds a label and then
        // a course.
        assertEquals(asList("第3节", "", "第4节", "英语"), day(course, 3).subList(4, 8));
        assertFalse(day(course, 1).contains("添加课程"));
        // The parent can't edit: the same dialog stays the latest one after the tap, so the click
        // opened none.
        Dialog before = ShadowDialog.getLatestDialog();
        period(course, 1, 3).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
