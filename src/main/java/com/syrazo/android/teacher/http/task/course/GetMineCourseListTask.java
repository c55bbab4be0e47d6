/*
 * Loads one page of the user's courses through the getMine action with paid set to 1. The sibling
 * task GetMineNeedPayCourseListTask calls the same action with paid 0.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.loopj.android.http.RequestParams;

public class GetMineCourseListTask extends BaseHttpTask<BaseListResponse<CourseInfo>> {

    public GetMineCourseListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getMine");
        mRequestParams.add("page", "" + page);
        // The value "1" here is the only thing that separates this request from the unpaid list
        // request.
        mRequestParams.add("paid", "1");
        mRequestParams.add("page_size", "10");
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
