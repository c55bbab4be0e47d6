// Stand-in for the Alipay SDK's PayTask, a billing stand-in: there is no Alipay on this host, so a
// payment answers unpaid (result status 6001, cancelled) unless a test's own call to
// setPayableForTest(true) lets it pay (status 9000). The answer has the SDK's form
// resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    private static final String VERSION = "stub-1.0";

    private static volatile boolean payable;

    /**
     * Test hook (not in the SDK): whether payments go through; false by default.
     */
    public static void setPayableForTest(boolean canPay) {
        payable = canPay;
    }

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
        return result("9000", "", orderInfo + "&success=\"true\"");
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
