/*
 * Fetches the students of a class through getStudentOfClass on the student-management endpoint,
 * typed as a BaseListResponse of ParentOfClass. GetContactsOfClassTask sends identical parameters
 * to the contact endpoint.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.loopj.android.http.RequestParams;

public class GetStudentOfClassTask extends BaseHttpTask<BaseListResponse<ParentOfClass>> {

    public GetStudentOfClassTask(String class_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getStudentOfClass");
        // With a null or empty class_id only the action is sent. No paging keys are added, so the
        // request has no page or page_size.
        if(!TextUtils.isEmpty(class_id))
            mRequestParams.add("class_id", "" + class_id);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<ParentOfClass> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
