/*
 * Stand-in for the backends' class circle API (parents/bbs.aspx and teacher/bbs.aspx): the feeds
 * of each class with their pictures, praises, comments and favourites.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intParam;
import static stubserver.StubServer.longParam;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.pageOf;

/**
 * Both paths serve one store: a parent's and a teacher's screens see the same feeds of a class.
 * Tables: circle_feeds (class_id, user_id, content as plain text, pictures as comma-separated
 * upload paths or URLs, addtime in seconds), circle_praises and circle_favorites (bbs_id,
 * user_id), circle_replies (bbs_id, user_id, reply_id 0 or the comment answered, reply_user_id,
 * content), circle_seen (user_id, class_id, feed and notice ids last seen).
 * <p>
 * Content travels URL-encoded as the app sends and decodes it; an upload path in pictures is
 * answered as this server's URL of the stored file. A user's notices are the comments on the
 * user's feeds (type 1), the answers to the user's comments (type 2) and the praises of the
 * user's feeds (type 3) by others; {@link #newFeedCount} and {@link #newNoticeCount} count what
 * the user has not yet seen in a class (for getActivity).
 */
public class CircleRoutes {

    private static final String[] PATHS = {"parents/bbs.aspx", "teacher/bbs.aspx"};

    public static void register(StubServer s) {
        for (String path : PATHS) {
            s.on(path, "get", (p, store) -> get(p, store, s.baseUrl()));
            s.on(path, "issue", (p, store) -> issue(p, store, s.baseUrl()));
            s.on(path, "praise", CircleRoutes::praise);
            s.on(path, "favorite", CircleRoutes::favorite);
            s.on(path, "getFavorite", (p, store) -> getFavorite(p, store, s.baseUrl()));
            s.on(path, "reply", CircleRoutes::reply);
            s.on(path, "delete", CircleRoutes::delete);
            s.on(path, "deleteReply", CircleRoutes::deleteReply);
            s.on(path, "getPersonal", (p, store) -> getPersonal(p, store, s.baseUrl()));
            s.on(path, "getDetail", (p, store) -> getDetail(p, store, s.baseUrl()));
            s.on(path, "getReply", (p, store) -> getReply(p, store, s.baseUrl()));
        }
    }

