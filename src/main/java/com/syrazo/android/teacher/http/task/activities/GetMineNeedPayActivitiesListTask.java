/*
 * Lists the caller's own activities with action getMine and paid set to 0, ten per page. The
 * request is the same as GetMineActivitiesListTask except for that flag, and the results have the
 * same ActivitiesInfo list type.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.ActivitiesInfo;
import com.loopj.android.http.RequestParams;

public class GetMineNeedPayActivitiesListTask extends BaseHttpTask<BaseListResponse<ActivitiesInfo>> {

    public GetMineNeedPayActivitiesListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getMine");
        mRequestParams.add("page", "" + page);
        // paid is sent as the text "0". This value alone decides which of the two getMine lists
        // the request reads.
        mRequestParams.add("paid", "0");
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
