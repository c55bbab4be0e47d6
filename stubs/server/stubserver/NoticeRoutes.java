/*
 * Stand-in for the backends' notice, homework and behaviour-record API (teacher/notice.aspx,
 * parents/notice.aspx and the homework and behaviour actions of teacher/student.aspx and
 * parents/student.aspx), and for the recipient list the teacher picks parents from
 * (teacher/student.aspx getParentsOfClass).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.pageOf;

/**
 * State: table {@code notices} (kind "notice", "homework" or "behaviour"; sender_id, sender_name,
 * headpic, class_id, course, content, pictures, attachment, score, addtime, deleted when the sender
 * removed it from the sent list) and table {@code notice_receivers}, one row per receiver
 * (notice_id, receiver_type 0 for a student's parent, 1 for a teacher; user_id the parent or
 * teacher user, 0 for a student without a registered parent; student_id; readed, complete_time,
 * reminded; deleted when the receiver removed it from the received list). A sender sees the
 * receivers' rows; reading a detail marks the reader's rows read. Seeded attachments carry their
 * text and are saved as files the first time a reply links to them.
 */
public class NoticeRoutes {

    static final String NOTICES = "notices";
    static final String RECEIVERS = "notice_receivers";

    private static final String TEACHER_NOTICE = "teacher/notice.aspx";
    private static final String PARENT_NOTICE = "parents/notice.aspx";
    private static final String TEACHER_STUDENT = "teacher/student.aspx";
    private static final String PARENT_STUDENT = "parents/student.aspx";

    public static void register(StubServer s) {
        s.on(TEACHER_NOTICE, "send", (p, st) -> send(p, st, "notice"));
        s.on(TEACHER_NOTICE, "getReceived", (p, st) -> received(s, p, st, "notice"));
        s.on(TEACHER_NOTICE, "getSended", (p, st) -> sent(s, p, st, "notice"));
        s.on(TEACHER_NOTICE, "getDetail", (p, st) -> detail(s, p, st, "notice"));
        s.on(TEACHER_NOTICE, "getReceiver", (p, st) -> receivers(p, st, "notice"));
        s.on(TEACHER_NOTICE, "resend", (p, st) -> resend(p, st, "notice"));
        s.on(TEACHER_NOTICE, "delete", (p, st) -> delete(p, st, "notice"));
        s.on(PARENT_NOTICE, "getReceived", (p, st) -> received(s, p, st, "notice"));
        // Any record the parent received: a push about homework opens the notice detail with its id.
        s.on(PARENT_NOTICE, "getDetail", (p, st) -> detail(s, p, st, null));
        s.on(PARENT_NOTICE, "delete", (p, st) -> delete(p, st, "notice"));

        s.on(TEACHER_STUDENT, "getParentsOfClass", NoticeRoutes::parentsOfClass);
        s.on(TEACHER_STUDENT, "sendHomework", (p, st) -> send(p, st, "homework"));
        s.on(TEACHER_STUDENT, "getHomework", (p, st) -> sent(s, p, st, "homework"));
        s.on(TEACHER_STUDENT, "getHomeworkDetail", (p, st) -> detail(s, p, st, "homework"));
        s.on(TEACHER_STUDENT, "getHomeworkCompleted", (p, st) -> receivers(p, st, "homework"));
        s.on(TEACHER_STUDENT, "resendHomework", (p, st) -> resend(p, st, "homework"));
        s.on(TEACHER_STUDENT, "deleteHomework", (p, st) -> delete(p, st, "homework"));
        s.on(TEACHER_STUDENT, "sendBehaviour", (p, st) -> send(p, st, "behaviour"));
        s.on(TEACHER_STUDENT, "getBehaviour", (p, st) -> sent(s, p, st, "behaviour"));
        s.on(TEACHER_STUDENT, "getBehaviourDetail", (p, st) -> detail(s, p, st, "behaviour"));
        s.on(TEACHER_STUDENT, "deleteBehaviour", (p, st) -> delete(p, st, "behaviour"));
        s.on(PARENT_STUDENT, "getHomework", (p, st) -> received(s, p, st, "homework"));
        s.on(PARENT_STUDENT, "getHomeworkDetail", (p, st) -> detail(s, p, st, "homework"));
        s.on(PARENT_STUDENT, "completeHomework", NoticeRoutes::completeHomework);
        s.on(PARENT_STUDENT, "deleteHomework", (p, st) -> delete(p, st, "homework"));
        s.on(PARENT_STUDENT, "getBehaviour", (p, st) -> received(s, p, st, "behaviour"));
        s.on(PARENT_STUDENT, "getBehaviourDetail", (p, st) -> detail(s, p, st, "behaviour"));
        s.on(PARENT_STUDENT, "deleteBehaviour", (p, st) -> delete(p, st, "behaviour"));
    }

