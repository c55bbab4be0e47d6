/*
 * Prepares a paged action=getReplies request for the replies under one topic, ten per page, sent
 * to the forum address chosen by TApplication.isTeacher.
 */
package com.syrazo.android.teacher.http.task.bbs;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.loopj.android.http.RequestParams;

/**
 * 获取主题回复（评论）列表
 */
public class GetBbsReplyListTask extends BaseHttpTask<BaseListResponse<ReplyBean>> {

    /**
     * topic_id is added as given while page is turned into text, so page 1 with topic "42" sends
     * page=1 and topic_id=42 alongside page_size=10.
     */
    public GetBbsReplyListTask(int page, String topic_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getReplies");
        mRequestParams.add("topic_id", topic_id);
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");// 每一页加载多少条数据
    }

    @Override
    public String getUrl() {
        return TApplication.isTeacher ? ServerUrl.URL_FORUM_TEACHER_TWO : ServerUrl.URL_FORUM_PARENT_TWO;
    }

    @Override
    public BaseListResponse<ReplyBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
