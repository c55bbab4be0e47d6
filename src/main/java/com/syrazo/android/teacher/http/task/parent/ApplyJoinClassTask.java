/*
 * Submits a request to join a class through action=apply at ServerUrl.URL_CHILD_MANEGE_PARENT_TWO.
 * The constructor adds each optional field only when it has a value, so the server receives only
 * what the caller supplied.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 申请加入(班级)
 */
public class ApplyJoinClassTask extends BaseHttpTask<Object> {

    public ApplyJoinClassTask(int type, String class_id, String student_name, String truename,
            String remark, String student_id, int apply_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "apply");
        // Every string field goes through the same TextUtils.isEmpty guard, so a null or ""
        // argument is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(student_id))
            mRequestParams.add("student_id", "" + student_id);
        if (!TextUtils.isEmpty(class_id))
            mRequestParams.add("class_id", "" + class_id);
        if (!TextUtils.isEmpty(student_name))
            mRequestParams.add("student_name", "" + student_name);
        if (!TextUtils.isEmpty(truename))
            mRequestParams.add("truename", "" + truename);
        if (!TextUtils.isEmpty(remark))
            mRequestParams.add("remark", "" + remark);
        // An apply_id of 0 is treated as absent, so it is sent only when non-zero.
        if (apply_id != 0)
            mRequestParams.add("apply_id", "" + apply_id);
        // The type is sent unconditionally, so a type of 0 is still sent as "0".
        mRequestParams.add("type", "" + type);
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
    }
}
