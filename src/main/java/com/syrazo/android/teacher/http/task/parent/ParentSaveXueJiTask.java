/*
 * Sends a student's new status with the "saveStatus" action to the child management endpoint. The
 * result type is Object, so no typed payload is declared for the reply.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class ParentSaveXueJiTask extends BaseHttpTask<Object> {
    public ParentSaveXueJiTask(String student_id,String status) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "saveStatus");
        mRequestParams.add("student_id", "" + student_id);
        // Both values are always added, even when null or empty; a null status becomes the text
        // "null".
        mRequestParams.add("status", "" + status);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
