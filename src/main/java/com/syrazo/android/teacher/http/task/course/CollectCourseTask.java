/*
 * Applies the favorite action to one course: the constructor stores the action and the course id
 * as decimal text, and getUrl sends both to the shared course endpoint used by the other course
 * tasks.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class CollectCourseTask extends BaseHttpTask<Object> {

    public CollectCourseTask(long course_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "favorite");
        mRequestParams.add("id", "" + course_id);

    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_COURSE;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
