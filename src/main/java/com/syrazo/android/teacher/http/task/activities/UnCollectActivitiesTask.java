/*
 * Builds the request that removes one activity from favorites: action removeFavorite plus its id,
 * sent to the activities URL.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class UnCollectActivitiesTask extends BaseHttpTask<Object> {

    public UnCollectActivitiesTask(long activityId) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "removeFavorite");
        // The id goes out as decimal text under the same key CollectActivitiesTask uses, so the
        // same id adds or removes a favorite.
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
