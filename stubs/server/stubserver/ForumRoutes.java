/*
 * Stand-in for the backends' campus forum (teacher/forum.aspx and parents/forum.aspx, one forum
 * for both roles): categories and banner, topics with votes, floors and their replies.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.pageOf;

/**
 * Tables: "forums" (the categories, seed.json), "forum_ads" (the banner), "forum_topics" {forum_id,
 * user_id, title, content, pictures, views, is_top, addtime, is_vote, vote {is_pic, is_mutiple,
 * max_items, endtime, items [{id, text, pic}]}}, "forum_replies" {topic_id, user_id, content,
 * floor_id (0 for a floor), reply_id (the reply answered, 0 for the topic), addtime} and
 * "forum_votes" {topic_id, user_id, items [ids]}. Texts are kept as the app sends them (content
 * Base64-encoded by the app); times are in seconds.
 */
public class ForumRoutes {

    public static void register(StubServer s) {
        for (String path : new String[]{"teacher/forum.aspx", "parents/forum.aspx"}) {
            s.on(path, "getForum", ForumRoutes::getForum);
            s.on(path, "getTopics", ForumRoutes::getTopics);
            s.on(path, "issueTopic", ForumRoutes::issueTopic);
            s.on(path, "getDetail", ForumRoutes::getDetail);
            s.on(path, "getReplies", ForumRoutes::getReplies);
            s.on(path, "reply", ForumRoutes::reply);
            s.on(path, "delete", ForumRoutes::delete);
            s.on(path, "deleteTopic", ForumRoutes::deleteTopic);
            s.on(path, "vote", ForumRoutes::vote);
        }
    }

