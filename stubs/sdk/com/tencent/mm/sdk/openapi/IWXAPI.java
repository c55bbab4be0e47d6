// Stand-in for the WeChat SDK's IWXAPI: the app's link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    /** @return false when WeChat is not installed */
    boolean registerApp(String appId);

    /** @return false when the request could not be handed to WeChat */
    boolean sendReq(PayReq req);
}
