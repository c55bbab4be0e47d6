/*
 * Requests one student's details ("getStudentDetail") from the parent contact endpoint, with
 * ChildInfo as the result type.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.loopj.android.http.RequestParams;

public class ParentGetChildDetailTask extends BaseHttpTask<ChildInfo> {
    public ParentGetChildDetailTask(String student_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getStudentDetail");
        // The id is sent without a check: concatenation turns a null student_id into the literal
        // text "null", and an empty string is sent as an empty value.
        mRequestParams.add("student_id", "" + student_id);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_CONTACT_PARENT_TWO;
    }

    @Override
    public ChildInfo parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
