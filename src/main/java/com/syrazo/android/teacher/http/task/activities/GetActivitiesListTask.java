/*
 * Builds the paged activity search with action search and ten results per page, in three forms:
 * filters with an optional location, the page alone, or a keyword. Each optional filter is added
 * only when it holds a real value. A missing or "0" city code falls back to the code for the
 * application's current city.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.ActivitiesInfo;
import com.syrazo.android.teacher.util.BaseUtil;
import com.loopj.android.http.RequestParams;

public class GetActivitiesListTask extends BaseHttpTask<BaseListResponse<ActivitiesInfo>> {

    /**
     * categroy_id、min_age、max_age 为 -1 时不传；lng、lat 为 null 时不传；
     * code 为 null 或 "0" 时使用当前城市的编码
     */
    public GetActivitiesListTask(int page, int categroy_id, float min_age, float max_age, String code,
                                 String lng, String lat) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
        // -1 marks an unset filter. The float ages are compared exactly with -1, so any other
        // value, even 0, is sent.
        if (categroy_id != -1) {
            mRequestParams.add("category_id", "" + categroy_id);
        }
        if (min_age != -1) {
            // The int cast truncates toward zero, so a min_age of 3.7 goes out as "3" and a
            // max_age of 12.9 as "12".
            mRequestParams.add("min_age", "" + (int) min_age);
        }
        if (max_age != -1) {
            mRequestParams.add("max_age", "" + (int) max_age);
        }
        // The caller's code is used unless it is null or "0". Otherwise the code is looked up from
        // the application's current city, and if that lookup also gives "0", no code parameter is
        // sent at all.
        if (code != null && !code.equals("0")) {
            mRequestParams.add("code", "" + code);
        } else {
            String _code = BaseUtil.getCityCodeByCity(TApplication.getInstance(), TApplication.getInstance().getCity());
            if (!_code.equals("0")) {
                mRequestParams.add("code", _code);
            }
        }
        // lng and lat are checked one by one, so passing only one of them sends only that one.
        if (lng != null) {
            mRequestParams.add("lng", "" + lng);
        }
        if (lat != null) {
            mRequestParams.add("lat", "" + lat);
        }

    }

    /**
     * The page-only form sends just action, page and page size, with no filters, no keyword and no
     * city lookup.
     */
    public GetActivitiesListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
    }

    /**
     * Keyword search, ten per page.
     */
    public GetActivitiesListTask(int page, String keyword) {
        // The keyword form adds no category, age, city or location, so only the keyword narrows
        // the search.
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
    public BaseListResponse<ActivitiesInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
