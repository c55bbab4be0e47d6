/*
 * Fetches one page of homework entries with getHomework on the student-management endpoint, typed
 * as a BaseListResponse of HomeWorkBean.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.loopj.android.http.RequestParams;

public class GetHomeWorksTask extends BaseHttpTask<BaseListResponse<HomeWorkBean>> {

    /**
     * The page is required and sent unchecked, and page_size is fixed at ten. Page 1 therefore
     * sends page=1 and page_size=10 alongside the action.
     */
    public GetHomeWorksTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getHomework");
        mRequestParams.add("page", "" + page);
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
