/*
 * Stand-in for the backends' address-list API as the contacts screens use it: a parent's class
 * contacts and the detail of a teacher of the parent's child (parents/addresslist.aspx
 * getAddressList, getTeacherDetail), and a teacher's class contacts (teacher/addresslist.aspx
 * getStudentOfClass). The other actions of these paths are served by ParentRoutes and
 * TeacherRoutes.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.longParam;
import static stubserver.StubServer.ok;

/**
 * A parent sees the classes of its children: their teachers (the master and the subject teachers,
 * see {@link UserRoutes#teacherClasses}) and the parents of the class's students, each student
 * standing for its parent with the student's chat id. A teacher's class contacts are the students
 * of one of its classes, as {@link TeacherRoutes#getStudentOfClass} lists them.
 */
public class ContactRoutes {

    private static final String PARENT = "parents/addresslist.aspx";

    public static void register(StubServer s) {
        s.on(PARENT, "getAddressList", ContactRoutes::getAddressList);
        s.on(PARENT, "getTeacherDetail", ContactRoutes::getTeacherDetail);
        s.on("teacher/addresslist.aspx", "getStudentOfClass", TeacherRoutes::getStudentOfClass);
    }

    /**
     * ContactBeanResponse of a class of one of the parent's children: teachers (type 1) and
     * students (type 0, sms 1 when the parent's SMS service has messages left), each with its
     * chat id and the letter its name is grouped under.
     */
    static JSONObject getAddressList(Map<String, String> p, Store store) {
        JSONObject parent = parent(p, store);
        if (parent == null) {
            return fail("请先登录");
        }
        JSONObject clazz = store.byId("classes", longParam(p, "class_id"));
        if (clazz == null || !childClass(store, parent, clazz.getLongValue("id"))) {
            return fail("孩子不在该班级");
        }
        long classId = clazz.getLongValue("id");
        JSONArray teachers = new JSONArray();
        for (JSONObject user : store.findAll("users", "role", "teacher")) {
            if (!teaches(store, user, classId)) {
                continue;
            }
            JSONObject teacher = new JSONObject(true);
            teacher.put("id", user.getLongValue("id"));
            teacher.put("truename", user.getString("truename"));
            teacher.put("headpic", user.getString("headpic"));
            teacher.put("easemob", user.getString("easemob"));
            teacher.put("sortKey", TeacherRoutes.sortKey(user.getString("truename")));
            teacher.put("type", 1);
            teacher.put("class_id", classId);
            teachers.add(teacher);
        }
        JSONArray students = new JSONArray();
        for (JSONObject student : store.findAll("students", "class_id", classId)) {
            JSONObject contact = new JSONObject(true);
            contact.put("id", student.getLongValue("id"));
            contact.put("student_id", student.getLongValue("id"));
            contact.put("name", student.getString("name"));
            contact.put("headpic", student.getString("headpic"));
            contact.put("easemob", student.getString("easemob"));
            contact.put("sortKey", TeacherRoutes.sortKey(student.getString("name")));
            contact.put("type", 0);
            contact.put("class_id", classId);
            JSONObject user = store.byId("users", student.getLongValue("parent_id"));
            contact.put("sms", user != null && user.getIntValue("sms") > user.getIntValue("sms_used") ? 1 : 0);
            contact.put("locate", 0);
            students.add(contact);
        }
        JSONObject data = new JSONObject(true);
        data.put("teachers", teachers);
        data.put("students", students);
        return ok(data);
    }

    /** Teacher, with its classes: a teacher of a class of one of the parent's children. */
    static JSONObject getTeacherDetail(Map<String, String> p, Store store) {
        JSONObject parent = parent(p, store);
        if (parent == null) {
            return fail("请先登录");
        }
        JSONObject user = store.byId("users", longParam(p, "teacher_id"));
        boolean visible = false;
        if (user != null && "teacher".equals(user.getString("role"))) {
            for (JSONObject child : store.findAll("students", "parent_id", parent.getLongValue("id"))) {
                visible |= teaches(store, user, child.getLongValue("class_id"));
            }
        }
        if (!visible) {
            return fail("老师不存在");
        }
        return ok(UserRoutes.teacherInfo(store, user));
    }

    /** Whether the teacher leads or teaches the class. */
    private static boolean teaches(Store store, JSONObject teacher, long classId) {
        for (Object clazz : UserRoutes.teacherClasses(store, teacher.getLongValue("id"))) {
            if (((JSONObject) clazz).getLongValue("id") == classId) {
                return true;
            }
        }
        return false;
    }

    /** Whether one of the parent's children is in the class. */
    private static boolean childClass(Store store, JSONObject parent, long classId) {
        for (JSONObject child : store.findAll("students", "parent_id", parent.getLongValue("id"))) {
            if (child.getLongValue("class_id") == classId) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in parent, or null. */
    private static JSONObject parent(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        return user != null && "parent".equals(user.getString("role")) ? user : null;
    }
}
