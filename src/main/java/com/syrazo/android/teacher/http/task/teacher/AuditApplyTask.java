/*
 * Builds the parameters for an auditApply request to the student-management endpoint, taking an
 * apply id, an integer status and an optional reason. The constructor fills the request parameters
 * and getUrl names the endpoint.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class AuditApplyTask extends BaseHttpTask<Object> {

    public AuditApplyTask(String apply_id,int status,String reason) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "auditApply");
        // An empty or null apply_id or reason leaves that key out. Status is always sent, so a
        // status of 0 goes out as "0".
        if (!TextUtils.isEmpty(apply_id))
            mRequestParams.add("apply_id", "" + apply_id);
        if(!TextUtils.isEmpty(reason))
            mRequestParams.add("reason", ""+reason);
        mRequestParams.add("status", ""+status);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
