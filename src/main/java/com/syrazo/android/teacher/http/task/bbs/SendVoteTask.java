/*
 * Prepares an action=vote request that casts a vote on a topic, sent to the forum address chosen
 * by TApplication.isTeacher, and declares VoteBean as its result type.
 */
package com.syrazo.android.teacher.http.task.bbs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bbs.VoteBean;
import com.loopj.android.http.RequestParams;

/**
 * 投票
 */
public class SendVoteTask extends BaseHttpTask<VoteBean> {

    /**
     * Each of school_id, topic_id and items is added only when it is non-empty; items is passed on
     * as the caller formats it, with no joining or serializing here.
     */
    public SendVoteTask(String school_id, String topic_id,String items) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "vote");
        if (!TextUtils.isEmpty(school_id)) {
            mRequestParams.add("school_id", "" + school_id);
        }
        if (!TextUtils.isEmpty(topic_id)) {
            mRequestParams.add("topic_id", "" + topic_id);
        }
        if (!TextUtils.isEmpty(items)) {
            mRequestParams.add("items", "" + items);
        }
    }

    @Override
    public String getUrl() {
        return TApplication.isTeacher ? ServerUrl.URL_FORUM_TEACHER_TWO : ServerUrl.URL_FORUM_PARENT_TWO;
    }

    @Override
    public VoteBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
