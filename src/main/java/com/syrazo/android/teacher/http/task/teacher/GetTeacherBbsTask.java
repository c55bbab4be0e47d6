/*
 * Fetches one page of BBS posts with the get action on the teacher BBS endpoint, optionally
 * limited to one class. The result is typed as a BaseListResponse of FeedBean.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.loopj.android.http.RequestParams;

public class GetTeacherBbsTask extends BaseHttpTask<BaseListResponse<FeedBean>> {

    public GetTeacherBbsTask(int page,String class_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "get");
        mRequestParams.add("page", "" + page);
        // The page size is fixed at ten and the page is always sent, while class_id is added only
        // when non-empty. For example, page 2 with class "5" sends page=2, page_size=10 and
        // class_id=5.
        mRequestParams.add("page_size", "10");
        if(!TextUtils.isEmpty(class_id))
            mRequestParams.add("class_id", "" + class_id);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_BBS_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<FeedBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
