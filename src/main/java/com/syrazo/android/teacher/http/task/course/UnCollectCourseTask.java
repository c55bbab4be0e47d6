/*
 * Sends the removeFavorite action with one course id to the course endpoint. It is the reverse of
 * the favorite request built by CollectCourseTask.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class UnCollectCourseTask extends BaseHttpTask<Object> {

    public UnCollectCourseTask(long course_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "removeFavorite");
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
