/*
 * Requests one teacher's details through getTeacherDetail on the teacher endpoint, with the result
 * typed as TeacherDetail.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.teacher.TeacherDetail;
import com.loopj.android.http.RequestParams;

public class GetPersonDetailTask extends BaseHttpTask<TeacherDetail> {

    /**
     * The id is a primitive long, so it is always present and sent as decimal text, e.g. 42
     * becomes teacher_id=42. Zero or negative ids are not rejected.
     */
    public GetPersonDetailTask(long teacherId) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getTeacherDetail");
        mRequestParams.add("teacher_id", "" + teacherId);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_TEACHER;
    }

    @Override
    public TeacherDetail parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