    /** Sends a notice, homework or behaviour record from the signed-in teacher. */
    static JSONObject send(Map<String, String> p, Store st, String kind) {
        JSONObject me = st.currentUser(p);
        if (me == null || !"teacher".equals(me.getString("role"))) {
            return fail("请先以老师身份登录");
        }
        if (blank(p.get("content"))) {
            return fail(kind.equals("homework") ? "请输入作业内容" : kind.equals("behaviour") ? "请输入评语" : "请输入通知内容");
        }
        if (kind.equals("homework") && blank(p.get("course"))) {
            return fail("请选择科目");
        }
        List<Long> myClasses = new ArrayList<>();
        for (Object c : UserRoutes.teacherClasses(st, me.getLongValue("id"))) {
            myClasses.add(((JSONObject) c).getLongValue("id"));
        }
        List<JSONObject> students = new ArrayList<>();
        for (String id : ids(p.get("student_id"))) {
            JSONObject student = st.byId("students", Long.parseLong(id));
            if (student == null) {
                return fail("学生不存在");
            }
            students.add(student);
        }
        if (students.isEmpty() && !blank(p.get("class_id"))) {
            students.addAll(st.findAll("students", "class_id", p.get("class_id")));
        }
        for (JSONObject student : students) {
            if (!myClasses.contains(student.getLongValue("class_id"))) {
                return fail("只能发给自己班级的学生");
            }
        }
        List<JSONObject> teachers = new ArrayList<>();
        if (kind.equals("notice")) {
            List<String> teacherIds = ids(p.get("teacher_id"));
            if (!blank(p.get("group_id"))) {
                for (JSONObject user : st.findAll("users", "role", "teacher")) {
                    if (UserRoutes.teacherClasses(st, user.getLongValue("id")).stream()
                            .anyMatch(c -> ((JSONObject) c).getString("id").equals(p.get("group_id")))) {
                        teacherIds.add(user.getString("id"));
                    }
                }
            }
            for (String id : teacherIds) {
                JSONObject teacher = st.byId("users", Long.parseLong(id));
                if (teacher == null || !"teacher".equals(teacher.getString("role"))) {
                    return fail("老师不存在");
                }
                if (!teachers.contains(teacher)) {
                    teachers.add(teacher);
                }
            }
        }
        if (students.isEmpty() && teachers.isEmpty()) {
            return fail("请选择接收人");
        }
        JSONObject notice = new JSONObject(true);
        notice.put("kind", kind);
        notice.put("sender_id", me.getLongValue("id"));
        notice.put("sender_name", me.getString("truename"));
        notice.put("headpic", me.getString("headpic"));
        notice.put("class_id", !blank(p.get("class_id")) ? Long.parseLong(p.get("class_id"))
                : students.isEmpty() ? 0 : students.get(0).getLongValue("class_id"));
        notice.put("course", p.get("course"));
        notice.put("content", p.get("content"));
        notice.put("pictures", p.get("pictures"));
        notice.put("attachment", new JSONArray());
        notice.put("score", kind.equals("behaviour") ? Integer.parseInt(p.getOrDefault("score", "0")) : 0);
        notice.put("addtime", System.currentTimeMillis() / 1000);
        notice.put("deleted", 0);
        st.insert(NOTICES, notice);
        for (JSONObject student : students) {
            addReceiver(st, notice, 0, student.getLongValue("parent_id"), student.getLongValue("id"));
        }
        for (JSONObject teacher : teachers) {
            addReceiver(st, notice, 1, teacher.getLongValue("id"), 0);
        }
        return ok(null);
    }

