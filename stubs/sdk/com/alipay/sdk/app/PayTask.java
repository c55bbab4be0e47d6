// Stand-in for the Alipay SDK's PayTask, a billing stand-in: there is no Alipay on this host, so a
// payment answers unpaid (result status 6001, cancelled) unless a test's own call to
// setPayableForTest(true) lets it pay (status 9000). The answer has the SDK's form
// resultStatus={..};memo={..};result={..}. A payment is also told to the merchant as Alipay's
// server does: a POST of out_trade_no, trade_no, trade_status and total_fee to the order's
// notify_url, sent before the answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static final String VERSION = "stub-1.0";

    private static volatile boolean payable;

    /**
     * Test hook (not in the SDK): whether payments go through; false by default.
     */
    public static void setPayableForTest(boolean canPay) {
        payable = canPay;
    }

    /**
     * The activity is ignored here; the SDK uses it to show its own payment screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK (call it off the main thread) and answers the result string.
     */
    public String pay(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            return result("4001", "订单参数错误", "");
        }
        if (!payable) {
            return result("6001", "用户中途取消", "");
        }
        notifyMerchant(orderInfo);
        return result("9000", "", orderInfo + "&success=\"true\"");
    }

    /** Posts the payment to the order's notify_url, if it has one. */
    private static void notifyMerchant(String orderInfo) {
        String notifyUrl = field(orderInfo, "notify_url");
        if (notifyUrl == null) {
            return;
        }
        try {
            String body = "out_trade_no=" + URLEncoder.encode(String.valueOf(field(orderInfo, "out_trade_no")), "UTF-8")
                    + "&trade_no=" + UUID.randomUUID().toString().replace("-", "")
                    + "&trade_status=TRADE_SUCCESS"
                    + "&total_fee=" + URLEncoder.encode(String.valueOf(field(orderInfo, "total_fee")), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // the merchant is not reachable: the payment stands, as with Alipay
        }
    }

    /** The value of name="value" in the order string, or null. */
    private static String field(String orderInfo, String name) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : null;
    }

    /** Whether an authenticated Alipay account is on this device: only when paying is allowed. */
    public boolean checkAccountIfExist() {
        return payable;
    }

    public String getVersion() {
        return VERSION;
    }

    private static String result(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
