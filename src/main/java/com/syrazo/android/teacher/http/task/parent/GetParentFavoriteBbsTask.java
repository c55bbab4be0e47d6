/*
 * Requests one page of topics the parent has marked as favorites, ten per page, using
 * action=getFavorite at ServerUrl.URL_BBS_PARENT_TWO.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.loopj.android.http.RequestParams;

/**
 * 老人话题获取已经收藏的话题列表
 */
public class GetParentFavoriteBbsTask extends BaseHttpTask<BaseListResponse<FeedBean>> {

    public GetParentFavoriteBbsTask(int page, String class_id) {
        mRequestParams = new RequestParams();
        // These are the same paging parameters as GetParentBbsTask sends; only the action differs,
        // and it selects the favorites list.
        mRequestParams.add("action", "getFavorite");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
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
