/*
 * Deletes one topic reply by sending action=deleteReply with reply_id to
 * ServerUrl.URL_BBS_PARENT_TWO. The topic tasks share this endpoint and differ only in their
 * action value.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 老人删除评论
 */
public class DeleteReplyParentBbsTask extends BaseHttpTask<Object> {

    public DeleteReplyParentBbsTask(String reply_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "deleteReply");
        // A null or empty reply_id is skipped, and the request then carries only the action.
        if (!TextUtils.isEmpty(reply_id))
            mRequestParams.add("reply_id", "" + reply_id);
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_BBS_PARENT_TWO;
    }

}
