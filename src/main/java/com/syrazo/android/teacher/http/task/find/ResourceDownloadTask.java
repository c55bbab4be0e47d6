/*
 * Requests the resource-download content with the single parameter action=getDiscovery, sent to
 * ServerUrl.URL_CONFIG_TWO. FindTask uses the same endpoint, so only the action value and the
 * absence of a tag tell them apart.
 */
package com.syrazo.android.teacher.http.task.find;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.discovery.DiscoveryBean;
import com.loopj.android.http.RequestParams;

/**
 * 资源下载
 */
public class ResourceDownloadTask extends BaseHttpTask<DiscoveryBean> {

    public ResourceDownloadTask() {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getDiscovery");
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
