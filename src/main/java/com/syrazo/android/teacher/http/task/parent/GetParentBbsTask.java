/*
 * Requests one page of parent topics, ten at a time, with action=get at
 * ServerUrl.URL_BBS_PARENT_TWO. The class filter is optional.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.loopj.android.http.RequestParams;

/**
 * 获取话题列表（老人）
 */
public class GetParentBbsTask extends BaseHttpTask<BaseListResponse<FeedBean>> {

    public GetParentBbsTask(int page, String class_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "get");
        // The page is sent as decimal text with no range check.
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
        // With a null or empty class_id the filter is dropped, so the request carries only the
        // paging parameters.
        if (!TextUtils.isEmpty(class_id))
            mRequestParams.add("class_id", "" + class_id);

    }

    @Override
    public BaseListResponse<FeedBean> parserJson(String strJsonResp) throws JSONException {
        return null;

    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_BBS_PARENT_TWO;
    }
}
