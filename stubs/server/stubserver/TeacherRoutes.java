/*
 * Stand-in for the backends' teacher API: the teacher's home activity, handling applications,
 * class members and student records, colleagues (teacher/base.aspx getActivity,
 * teacher/student.aspx, teacher/addresslist.aspx, teacher/class.aspx).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intParam;
import static stubserver.StubServer.longParam;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.pageOf;

/**
 * Routes of the teacher's side. A teacher's classes are the ones it leads or teaches
 * ({@link UserRoutes#teacherClasses}); the applications to those classes are the teacher's to
 * handle ({@code applies}, see {@link ParentRoutes}). Only the class's master removes a student:
 * the student's {@code class_id} becomes -1, which the parent then sees. Colleagues are the
 * teachers of the teacher's school; a class id as {@code group_id} narrows them to that class.
 */
public class TeacherRoutes {

    private static final String STUDENT = "teacher/student.aspx";
    private static final String ADDRESS = "teacher/addresslist.aspx";

    public static void register(StubServer s) {
        s.on("teacher/base.aspx", "getActivity", (p, store) -> getActivity(s, p, store));
        s.on(STUDENT, "getApply", TeacherRoutes::getApply);
        s.on(STUDENT, "auditApply", TeacherRoutes::auditApply);
        s.on(STUDENT, "getStudentOfClass", TeacherRoutes::getStudentOfClass);
        s.on(STUDENT, "removeStudent", TeacherRoutes::removeStudent);
        s.on(STUDENT, "getStatus", TeacherRoutes::getStatus);
        s.on(ADDRESS, "getTeachers", TeacherRoutes::getTeachers);
        s.on(ADDRESS, "getTeacherDetail", TeacherRoutes::getTeacherDetail);
        s.on(ADDRESS, "getStudentDetail", TeacherRoutes::getStudentDetail);
        s.on("teacher/class.aspx", "getAllClass", TeacherRoutes::getAllClass);
    }

