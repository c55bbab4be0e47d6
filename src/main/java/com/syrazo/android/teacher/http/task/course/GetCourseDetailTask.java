/*
 * Fetches the full details of a single course: the constructor sends the getDetail action with the
 * course id, and getUrl points at the course endpoint, with the result typed as CourseDetailInfo.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.product.CourseDetailInfo;
import com.loopj.android.http.RequestParams;

public class GetCourseDetailTask extends BaseHttpTask<CourseDetailInfo> {

    public GetCourseDetailTask(long course_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getDetail");
        mRequestParams.add("id", "" + course_id);

    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_COURSE;
    }

    @Override
    public CourseDetailInfo parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
