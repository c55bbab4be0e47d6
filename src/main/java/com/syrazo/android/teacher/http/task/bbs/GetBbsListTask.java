/*
 * Prepares a paged action=getTopics request for one forum's topics, with an optional keyword, and
 * declares a BaseListResponse of BbsBean as its result type. Both constructors send the same page
 * size, so callers only choose the page number, the forum and whether to search.
 */
package com.syrazo.android.teacher.http.task.bbs;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.loopj.android.http.RequestParams;

/**
 *
 * 获取主题干信息列表
 */
public class GetBbsListTask extends BaseHttpTask<BaseListResponse<BbsBean>> {

    /**
     * Page is turned into text by concatenation, so page 2 goes out as "2"; the page size is fixed
     * at 10.
     */
    public GetBbsListTask(int page, String forum_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getTopics");
        mRequestParams.add("forum_id", forum_id);
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");// 每一页加载多少条数据
    }

    /**
     * Same request plus a keyword, which is added as given, without an empty check.
     */
    public GetBbsListTask(int page, String forum_id, String keyword) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getTopics");
        mRequestParams.add("forum_id", forum_id);
        mRequestParams.add("keyword", keyword);
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");// 每一页加载多少条数据
    }

    @Override
    public String getUrl() {
        return TApplication.isTeacher ? ServerUrl.URL_FORUM_TEACHER_TWO : ServerUrl.URL_FORUM_PARENT_TWO;
    }

    @Override
    public BaseListResponse<BbsBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
