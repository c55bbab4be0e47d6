/*
 * Runs paged course searches like GetCourseListTask, but its results are typed as HotItem entries
 * instead of CourseInfo and it has no sort option. The three constructors take page only, page
 * with a keyword, or page with filters. In the filter form, -1 or null means a filter is left out.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.home.HotItem;
import com.loopj.android.http.RequestParams;

public class SearchCourseListTask extends BaseHttpTask<BaseListResponse<HotItem>> {

    public SearchCourseListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");

    }

    public SearchCourseListTask(int page, String keyword) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("keyword", keyword);
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");

    }

    /**
     * Passing -1 for category and both ages, and null for code, lng and lat, sends only the
     * action, page and page_size.
     */
    public SearchCourseListTask(int page, int categroy_id, float min_age, float max_age, String code, String lng, String lat) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
        if (categroy_id != -1) {
            mRequestParams.add("category_id", "" + categroy_id);
        }

        if (min_age != -1) {
            // The float is cut to a whole number, so 5.7 is sent as "5"; only exactly -1 skips the
            // bound.
            mRequestParams.add("min_age", "" + (int) min_age);
        }

        if (max_age != -1) {
            mRequestParams.add("max_age", "" + (int) max_age);
        }

        // Unlike GetCourseListTask, any non-null code, including "0", is sent as it is, and the
        // app's current city is never used as a fallback.
        if (code != null) {
            mRequestParams.add("code", "" + code);
        }

        if (lng != null) {
            mRequestParams.add("lng", "" + lng);
        }

        if (lat != null) {
            mRequestParams.add("lat", "" + lat);
        }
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
