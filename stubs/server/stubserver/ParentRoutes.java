/*
 * Stand-in for the backends' parent API: the parent's home activity, school search and classes,
 * applications to join a class or rename a child, the parent's children, a child's picture and the
 * student record (parents/base.aspx, school.aspx, parents/student.aspx, parents/addresslist.aspx).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intParam;
import static stubserver.StubServer.longParam;
import static stubserver.StubServer.ok;

/**
 * Routes of the parent's side. Records it keeps (the teacher's side reads and changes the same):
 * <ul>
 * <li>{@code applies}: {@code id, parent_id, student_id} (0 for a child not yet in the store),
 * {@code class_id, school_id, type} (0 join a class, 1 rename a child), {@code name} (the child's
 * name asked for), {@code old_name} (the child's name when asked, renames), {@code truename} (the
 * parent's name given), {@code remark, status} (0 pending, 1 approved, -1 rejected),
 * {@code reason} (of a rejection), {@code time} (seconds, asked or asked again) and
 * {@code updatetime} (seconds, the last change: asked, asked again or handled). A rejected
 * application asked again (with {@code apply_id}) is the same record, pending again. Handling one
 * (teacher's side) sets status, reason and updatetime; approving a join puts the child in the
 * class (a new {@code students} record with {@code parent_id}, {@code parents_name} = truename,
 * or {@code class_id} set on the existing student), approving a rename sets the student's name.
 * Login counts the parent's pending ones as {@code applied}.</li>
 * <li>{@code student_status}: {@code id, student_id, status} (an object of field name to value,
 * all text; dates as seconds), the values of a student's record.</li>
 * <li>{@code status_form} (seeded): the student record's form, groups {@code id, title, item}
 * with items {@code name, text, type} (text, select, date, photo), {@code order, required}
 * (1 required) and {@code option} (select).</li>
 * </ul>
 * {@link #studentStatus(Store, long)} gives the record as the app reads it (XueJiBean), for the
 * teacher's getStatus too; {@link #applyBean(Store, JSONObject)} an application as ApplyBean.
 */
public class ParentRoutes {

    public static void register(StubServer s) {
        s.on("parents/base.aspx", "getActivity", (p, store) -> getActivity(s, p, store));
        s.on("school.aspx", "search", ParentRoutes::searchSchools);
        s.on("school.aspx", "getAllClass", ParentRoutes::getAllClass);
        s.on("parents/student.aspx", "apply", ParentRoutes::apply);
        s.on("parents/student.aspx", "getChildren", ParentRoutes::getChildren);
        s.on("parents/student.aspx", "saveInfo", ParentRoutes::saveInfo);
        s.on("parents/student.aspx", "getStatus", ParentRoutes::getStatus);
        s.on("parents/student.aspx", "saveStatus", ParentRoutes::saveStatus);
        s.on("parents/addresslist.aspx", "getStudentDetail", ParentRoutes::getStudentDetail);
    }

