/*
 * Fetches the students of a class with getStudentOfClass, sent to the contact endpoint.
 * GetStudentOfClassTask sends the same action and parameters to the student-management endpoint
 * instead.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.loopj.android.http.RequestParams;

public class GetContactsOfClassTask extends BaseHttpTask<BaseListResponse<ParentOfClass>> {

    public GetContactsOfClassTask(String class_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getStudentOfClass");
        // An empty or null class_id leaves the key out, so only the action is sent. This task adds
        // no page or page_size.
        if(!TextUtils.isEmpty(class_id))
            mRequestParams.add("class_id", "" + class_id);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_CONTACT_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<ParentOfClass> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
