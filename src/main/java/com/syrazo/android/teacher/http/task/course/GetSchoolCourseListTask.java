/*
 * Lists the courses of one school, one page at a time. It sends the getAll action with the school
 * id to the course endpoint. The same action name is used by GetAllFilterConfigTask, which goes to
 * the config endpoint.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.loopj.android.http.RequestParams;

public class GetSchoolCourseListTask extends BaseHttpTask<BaseListResponse<CourseInfo>> {
    public GetSchoolCourseListTask(int page, long school_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getAll");
        // The school id is a long and is sent as its decimal text, so 57 becomes "57".
        mRequestParams.add("school_id", "" + school_id);
        mRequestParams.add("page", "" + page);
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
