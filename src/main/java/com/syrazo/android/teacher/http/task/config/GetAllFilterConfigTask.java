/*
 * Builds the request that fetches the filter configuration: the constructor fills the inherited
 * request parameters with the getAll action, and getUrl points the request at the config endpoint
 * instead of the course endpoint used by the course tasks.
 */
package com.syrazo.android.teacher.http.task.config;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.config.AllFilterConfig;
import com.loopj.android.http.RequestParams;

public class GetAllFilterConfigTask extends BaseHttpTask<AllFilterConfig> {
    public GetAllFilterConfigTask() {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getAll");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_CONFIG;
    }

    @Override
    public AllFilterConfig parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
