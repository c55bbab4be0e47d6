/*
 * Builds a delete request for one activity: action delete plus its id, sent to the activities URL.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class DeleteActivitiesTask extends BaseHttpTask<Object> {

    public DeleteActivitiesTask(long activityId) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "delete");
        // The id goes out as decimal text. Only the action value tells this apart from cancel or
        // favorite, which share key and URL.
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
