/*
 * Prepares an action=deleteTopic request for one topic, sent to the forum address that
 * TApplication.isTeacher selects when getUrl is called.
 */
package com.syrazo.android.teacher.http.task.bbs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 删除话题
 */
public class DeleteBbsTask extends BaseHttpTask<Object> {

    public DeleteBbsTask(String topic_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "deleteTopic");
        // TextUtils.isEmpty is true for both null and empty text, and in either case topic_id is
        // not added.
        if (!TextUtils.isEmpty(topic_id)) {
            mRequestParams.add("topic_id", "" + topic_id);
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
