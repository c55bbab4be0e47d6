/*
 * Removes one course from the user's own list: the constructor sets the delete action and the
 * course id as text, and getUrl sends the request to the shared course endpoint.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class DeleteMineCourseTask extends BaseHttpTask<Object> {

    public DeleteMineCourseTask(long course_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "delete");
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
