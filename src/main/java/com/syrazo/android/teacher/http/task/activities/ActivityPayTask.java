/*
 * Builds the pay request for one activity with action pay. The constructor fixes every parameter,
 * and getUrl returns the activities endpoint, where the action value picks the operation.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.product.PayResponse;
import com.loopj.android.http.RequestParams;

public class ActivityPayTask extends BaseHttpTask<PayResponse> {

    public ActivityPayTask(long id, String payment) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "pay");
        // Joining with "" turns the long into its decimal text, so id 42 is sent as "42". payment
        // is passed through unchanged.
        mRequestParams.add("id", "" + id);
        mRequestParams.add("payment", payment);
        mRequestParams.add("platform", "iOS");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_ACTIVITIES;
    }

    @Override
    public PayResponse parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
