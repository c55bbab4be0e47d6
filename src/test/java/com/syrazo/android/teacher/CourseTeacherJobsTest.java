/*
 * Drives the teacher app's timetable screen against the stub server. It covers opening the screen,
 * switching class through the title-bar button's list dialog, setting a period's subject as the
 * class master, and the server refusing a save once the teacher is no longer master. Each test
 * starts with openTimetable. The static helpers read one weekday page at a time: they find the
 * CourseOfWeekFragment whose day argument matches and flatten its ListView's TextViews into a list
 * of strings. Edits go through the latest list dialog with pick, and slot checks the result in the
 * server store. The day, period and rightButton helpers are also used by the parent-side test.
 */
package com.syrazo.android.teacher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrazo.android.teacher.activity.reactive.CourseActivity;
import com.syrazo.android.teacher.app.TeacherApplication;
import com.syrazo.android.teacher.fragment.CourseOfWeekFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Teacher side: the timetable from the home screen's 课程表 button. */
@Config(application = TeacherApplication.class)
public class CourseTeacherJobsTest extends AppTest {

    @Test
    public void teacherSeesFirstClassTimetableAndPicksAnother() {
        CourseActivity course = openTimetable();
        assertEquals(asList("一", "二", "三", "四", "五", "六", "日"),
                rowTexts(course.findViewById(R.id.fragment_tabmain_indicator)));
        assertEquals("一年级(1)班", rightButton(course).getText().toString());
        assertEquals(9, dayList(course, 1).getAdapter().getCount());
        // Rows read as pairs of period label then course. An empty period in this class shows
        // 添加课程.
        assertEquals(asList("第1节", "语文", "第2节", "数学", "第3节", "添加课程"), day(course, 1).subList(0, 6));
        assertEquals(asList("第1节", "英语", "第2节", "添加课程"), day(course, 2).subList(0, 4));

        rightButton(course).performClick();
        pick("一年级(2)班");
        // Monday's first course turning into 数学 is the sign that the second class's timetable has
        // replaced the first.
        waitFor(() -> day(course, 1).get(1).equals("数学"));
        assertEquals("一年级(2)班", rightButton(course).getText().toString());
        assertEquals(asList("第1节", "数学", "第2节", "英语", "第3节", ""), day(course, 1).subList(0, 6));
        assertEquals(asList("第1节", ""), day(course, 2).subList(0, 2));
    }

    @Test
    public void masterSetsPeriodSubject() {
        CourseActivity course = openTimetable();
        // period(course, 1, 3) is the course text of Monday's third period, which is empty at this
        // point.
        period(course, 1, 3).performClick();
        // The subject dialog offers exactly these three items, in this order.
        assertEquals(asList("语文", "数学", "英语"), dialogItems());
        pick("英语");
        waitFor(() -> "保存成功".equals(latestToast()));

        // Period n's label sits at index 2·(n−1), so period 3 takes indices 4 and 5.
        assertEquals(asList("第3节", "英语"), day(course, 1).subList(4, 6));
        // The saved row for class 11, week 1, number 3 now holds course 23.
        assertEquals(23, slot(11, 1, 3).getIntValue("course_id"));
    }

    @Test
    public void nonMasterCannotEdit() {
        CourseActivity course = openTimetable();
        rightButton(course).performClick();
        pick("一年级(2)班");
        waitFor(() -> day(course, 1).get(1).equals("数学"));
        // Comparing the latest dialog before and after the tap shows that the tap opened no
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        period(course, 1, 3).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(day(course, 1).contains("添加课程"));

        // The server refuses a save once the teacher no longer leads the class.
        rightButton(course).performClick();
        pick("一年级(1)班");
        waitFor(() -> day(course, 1).get(1).equals("语文"));
        // master_id is cleared only after the page has loaded. The app still offers the dialog, so
        // the refusal has to come from the server.
        server.store().byId("classes", 11).put("master_id", 0);
        period(course, 1, 3).performClick();
        pick("英语");
        waitFor(() -> "保存失败".equals(latestToast()));
        // No row was stored for that period, so slot finds nothing.
        assertNull(slot(11, 1, 3));
    }

    /**
     * Signs in, taps the home screen's 课程表 button and waits until ll_kc is visible. It then idles
     * so the loaded pages are bound before a test reads them.
     */
    private CourseActivity openTimetable() {
        Activity main = startSignedIn();
        main.findViewById(R.id.btn_kc).performClick();
        CourseActivity course = next(main, CourseActivity.class);
        waitFor(() -> course.findViewById(R.id.ll_kc).getVisibility() == View.VISIBLE);
        idle();
        return course;
    }

    /**
     * Scans the class's course_tables rows for a matching week and number. It returns null when
     * none matches, which nonMasterCannotEdit relies on.
     */
    private JSONObject slot(long classId, int week, int number) {
        for (JSONObject slot : server.store().findAll("course_tables", "class_id", classId)) {
            if (slot.getIntValue("week") == week && slot.getIntValue("number") == number) {
                return slot;
            }
        }
        return null;
    }

    static TextView rightButton(Activity activity) {
        // Found through the window's decor view, so the search covers the whole window and not
        // only the content view.
        return (TextView) activity.getWindow().getDecorView().findViewById(R.id.btn_right);
    }

    /** The page of a day (1 Monday): its row texts as shown, period label then course. */
    static List<String> day(FragmentActivity activity, int day) {
        return rowTexts(dayList(activity, day));
    }

    static ListView dayList(FragmentActivity activity, int day) {
        // Only fragments that have a view are tried, so pages that were never created are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseOfWeekFragment && fragment.getView() != null
                    && fragment.getArguments().getInt("day") == day) {
                return (ListView) fragment.getView().findViewById(R.id.lv_course);
            }
        }
        // Failing here with the day number gives a clearer error than returning null to the
        // caller.
        throw new AssertionError("no page for day " + day);
    }

    /** The course text of a period (from 1) on a day's page. */
    static View period(FragmentActivity activity, int day, int number) {
        // getChildAt counts only rows that are laid out, so period 3 is child 2 of the visible
        // rows.
        return dayList(activity, day).getChildAt(number - 1).findViewById(R.id.tv_course);
    }

    static List<String> dialogItems() {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list_dialog_list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf lets items of any adapter type be compared as text.
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /** Picks the item with that text in the latest list dialog. */
    void pick(String item) {
        // The position is found by text, so callers name the subject or class instead of an index.
        int position = dialogItems().indexOf(item);
        // The first idle runs pending work before the click; the second lets the pick's handling
        // finish.
        idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list_dialog_list);
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** Texts of the TextViews in the view, in order, empty ones included. */
    static List<String> rowTexts(View view) {
        List<String> found = new ArrayList<>();
        // Walks the tree depth first, so texts come out in layout order. Any TextView is taken as
        // a leaf and its text is added even when empty.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
