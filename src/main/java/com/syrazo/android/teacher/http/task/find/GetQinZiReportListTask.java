/*
 * Lists the tabloid reports in one category, ten per page. The constructor sends action=search
 * with category_id and page, and getUrl sends them to ServerUrl.URL_TABLOID_TWO.
 */
package com.syrazo.android.teacher.http.task.find;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.discovery.ReportBean;
import com.loopj.android.http.RequestParams;

/**
 * 亲子小报列表
 */
public class GetQinZiReportListTask extends BaseHttpTask<BaseListResponse<ReportBean>> {

    public GetQinZiReportListTask(int page, String category_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");

        // The category id is added as given, with no emptiness check or trimming.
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
        return ServerUrl.URL_TABLOID_TWO;
    }

}
