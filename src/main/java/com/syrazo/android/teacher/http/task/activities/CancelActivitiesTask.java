/*
 * Builds a cancel request for a single activity: action cancel plus its id, sent to the activities
 * URL. One instance covers one activity.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class CancelActivitiesTask extends BaseHttpTask<Object> {

    public CancelActivitiesTask(long activityId) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "cancel");
        // The id is the only input that varies. The action value alone marks this call as a
        // cancel, because the other activity tasks here use the same URL.
        mRequestParams.add("id", "" + activityId);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_ACTIVITIES;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
