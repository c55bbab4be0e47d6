/*
 * Fetches one page of applications with the getApply action on the student-management endpoint,
 * filtered by status and optionally by class. The result is typed as a BaseListResponse of
 * ApplyBean.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.ApplyBean;
import com.loopj.android.http.RequestParams;

public class GetApplyTask extends BaseHttpTask<BaseListResponse<ApplyBean>> {

    public GetApplyTask(int page, String class_id,int status) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getApply");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("status", ""+status);
        // The page size is fixed at ten and callers choose only the page number, so page 3 sends
        // page=3 and page_size=10.
        mRequestParams.add("page_size", "10");
        // Without a non-empty class_id the key is omitted and the request carries no class filter,
        // while status is always sent.
        if(!TextUtils.isEmpty(class_id))
            mRequestParams.add("class_id", "" + class_id);


    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<ApplyBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
