/*
 * Lists the activities of one organisation with action getAll and its org_id, ten per page. It
 * uses the same endpoint and ActivitiesInfo list type as the other listing tasks.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.ActivitiesInfo;
import com.loopj.android.http.RequestParams;

public class GetSchoolActivitiesListTask extends BaseHttpTask<BaseListResponse<ActivitiesInfo>> {

    public GetSchoolActivitiesListTask(int page, long org_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getAll");
        // org_id is a long sent as decimal text, so 1005 becomes "1005". The page and the fixed
        // page size follow it.
        mRequestParams.add("org_id", "" + org_id);
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_ACTIVITIES;
    }

    @Override
    public BaseListResponse<ActivitiesInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
