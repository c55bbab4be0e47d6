/*
 * Requests courses through getCourseOfLevel on the course endpoint, optionally filtered by an
 * integer level, with the result typed as a list of CourseInfo.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class GetCourseOfLevelListTask extends BaseHttpTask<List<CourseInfo>> {

    /**
     * Only -1 is treated specially. Every other value, including 0 or -2, is sent as its decimal
     * text, so level 4 adds level=4.
     */
    public GetCourseOfLevelListTask(int level) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getCourseOfLevel");
        // -1 means no level filter
        if (level!=-1)
            mRequestParams.add("level", "" + level);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_COURSE_TWO;
    }

    @Override
    public List<CourseInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