    private static void addReceiver(Store st, JSONObject notice, int type, long userId, long studentId) {
        JSONObject row = new JSONObject(true);
        row.put("notice_id", notice.getLongValue("id"));
        row.put("receiver_type", type);
        row.put("user_id", userId);
        row.put("student_id", studentId);
        row.put("readed", 0);
        row.put("complete_time", 0);
        row.put("reminded", 0);
        row.put("deleted", 0);
        st.insert(RECEIVERS, row);
    }

    /**
     * The signed-in user's received records of a kind, newest first, one per record: a parent's
     * those sent for a child in the class class_id, a teacher's those sent to teachers.
     */
    static JSONObject received(StubServer s, Map<String, String> p, Store st, String kind) {
        JSONObject me = st.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        Map<Long, JSONObject> notices = new LinkedHashMap<>();
        for (JSONObject row : st.findAll(RECEIVERS, "user_id", me.getLongValue("id"))) {
            JSONObject notice = st.byId(NOTICES, row.getLongValue("notice_id"));
            boolean teacherRow = row.getIntValue("receiver_type") == 1;
            if (row.getIntValue("deleted") == 1 || notice == null || !kind.equals(notice.getString("kind"))
                    || teacherRow != "teacher".equals(me.getString("role"))
                    || (!teacherRow && !st.byId("students", row.getLongValue("student_id")).getString("class_id").equals(p.get("class_id")))) {
                continue;
            }
            notices.put(notice.getLongValue("id"), notice);
        }
        List<JSONObject> beans = new ArrayList<>();
        for (JSONObject notice : notices.values()) {
            beans.add(bean(s, st, notice, myRows(st, notice, me)));
        }
        return okList(pageOf(newestFirst(beans), p));
    }

    /** The signed-in teacher's sent records of a kind, newest first. */
    static JSONObject sent(StubServer s, Map<String, String> p, Store st, String kind) {
        JSONObject me = st.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        List<JSONObject> beans = new ArrayList<>();
        for (JSONObject notice : st.findAll(NOTICES, "sender_id", me.getLongValue("id"))) {
            if (kind.equals(notice.getString("kind")) && notice.getIntValue("deleted") == 0) {
                beans.add(bean(s, st, notice, new ArrayList<>()));
            }
        }
        return okList(pageOf(newestFirst(beans), p));
    }

    /** One record for its sender or a receiver; a receiver's rows become read. */
    static JSONObject detail(StubServer s, Map<String, String> p, Store st, String kind) {
        JSONObject me = st.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject notice = notice(st, p.get("id"), kind);
        if (notice == null) {
            return fail("记录不存在");
        }
        List<JSONObject> rows = myRows(st, notice, me);
        if (rows.isEmpty() && notice.getLongValue("sender_id") != me.getLongValue("id")) {
            return fail("没有查看权限");
        }
        for (JSONObject row : rows) {
            if (row.getIntValue("readed") == 0) {
                row.put("readed", 1);
                row.put("read_time", System.currentTimeMillis() / 1000);
            }
        }
        return ok(bean(s, st, notice, rows));
    }

    /** The receivers of the sender's record with their read or completion state (ParentOfClass). */
    static JSONObject receivers(Map<String, String> p, Store st, String kind) {
        JSONObject me = st.currentUser(p);
        JSONObject notice = notice(st, p.get("id"), kind);
        if (notice == null) {
            return fail("记录不存在");
        }
        if (me == null || notice.getLongValue("sender_id") != me.getLongValue("id")) {
            return fail("没有查看权限");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : st.findAll(RECEIVERS, "notice_id", notice.getLongValue("id"))) {
            JSONObject receiver = new JSONObject(true);
            if (row.getIntValue("receiver_type") == 1) {
                JSONObject teacher = st.byId("users", row.getLongValue("user_id"));
                receiver.put("id", teacher.getLongValue("id"));
                receiver.put("name", teacher.getString("truename"));
                receiver.put("truename", teacher.getString("truename"));
                receiver.put("headpic", teacher.getString("headpic"));
            } else {
                JSONObject student = st.byId("students", row.getLongValue("student_id"));
                receiver.put("id", student.getLongValue("id"));
                receiver.put("student_id", student.getLongValue("id"));
                receiver.put("name", student.getString("name"));
                receiver.put("truename", parentName(st, student));
                receiver.put("headpic", student.getString("headpic"));
            }
            receiver.put("receiver_type", row.getIntValue("receiver_type"));
            receiver.put("readed", row.getIntValue("readed"));
            receiver.put("complete_time", row.getLongValue("complete_time"));
            list.add(receiver);
        }
        return okList(list); // the whole list: the read-status screen asks once and turns load-more off
    }