    /**
     * NewLyActivityBean: the parent's applications (latest change first), the unread notices
     * (newest first) and, per class of the children, the unread notices, homework and behaviour
     * records (NoticeRoutes' receiver rows), the new circle feeds and replies (CircleRoutes) and
     * the new tabloids (FindRoutes).
     */
    static JSONObject getActivity(StubServer s, Map<String, String> p, Store store) {
        JSONObject parent = parent(p, store);
        if (parent == null) {
            return fail("请先登录");
        }
        long parentId = parent.getLongValue("id");
        List<JSONObject> applies = new ArrayList<>(store.findAll("applies", "parent_id", parentId));
        applies.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("updatetime"))
                .thenComparingLong(a -> a.getLongValue("id")).reversed());
        JSONArray applyBeans = new JSONArray();
        for (JSONObject apply : applies) {
            applyBeans.add(applyBean(store, apply));
        }
        List<Long> classIds = new ArrayList<>();
        for (JSONObject student : store.findAll("students", "parent_id", parentId)) {
            long classId = student.getLongValue("class_id");
            if (store.byId("classes", classId) != null && !classIds.contains(classId)) {
                classIds.add(classId);
            }
        }
        // unread receiver rows of the parent, by record
        Map<Long, List<JSONObject>> unread = new LinkedHashMap<>();
        for (JSONObject row : store.findAll(NoticeRoutes.RECEIVERS, "user_id", parentId)) {
            if (row.getIntValue("receiver_type") == 0 && row.getIntValue("deleted") == 0 && row.getIntValue("readed") == 0
                    && store.byId(NoticeRoutes.NOTICES, row.getLongValue("notice_id")) != null) {
                unread.computeIfAbsent(row.getLongValue("notice_id"), k -> new ArrayList<>()).add(row);
            }
        }
        JSONArray counts = new JSONArray();
        for (long classId : classIds) {
            JSONObject count = new JSONObject(true);
            count.put("class_id", classId);
            for (String kind : new String[]{"homework", "behaviour", "notice"}) {
                count.put(kind, unread.keySet().stream().map(id -> store.byId(NoticeRoutes.NOTICES, id))
                        .filter(n -> kind.equals(n.getString("kind")) && n.getLongValue("class_id") == classId).count());
            }
            count.put("bbs", CircleRoutes.newFeedCount(store, parentId, classId));
            count.put("reply", CircleRoutes.newNoticeCount(store, parentId, classId));
            counts.add(count);
        }
        List<JSONObject> notices = new ArrayList<>();
        for (Map.Entry<Long, List<JSONObject>> entry : unread.entrySet()) {
            JSONObject notice = store.byId(NoticeRoutes.NOTICES, entry.getKey());
            if ("notice".equals(notice.getString("kind"))) {
                notices.add(NoticeRoutes.bean(s, store, notice, entry.getValue()));
            }
        }
        notices.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("addtime"))
                .thenComparingLong(n -> n.getLongValue("id")).reversed());
        JSONObject data = new JSONObject(true);
        data.put("apply", applyBeans);
        data.put("notice", notices);
        data.put("notice_count", notices.size());
        data.put("count", counts);
        data.put("tabloid", FindRoutes.newTabloids(store, parent));
        return ok(data);
    }

    /** Schools by keyword, region (a province or city code covers its districts) and level. */
    static JSONObject searchSchools(Map<String, String> p, Store store) {
        String keyword = p.getOrDefault("keyword", "").trim();
        String region = regionPrefix(p.getOrDefault("region_code", ""));
        int level = intParam(p, "level", -2);
        int page = Math.max(1, intParam(p, "page", 1));
        int pageSize = Math.max(1, intParam(p, "page_size", 20));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject school : store.table("schools")) {
            if (!keyword.isEmpty() && !school.getString("name").contains(keyword)) {
                continue;
            }
            if (!region.isEmpty() && !String.valueOf(school.getString("region_code")).startsWith(region)) {
                continue;
            }
            // only a real level (1 and up) narrows the search; the app sends -2 until one is picked
            if (level > 0 && school.getIntValue("level") != level) {
                continue;
            }
            found.add(school);
        }
        found.sort(Comparator.comparingLong(s -> s.getLongValue("id")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            JSONObject school = found.get(i);
            JSONObject info = new JSONObject(true);
            info.put("id", school.getLongValue("id"));
            info.put("name", school.getString("name"));
            info.put("address", school.getString("address"));
            info.put("class_count", store.findAll("classes", "school_id", school.getLongValue("id")).size());
            list.add(info);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return ok(data);
    }

    /** ClassInfoTwo list of a school's classes, in id order. */
    static JSONObject getAllClass(Map<String, String> p, Store store) {
        JSONObject school = store.byId("schools", longParam(p, "school_id"));
        if (school == null) {
            return fail("学校不存在");
        }
        JSONArray classes = new JSONArray();
        for (JSONObject clazz : store.findAll("classes", "school_id", school.getLongValue("id"))) {
            JSONObject info = new JSONObject(true);
            info.put("id", clazz.getLongValue("id"));
            info.put("name", clazz.getString("name"));
            info.put("student_count", store.findAll("students", "class_id", clazz.getLongValue("id")).size());
            classes.add(info);
        }
        return ok(classes);
    }

    /** Join a class (type 0) or rename a child (type 1); asked again with apply_id when rejected. */
    static JSONObject apply(Map<String, String> p, Store store) {
        JSONObject parent = parent(p, store);
        if (parent == null) {
            return fail("请先登录");
        }
        long parentId = parent.getLongValue("id");
        int type = intParam(p, "type", 0);
        String name = p.getOrDefault("student_name", "").trim();
        if (type != 0 && type != 1) {
            return fail("申请类型不正确");
        }
        if (name.isEmpty()) {
            return fail("请填写学生姓名");
        }
        JSONObject again = null;
        if (p.containsKey("apply_id")) {
            again = store.byId("applies", longParam(p, "apply_id"));
            if (again == null || again.getLongValue("parent_id") != parentId) {
                return fail("申请不存在");
            }
            if (again.getIntValue("status") != -1) {
                return fail("该申请不能重新提交");
            }
        }
        long studentId = longParam(p, "student_id");
        JSONObject student = null;
        if (studentId != 0) {
            student = store.byId("students", studentId);
            if (student == null || student.getLongValue("parent_id") != parentId) {
                return fail("不是您的孩子");
            }
        }
        JSONObject clazz = store.byId("classes", longParam(p, "class_id"));
        if (type == 1) {
            if (student == null) {
                return fail("请选择孩子");
            }
            if (name.equals(student.getString("name"))) {
                return fail("新名字与原名字相同");
            }
            clazz = store.byId("classes", student.getLongValue("class_id"));
            if (clazz == null) {
                return fail("该孩子已被踢出班级");
            }
        } else if (clazz == null) {
            return fail("班级不存在");
        }
        for (JSONObject other : store.findAll("applies", "parent_id", parentId)) {
            if (other != again && other.getIntValue("status") == 0 && other.getIntValue("type") == type
                    && (type == 1 ? other.getLongValue("student_id") == studentId
                    : other.getLongValue("class_id") == clazz.getLongValue("id") && name.equals(other.getString("name")))) {
                return fail("已有申请正在等待老师审核");
            }
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject apply = again != null ? again : new JSONObject(true);
        apply.put("parent_id", parentId);
        apply.put("student_id", studentId);
        apply.put("class_id", clazz.getLongValue("id"));
        apply.put("school_id", clazz.getLongValue("school_id"));
        apply.put("type", type);
        apply.put("name", name);
        apply.put("old_name", student == null ? "" : student.getString("name"));
        apply.put("truename", p.getOrDefault("truename", ""));
        apply.put("remark", p.getOrDefault("remark", ""));
        apply.put("status", 0);
        apply.put("reason", "");
        apply.put("time", now);
        apply.put("updatetime", now);
        if (again == null) {
            store.insert("applies", apply);
        }
        return ok(applyBean(store, apply));
    }

    static JSONObject getChildren(Map<String, String> p, Store store) {
        JSONObject parent = parent(p, store);
        if (parent == null) {
            return fail("请先登录");
        }
        return ok(UserRoutes.children(store, parent.getLongValue("id")));
    }

    /** Sets a child's picture. */
    static JSONObject saveInfo(Map<String, String> p, Store store) {
        JSONObject parent = parent(p, store);
        if (parent == null) {
            return fail("请先登录");
        }
        JSONObject student = ownChild(store, parent, p);
        if (student == null) {
            return fail("不是您的孩子");
        }
        if (p.containsKey("headpic")) {
            student.put("headpic", p.get("headpic"));
        }
        return ok(UserRoutes.childInfo(store, student));
    }

    static JSONObject getStatus(Map<String, String> p, Store store) {
        JSONObject parent = parent(p, store);
        if (parent == null) {
            return fail("请先登录");
        }
        JSONObject student = ownChild(store, parent, p);
        if (student == null) {
            return fail("不是您的孩子");
        }
        return ok(studentStatus(store, student.getLongValue("id")));
    }

    /**
     * Stores the record's values sent as a JSON object of field name to value: only the form's
     * fields, a select among its options, a date as seconds or yyyy-MM-dd (kept as seconds); the
     * required fields must have a value afterwards.
     */
    static JSONObject saveStatus(Map<String, String> p, Store store) {
        JSONObject parent = parent(p, store);
        if (parent == null) {
            return fail("请先登录");
        }
        JSONObject student = ownChild(store, parent, p);
        if (student == null) {
            return fail("不是您的孩子");
        }
        JSONObject sent;
        try {
            sent = JSON.parseObject(p.get("status"));
        } catch (JSONException e) {
            sent = null;
        }
        if (sent == null) {
            return fail("学籍信息格式不正确");
        }
        JSONObject record = store.find("student_status", "student_id", student.getLongValue("id"));
        JSONObject values = new JSONObject(true);
        if (record != null) {
            values.putAll(record.getJSONObject("status"));
        }
        for (JSONObject item : formItems(store)) {
            String name = item.getString("name");
            if (!sent.containsKey(name) || sent.get(name) == null) {
                continue;
            }
            String value = sent.getString(name).trim();
            if ("date".equals(item.getString("type")) && !value.matches("\\d+")) {
                try {
                    value = String.valueOf(LocalDate.parse(value).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
                } catch (DateTimeParseException e) {
                    return fail(item.getString("text") + "的日期不正确");
                }
            }
            if ("select".equals(item.getString("type")) && !value.isEmpty()
                    && !item.getJSONArray("option").contains(value)) {
                return fail(item.getString("text") + "的选项不正确");
            }
            values.put(name, value);
        }
        for (JSONObject item : formItems(store)) {
            String value = values.getString(item.getString("name"));
            if (item.getIntValue("required") == 1 && (value == null || value.isEmpty())) {
                return fail("请填写" + item.getString("text"));
            }
        }
        if (record == null) {
            record = new JSONObject(true);
            record.put("student_id", student.getLongValue("id"));
            store.insert("student_status", record);
        }
        record.put("status", values);
        return ok(null);
    }

    /** ChildInfo of the parent's own child or of a classmate of one. */
    static JSONObject getStudentDetail(Map<String, String> p, Store store) {
        JSONObject parent = parent(p, store);
        if (parent == null) {
            return fail("请先登录");
        }
        JSONObject student = store.byId("students", longParam(p, "student_id"));
        if (student == null) {
            return fail("学生不存在");
        }
        boolean visible = student.getLongValue("parent_id") == parent.getLongValue("id");
        for (JSONObject child : store.findAll("students", "parent_id", parent.getLongValue("id"))) {
            visible |= store.byId("classes", child.getLongValue("class_id")) != null
                    && child.getLongValue("class_id") == student.getLongValue("class_id");
        }
        if (!visible) {
            return fail("没有权限查看该学生");
        }
        return ok(UserRoutes.childInfo(store, student));
    }

    /** XueJiBean of a student: the form's groups in order and the stored values. */
    public static JSONObject studentStatus(Store store, long studentId) {
        List<JSONObject> groups = new ArrayList<>(store.table("status_form"));
        groups.sort(Comparator.comparingLong(g -> g.getLongValue("id")));
        JSONArray fields = new JSONArray();
        for (JSONObject group : groups) {
            JSONObject field = new JSONObject(true);
            field.put("title", group.getString("title"));
            field.put("item", group.getJSONArray("item"));
            fields.add(field);
        }
        JSONObject record = store.find("student_status", "student_id", studentId);
        JSONObject bean = new JSONObject(true);
        bean.put("status", record == null ? new JSONObject() : record.getJSONObject("status"));
        bean.put("fields", fields);
        return bean;
    }

    /** ApplyBean of an application record, with its class, school and the parent's mobile. */
    public static JSONObject applyBean(Store store, JSONObject apply) {
        JSONObject bean = new JSONObject(true);
        bean.put("id", apply.getLongValue("id"));
        bean.put("type", apply.getIntValue("type"));
        bean.put("status", apply.getIntValue("status"));
        bean.put("class_id", apply.getLongValue("class_id"));
        JSONObject clazz = store.byId("classes", apply.getLongValue("class_id"));
        bean.put("class_name", clazz == null ? null : clazz.getString("name"));
        JSONObject school = store.byId("schools", apply.getLongValue("school_id"));
        bean.put("school_name", school == null ? null : school.getString("name"));
        bean.put("student_id", apply.getLongValue("student_id"));
        bean.put("student_name", apply.getString("name"));
        bean.put("truename", apply.getString("truename"));
        JSONObject parent = store.byId("users", apply.getLongValue("parent_id"));
        bean.put("mobile", parent == null ? null : parent.getString("mobile"));
        bean.put("remark", apply.getString("remark"));
        bean.put("reason", apply.getString("reason"));
        bean.put("addtime", apply.getLongValue("time"));
        bean.put("updatetime", apply.containsKey("updatetime") ? apply.getLongValue("updatetime") : apply.getLongValue("time"));
        return bean;
    }

    /** The form's items of every group. */
    private static List<JSONObject> formItems(Store store) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject group : store.table("status_form")) {
            JSONArray groupItems = group.getJSONArray("item");
            for (int i = 0; i < groupItems.size(); i++) {
                items.add(groupItems.getJSONObject(i));
            }
        }
        return items;
    }

    /** The signed-in parent, or null. */
    private static JSONObject parent(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        return user != null && "parent".equals(user.getString("role")) ? user : null;
    }

    /** The student named by student_id when it is the parent's child, or null. */
    private static JSONObject ownChild(Store store, JSONObject parent, Map<String, String> p) {
        JSONObject student = store.byId("students", longParam(p, "student_id"));
        return student != null && student.getLongValue("parent_id") == parent.getLongValue("id") ? student : null;
    }

    /** A region code without its trailing zero pairs: 510100 (a city) covers 5101xx. */
    private static String regionPrefix(String code) {
        String prefix = code.trim();
        while (prefix.length() > 2 && prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return prefix;
    }
}