    static JSONObject get(Map<String, String> p, Store store, String baseUrl) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        long classId = longParam(p, "class_id");
        if (!isMember(store, me, classId)) {
            return fail("你不是该班级的成员");
        }
        List<JSONObject> feeds = newestFirst(store.findAll("circle_feeds", "class_id", classId));
        if (intParam(p, "page", 1) == 1) {
            seen(store, me, classId).put("feed_id", maxId(feeds));
        }
        return ok(list(store, me, pageOf(feeds, p), baseUrl));
    }

    static JSONObject issue(Map<String, String> p, Store store, String baseUrl) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        long classId = longParam(p, "class_id");
        if (!isMember(store, me, classId)) {
            return fail("你不是该班级的成员");
        }
        String content = decode(p.get("content"));
        String pictures = p.get("pictures") == null ? "" : p.get("pictures").trim();
        if (content.trim().isEmpty() && pictures.isEmpty()) {
            return fail("内容不能为空");
        }
        if (!pictures.isEmpty() && pictures.split(",").length > 9) {
            return fail("最多9张图片");
        }
        JSONObject feed = new JSONObject(true);
        feed.put("class_id", classId);
        feed.put("user_id", me.getLongValue("id"));
        feed.put("content", content);
        feed.put("pictures", pictures);
        feed.put("addtime", now());
        store.insert("circle_feeds", feed);
        return ok(feed(store, me, feed, baseUrl));
    }

    static JSONObject praise(Map<String, String> p, Store store) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject feed = store.byId("circle_feeds", longParam(p, "bbs_id"));
        if (feed == null) {
            return fail("该动态已删除");
        }
        JSONObject praise = mine(store, "circle_praises", feed, me);
        if ("1".equals(p.get("praise"))) {
            if (praise != null) {
                return fail("你已经赞过了");
            }
            praise = new JSONObject(true);
            praise.put("bbs_id", feed.getLongValue("id"));
            praise.put("user_id", me.getLongValue("id"));
            praise.put("addtime", now());
            store.insert("circle_praises", praise);
        } else {
            if (praise == null) {
                return fail("你还没有赞过");
            }
            store.delete("circle_praises", praise.getLongValue("id"));
        }
        return ok(praiser(store, praise));
    }

    static JSONObject favorite(Map<String, String> p, Store store) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject feed = store.byId("circle_feeds", longParam(p, "bbs_id"));
        if (feed == null) {
            return fail("该动态已删除");
        }
        JSONObject favorite = mine(store, "circle_favorites", feed, me);
        if ("1".equals(p.get("favorite"))) {
            if (favorite == null) {
                favorite = new JSONObject(true);
                favorite.put("bbs_id", feed.getLongValue("id"));
                favorite.put("user_id", me.getLongValue("id"));
                favorite.put("addtime", now());
                store.insert("circle_favorites", favorite);
            }
        } else if (favorite != null) {
            store.delete("circle_favorites", favorite.getLongValue("id"));
        }
        return ok(null);
    }

    static JSONObject getFavorite(Map<String, String> p, Store store, String baseUrl) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        List<JSONObject> favorites = newestFirst(store.findAll("circle_favorites", "user_id", me.getLongValue("id")));
        List<JSONObject> feeds = new ArrayList<>();
        for (JSONObject favorite : favorites) {
            JSONObject feed = store.byId("circle_feeds", favorite.getLongValue("bbs_id"));
            if (feed != null) {
                feeds.add(feed);
            }
        }
        return ok(list(store, me, pageOf(feeds, p), baseUrl));
    }

    static JSONObject reply(Map<String, String> p, Store store) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject feed = store.byId("circle_feeds", longParam(p, "bbs_id"));
        if (feed == null) {
            return fail("该动态已删除");
        }
        String content = decode(p.get("content"));
        if (content.trim().isEmpty()) {
            return fail("评论不能为空");
        }
        long replyId = longParam(p, "reply_id");
        JSONObject answered = replyId == 0 ? null : store.byId("circle_replies", replyId);
        if (replyId != 0 && (answered == null || answered.getLongValue("bbs_id") != feed.getLongValue("id"))) {
            return fail("该评论已删除");
        }
        JSONObject reply = new JSONObject(true);
        reply.put("bbs_id", feed.getLongValue("id"));
        reply.put("user_id", me.getLongValue("id"));
        reply.put("reply_id", replyId);
        reply.put("reply_user_id", answered == null ? 0 : answered.getLongValue("user_id"));
        reply.put("content", content);
        reply.put("addtime", now());
        store.insert("circle_replies", reply);
        return ok(replyBean(store, reply));
    }

    static JSONObject delete(Map<String, String> p, Store store) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject feed = store.byId("circle_feeds", longParam(p, "bbs_id"));
        if (feed == null) {
            return fail("该动态已删除");
        }
        if (feed.getLongValue("user_id") != me.getLongValue("id")) {
            return fail("只能删除自己的动态");
        }
        long id = feed.getLongValue("id");
        store.delete("circle_feeds", id);
        for (String table : new String[]{"circle_praises", "circle_replies", "circle_favorites"}) {
            store.table(table).removeIf(record -> record.getLongValue("bbs_id") == id);
        }
        return ok(null);
    }

    static JSONObject deleteReply(Map<String, String> p, Store store) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject reply = store.byId("circle_replies", longParam(p, "reply_id"));
        if (reply == null) {
            return fail("该评论已删除");
        }
        if (reply.getLongValue("user_id") != me.getLongValue("id")) {
            return fail("只能删除自己的评论");
        }
        store.delete("circle_replies", reply.getLongValue("id"));
        return ok(null);
    }

    static JSONObject getPersonal(Map<String, String> p, Store store, String baseUrl) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        long userId = p.containsKey("user_id") ? longParam(p, "user_id") : me.getLongValue("id");
        JSONObject user = store.byId("users", userId);
        if (user == null) {
            return fail("该用户不存在");
        }
        List<JSONObject> feeds = new ArrayList<>();
        for (JSONObject feed : store.findAll("circle_feeds", "user_id", userId)) {
            if (!p.containsKey("class_id") || feed.getLongValue("class_id") == longParam(p, "class_id")) {
                feeds.add(feed);
            }
        }
        JSONObject data = list(store, me, pageOf(newestFirst(feeds), p), baseUrl);
        JSONObject info = new JSONObject(true);
        for (String field : new String[]{"id", "truename", "headpic", "signature"}) {
            info.put(field, user.get(field));
        }
        data.put("user", info);
        return ok(data);
    }

    static JSONObject getDetail(Map<String, String> p, Store store, String baseUrl) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        JSONObject feed = store.byId("circle_feeds", longParam(p, "bbs_id"));
        if (feed == null) {
            return fail("该动态已删除");
        }
        return ok(feed(store, me, feed, baseUrl));
    }

    static JSONObject getReply(Map<String, String> p, Store store, String baseUrl) {
        JSONObject me = store.currentUser(p);
        if (me == null) {
            return fail("请先登录");
        }
        Long classId = p.containsKey("class_id") ? longParam(p, "class_id") : null;
        List<JSONObject> notices = newestFirst(notices(store, me, classId));
        if (intParam(p, "page", 1) == 1) {
            for (JSONObject clazz : store.table("classes")) {
                long id = clazz.getLongValue("id");
                List<JSONObject> ofClass = notices(store, me, id);
                if ((classId == null || id == classId) && !ofClass.isEmpty()) {
                    seen(store, me, id).put("notice_id", maxId(ofClass));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject notice : pageOf(notices, p)) {
            boolean reply = notice.containsKey("content");
            JSONObject bean = reply ? replyBean(store, notice) : praiseNotice(store, notice);
            JSONObject feed = store.byId("circle_feeds", notice.getLongValue("bbs_id"));
            bean.put("pictures", pictures(feed.getString("pictures"), baseUrl));
            bean.put("type", !reply ? 3 : notice.getLongValue("reply_user_id") == me.getLongValue("id") ? 2 : 1);
            list.add(bean);
        }
        return okList(list);
    }

    /** Feeds of the class posted by others since the user last opened the class's feed. */
    public static int newFeedCount(Store store, long userId, long classId) {
        long seen = seenId(store, userId, classId, "feed_id");
        int count = 0;
        for (JSONObject feed : store.findAll("circle_feeds", "class_id", classId)) {
            if (feed.getLongValue("user_id") != userId && feed.getLongValue("id") > seen) {
                count++;
            }
        }
        return count;
    }

    /** The user's notices in the class (comments, answers, praises) not yet seen in getReply. */
    public static int newNoticeCount(Store store, long userId, long classId) {
        JSONObject user = store.byId("users", userId);
        if (user == null) {
            return 0;
        }
        long seen = seenId(store, userId, classId, "notice_id");
        int count = 0;
        for (JSONObject notice : notices(store, user, classId)) {
            if (notice.getLongValue("id") > seen) {
                count++;
            }
        }
        return count;
    }

    /** Comments and praises by others on the user's feeds, and answers to the user's comments. */
    private static List<JSONObject> notices(Store store, JSONObject me, Long classId) {
        long myId = me.getLongValue("id");
        List<JSONObject> notices = new ArrayList<>();
        for (String table : new String[]{"circle_replies", "circle_praises"}) {
            for (JSONObject record : store.table(table)) {
                JSONObject feed = store.byId("circle_feeds", record.getLongValue("bbs_id"));
                if (feed == null || record.getLongValue("user_id") == myId
                        || (classId != null && feed.getLongValue("class_id") != classId)) {
                    continue;
                }
                if (feed.getLongValue("user_id") == myId || record.getLongValue("reply_user_id") == myId) {
                    notices.add(record);
                }
            }
        }
        return notices;
    }

    private static JSONObject list(Store store, JSONObject me, List<JSONObject> feeds, String baseUrl) {
        JSONArray list = new JSONArray();
        for (JSONObject feed : feeds) {
            list.add(feed(store, me, feed, baseUrl));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return data;
    }

    /** FeedBean as the viewer sees it: own praise and favourite, praisers and comments in order. */
    private static JSONObject feed(Store store, JSONObject me, JSONObject feed, String baseUrl) {
        JSONObject author = store.byId("users", feed.getLongValue("user_id"));
        JSONObject bean = new JSONObject(true);
        bean.put("id", feed.getLongValue("id"));
        bean.put("class_id", feed.getLongValue("class_id"));
        bean.put("user_id", feed.getLongValue("user_id"));
        bean.put("truename", author == null ? "" : author.getString("truename"));
        bean.put("headpic", author == null ? "" : author.getString("headpic"));
        bean.put("content", encode(feed.getString("content")));
        bean.put("pictures", pictures(feed.getString("pictures"), baseUrl));
        bean.put("addtime", feed.getLongValue("addtime"));
        bean.put("favorite", mine(store, "circle_favorites", feed, me) != null);
        bean.put("praised", mine(store, "circle_praises", feed, me) != null);
        JSONArray praise = new JSONArray();
        for (JSONObject record : oldestFirst(store.findAll("circle_praises", "bbs_id", feed.getLongValue("id")))) {
            praise.add(praiser(store, record));
        }
        bean.put("praise", praise);
        JSONArray reply = new JSONArray();
        for (JSONObject record : oldestFirst(store.findAll("circle_replies", "bbs_id", feed.getLongValue("id")))) {
            reply.add(replyBean(store, record));
        }
        bean.put("reply", reply);
        return bean;
    }

    private static JSONObject praiser(Store store, JSONObject praise) {
        JSONObject user = store.byId("users", praise.getLongValue("user_id"));
        JSONObject bean = new JSONObject(true);
        bean.put("user_id", praise.getLongValue("user_id"));
        bean.put("truename", user == null ? "" : user.getString("truename"));
        bean.put("headpic", user == null ? "" : user.getString("headpic"));
        return bean;
    }

    private static JSONObject praiseNotice(Store store, JSONObject praise) {
        JSONObject bean = praiser(store, praise);
        bean.put("id", praise.getLongValue("id"));
        bean.put("bbs_id", praise.getLongValue("bbs_id"));
        bean.put("content", "");
        bean.put("addtime", praise.getLongValue("addtime"));
        return bean;
    }

    private static JSONObject replyBean(Store store, JSONObject reply) {
        JSONObject user = store.byId("users", reply.getLongValue("user_id"));
        JSONObject answered = store.byId("users", reply.getLongValue("reply_user_id"));
        JSONObject bean = new JSONObject(true);
        bean.put("id", reply.getLongValue("id"));
        bean.put("bbs_id", reply.getLongValue("bbs_id"));
        bean.put("user_id", reply.getLongValue("user_id"));
        bean.put("truename", user == null ? "" : user.getString("truename"));
        bean.put("headpic", user == null ? "" : user.getString("headpic"));
        bean.put("content", encode(reply.getString("content")));
        bean.put("reply_id", reply.getLongValue("reply_id"));
        bean.put("reply_user_id", reply.getLongValue("reply_user_id"));
        bean.put("reply_name", answered == null ? "" : answered.getString("truename"));
        bean.put("addtime", reply.getLongValue("addtime"));
        return bean;
    }

    /** Upload paths become this server's URLs of the stored files; URLs stay as they are. */
    private static String pictures(String pictures, String baseUrl) {
        if (pictures == null || pictures.isEmpty()) {
            return "";
        }
        List<String> urls = new ArrayList<>();
        for (String picture : pictures.split(",")) {
            urls.add(picture.startsWith("http") ? picture : baseUrl + picture.replaceFirst("^/+", ""));
        }
        return String.join(",", urls);
    }

    /** A parent with a child in the class, or a teacher who leads or teaches it. */
    private static boolean isMember(Store store, JSONObject user, long classId) {
        JSONArray classes = "teacher".equals(user.getString("role"))
                ? UserRoutes.teacherClasses(store, user.getLongValue("id"))
                : UserRoutes.children(store, user.getLongValue("id"));
        for (int i = 0; i < classes.size(); i++) {
            JSONObject clazz = classes.getJSONObject(i);
            if (clazz.getLongValue(clazz.containsKey("class_id") ? "class_id" : "id") == classId) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject mine(Store store, String table, JSONObject feed, JSONObject me) {
        for (JSONObject record : store.findAll(table, "bbs_id", feed.getLongValue("id"))) {
            if (record.getLongValue("user_id") == me.getLongValue("id")) {
                return record;
            }
        }
        return null;
    }

    private static JSONObject seen(Store store, JSONObject me, long classId) {
        for (JSONObject record : store.findAll("circle_seen", "user_id", me.getLongValue("id"))) {
            if (record.getLongValue("class_id") == classId) {
                return record;
            }
        }
        JSONObject record = new JSONObject(true);
        record.put("user_id", me.getLongValue("id"));
        record.put("class_id", classId);
        return store.insert("circle_seen", record);
    }

    private static long seenId(Store store, long userId, long classId, String field) {
        for (JSONObject record : store.findAll("circle_seen", "user_id", userId)) {
            if (record.getLongValue("class_id") == classId) {
                return record.getLongValue(field);
            }
        }
        return 0;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records) {
        List<JSONObject> sorted = oldestFirst(records);
        Collections.reverse(sorted);
        return sorted;
    }

    private static List<JSONObject> oldestFirst(List<JSONObject> records) {
        List<JSONObject> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("addtime"))
                .thenComparingLong(r -> r.getLongValue("id")));
        return sorted;
    }

    private static long maxId(List<JSONObject> records) {
        long max = 0;
        for (JSONObject record : records) {
            max = Math.max(max, record.getLongValue("id"));
        }
        return max;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String decode(String content) {
        if (content == null) {
            return "";
        }
        try {
            return URLDecoder.decode(content, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return content;
        }
    }

    private static String encode(String content) {
        return URLEncoder.encode(content == null ? "" : content, StandardCharsets.UTF_8);
    }
}
