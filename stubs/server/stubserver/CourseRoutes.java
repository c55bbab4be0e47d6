/*
 * Stand-in for the backends' timetable API: the subjects of a school level and each class's week
 * table (course.aspx), and the master teacher's saving of a period (teacher/class.aspx).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * A class's table has 7 days (week 1 Monday .. 7 Sunday) of 9 periods; each period holds at most
 * one subject, kept as a "course_tables" record {class_id, week, number, course_id}.
 */
public class CourseRoutes {

    static final int DAYS = 7;
    static final int PERIODS = 9;

    public static void register(StubServer s) {
        s.on("course.aspx", "getCourseTableOfClass", CourseRoutes::getCourseTableOfClass);
        s.on("course.aspx", "getCourseOfLevel", CourseRoutes::getCourseOfLevel);
        s.on("teacher/class.aspx", "saveCourseTable", CourseRoutes::saveCourseTable);
    }

    /** The whole 7 x 9 table of a class, day by day; a free period has no course. */
    static JSONObject getCourseTableOfClass(Map<String, String> p, Store store) {
        if (store.currentUser(p) == null) {
            return fail("请先登录");
        }
        JSONObject clazz = store.byId("classes", number(p.get("class_id")));
        if (clazz == null) {
            return fail("班级不存在");
        }
        long classId = clazz.getLongValue("id");
        JSONArray table = new JSONArray();
        for (int week = 1; week <= DAYS; week++) {
            for (int number = 1; number <= PERIODS; number++) {
                JSONObject slot = slot(store, classId, week, number);
                JSONObject info = new JSONObject(true);
                info.put("id", slot == null ? 0 : slot.getLongValue("id"));
                info.put("class_id", classId);
                info.put("week", week);
                info.put("number", String.valueOf(number));
                if (slot != null) {
                    JSONObject subject = store.byId("subjects", slot.getLongValue("course_id"));
                    info.put("course_id", subject.getLongValue("id"));
                    info.put("name", subject.getString("name"));
                }
                table.add(info);
            }
        }
        return ok(table);
    }

    /** The subjects of a level (all subjects when no level is sent). */
    static JSONObject getCourseOfLevel(Map<String, String> p, Store store) {
        String level = p.get("level");
        JSONArray subjects = new JSONArray();
        for (JSONObject subject : store.table("subjects")) {
            if (level == null || subject.getString("level").equals(level)) {
                JSONObject info = new JSONObject(true);
                info.put("id", subject.getLongValue("id"));
                info.put("name", subject.getString("name"));
                subjects.add(info);
            }
        }
        return ok(subjects);
    }

    /** Puts a subject in one period of a class's table; only the class's master may. */
    static JSONObject saveCourseTable(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null || !"teacher".equals(user.getString("role"))) {
            return fail("请先登录");
        }
        JSONObject clazz = store.byId("classes", number(p.get("class_id")));
        if (clazz == null) {
            return fail("班级不存在");
        }
        if (clazz.getLongValue("master_id") != user.getLongValue("id")) {
            return fail("只有班主任可以修改课程表");
        }
        JSONObject subject = store.byId("subjects", number(p.get("course_id")));
        JSONObject school = store.byId("schools", clazz.getLongValue("school_id"));
        if (subject == null || subject.getIntValue("level") != school.getIntValue("level")) {
            return fail("科目不存在");
        }
        long week = number(p.get("week"));
        long period = number(p.get("number"));
        if (week < 1 || week > DAYS || period < 1 || period > PERIODS) {
            return fail("没有这一节课");
        }
        long classId = clazz.getLongValue("id");
        JSONObject slot = slot(store, classId, (int) week, (int) period);
        if (slot == null) {
            slot = new JSONObject(true);
            slot.put("class_id", classId);
            slot.put("week", week);
            slot.put("number", period);
            store.insert("course_tables", slot);
        }
        slot.put("course_id", subject.getLongValue("id"));
        return ok(null);
    }

    private static JSONObject slot(Store store, long classId, int week, int number) {
        for (JSONObject slot : store.findAll("course_tables", "class_id", classId)) {
            if (slot.getIntValue("week") == week && slot.getIntValue("number") == number) {
                return slot;
            }
        }
        return null;
    }

    /** The whole-number value of a parameter, or -1 when missing or not a number. */
    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