    /** Reminds the receivers who have not read the notice or not completed the homework. */
    static JSONObject resend(Map<String, String> p, Store st, String kind) {
        JSONObject me = st.currentUser(p);
        JSONObject notice = notice(st, p.get("id"), kind);
        if (notice == null) {
            return fail("记录不存在");
        }
        if (me == null || notice.getLongValue("sender_id") != me.getLongValue("id")) {
            return fail("只有发送人可以提醒");
        }
        int count = 0;
        for (JSONObject row : st.findAll(RECEIVERS, "notice_id", notice.getLongValue("id"))) {
            boolean pending = kind.equals("homework") ? row.getLongValue("complete_time") == 0 : row.getIntValue("readed") == 0;
            if (pending) {
                row.put("reminded", row.getIntValue("reminded") + 1);
                count++;
            }
        }
        if (count == 0) {
            return fail(kind.equals("homework") ? "所有家长都已完成作业" : "所有接收人都已阅读");
        }
        JSONObject data = new JSONObject(true);
        data.put("count", count);
        return ok(data);
    }

    /** A parent marks the homework done for the children it was sent to. */
    static JSONObject completeHomework(Map<String, String> p, Store st) {
        JSONObject me = st.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject notice = notice(st, p.get("id"), "homework");
        List<JSONObject> rows = notice == null ? new ArrayList<>() : myRows(st, notice, me);
        if (rows.isEmpty()) {
            return fail("作业不存在");
        }
        if (rows.stream().allMatch(row -> row.getLongValue("complete_time") > 0)) {
            return fail("该作业已完成");
        }
        for (JSONObject row : rows) {
            row.put("readed", 1);
            row.put("complete_time", System.currentTimeMillis() / 1000);
        }
        return ok(null);
    }

    /**
     * Deletes records (comma-separated ids) from the user's own list: the sender's sent list or
     * the receiver's received list.
     */
    static JSONObject delete(Map<String, String> p, Store st, String kind) {
        JSONObject me = st.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        List<String> ids = ids(p.get("id"));
        if (ids.isEmpty()) {
            return fail("请选择要删除的记录");
        }
        List<Runnable> deletes = new ArrayList<>();
        for (String id : ids) {
            JSONObject notice = notice(st, id, kind);
            List<JSONObject> rows = notice == null ? new ArrayList<>() : myRows(st, notice, me);
            if (notice != null && notice.getLongValue("sender_id") == me.getLongValue("id")) {
                deletes.add(() -> notice.put("deleted", 1));
            } else if (!rows.isEmpty()) {
                deletes.add(() -> rows.forEach(row -> row.put("deleted", 1)));
            } else {
                return fail("记录不存在");
            }
        }
        deletes.forEach(Runnable::run);
        return ok(null);
    }

    /** The parents of a class the teacher teaches, one per student (ParentOfClass list). */
    static JSONObject parentsOfClass(Map<String, String> p, Store st) {
        JSONObject me = st.currentUser(p);
        if (me == null || !"teacher".equals(me.getString("role"))) {
            return fail("请先以老师身份登录");
        }
        JSONObject clazz = st.byId("classes", Long.parseLong(p.getOrDefault("class_id", "0")));
        if (clazz == null || UserRoutes.teacherClasses(st, me.getLongValue("id")).stream()
                .noneMatch(c -> ((JSONObject) c).getLongValue("id") == clazz.getLongValue("id"))) {
            return fail("不是您的班级");
        }
        JSONArray parents = new JSONArray();
        for (JSONObject student : st.findAll("students", "class_id", clazz.getLongValue("id"))) {
            JSONObject parent = new JSONObject(true);
            parent.put("id", student.getLongValue("id"));
            parent.put("student_id", student.getLongValue("id"));
            parent.put("name", student.getString("parents_name"));
            parent.put("truename", parentName(st, student));
            parent.put("headpic", student.getString("headpic"));
            parent.put("easemob", student.getString("easemob"));
            parent.put("sortKey", TeacherRoutes.sortKey(student.getString("parents_name")));
            parent.put("type", 0);
            parent.put("class_id", clazz.getLongValue("id"));
            JSONObject user = st.byId("users", student.getLongValue("parent_id"));
            parent.put("sms", user != null && user.getIntValue("sms") > user.getIntValue("sms_used") ? 1 : 0);
            parent.put("locate", 0);
            parents.add(parent);
        }
        return ok(parents);
    }

