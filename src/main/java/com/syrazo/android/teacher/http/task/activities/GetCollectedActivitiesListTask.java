/*
 * Requests a page of favorited activities with action getMyFavorite, ten per page. The result is
 * typed as a list response of HotItem, not ActivitiesInfo.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.home.HotItem;
import com.loopj.android.http.RequestParams;

public class GetCollectedActivitiesListTask extends BaseHttpTask<BaseListResponse<HotItem>> {

    public GetCollectedActivitiesListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getMyFavorite");
        mRequestParams.add("page", "" + page);
        // The page size is fixed at 10. To get the next batch, a caller increases page, and the
        // caller chooses which page number to start from.
        mRequestParams.add("page_size", "10");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_ACTIVITIES;
    }

    @Override
    public BaseListResponse<HotItem> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
