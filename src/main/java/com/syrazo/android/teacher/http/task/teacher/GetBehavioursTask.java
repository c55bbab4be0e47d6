/*
 * Fetches one page of records with the getBehaviour action on the student-management endpoint. The
 * result is typed with HomeWorkBean, the same bean the homework and notice list tasks use.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.loopj.android.http.RequestParams;

public class GetBehavioursTask extends BaseHttpTask<BaseListResponse<HomeWorkBean>> {

    public GetBehavioursTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getBehaviour");
        mRequestParams.add("page", "" + page);
        // Ten items per page is hard-coded, and only the page argument varies between requests.
        // The page is sent as given with no range check, so 0 or a negative value goes out
        // unchanged.
        mRequestParams.add("page_size", "10");
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<HomeWorkBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
