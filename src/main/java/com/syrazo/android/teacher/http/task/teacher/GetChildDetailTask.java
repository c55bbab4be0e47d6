/*
 * Asks the contact endpoint for one student's details through getStudentDetail, with the result
 * typed as ChildInfo.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.loopj.android.http.RequestParams;

public class GetChildDetailTask extends BaseHttpTask<ChildInfo> {

    public GetChildDetailTask(String student_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getStudentDetail");
        // Unlike the class-id tasks, this adds student_id with no emptiness check. String
        // concatenation turns a null id into the text "null", and an empty id stays empty.
        mRequestParams.add("student_id", "" + student_id);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_CONTACT_TEACHER_TWO;
    }

    @Override
    public ChildInfo parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
