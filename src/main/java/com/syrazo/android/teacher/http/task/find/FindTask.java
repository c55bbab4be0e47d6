/*
 * Requests the discovery advertisements by sending the fixed pair action=getAds and tag=Discovery
 * to ServerUrl.URL_CONFIG_TWO. The constructor fills the inherited mRequestParams, and getUrl
 * names the endpoint.
 */
package com.syrazo.android.teacher.http.task.find;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.discovery.DiscoveryBean;
import com.loopj.android.http.RequestParams;

/**
 * 发现
 */
public class FindTask extends BaseHttpTask<DiscoveryBean> {

    public FindTask() {
        // Each task builds its own RequestParams from constants only, so no caller input reaches
        // this request.
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getAds");
        mRequestParams.add("tag", "Discovery");
    }

    @Override
    public DiscoveryBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_CONFIG_TWO;
    }

}
