/*
 * Requests the full detail of one item with action getDetail on the activities endpoint. The
 * response type is ActivitiesDetailInfo.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.product.ActivitiesDetailInfo;
import com.loopj.android.http.RequestParams;

public class GetActivitiesDetailTask extends BaseHttpTask<ActivitiesDetailInfo> {

    public GetActivitiesDetailTask(long schoolId) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getDetail");
        // The constructor's single argument is sent under key id as decimal text, and it is the
        // only value that differs between requests.
        mRequestParams.add("id", "" + schoolId);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_ACTIVITIES;
    }

    @Override
    public ActivitiesDetailInfo parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
