/*
 * Requests one page of the class's notices, ten at a time, sent as action=get with the page to
 * ServerUrl.URL_NOTICE. The constructor fills the inherited mRequestParams, and getUrl gives the
 * fixed endpoint.
 */
package com.syrazo.android.teacher.http.task.message;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.message.MessageInfo;
import com.loopj.android.http.RequestParams;

/**
 * 查询本班所有通知（老人）-all（通知列表）
 */
public class GetNoticeListTask extends BaseHttpTask<BaseListResponse<MessageInfo>> {

    public GetNoticeListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "get");

        // The int page is sent as decimal text, so page 2 becomes "2". The page value is passed
        // through as given, with no range check.
        mRequestParams.add("page", page + "");

        mRequestParams.add("page_size", "10");
    }

    @Override
    public BaseListResponse<MessageInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_NOTICE;
    }

}
