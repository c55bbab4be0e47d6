/*
 * Builds paged course searches with the search action on the course endpoint. There are three
 * constructors, each a superset of the previous one: page only, page with a keyword, and page with
 * filters. In the filter form, -1 or null means a filter is left out. A missing or "0" city code
 * is replaced by the code of the app's current city, which is read from the TApplication
 * singleton.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.syrazo.android.teacher.util.BaseUtil;
import com.loopj.android.http.RequestParams;

public class GetCourseListTask extends BaseHttpTask<BaseListResponse<CourseInfo>> {

    public GetCourseListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");

    }

    public GetCourseListTask(int page, String keyword) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("keyword", keyword);
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");

    }

    /**
     * Every filter is optional, so a call with -1 for category, ages and sort and null for code,
     * lng and lat sends only page, page_size and, if one can be found, the current city's code.
     */
    public GetCourseListTask(int page, int categroy_id, float min_age, float max_age, String code, String lng, String lat, int sort) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
        if (categroy_id != -1) {
            mRequestParams.add("category_id", "" + categroy_id);
        }

        // -1 means no lower bound. Other values are cut to whole numbers by the int cast, so 3.9
        // is sent as "3".
        if (min_age != -1) {
            mRequestParams.add("min_age", "" + (int) min_age);
        }

        if (max_age != -1) {
            mRequestParams.add("max_age", "" + (int) max_age);
        }

        if (sort != -1) {
            mRequestParams.add("sort", "" + sort);
        }

        if (code != null && !code.equals("0")) {
            mRequestParams.add("code", "" + code);
        } else {
            // no usable code given: fall back to the app's current city
            String _code = BaseUtil.getCityCodeByCity(TApplication.getInstance(), TApplication.getInstance().getCity());
            // The fallback code is added only when it differs from "0", the same value rejected
            // for a code the caller passes in.
            if (!_code.equals("0")) {
                mRequestParams.add("code", _code);
            }
        }

        // Longitude and latitude are taken as strings and added only when not null, each on its
        // own, so one can be sent without the other.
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
    public BaseListResponse<CourseInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