    /**
     * NewLyActivityBean: the pending applications to the teacher's classes, the unread notices
     * sent to the teacher (notice_count their number) and per class the new circle counts.
     */
    static JSONObject getActivity(StubServer s, Map<String, String> p, Store store) {
        JSONObject me = teacher(p, store);
        if (me == null) {
            return fail("请先登录");
        }
        long myId = me.getLongValue("id");
        JSONArray applies = new JSONArray();
        for (JSONObject apply : applies(store, myId, 0, 0)) {
            applies.add(ParentRoutes.applyBean(store, apply));
        }
        List<JSONObject> unread = new ArrayList<>();
        for (JSONObject row : store.findAll(NoticeRoutes.RECEIVERS, "user_id", myId)) {
            JSONObject notice = store.byId(NoticeRoutes.NOTICES, row.getLongValue("notice_id"));
            if (row.getIntValue("receiver_type") == 1 && row.getIntValue("readed") == 0
                    && row.getIntValue("deleted") == 0 && notice != null && "notice".equals(notice.getString("kind"))) {
                unread.add(notice);
            }
        }
        unread.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("addtime")).reversed());
        JSONArray notices = new JSONArray();
        for (JSONObject notice : unread) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : store.findAll(NoticeRoutes.RECEIVERS, "notice_id", notice.getLongValue("id"))) {
                if (row.getLongValue("user_id") == myId && row.getIntValue("receiver_type") == 1) {
                    rows.add(row);
                }
            }
            notices.add(NoticeRoutes.bean(s, store, notice, rows));
        }
        JSONArray counts = new JSONArray();
        for (long classId : classIds(store, myId)) {
            JSONObject count = new JSONObject(true);
            count.put("class_id", classId);
            count.put("homework", 0);
            count.put("behaviour", 0);
            count.put("bbs", CircleRoutes.newFeedCount(store, myId, classId));
            count.put("reply", CircleRoutes.newNoticeCount(store, myId, classId));
            count.put("notice", (int) unread.stream().filter(n -> n.getLongValue("class_id") == classId).count());
            counts.add(count);
        }
        JSONObject data = new JSONObject(true);
        data.put("apply", applies);
        data.put("notice", notices);
        data.put("notice_count", notices.size());
        data.put("count", counts);
        data.put("tabloid", FindRoutes.newTabloids(store, me));
        return ok(data);
    }

    /** A page of the applications to the teacher's classes: status 0 pending, 2 handled. */
    static JSONObject getApply(Map<String, String> p, Store store) {
        JSONObject me = teacher(p, store);
        if (me == null) {
            return fail("请先登录");
        }
        List<JSONObject> found = applies(store, me.getLongValue("id"), intParam(p, "status", 0), longParam(p, "class_id"));
        JSONArray list = new JSONArray();
        for (JSONObject apply : pageOf(found, p)) {
            list.add(ParentRoutes.applyBean(store, apply));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return ok(data);
    }

    /**
     * Approves (status 1) or rejects (status -1, a reason required) a pending application to one of
     * the teacher's classes. An approved join puts the child in the class, a new student of the
     * parent unless the child is already the parent's; an approved rename renames the child.
     */
    static JSONObject auditApply(Map<String, String> p, Store store) {
        JSONObject me = teacher(p, store);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject apply = store.byId("applies", longParam(p, "apply_id"));
        if (apply == null || !classIds(store, me.getLongValue("id")).contains(apply.getLongValue("class_id"))) {
            return fail("申请不存在");
        }
        if (apply.getIntValue("status") != 0) {
            return fail("该申请已处理");
        }
        int status = intParam(p, "status", 0);
        String reason = p.getOrDefault("reason", "").trim();
        if (status != 1 && status != -1) {
            return fail("审核状态不正确");
        }
        if (status == -1 && reason.isEmpty()) {
            return fail("请输入拒绝原因");
        }
        if (status == 1) {
            JSONObject student = store.byId("students", apply.getLongValue("student_id"));
            if (apply.getIntValue("type") == 1) {
                if (student == null) {
                    return fail("学生不存在");
                }
                student.put("name", apply.getString("name"));
            } else if (student != null) {
                student.put("class_id", apply.getLongValue("class_id"));
            } else {
                JSONObject parent = store.byId("users", apply.getLongValue("parent_id"));
                student = new JSONObject(true);
                student.put("name", apply.getString("name"));
                student.put("sex", 0);
                student.put("birthday", 0);
                student.put("interest", "");
                student.put("headpic", "");
                student.put("class_id", apply.getLongValue("class_id"));
                student.put("parent_id", apply.getLongValue("parent_id"));
                student.put("parents_name", apply.getString("truename"));
                student.put("mobile", parent == null ? "" : parent.getString("mobile"));
                store.insert("students", student);
                student.put("easemob", "s" + student.getLongValue("id"));
                apply.put("student_id", student.getLongValue("id"));
            }
        }
        apply.put("status", status);
        apply.put("reason", status == -1 ? reason : "");
        apply.put("updatetime", System.currentTimeMillis() / 1000);
        return ok(null);
    }

    /** BaseListResponse of ParentOfClass: the students of one of the teacher's classes. */
    static JSONObject getStudentOfClass(Map<String, String> p, Store store) {
        JSONObject me = teacher(p, store);
        if (me == null) {
            return fail("请先登录");
        }
        long classId = longParam(p, "class_id");
        if (!classIds(store, me.getLongValue("id")).contains(classId)) {
            return fail("不是您的班级");
        }
        JSONArray list = new JSONArray();
        for (JSONObject student : store.findAll("students", "class_id", classId)) {
            JSONObject member = new JSONObject(true);
            member.put("id", student.getLongValue("id"));
            member.put("student_id", student.getLongValue("id"));
            member.put("name", student.getString("name"));
            member.put("headpic", student.getString("headpic"));
            member.put("easemob", student.getString("easemob"));
            member.put("sortKey", sortKey(student.getString("name")));
            member.put("class_id", classId);
            list.add(member);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return ok(data);
    }

    /** The class's master takes a student out of the class: class_id -1. */
    static JSONObject removeStudent(Map<String, String> p, Store store) {
        JSONObject me = teacher(p, store);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject student = store.byId("students", longParam(p, "student_id"));
        JSONObject clazz = student == null ? null : store.byId("classes", student.getLongValue("class_id"));
        if (clazz == null || !classIds(store, me.getLongValue("id")).contains(clazz.getLongValue("id"))) {
            return fail("学生不在您的班级");
        }
        if (clazz.getLongValue("master_id") != me.getLongValue("id")) {
            return fail("只有班主任可以移除学生");
        }
        student.put("class_id", -1);
        return ok(null);
    }

    /** XueJiBean of a student of the teacher's classes (the record the parent keeps). */
    static JSONObject getStatus(Map<String, String> p, Store store) {
        JSONObject student = myStudent(p, store);
        if (student == null) {
            return fail("没有权限查看该学生");
        }
        return ok(ParentRoutes.studentStatus(store, student.getLongValue("id")));
    }

    /** ChildInfo of a student of the teacher's classes. */
    static JSONObject getStudentDetail(Map<String, String> p, Store store) {
        JSONObject student = myStudent(p, store);
        if (student == null) {
            return fail("没有权限查看该学生");
        }
        return ok(UserRoutes.childInfo(store, student));
    }

    /**
     * ParentOfClass list of the teachers of the teacher's school, or with a class id as group_id
     * of that class (its master and subject teachers), in id order.
     */
    static JSONObject getTeachers(Map<String, String> p, Store store) {
        JSONObject me = teacher(p, store);
        if (me == null) {
            return fail("请先登录");
        }
        long classId = longParam(p, "group_id");
        JSONObject clazz = classId == 0 ? null : store.byId("classes", classId);
        if (classId != 0 && (clazz == null || clazz.getLongValue("school_id") != me.getLongValue("school_id"))) {
            return fail("班级不存在");
        }
        JSONArray teachers = new JSONArray();
        for (JSONObject user : store.findAll("users", "role", "teacher")) {
            if (user.getLongValue("school_id") != me.getLongValue("school_id")
                    || clazz != null && !classIds(store, user.getLongValue("id")).contains(classId)) {
                continue;
            }
            JSONObject teacher = new JSONObject(true);
            teacher.put("id", user.getLongValue("id"));
            teacher.put("truename", user.getString("truename"));
            teacher.put("headpic", user.getString("headpic"));
            teacher.put("easemob", user.getString("easemob"));
            teacher.put("sortKey", sortKey(user.getString("truename")));
            teacher.put("type", 1);
            teachers.add(teacher);
        }
        return ok(teachers);
    }

    /** Teacher: a teacher of the same school, with its classes. */
    static JSONObject getTeacherDetail(Map<String, String> p, Store store) {
        JSONObject me = teacher(p, store);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject user = store.byId("users", longParam(p, "teacher_id"));
        if (user == null || !"teacher".equals(user.getString("role"))
                || user.getLongValue("school_id") != me.getLongValue("school_id")) {
            return fail("老师不存在");
        }
        return ok(UserRoutes.teacherInfo(store, user));
    }

    /** ClassInfoTwo list of the classes the teacher leads or teaches. */
    static JSONObject getAllClass(Map<String, String> p, Store store) {
        JSONObject me = teacher(p, store);
        if (me == null) {
            return fail("请先登录");
        }
        return ok(UserRoutes.teacherClasses(store, me.getLongValue("id")));
    }

    /**
     * The letter a contact list groups a name under: a Latin initial as is, a common Chinese
     * character by its pinyin initial (GB2312's first level is in pinyin order), else "#".
     */
    public static String sortKey(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        if (first < 128 && Character.isLetter(first)) {
            return String.valueOf(Character.toUpperCase(first));
        }
        byte[] gb = String.valueOf(first).getBytes(Charset.forName("GB2312"));
        if (gb.length == 2) {
            int code = (gb[0] & 0xff) << 8 | gb[1] & 0xff;
            for (int i = 0; i < INITIALS.length(); i++) {
                if (code >= INITIAL_STARTS[i] && code < INITIAL_STARTS[i + 1]) {
                    return String.valueOf(INITIALS.charAt(i));
                }
            }
        }
        return "#";
    }

    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /** GB2312 codes where each initial's characters start, and the end of the first level. */
    private static final int[] INITIAL_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    /**
     * Applications to the teacher's classes (or to the one class asked for): pending ones newest
     * first, or (status 2) the handled ones, last handled first.
     */
    private static List<JSONObject> applies(Store store, long teacherId, int status, long classId) {
        List<Long> classes = classIds(store, teacherId);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject apply : store.table("applies")) {
            if (classes.contains(apply.getLongValue("class_id"))
                    && (classId == 0 || apply.getLongValue("class_id") == classId)
                    && (status == 2 ? apply.getIntValue("status") != 0 : apply.getIntValue("status") == 0)) {
                found.add(apply);
            }
        }
        String order = status == 2 ? "updatetime" : "time";
        found.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue(order))
                .thenComparingLong(a -> a.getLongValue("id")).reversed());
        return found;
    }

    private static List<Long> classIds(Store store, long teacherId) {
        List<Long> ids = new ArrayList<>();
        for (Object clazz : UserRoutes.teacherClasses(store, teacherId)) {
            ids.add(((JSONObject) clazz).getLongValue("id"));
        }
        return ids;
    }

    /** The student named by student_id when it is in one of the signed-in teacher's classes. */
    private static JSONObject myStudent(Map<String, String> p, Store store) {
        JSONObject me = teacher(p, store);
        JSONObject student = store.byId("students", longParam(p, "student_id"));
        return me != null && student != null
                && classIds(store, me.getLongValue("id")).contains(student.getLongValue("class_id")) ? student : null;
    }

    /** The signed-in teacher, or null. */
    private static JSONObject teacher(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        return user != null && "teacher".equals(user.getString("role")) ? user : null;
    }
}
