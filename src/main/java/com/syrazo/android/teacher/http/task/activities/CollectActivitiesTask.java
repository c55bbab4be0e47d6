/*
 * Builds the request that adds one activity to favorites: action favorite plus its id, sent to the
 * activities URL.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class CollectActivitiesTask extends BaseHttpTask<Object> {

    public CollectActivitiesTask(long activityId) {
        mRequestParams = new RequestParams();
        // UnCollectActivitiesTask sends removeFavorite with the same id key to the same URL, which
        // undoes this call.
        mRequestParams.add("action", "favorite");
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
