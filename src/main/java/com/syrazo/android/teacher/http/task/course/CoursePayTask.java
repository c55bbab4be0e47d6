/*
 * Starts payment for one course. The constructor records the course id, the payment channel chosen
 * by the caller and a fixed platform value under the pay action. getUrl targets the course
 * endpoint, and the task is typed to yield a PayResponse.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.product.PayResponse;
import com.loopj.android.http.RequestParams;

public class CoursePayTask extends BaseHttpTask<PayResponse> {

    public CoursePayTask(long id, String channel) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "pay");
        mRequestParams.add("id", "" + id);
        // The channel string is forwarded under the payment key exactly as the caller passes it;
        // nothing here checks it.
        mRequestParams.add("payment", channel);
        mRequestParams.add("platform", "iOS");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_COURSE;
    }

    @Override
    public PayResponse parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
