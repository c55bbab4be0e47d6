/*
 * Deletes one application record by sending action=deleteApply with apply_id to
 * ServerUrl.URL_CHILD_MANEGE_PARENT_TWO, the same endpoint that ApplyJoinClassTask and
 * GetChildrenTask use.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 删除申请记录
 */
public class DeleteApplyTask extends BaseHttpTask<Object> {

    public DeleteApplyTask(String apply_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "deleteApply");
        // A null or empty apply_id leaves the request with only the action parameter.
        if (!TextUtils.isEmpty(apply_id))
            mRequestParams.add("apply_id", "" + apply_id);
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
