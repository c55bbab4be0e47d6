/*
 * Sends a deleteReply action for one reply id to the teacher BBS endpoint. The constructor builds
 * the parameters and getUrl supplies the address.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class DeleteReplyTeacherBbsTask extends BaseHttpTask<Object> {

    public DeleteReplyTeacherBbsTask(String reply_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "deleteReply");
        // With a null or empty reply_id only the action key is sent, so the request names no
        // reply.
        if (!TextUtils.isEmpty(reply_id))
            mRequestParams.add("reply_id", "" + reply_id);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_BBS_TEACHER_TWO;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
