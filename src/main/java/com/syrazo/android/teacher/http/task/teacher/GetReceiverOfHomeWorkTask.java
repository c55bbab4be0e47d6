/*
 * Fetches one page of recipients for a homework item through getHomeworkCompleted on the
 * student-management endpoint, typed as a BaseListResponse of ParentOfClass.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.loopj.android.http.RequestParams;

public class GetReceiverOfHomeWorkTask extends BaseHttpTask<BaseListResponse<ParentOfClass>> {

    public GetReceiverOfHomeWorkTask(String id, int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getHomeworkCompleted");
        // The id is dropped when null or empty, but page and the fixed page_size of ten are always
        // sent. Such a request then carries only the action and the paging keys.
        if(!TextUtils.isEmpty(id))
            mRequestParams.add("id", ""+id);
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
    }

    @Override
    public String getUrl() {
        return  ServerUrl. URL_STUDENT_MANEGE_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<ParentOfClass> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
