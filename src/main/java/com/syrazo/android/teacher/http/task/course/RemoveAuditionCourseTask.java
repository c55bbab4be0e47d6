/*
 * Sends the removeAudition action with one course id to the course endpoint. This action is
 * separate from the cancelAudition action used by CancelAuditionCourseTask.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class RemoveAuditionCourseTask extends BaseHttpTask<Object> {

    public RemoveAuditionCourseTask(long course_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "removeAudition");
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
