/*
 * Fetches one page of notices with getSended on the notice-management endpoint, typed as a
 * BaseListResponse of HomeWorkBean.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.loopj.android.http.RequestParams;

public class GetSendedNoticeTask extends BaseHttpTask<BaseListResponse<HomeWorkBean>> {

    /**
     * This task takes no filter. The only variable is the page, sent as decimal text next to a
     * hard-coded page_size of ten, so a page of 0 or a negative page is passed along unchanged.
     */
    public GetSendedNoticeTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getSended");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
    }

    @Override
    public String getUrl() {
        return  ServerUrl. URL_NOTICE_MANEGE_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<HomeWorkBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
