/*
 * Lists the articles in one parenting-knowledge category, one page of ten at a time. The
 * constructor sends action=search with the category id and page, and getUrl points the request at
 * ServerUrl.URL_HEALTH_TWO.
 */
package com.syrazo.android.teacher.http.task.find;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.discovery.ReportBean;
import com.loopj.android.http.RequestParams;

/**
 * 育婴知识列表
 */
public class GetHealthReportListTask extends BaseHttpTask<BaseListResponse<ReportBean>> {

    public GetHealthReportListTask(int page, String category_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");

        // No emptiness check guards this parameter, unlike most other tasks here, so an empty
        // category id is still sent as an empty value.
        mRequestParams.add("category_id", category_id);
        mRequestParams.add("page", page + "");
        mRequestParams.add("page_size", "10");
    }

    @Override
    public BaseListResponse<ReportBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        // GetQinZiReportListTask builds the same search parameters, so this endpoint is what keeps
        // the two article lists apart.
        return ServerUrl.URL_HEALTH_TWO;
    }

}
