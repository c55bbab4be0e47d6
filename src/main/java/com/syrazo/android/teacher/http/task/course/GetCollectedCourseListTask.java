/*
 * Loads one page of courses marked as favorites, using the getMyFavorite action on the course
 * endpoint. Its result is typed as a list response of HotItem entries, the same item type used by
 * SearchCourseListTask.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.home.HotItem;
import com.loopj.android.http.RequestParams;

public class GetCollectedCourseListTask extends BaseHttpTask<BaseListResponse<HotItem>> {

    public GetCollectedCourseListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getMyFavorite");
        mRequestParams.add("page", "" + page);
        // The page size is fixed at ten, so callers choose only which page to load.
        mRequestParams.add("page_size", "10");
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_COURSE;
    }

    @Override
    public BaseListResponse<HotItem> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
