/*
 * Stand-in for the backends' account API: login, mobile codes, registration, password reset and
 * the user's own details (user.aspx, teacher/base.aspx), and the region list (region.aspx).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Routes of user.aspx (login, getMobileCode, register, resetPass, getDetail), teacher/base.aspx
 * (login) and region.aspx (getAll: the "regions" and "school_levels" tables of seed-user.json). The public static shape methods turn store records into what the app's entity classes
 * read (UserInfoTwo, ChildInfo, ClassInfoTwo, Teacher, UserDetail); other areas use them too.
 */
public class UserRoutes {

    public static void register(StubServer s) {
        s.on("user.aspx", "login", (p, store) -> login(p, store, "parent"));
        s.on("teacher/base.aspx", "login", (p, store) -> login(p, store, "teacher"));
        s.on("user.aspx", "getMobileCode", UserRoutes::getMobileCode);
        s.on("user.aspx", "register", UserRoutes::register);
        s.on("user.aspx", "resetPass", UserRoutes::resetPass);
        s.on("user.aspx", "getDetail", UserRoutes::getDetail);
        s.on("region.aspx", "getAll", UserRoutes::getRegions);
    }

    static JSONObject login(Map<String, String> p, Store store, String role) {
        JSONObject user = user(store, p.get("mobile"), role);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!user.getString("password").equals(p.get("password"))) {
            return fail("密码错误");
        }
        store.signIn(p, user);
        return ok(userInfo(store, user));
    }

    static JSONObject getMobileCode(Map<String, String> p, Store store) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        store.newMobileCode(mobile);
        return ok(null);
    }

    static JSONObject register(Map<String, String> p, Store store) {
        String mobile = p.get("mobile");
        if (user(store, mobile, "parent") != null) {
            return fail("该手机号已注册");
        }
        if (p.get("password") == null || p.get("password").length() < 6) {
            return fail("密码至少6位");
        }
        if (!store.useMobileCode(mobile, p.get("code"))) {
            return fail("验证码错误");
        }
        JSONObject user = new JSONObject(true);
        user.put("role", "parent");
        user.put("mobile", mobile);
        user.put("password", p.get("password"));
        user.put("truename", "");
        user.put("headpic", "");
        user.put("signature", "");
        user.put("sms", 0);
        user.put("sms_used", 0);
        store.insert("users", user);
        store.signIn(p, user);
        return ok(userInfo(store, user));
    }

    static JSONObject resetPass(Map<String, String> p, Store store) {
        String mobile = p.get("mobile");
        List<JSONObject> users = store.findAll("users", "mobile", mobile);
        if (users.isEmpty()) {
            return fail("该手机号未注册");
        }
        if (p.get("password") == null || p.get("password").length() < 6) {
            return fail("密码至少6位");
        }
        if (!store.useMobileCode(mobile, p.get("code"))) {
            return fail("验证码错误");
        }
        for (JSONObject user : users) {
            user.put("password", p.get("password"));
        }
        return ok(null);
    }

    static JSONObject getDetail(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        return ok(userDetail(store, user));
    }

    /**
     * BaseListResponse of ChildType: every region (province, city, district linked by parent_id)
     * and, as school_level, the school levels a school search filters on.
     */
    static JSONObject getRegions(Map<String, String> p, Store store) {
        JSONArray regions = new JSONArray();
        for (JSONObject region : store.table("regions")) {
            JSONObject type = new JSONObject(true);
            for (String field : new String[]{"id", "parent_id", "code", "name"}) {
                type.put(field, region.get(field));
            }
            regions.add(type);
        }
        JSONArray levels = new JSONArray();
        for (JSONObject level : store.table("school_levels")) {
            JSONObject item = new JSONObject(true);
            item.put("level", level.getIntValue("level"));
            item.put("name", level.getString("name"));
            levels.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", regions);
        data.put("school_level", levels);
        return ok(data);
    }

    /** The user of that role with that mobile number, or null. */
    public static JSONObject user(Store store, String mobile, String role) {
        for (JSONObject user : store.findAll("users", "mobile", mobile)) {
            if (role.equals(user.getString("role"))) {
                return user;
            }
        }
        return null;
    }

    /** UserInfoTwo: the signed-in parent with children, or teacher with teacher and classes. */
    public static JSONObject userInfo(Store store, JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("id", user.getLongValue("id"));
        info.put("type", user.getIntValue("type"));
        info.put("mobile", user.getString("mobile"));
        info.put("truename", user.getString("truename"));
        info.put("headpic", user.getString("headpic"));
        info.put("signature", user.getString("signature"));
        if ("teacher".equals(user.getString("role"))) {
            JSONObject teacher = teacherInfo(store, user);
            info.put("teacher", teacher);
            info.put("classes", teacher.get("classes"));
        } else {
            info.put("applied", pendingApplies(store, user.getLongValue("id")));
            info.put("children", children(store, user.getLongValue("id")));
        }
        return info;
    }

    /** UserDetail: the user's profile, children (parent) or classes (teacher). */
    public static JSONObject userDetail(Store store, JSONObject user) {
        JSONObject detail = new JSONObject(true);
        for (String field : new String[]{"truename", "headpic", "mobile", "sex", "birthday", "education",
                "career", "address"}) {
            detail.put(field, user.get(field));
        }
        JSONObject info = new JSONObject(true);
        info.put("truename", user.getString("truename"));
        info.put("headpic", user.getString("headpic"));
        info.put("education", user.getString("education"));
        info.put("sms", user.getIntValue("sms"));
        info.put("sms_used", user.getIntValue("sms_used"));
        info.put("detail", detail);
        if ("teacher".equals(user.getString("role"))) {
            JSONObject school = store.byId("schools", user.getLongValue("school_id"));
            info.put("school_name", school == null ? null : school.getString("name"));
            info.put("classes", teacherClasses(store, user.getLongValue("id")));
        } else {
            JSONArray children = children(store, user.getLongValue("id"));
            info.put("school_name", children.isEmpty() ? null : children.getJSONObject(0).getString("school_name"));
            info.put("children", children);
        }
        return info;
    }

    /** ChildInfo list of a parent's children, in id order. */
    public static JSONArray children(Store store, long parentId) {
        JSONArray children = new JSONArray();
        for (JSONObject student : store.findAll("students", "parent_id", parentId)) {
            children.add(childInfo(store, student));
        }
        return children;
    }

    /** ChildInfo of a student record, with its class, school and parent. */
    public static JSONObject childInfo(Store store, JSONObject student) {
        JSONObject child = new JSONObject(true);
        for (String field : new String[]{"id", "name", "sex", "birthday", "interest", "headpic", "mobile",
                "easemob", "parents_name"}) {
            child.put(field, student.get(field));
        }
        long classId = student.getLongValue("class_id");
        child.put("class_id", classId);
        child.put("parents_id", student.getLongValue("parent_id"));
        JSONObject clazz = store.byId("classes", classId);
        if (clazz != null) {
            child.put("class_name", clazz.getString("name"));
            JSONObject school = store.byId("schools", clazz.getLongValue("school_id"));
            child.put("school_id", school.getLongValue("id"));
            child.put("school_name", school.getString("name"));
        }
        return child;
    }

    /** Teacher of a teacher user, with the classes the teacher leads or teaches. */
    public static JSONObject teacherInfo(Store store, JSONObject user) {
        JSONObject teacher = new JSONObject(true);
        for (String field : new String[]{"id", "truename", "mobile", "headpic", "easemob", "school_id",
                "college", "specialty", "experience", "summary"}) {
            teacher.put(field, user.get(field));
        }
        teacher.put("name", user.getString("truename"));
        teacher.put("photo", user.getString("headpic"));
        JSONObject school = store.byId("schools", user.getLongValue("school_id"));
        teacher.put("level", school == null ? 0 : school.getIntValue("level"));
        teacher.put("school_name", school == null ? null : school.getString("name"));
        teacher.put("education", user.getString("education"));
        teacher.put("classes", teacherClasses(store, user.getLongValue("id")));
        return teacher;
    }

    /** ClassInfoTwo list of the classes a teacher leads or teaches, in id order. */
    public static JSONArray teacherClasses(Store store, long teacherId) {
        List<Long> ids = new ArrayList<>();
        for (JSONObject clazz : store.table("classes")) {
            long id = clazz.getLongValue("id");
            if (clazz.getLongValue("master_id") == teacherId
                    || store.findAll("teaching", "class_id", id).stream()
                    .anyMatch(t -> t.getLongValue("teacher_id") == teacherId)) {
                ids.add(id);
            }
        }
        ids.sort(null);
        JSONArray classes = new JSONArray();
        for (long id : ids) {
            classes.add(classInfo(store, store.byId("classes", id), teacherId));
        }
        return classes;
    }

    /** ClassInfoTwo of a class as seen by a teacher: master 1 when the teacher leads it. */
    public static JSONObject classInfo(Store store, JSONObject clazz, long teacherId) {
        JSONObject info = new JSONObject(true);
        info.put("id", clazz.getLongValue("id"));
        info.put("name", clazz.getString("name"));
        info.put("master", clazz.getLongValue("master_id") == teacherId ? 1 : 0);
        info.put("student_count", store.findAll("students", "class_id", clazz.getLongValue("id")).size());
        List<String> subjects = new ArrayList<>();
        for (JSONObject teaching : store.findAll("teaching", "class_id", clazz.getLongValue("id"))) {
            if (teaching.getLongValue("teacher_id") == teacherId) {
                subjects.add(store.byId("subjects", teaching.getLongValue("subject_id")).getString("name"));
            }
        }
        info.put("course_name", subjects.isEmpty() ? null : String.join("、", subjects));
        return info;
    }

    /** Count of the parent's join requests not yet handled ("applies" records with status 0). */
    public static int pendingApplies(Store store, long parentId) {
        int count = 0;
        for (JSONObject apply : store.findAll("applies", "parent_id", parentId)) {
            if (apply.getIntValue("status") == 0) {
                count++;
            }
        }
        return count;
    }
}
