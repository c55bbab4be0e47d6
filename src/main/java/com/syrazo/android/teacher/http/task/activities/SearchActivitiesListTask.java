/*
 * Builds the same search request as GetActivitiesListTask (action search, ten per page), with a
 * filter form, a page-only form and a keyword form. Here the results are typed as HotItem, and the
 * city code is passed through with no fallback lookup.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.home.HotItem;
import com.loopj.android.http.RequestParams;

public class SearchActivitiesListTask extends BaseHttpTask<BaseListResponse<HotItem>> {

    /**
     * categroy_id、min_age、max_age 为 -1 时不传；code、lng、lat 为 null 时不传
     */
    public SearchActivitiesListTask(int page, int categroy_id, float min_age, float max_age, String code,
                                    String lng, String lat) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
        // -1 marks an unset category or age. The ages are compared exactly with -1 and then
        // truncated, so min 2.5 and max 6.9 go out as "2" and "6".
        if (categroy_id != -1) {
            mRequestParams.add("category_id", "" + categroy_id);
        }
        if (min_age != -1) {
            mRequestParams.add("min_age", "" + (int) min_age);
        }
        if (max_age != -1) {
            mRequestParams.add("max_age", "" + (int) max_age);
        }
        // Only null drops the code here. A code of "0" is sent as given, and the current city is
        // never looked up.
        if (code != null) {
            mRequestParams.add("code", "" + code);
        }
        if (lng != null) {
            // lng and lat are tested one by one, so either can be sent without the other.
            mRequestParams.add("lng", "" + lng);
        }
        if (lat != null) {
            mRequestParams.add("lat", "" + lat);
        }

    }

    /**
     * The page-only form sends just action, page and page size.
     */
    public SearchActivitiesListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
    }

    /**
     * Keyword search for the given page.
     */
    public SearchActivitiesListTask(int page, String keyword) {
        // The keyword form sets no category, age, code or location, so the keyword is the only
        // criterion.
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("keyword", keyword);
        mRequestParams.add("page", "" + page);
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
