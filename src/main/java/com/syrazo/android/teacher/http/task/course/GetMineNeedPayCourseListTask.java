/*
 * Loads one page of the user's courses that still need payment. It uses the same getMine action as
 * GetMineCourseListTask, but with paid set to 0, and returns CourseInfo items from the course
 * endpoint.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.loopj.android.http.RequestParams;

public class GetMineNeedPayCourseListTask extends BaseHttpTask<BaseListResponse<CourseInfo>> {

    public GetMineNeedPayCourseListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getMine");
        mRequestParams.add("page", "" + page);
        // The value "0" selects the unpaid counterpart of the list that GetMineCourseListTask
        // requests with "1".
        mRequestParams.add("paid", "0");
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
