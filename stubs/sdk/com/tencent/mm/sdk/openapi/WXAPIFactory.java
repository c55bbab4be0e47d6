// Stand-in for the WeChat SDK's WXAPIFactory, a billing stand-in: WeChat is not installed on this
// host, so registering fails and sendReq fails, unless a test's own call to
// setWeChatInstalledForTest(true) puts a WeChat there that takes complete payment requests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile boolean installed;
    private static volatile PayReq lastSentReq;

    /**
     * Test hook (not in the SDK): whether WeChat is installed; false by default.
     */
    public static void setWeChatInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
        lastSentReq = null;
    }

    /**
     * Test hook (not in the SDK): the last payment request WeChat took, or null.
     */
    public static PayReq getLastSentReqForTest() {
        return lastSentReq;
    }

    /**
     * The context is ignored here, unlike the WeChat SDK, which needs it to reach the WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    private static class Api implements IWXAPI {

        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (!installed) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            if (!installed || appId == null || req == null || !req.checkArgs() || !appId.equals(req.appId)) {
                return false;
            }
            lastSentReq = req;
            return true;
        }
    }
}
