/*
 * Searches schools by keyword, region and level, twenty results per page, through action=search at
 * ServerUrl.URL_SCHOOL_TWO. Text filters are optional, while the numeric level and page are always
 * sent.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.school.SchoolInfoTwo;
import com.loopj.android.http.RequestParams;

/**
 * 根据条件查询学校
 */
public class GetLevelShoolTask extends BaseHttpTask<BaseListResponse<SchoolInfoTwo>> {

    public GetLevelShoolTask(String keyword, String region_code, int level, int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "search");
        // A non-empty keyword is trimmed, so "  Sun " is sent as "Sun". The region code is sent
        // untrimmed.
        if (!TextUtils.isEmpty(keyword))
            mRequestParams.add("keyword", "" + keyword.trim());
        if (!TextUtils.isEmpty(region_code))
            mRequestParams.add("region_code", "" + region_code);
        // The level is always added, so a level of 0 is sent as "0" and not left out.
        mRequestParams.add("level", "" + level);
        mRequestParams.add("page", "" + page);
        // This page size of twenty differs from the ten used by the other list tasks, so paging
        // callers must step by twenty results.
        mRequestParams.add("page_size", "20");
    }

    @Override
    public BaseListResponse<SchoolInfoTwo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_SCHOOL_TWO;
    }

}
