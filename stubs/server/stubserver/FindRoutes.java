/*
 * Stand-in for the backends' discovery and beans-mall API: banners, the tabloid and healthy-eating
 * reports, the resource links, and the teacher's beans with the goods they buy (config.aspx,
 * tabloid.aspx, victualage.aspx, mall/user.aspx, mall/goods.aspx, mall/order.aspx), plus the pages
 * their links point at.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.pageOf;

/**
 * Tables (seed-find.json): report_categories and reports (kind "tabloid" or "victualage"), ads (by
 * tag), link_groups and links, goods, bean_rules (what each kind of work earns), bean_ledger (beans
 * a user earned by one kind of work on a day; the seed gives month 0 for this month, -1 for the one
 * before, and the day, dated when first read) and bean_orders. A user's balance is what the ledger
 * earned less the orders not cancelled. tabloid_reads keeps when each user last listed the tabloid.
 * Links point at pages {@code find/<table>-<id>} (and {@code find/rule}) of this server.
 */
public class FindRoutes {

    private static final String[] DAILY_KINDS = {"course", "notice", "behaviour", "homework", "issue", "praise", "reply"};

    public static void register(StubServer s) {
        s.on("config.aspx", "getAds", (p, store) -> getAds(s, p, store));
        s.on("config.aspx", "getDiscovery", (p, store) -> getDiscovery(s, p, store));
        for (String kind : new String[]{"tabloid", "victualage"}) {
            s.on(kind + ".aspx", "search", (p, store) -> search(s, p, store, kind));
            s.on(kind + ".aspx", "getCategories", (p, store) -> getCategories(p, store, kind));
        }
        s.on("mall/user.aspx", "getBean", (p, store) -> getBean(s, p, store));
        s.on("mall/user.aspx", "getMonth", FindRoutes::getMonth);
        s.on("mall/user.aspx", "getDate", FindRoutes::getDate);
        s.on("mall/goods.aspx", "getDetail", (p, store) -> getGoodsDetail(s, p, store));
        s.on("mall/order.aspx", "apply", FindRoutes::apply);
        s.on("mall/order.aspx", "get", FindRoutes::getOrders);
        s.on("mall/order.aspx", "getDetail", FindRoutes::getOrderDetail);
        s.page("find", FindRoutes::page);
    }

    static JSONObject getAds(StubServer s, Map<String, String> p, Store store) {
        JSONObject data = new JSONObject(true);
        data.put("ads", ads(s, store, p.get("tag")));
        JSONObject user = store.currentUser(p);
        data.put("tabloid", user == null ? 0 : newTabloids(store, user));
        return ok(data);
    }

    static JSONObject getDiscovery(StubServer s, Map<String, String> p, Store store) {
        JSONArray groups = new JSONArray();
        for (JSONObject group : store.table("link_groups")) {
            JSONArray list = new JSONArray();
            for (JSONObject link : store.findAll("links", "group_id", group.get("id"))) {
                JSONObject item = new JSONObject(true);
                item.put("id", link.get("id"));
                item.put("name", link.get("name"));
                item.put("picture", link.get("picture"));
                item.put("url", s.baseUrl() + "find/links-" + link.get("id"));
                list.add(item);
            }
            JSONObject entry = new JSONObject(true);
            entry.put("name", group.get("name"));
            entry.put("list", list);
            groups.add(entry);
        }
        JSONObject data = new JSONObject(true);
        data.put("ads", ads(s, store, "Discovery"));
        data.put("friend_link", groups);
        return ok(data);
    }