    /** HomeWorkBean of a record; readed and complete_time from the given receiver rows. */
    static JSONObject bean(StubServer s, Store st, JSONObject notice, List<JSONObject> rows) {
        JSONObject bean = new JSONObject(true);
        bean.put("id", notice.getLongValue("id"));
        bean.put("course", notice.getString("course"));
        bean.put("content", notice.getString("content"));
        List<String> pictures = new ArrayList<>();
        for (String picture : ids(notice.getString("pictures"))) {
            pictures.add(picture.startsWith("/") ? s.baseUrl() + picture.substring(1) : picture);
        }
        bean.put("pictures", String.join(",", pictures));
        JSONArray attachments = new JSONArray();
        for (Object item : notice.getJSONArray("attachment")) {
            attachments.add(attachment(s, st, (JSONObject) item));
        }
        bean.put("attachment", attachments);
        bean.put("headpic", notice.getString("headpic"));
        bean.put("sender_name", notice.getString("sender_name"));
        bean.put("teacher_name", notice.getString("sender_name"));
        bean.put("score", notice.getIntValue("score"));
        bean.put("readed", rows.stream().allMatch(row -> row.getIntValue("readed") == 1) ? 1 : 0);
        bean.put("complete_time", rows.stream().mapToLong(row -> row.getLongValue("complete_time")).max().orElse(0));
        bean.put("addtime", notice.getLongValue("addtime"));
        return bean;
    }

    /** AttachMentBean: the stored file (saved from the record's text when first linked). */
    private static JSONObject attachment(StubServer s, Store st, JSONObject item) {
        String key = item.getString("key");
        try {
            if (st.file(key) == null) {
                st.saveFile(key, item.getString("text").getBytes(StandardCharsets.UTF_8));
            }
            File file = st.file(key);
            JSONObject attachment = new JSONObject(true);
            attachment.put("name", item.getString("name"));
            attachment.put("size", file.length() < 1024 ? file.length() + "B" : String.format("%.1fKB", file.length() / 1024.0));
            attachment.put("url", s.baseUrl() + key);
            return attachment;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot store attachment " + key, e);
        }
    }

    private static JSONObject notice(Store st, String id, String kind) {
        if (blank(id) || !id.matches("\\d+")) {
            return null;
        }
        JSONObject notice = st.byId(NOTICES, Long.parseLong(id));
        return notice != null && (kind == null || kind.equals(notice.getString("kind"))) ? notice : null;
    }

    /** The user's receiver rows of a record (a parent has one per child it was sent to). */
    private static List<JSONObject> myRows(Store st, JSONObject notice, JSONObject me) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : st.findAll(RECEIVERS, "notice_id", notice.getLongValue("id"))) {
            if (row.getLongValue("user_id") == me.getLongValue("id")
                    && (row.getIntValue("receiver_type") == 1) == "teacher".equals(me.getString("role"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String parentName(Store st, JSONObject student) {
        JSONObject user = st.byId("users", student.getLongValue("parent_id"));
        return user != null && !blank(user.getString("truename")) ? user.getString("truename") : student.getString("parents_name");
    }

    /** Records newest first: by addtime, then by id. */
    private static List<JSONObject> newestFirst(List<JSONObject> beans) {
        beans.sort((a, b) -> a.getLongValue("addtime") != b.getLongValue("addtime")
                ? Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime"))
                : Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        return beans;
    }

    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        if (csv != null) {
            for (String id : csv.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
