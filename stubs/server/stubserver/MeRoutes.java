/*
 * Stand-in for the backends' "me" API: the user's own profile, signature and password (user.aspx,
 * teacher/base.aspx), feedback (advisory.aspx, teacher/advisory.aspx), the SMS packages
 * (config.aspx) and SMS purchase orders (user.aspx deposit), with the payment notification that
 * the Alipay stand-in sends to an order's notify_url (pay.aspx).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Routes: saveInfo, saveSignature and modifyPass on user.aspx (parent) and teacher/base.aspx
 * (teacher); submit on advisory.aspx / teacher/advisory.aspx (stored in "feedbacks");
 * config.aspx getDepositCase (the "sms_cases" of seed-me.json); user.aspx deposit (stores an
 * unpaid "sms_orders" record and answers the PayResponse the app hands to Alipay or WeChat, with
 * the merchant of "pay_merchants"); pay.aspx alipayNotify (Alipay's notification: marks the order
 * paid and adds its SMS to the user's "sms"). An order is paid only through that notification.
 */
public class MeRoutes {

    static final String ORDERS = "sms_orders";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StubServer s) {
        s.on("user.aspx", "saveInfo", (p, st) -> saveInfo(p, st, "parent"));
        s.on("teacher/base.aspx", "saveInfo", (p, st) -> saveInfo(p, st, "teacher"));
        s.on("user.aspx", "modifyPass", (p, st) -> modifyPass(p, st, "parent"));
        s.on("teacher/base.aspx", "modifyPass", (p, st) -> modifyPass(p, st, "teacher"));
        s.on("user.aspx", "saveSignature", (p, st) -> saveSignature(p, st, "parent"));
        s.on("teacher/base.aspx", "saveSignature", (p, st) -> saveSignature(p, st, "teacher"));
        s.on("advisory.aspx", "submit", (p, st) -> submit(p, st, "parent"));
        s.on("teacher/advisory.aspx", "submit", (p, st) -> submit(p, st, "teacher"));
        s.on("config.aspx", "getDepositCase", MeRoutes::getDepositCase);
        s.on("user.aspx", "deposit", (p, st) -> deposit(s, p, st));
        s.on("pay.aspx", "alipayNotify", MeRoutes::alipayNotify);
    }

    /** The signed-in user of that role, or null. */
    static JSONObject me(Map<String, String> p, Store store, String role) {
        JSONObject user = store.currentUser(p);
        return user != null && role.equals(user.getString("role")) ? user : null;
    }

    /** Name and head picture; a parameter left out keeps its value, a blank name is refused. */
    static JSONObject saveInfo(Map<String, String> p, Store store, String role) {
        JSONObject user = me(p, store, role);
        if (user == null) {
            return fail("请先登录");
        }
        String name = p.get("truename");
        if (name != null && name.trim().isEmpty()) {
            return fail("姓名不能为空");
        }
        if (name != null) {
            user.put("truename", name.trim());
        }
        if (p.get("headpic") != null) {
            user.put("headpic", p.get("headpic"));
        }
        return ok(null);
    }

    static JSONObject saveSignature(Map<String, String> p, Store store, String role) {
        JSONObject user = me(p, store, role);
        if (user == null) {
            return fail("请先登录");
        }
        if (p.get("signature") == null) {
            return fail("内容不能为空");
        }
        user.put("signature", p.get("signature"));
        return ok(null);
    }

    static JSONObject modifyPass(Map<String, String> p, Store store, String role) {
        JSONObject user = me(p, store, role);
        if (user == null) {
            return fail("请先登录");
        }
        if (!user.getString("password").equals(p.get("oldpass"))) {
            return fail("原密码错误");
        }
        String newPass = p.get("newpass");
        if (newPass == null || newPass.length() < 6) {
            return fail("密码至少6位");
        }
        user.put("password", newPass);
        return ok(null);
    }

    static JSONObject submit(Map<String, String> p, Store store, String role) {
        JSONObject user = me(p, store, role);
        if (user == null) {
            return fail("请先登录");
        }
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            return fail("内容不能为空");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("user_id", user.getLongValue("id"));
        feedback.put("role", role);
        feedback.put("content", content);
        feedback.put("addtime", System.currentTimeMillis() / 1000);
        store.insert("feedbacks", feedback);
        return ok(null);
    }

    /** SmsServiceBean list: the packages in id order. */
    static JSONObject getDepositCase(Map<String, String> p, Store store) {
        JSONArray cases = new JSONArray();
        for (JSONObject item : store.table("sms_cases")) {
            JSONObject bean = new JSONObject(true);
            bean.put("id", item.getLongValue("id"));
            bean.put("name", item.getString("name"));
            bean.put("price", item.getString("price"));
            cases.add(bean);
        }
        return ok(cases);
    }

    /**
     * PayResponse of a new unpaid order for the package case_id: for alipay the order string
     * (content) and the partner and seller, for wxpay the prepay parameters WeChat takes.
     */
    static JSONObject deposit(StubServer s, Map<String, String> p, Store store) throws Exception {
        JSONObject user = me(p, store, "parent");
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject item = store.byId("sms_cases", parseLong(p.get("case_id")));
        if (item == null) {
            return fail("套餐不存在");
        }
        String payment = p.get("payment");
        if (!"alipay".equals(payment) && !"wxpay".equals(payment)) {
            return fail("不支持的支付方式");
        }
        JSONObject merchant = store.table("pay_merchants").get(0);
        JSONObject order = new JSONObject(true);
        order.put("id", store.nextId());
        order.put("trade_no", "SMS" + order.getLongValue("id") + randomHex(4));
        order.put("user_id", user.getLongValue("id"));
        order.put("case_id", item.getLongValue("id"));
        order.put("sms", item.getIntValue("sms"));
        order.put("total_fee", item.getString("price"));
        order.put("payment", payment);
        order.put("status", 0);
        order.put("addtime", System.currentTimeMillis() / 1000);
        store.insert(ORDERS, order);

        JSONObject parameter = new JSONObject(true);
        JSONObject reply = new JSONObject(true);
        if ("alipay".equals(payment)) {
            String unsigned = "partner=\"" + merchant.getString("alipay_partner") + "\""
                    + "&seller_id=\"" + merchant.getString("alipay_seller") + "\""
                    + "&out_trade_no=\"" + order.getString("trade_no") + "\""
                    + "&subject=\"" + item.getString("name") + "\""
                    + "&body=\"" + item.getString("name") + "\""
                    + "&total_fee=\"" + order.getString("total_fee") + "\""
                    + "&notify_url=\"" + s.baseUrl() + "pay.aspx?action=alipayNotify\""
                    + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            // the merchant key's digest of the string stands in for the RSA signature
            String sign = Base64.getEncoder().encodeToString(digest("SHA-256", unsigned + merchant.getString("alipay_key")));
            reply.put("content", unsigned + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
            parameter.put("partner", merchant.getString("alipay_partner"));
            parameter.put("seller_id", merchant.getString("alipay_seller"));
        } else {
            // WeChat issues real prepay ids only from its unified-order call, so it will not
            // accept this locally made one, and WeChat Pay in the app cannot complete against this
            // stub.
            String prepayId = "wx" + randomHex(14);
            order.put("prepay_id", prepayId);
            parameter.put("appid", merchant.getString("wx_appid"));
            parameter.put("partnerid", merchant.getString("wx_mch_id"));
            parameter.put("prepayid", prepayId);
            parameter.put("noncestr", randomHex(16));
            parameter.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat's app-pay signature: MD5 of the sorted fields and the merchant key
            String signed = "appid=" + parameter.getString("appid") + "&noncestr=" + parameter.getString("noncestr")
                    + "&package=Sign=WXPay&partnerid=" + parameter.getString("partnerid")
                    + "&prepayid=" + prepayId + "&timestamp=" + parameter.getString("timestamp")
                    + "&key=" + merchant.getString("wx_key");
            parameter.put("sign", hex(digest("MD5", signed)).toUpperCase());
        }
        reply.put("parameter", parameter);
        return ok(reply);
    }

    /**
     * Alipay's notification of a payment (out_trade_no, trade_status, total_fee): a successful
     * payment of the order's fee marks the order paid once and adds its SMS to the buyer.
     */
    static JSONObject alipayNotify(Map<String, String> p, Store store) {
        JSONObject order = store.find(ORDERS, "trade_no", p.get("out_trade_no"));
        if (order == null || !"alipay".equals(order.getString("payment"))) {
            return fail("订单不存在");
        }
        String status = p.get("trade_status");
        if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) {
            return ok(null);
        }
        if (p.get("total_fee") == null
                || new BigDecimal(p.get("total_fee")).compareTo(new BigDecimal(order.getString("total_fee"))) != 0) {
            return fail("金额不符");
        }
        if (order.getIntValue("status") == 0) {
            order.put("status", 1);
            order.put("alipay_trade_no", p.get("trade_no"));
            JSONObject user = store.byId("users", order.getLongValue("user_id"));
            user.put("sms", user.getIntValue("sms") + order.getIntValue("sms"));
        }
        return ok(null);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return hex(random);
    }

    private static byte[] digest(String algorithm, String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
