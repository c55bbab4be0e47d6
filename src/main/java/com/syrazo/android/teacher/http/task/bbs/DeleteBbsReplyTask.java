/*
 * Prepares an action=delete request for one reply, sent to the teacher or parent forum address
 * chosen by TApplication.isTeacher.
 */
package com.syrazo.android.teacher.http.task.bbs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 删除评论/回复
 */
public class DeleteBbsReplyTask extends BaseHttpTask<Object> {

    public DeleteBbsReplyTask(String reply_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "delete");
        // A null or empty id leaves reply_id out entirely, so the request then carries only the
        // action parameter.
        if (!TextUtils.isEmpty(reply_id)) {
            mRequestParams.add("reply_id", "" + reply_id);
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