    /** DiscoveryBean: the categories (HotItem: id, title, picture) and the banner (ads). */
    static JSONObject getForum(Map<String, String> p, Store store) {
        if (store.currentUser(p) == null) {
            return fail("请先登录");
        }
        JSONArray list = new JSONArray();
        for (JSONObject forum : store.table("forums")) {
            JSONObject item = new JSONObject(true);
            item.put("id", forum.getLongValue("id"));
            item.put("title", forum.getString("name"));
            item.put("picture", forum.getString("picture"));
            list.add(item);
        }
        JSONArray ads = new JSONArray();
        for (JSONObject ad : store.table("forum_ads")) {
            JSONObject item = new JSONObject(true);
            for (String field : new String[]{"title", "picture", "url"}) {
                item.put(field, ad.get(field));
            }
            ads.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("ads", ads);
        data.put("list", list);
        return ok(data);
    }

    /**
     * One page of a category's topics, top ones first, then newest first; a keyword keeps the
     * topics whose title or content holds it. issue 1: the user may publish here.
     */
    static JSONObject getTopics(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject forum = store.byId("forums", number(p.get("forum_id")));
        if (forum == null) {
            return fail("版块不存在");
        }
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject topic : store.findAll("forum_topics", "forum_id", forum.getLongValue("id"))) {
            if (keyword.isEmpty() || topic.getString("title").contains(keyword)
                    || decode(topic.getString("content")).contains(keyword)) {
                topics.add(topic);
            }
        }
        topics.sort(Comparator.<JSONObject>comparingInt(t -> -t.getIntValue("is_top"))
                .thenComparing(t -> -t.getLongValue("addtime"))
                .thenComparing(t -> -t.getLongValue("id")));
        JSONArray list = new JSONArray();
        for (JSONObject topic : pageOf(topics, p)) {
            list.add(topicInfo(store, topic, user));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("issue", 1);
        return ok(data);
    }

    /** Publishes a topic, or a vote when is_vote is 1 (items: JSON array of {text, pic}). */
    static JSONObject issueTopic(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject forum = store.byId("forums", number(p.get("forum_id")));
        if (forum == null) {
            return fail("版块不存在");
        }
        if (blank(p.get("title"))) {
            return fail("标题不能为空");
        }
        if (blank(decode(p.get("content")))) {
            return fail("内容不能为空");
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject topic = new JSONObject(true);
        topic.put("forum_id", forum.getLongValue("id"));
        topic.put("user_id", user.getLongValue("id"));
        topic.put("title", p.get("title"));
        topic.put("content", p.get("content"));
        topic.put("pictures", p.get("pictures") == null ? "" : p.get("pictures"));
        topic.put("views", 0);
        topic.put("is_top", 0);
        topic.put("addtime", now);
        topic.put("is_vote", "1".equals(p.get("is_vote")) ? 1 : 0);
        if (topic.getIntValue("is_vote") == 1) {
            JSONArray sent = JSON.parseArray(p.get("items") == null ? "[]" : p.get("items"));
            int isPic = (int) number(p.get("is_pic"));
            int multiple = (int) number(p.get("is_mutiple"));
            int max = (int) number(p.get("max_items"));
            long endtime = number(p.get("endtime"));
            if (sent.size() < 2) {
                return fail("投票选项不能少于2项");
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < sent.size(); i++) {
                JSONObject option = sent.getJSONObject(i);
                if (isPic == 1 ? blank(option.getString("pic")) : blank(option.getString("text"))) {
                    return fail(isPic == 1 ? "请为每个选项上传图片" : "投票选项不能为空");
                }
                JSONObject item = new JSONObject(true);
                item.put("id", store.nextId());
                item.put("text", option.getString("text"));
                item.put("pic", option.getString("pic"));
                items.add(item);
            }
            if (multiple == 1 && (max < 0 || max > items.size())) {
                return fail("最多可选项数不能超过选项数");
            }
            if (endtime != 0 && endtime <= now) {
                return fail("截止时间必须晚于现在");
            }
            JSONObject vote = new JSONObject(true);
            vote.put("is_pic", isPic);
            vote.put("is_mutiple", multiple);
            vote.put("max_items", multiple == 1 ? max : 0);
            vote.put("endtime", endtime);
            vote.put("items", items);
            topic.put("vote", vote);
        }
        store.insert("forum_topics", topic);
        return ok(topicInfo(store, topic, user));
    }

    /** BbsBean of a topic; each look counts as a view. */
    static JSONObject getDetail(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject topic = store.byId("forum_topics", number(p.get("topic_id")));
        if (topic == null) {
            return fail("帖子不存在或已删除");
        }
        topic.put("views", topic.getIntValue("views") + 1);
        return ok(topicInfo(store, topic, user));
    }

    /** One page of a topic's floors, oldest first, each with the replies under it. */
    static JSONObject getReplies(Map<String, String> p, Store store) {
        if (store.currentUser(p) == null) {
            return fail("请先登录");
        }
        JSONObject topic = store.byId("forum_topics", number(p.get("topic_id")));
        if (topic == null) {
            return fail("帖子不存在或已删除");
        }
        List<JSONObject> floors = new ArrayList<>();
        for (JSONObject reply : store.findAll("forum_replies", "topic_id", topic.getLongValue("id"))) {
            if (reply.getLongValue("floor_id") == 0) {
                floors.add(reply);
            }
        }
        floors.sort(Comparator.comparingLong(r -> r.getLongValue("id")));
        JSONArray list = new JSONArray();
        for (JSONObject floor : pageOf(floors, p)) {
            JSONObject info = replyInfo(store, floor);
            JSONArray nested = new JSONArray();
            for (JSONObject reply : store.findAll("forum_replies", "floor_id", floor.getLongValue("id"))) {
                nested.add(replyInfo(store, reply));
            }
            if (!nested.isEmpty()) {
                info.put("replies", nested);
            }
            list.add(info);
        }
        return okList(list);
    }

    /** A new floor of the topic, or (reply_id) a reply to a floor or to a reply under it. */
    static JSONObject reply(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject topic = store.byId("forum_topics", number(p.get("topic_id")));
        JSONObject target = null;
        if (p.get("reply_id") != null) {
            target = store.byId("forum_replies", number(p.get("reply_id")));
            if (target == null || (topic != null && target.getLongValue("topic_id") != topic.getLongValue("id"))) {
                return fail("回复的评论不存在或已删除");
            }
            topic = store.byId("forum_topics", target.getLongValue("topic_id"));
        }
        if (topic == null) {
            return fail("帖子不存在或已删除");
        }
        if (blank(decode(p.get("content")))) {
            return fail("回复内容不能为空");
        }
        if (target != null && target.getLongValue("user_id") == user.getLongValue("id")) {
            return fail("不能回复自己的留言");
        }
        JSONObject reply = new JSONObject(true);
        reply.put("topic_id", topic.getLongValue("id"));
        reply.put("user_id", user.getLongValue("id"));
        reply.put("content", p.get("content"));
        reply.put("floor_id", target == null ? 0
                : target.getLongValue("floor_id") == 0 ? target.getLongValue("id") : target.getLongValue("floor_id"));
        reply.put("reply_id", target == null ? 0 : target.getLongValue("id"));
        reply.put("addtime", System.currentTimeMillis() / 1000);
        store.insert("forum_replies", reply);
        return ok(replyInfo(store, reply));
    }

    /** Deletes one's own floor (with the replies under it) or reply. */
    static JSONObject delete(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject reply = store.byId("forum_replies", number(p.get("reply_id")));
        if (reply == null) {
            return fail("评论不存在或已删除");
        }
        if (reply.getLongValue("user_id") != user.getLongValue("id")) {
            return fail("只能删除自己的评论");
        }
        long id = reply.getLongValue("id");
        store.table("forum_replies").removeIf(r -> r.getLongValue("id") == id || r.getLongValue("floor_id") == id);
        return ok(null);
    }

    /** Deletes one's own topic with its replies and votes. */
    static JSONObject deleteTopic(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject topic = store.byId("forum_topics", number(p.get("topic_id")));
        if (topic == null) {
            return fail("帖子不存在或已删除");
        }
        if (topic.getLongValue("user_id") != user.getLongValue("id")) {
            return fail("只能删除自己的帖子");
        }
        long id = topic.getLongValue("id");
        store.delete("forum_topics", id);
        store.table("forum_replies").removeIf(r -> r.getLongValue("topic_id") == id);
        store.table("forum_votes").removeIf(v -> v.getLongValue("topic_id") == id);
        return ok(null);
    }

    /** Casts the user's one vote (items: option ids joined by commas); answers the VoteBean. */
    static JSONObject vote(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject topic = store.byId("forum_topics", number(p.get("topic_id")));
        if (topic == null) {
            return fail("帖子不存在或已删除");
        }
        JSONObject vote = topic.getJSONObject("vote");
        if (topic.getIntValue("is_vote") != 1 || vote == null) {
            return fail("该帖子没有投票");
        }
        if (vote.getLongValue("endtime") != 0 && System.currentTimeMillis() / 1000 > vote.getLongValue("endtime")) {
            return fail("投票已截止");
        }
        if (userVote(store, topic, user) != null) {
            return fail("您已经投过票了");
        }
        Set<Long> options = new LinkedHashSet<>();
        for (Object item : vote.getJSONArray("items")) {
            options.add(((JSONObject) item).getLongValue("id"));
        }
        Set<Long> chosen = new LinkedHashSet<>();
        for (String id : (p.get("items") == null ? "" : p.get("items")).split(",")) {
            if (!id.trim().isEmpty()) {
                if (!options.contains(number(id))) {
                    return fail("投票项不存在");
                }
                chosen.add(number(id));
            }
        }
        if (chosen.isEmpty()) {
            return fail("请选择投票项");
        }
        if (vote.getIntValue("is_mutiple") != 1 && chosen.size() > 1) {
            return fail("单选投票只能选一项");
        }
        if (vote.getIntValue("is_mutiple") == 1 && vote.getIntValue("max_items") != 0
                && chosen.size() > vote.getIntValue("max_items")) {
            return fail("最多可选" + vote.getIntValue("max_items") + "项");
        }
        JSONObject cast = new JSONObject(true);
        cast.put("topic_id", topic.getLongValue("id"));
        cast.put("user_id", user.getLongValue("id"));
        cast.put("items", new JSONArray(new ArrayList<>(chosen)));
        store.insert("forum_votes", cast);
        return ok(voteInfo(store, topic, user));
    }

    /** BbsBean: the topic with its author, reply count and (for a vote) the VoteBean. */
    static JSONObject topicInfo(Store store, JSONObject topic, JSONObject user) {
        JSONObject info = new JSONObject(true);
        for (String field : new String[]{"id", "user_id", "title", "content", "pictures", "views", "is_top",
                "is_vote", "addtime"}) {
            info.put(field, topic.get(field));
        }
        JSONObject author = store.byId("users", topic.getLongValue("user_id"));
        info.put("user_name", author == null ? null : author.getString("truename"));
        info.put("headpic", author == null ? null : author.getString("headpic"));
        info.put("replies", store.findAll("forum_replies", "topic_id", topic.getLongValue("id")).size());
        if (topic.getIntValue("is_vote") == 1) {
            info.put("vote", voteInfo(store, topic, user));
        }
        return info;
    }

    /** VoteBean: options with their counts, voters, and whether this user has voted. */
    static JSONObject voteInfo(Store store, JSONObject topic, JSONObject user) {
        JSONObject vote = topic.getJSONObject("vote");
        List<JSONObject> casts = store.findAll("forum_votes", "topic_id", topic.getLongValue("id"));
        JSONObject info = new JSONObject(true);
        for (String field : new String[]{"is_pic", "is_mutiple", "max_items", "endtime"}) {
            info.put(field, vote.get(field));
        }
        JSONArray items = new JSONArray();
        for (Object option : vote.getJSONArray("items")) {
            JSONObject item = (JSONObject) ((JSONObject) option).clone();
            long id = item.getLongValue("id");
            item.put("num", casts.stream().filter(c -> c.getJSONArray("items").stream()
                    .anyMatch(o -> Long.parseLong(String.valueOf(o)) == id)).count());
            items.add(item);
        }
        info.put("items", items);
        info.put("users", casts.size());
        info.put("voted", userVote(store, topic, user) == null ? 0 : 1);
        return info;
    }

    /** ReplyBean: the reply with its author and, for an answer to a reply, that reply's author. */
    static JSONObject replyInfo(Store store, JSONObject reply) {
        JSONObject info = new JSONObject(true);
        info.put("id", reply.getLongValue("id"));
        info.put("bbs_id", reply.getLongValue("topic_id"));
        info.put("user_id", reply.getLongValue("user_id"));
        JSONObject author = store.byId("users", reply.getLongValue("user_id"));
        info.put("user_name", author == null ? null : author.getString("truename"));
        info.put("truename", author == null ? null : author.getString("truename"));
        info.put("headpic", author == null ? null : author.getString("headpic"));
        info.put("content", reply.getString("content"));
        info.put("reply_id", reply.getLongValue("reply_id"));
        JSONObject answered = store.byId("forum_replies", reply.getLongValue("reply_id"));
        if (answered != null && answered.getLongValue("floor_id") != 0) {
            JSONObject to = store.byId("users", answered.getLongValue("user_id"));
            info.put("reply_user_id", answered.getLongValue("user_id"));
            info.put("reply_name", to == null ? null : to.getString("truename"));
        }
        info.put("addtime", reply.getLongValue("addtime"));
        return info;
    }

    private static JSONObject userVote(Store store, JSONObject topic, JSONObject user) {
        for (JSONObject cast : store.findAll("forum_votes", "topic_id", topic.getLongValue("id"))) {
            if (cast.getLongValue("user_id") == user.getLongValue("id")) {
                return cast;
            }
        }
        return null;
    }

    /** The text the app Base64-encoded; empty when missing or not Base64. */
    private static String decode(String encoded) {
        if (encoded == null) {
            return "";
        }
        try {
            return new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static long number(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
