/*
 * Requests the course table of a class through getCourseTableOfClass on the course endpoint, with
 * the result typed as a list of CourseInfo.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class GetCourseTableOfClassListTask extends BaseHttpTask<List<CourseInfo>> {

    public GetCourseTableOfClassListTask(String class_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getCourseTableOfClass");
        // This guard tests only for null, unlike the TextUtils.isEmpty checks in the other tasks,
        // so an empty class_id is still added as an empty value.
        if (class_id != null)
            mRequestParams.add("class_id", "" + class_id);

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
