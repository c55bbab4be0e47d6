/*
 * Prepares an action=reply request that posts a reply to a topic or to another reply, with encoded
 * content, and declares ReplyBean as its result type.
 */
package com.syrazo.android.teacher.http.task.bbs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.framework.app.component.utils.StringUtil;
import com.loopj.android.http.RequestParams;

/**
 * 发表回复（评论）
 */
public class SendBbsReplyTask extends BaseHttpTask<ReplyBean> {


    /**
     * Zero acts as "not given" for both ids: topic_id 7 with reply_id 0 sends only topic_id=7 and
     * leaves reply_id out.
     */
    public SendBbsReplyTask(long topic_id, long reply_id, String content) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "reply");
        if (topic_id != 0) {
            mRequestParams.add("topic_id", "" + topic_id);
        }
        if (reply_id != 0) {
            mRequestParams.add("reply_id", "" + reply_id);
        }
        if (!TextUtils.isEmpty(content)) {
            // The text is turned into bytes with the platform default charset, then passed through
            // StringUtil.encode before being sent.
            mRequestParams.add("content", StringUtil.encode(content.getBytes()));
        }
    }

    @Override
    public String getUrl() {
        return TApplication.isTeacher ? ServerUrl.URL_FORUM_TEACHER_TWO : ServerUrl.URL_FORUM_PARENT_TWO;
    }

    @Override
    public ReplyBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
