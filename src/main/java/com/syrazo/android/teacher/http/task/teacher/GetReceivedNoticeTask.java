/*
 * Fetches one page of notices with getReceived on the notice-management endpoint. The result is
 * typed with HomeWorkBean, the same bean as the sent-notice and homework lists.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.loopj.android.http.RequestParams;

public class GetReceivedNoticeTask extends BaseHttpTask<BaseListResponse<HomeWorkBean>> {

    public GetReceivedNoticeTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getReceived");
        mRequestParams.add("page", "" + page);
        // The page is sent unchecked with page_size fixed at ten. GetSendedNoticeTask builds the
        // same parameters and differs only in its action.
        mRequestParams.add("page_size", "10");
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_NOTICE_MANEGE_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<HomeWorkBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
