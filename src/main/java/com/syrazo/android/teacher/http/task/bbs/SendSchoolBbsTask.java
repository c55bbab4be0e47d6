/*
 * Prepares an action=issueTopic request that posts a new topic, optionally with pictures and a
 * vote. Text fields are added only when non-empty, and the vote fields are added only when the
 * VoteBean has at least one item.
 */
package com.syrazo.android.teacher.http.task.bbs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bbs.VoteBean;
import com.framework.app.component.utils.StringUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

/**
 * 发表话题
 */
public class SendSchoolBbsTask extends BaseHttpTask<Object> {

    /**
     * pictures is sent as one text value exactly as the caller formats it.
     */
    public SendSchoolBbsTask(String forum_id,String title, String content, String pictures, VoteBean voteBean) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "issueTopic");
        if (!TextUtils.isEmpty(forum_id))
            mRequestParams.add("forum_id", "" + forum_id);

        if (!TextUtils.isEmpty(title))
            mRequestParams.add("title", "" + title);

        if (!TextUtils.isEmpty(content))
            mRequestParams.add("content", StringUtil.encode(content.getBytes()));

        if (!TextUtils.isEmpty(pictures))
            mRequestParams.add("pictures", "" + pictures);

        // A null VoteBean, a null item list or an empty one all fall to the else branch, which
        // sends is_vote=0 and no other vote fields.
        if (voteBean != null && voteBean.getItems() != null && voteBean.getItems().size() > 0) {
            mRequestParams.add("is_vote", "1");
            mRequestParams.add("is_pic", "" + voteBean.getIs_pic());
            mRequestParams.add("is_mutiple", "" + voteBean.getIs_mutiple());
            mRequestParams.add("max_items", "" + voteBean.getMax_items());
            mRequestParams.add("endtime", "" + voteBean.getEndtime());

            // Gson serializes the item collection into a single JSON array text, so two items go
            // out as one items parameter rather than two.
            mRequestParams.add("items", new Gson().toJson(voteBean.getItems()));
        } else {
            mRequestParams.add("is_vote", "0");
        }
    }

    @Override
    public String getUrl() {
        return TApplication.isTeacher ? ServerUrl.URL_FORUM_TEACHER_TWO : ServerUrl.URL_FORUM_PARENT_TWO;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