    /** Reports of the kind, newest first, in category_id (0: all), one page of page_size. */
    static JSONObject search(StubServer s, Map<String, String> p, Store store, String kind) {
        long category = parseLong(p.get("category_id"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject report : store.findAll("reports", "kind", kind)) {
            if (category == 0 || report.getLongValue("category_id") == category) {
                found.add(report);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("addtime")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject report : pageOf(found, p)) {
            JSONObject item = new JSONObject(true);
            item.put("id", report.get("id"));
            item.put("title", report.get("title"));
            item.put("picture", report.get("picture"));
            item.put("url", s.baseUrl() + "find/reports-" + report.get("id"));
            list.add(item);
        }
        JSONObject user = store.currentUser(p);
        if (kind.equals("tabloid") && user != null) {
            JSONObject read = store.find("tabloid_reads", "user_id", user.get("id"));
            if (read == null) {
                read = store.insert("tabloid_reads", new JSONObject(true));
                read.put("user_id", user.get("id"));
            }
            read.put("time", now());
        }
        return okList(list);
    }

    static JSONObject getCategories(Map<String, String> p, Store store, String kind) {
        JSONArray list = new JSONArray();
        for (JSONObject category : pageOf(store.findAll("report_categories", "kind", kind), p)) {
            JSONObject item = new JSONObject(true);
            item.put("id", category.get("id"));
            item.put("name", category.get("name"));
            item.put("picture", category.get("picture"));
            list.add(item);
        }
        return ok(list);
    }

    /** Tabloid reports added since the user last listed the tabloid (all, if never). */
    public static int newTabloids(Store store, JSONObject user) {
        JSONObject read = store.find("tabloid_reads", "user_id", user.get("id"));
        long since = read == null ? Long.MIN_VALUE : read.getLongValue("time");
        int count = 0;
        for (JSONObject report : store.findAll("reports", "kind", "tabloid")) {
            if (report.getLongValue("addtime") > since) {
                count++;
            }
        }
        return count;
    }

    static JSONObject getBean(StubServer s, Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONArray goods = new JSONArray();
        for (JSONObject item : store.table("goods")) {
            goods.add(goods(s, item));
        }
        JSONObject data = new JSONObject(true);
        data.put("bean", balance(store, user));
        data.put("rule", s.baseUrl() + "find/rule");
        data.put("goods", goods);
        return ok(data);
    }

    /** The days of the month holding {@code month} (seconds) with beans earned, latest first. */
    static JSONObject getMonth(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        LocalDate month = day(parseLong(p.get("month"))).withDayOfMonth(1);
        List<Long> days = new ArrayList<>();
        for (JSONObject entry : ledger(store, user)) {
            LocalDate day = day(entry.getLongValue("time"));
            if (day.withDayOfMonth(1).equals(month) && !days.contains(seconds(day))) {
                days.add(seconds(day));
            }
        }
        days.sort(Comparator.reverseOrder());
        JSONArray list = new JSONArray();
        for (long start : days) {
            JSONObject item = new JSONObject(true);
            item.put("date", start);
            item.put("bean", earned(store, user, start, null));
            list.add(item);
        }
        return ok(list);
    }

    /** The beans earned on the day holding {@code date} (seconds), by kind. */
    static JSONObject getDate(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        long start = seconds(day(parseLong(p.get("date"))));
        JSONObject data = new JSONObject(true);
        for (String kind : DAILY_KINDS) {
            data.put(kind, earned(store, user, start, kind));
        }
        return ok(data);
    }

    /** The goods, and the consignee of the user's latest order (or the user) to fill in. */
    static JSONObject getGoodsDetail(StubServer s, Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject item = store.byId("goods", parseLong(p.get("id")));
        if (item == null) {
            return fail("商品不存在");
        }
        JSONObject consignee = new JSONObject(true);
        List<JSONObject> orders = orders(store, user);
        if (orders.isEmpty()) {
            consignee.put("consignee", user.getString("truename"));
            consignee.put("address", "");
            consignee.put("mobile", user.getString("mobile"));
        } else {
            JSONObject last = orders.get(0);
            consignee.put("consignee", last.get("consignee"));
            consignee.put("address", last.get("address"));
            consignee.put("mobile", last.get("mobile"));
        }
        JSONObject data = new JSONObject(true);
        data.put("goods", goods(s, item));
        data.put("consignee", consignee);
        return ok(data);
    }

    static JSONObject apply(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject item = store.byId("goods", parseLong(p.get("goods_id")));
        if (item == null) {
            return fail("商品不存在");
        }
        for (String field : new String[]{"consignee", "address", "mobile"}) {
            if (p.get(field) == null || p.get(field).trim().isEmpty()) {
                return fail("请填写收货人信息");
            }
        }
        if (balance(store, user) < item.getIntValue("bean")) {
            return fail("爱豆不足，无法兑换" + item.getString("name"));
        }
        JSONObject order = new JSONObject(true);
        long id = store.nextId();
        order.put("id", id);
        order.put("order_number", "BO" + day(now()).toString().replace("-", "") + id);
        order.put("user_id", user.get("id"));
        order.put("goods_id", item.get("id"));
        order.put("goods_name", item.get("name"));
        order.put("goods_picture", item.get("picture"));
        order.put("bean", item.get("bean"));
        order.put("consignee", p.get("consignee"));
        order.put("address", p.get("address"));
        order.put("mobile", p.get("mobile"));
        order.put("status", 0);
        order.put("reason", "");
        order.put("addtime", now());
        order.put("updatetime", 0);
        store.insert("bean_orders", order);
        return ok(null);
    }

    static JSONObject getOrders(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONArray list = new JSONArray();
        for (JSONObject order : pageOf(orders(store, user), p)) {
            JSONObject item = new JSONObject(true);
            for (String field : new String[]{"id", "order_number", "goods_name", "goods_picture", "bean", "status", "addtime"}) {
                item.put(field, order.get(field));
            }
            list.add(item);
        }
        return okList(list);
    }

    static JSONObject getOrderDetail(Map<String, String> p, Store store) {
        JSONObject user = store.currentUser(p);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject order = store.byId("bean_orders", parseLong(p.get("id")));
        if (order == null || order.getLongValue("user_id") != user.getLongValue("id")) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject(true);
        for (String field : new String[]{"goods_name", "goods_picture", "bean", "consignee", "address", "status",
                "reason", "addtime", "updatetime"}) {
            data.put(field, order.get(field));
        }
        return ok(data);
    }

    /** find/rule, or find/&lt;table&gt;-&lt;id&gt; for reports, ads, links and goods. */
    static String page(String name, Store store) {
        if (name.equals("rule")) {
            StringBuilder rules = new StringBuilder();
            for (JSONObject rule : store.table("bean_rules")) {
                rules.append("<li>").append(rule.getString("name")).append("：").append(rule.getIntValue("bean")).append("个爱豆</li>");
            }
            return html("兑换规则", "<ul>" + rules + "</ul><p>爱豆可在爱豆商城兑换礼品。</p>");
        }
        String[] parts = name.split("-", 2);
        if (parts.length < 2 || !parts[0].matches("reports|ads|links|goods")) {
            return null;
        }
        JSONObject record = store.byId(parts[0], parseLong(parts[1]));
        if (record == null || record.getString("content") == null || record.getString("content").isEmpty()) {
            return null;
        }
        String title = record.getString(record.containsKey("title") ? "title" : "name");
        return html(title, "<p>" + record.getString("content") + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** Ads of the tag; one with a page links to it, one without has no url. */
    private static JSONArray ads(StubServer s, Store store, String tag) {
        JSONArray ads = new JSONArray();
        for (JSONObject ad : store.findAll("ads", "tag", tag)) {
            JSONObject item = new JSONObject(true);
            item.put("title", ad.get("title"));
            item.put("picture", ad.get("picture"));
            item.put("url", ad.getString("content").isEmpty() ? "" : s.baseUrl() + "find/ads-" + ad.get("id"));
            ads.add(item);
        }
        return ads;
    }

    private static JSONObject goods(StubServer s, JSONObject item) {
        JSONObject goods = new JSONObject(true);
        for (String field : new String[]{"id", "name", "bean", "summary", "picture"}) {
            goods.put(field, item.get(field));
        }
        goods.put("url", s.baseUrl() + "find/goods-" + item.get("id"));
        return goods;
    }

    /** The user's ledger entries; a seeded entry (month, day) gets its time here when first read. */
    private static List<JSONObject> ledger(Store store, JSONObject user) {
        List<JSONObject> entries = store.findAll("bean_ledger", "user_id", user.get("id"));
        for (JSONObject entry : entries) {
            if (!entry.containsKey("time")) {
                LocalDate day = day(now()).withDayOfMonth(1).plusMonths(entry.getIntValue("month"))
                        .withDayOfMonth(entry.getIntValue("day"));
                entry.put("time", seconds(day) + 9 * 3600);
            }
        }
        return entries;
    }

    /** Beans the user earned on the day starting at {@code start}, of the kind (null: all kinds). */
    private static int earned(Store store, JSONObject user, long start, String kind) {
        int sum = 0;
        for (JSONObject entry : ledger(store, user)) {
            long time = entry.getLongValue("time");
            if (time >= start && time < start + 86400 && (kind == null || kind.equals(entry.getString("kind")))) {
                sum += entry.getIntValue("bean");
            }
        }
        return sum;
    }

    private static int balance(Store store, JSONObject user) {
        int balance = 0;
        for (JSONObject entry : ledger(store, user)) {
            balance += entry.getIntValue("bean");
        }
        for (JSONObject order : orders(store, user)) {
            if (order.getIntValue("status") != -100) {
                balance -= order.getIntValue("bean");
            }
        }
        return balance;
    }

    /** The user's orders, newest first. */
    private static List<JSONObject> orders(Store store, JSONObject user) {
        List<JSONObject> orders = store.findAll("bean_orders", "user_id", user.get("id"));
        orders.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("addtime"))
                .thenComparingLong(o -> o.getLongValue("id")).reversed());
        return orders;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long seconds(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
