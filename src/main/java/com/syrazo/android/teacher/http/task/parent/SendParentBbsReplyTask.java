/*
 * Posts a reply to the parent board with the "reply" action, carrying a post id, an optional reply
 * id and the text, with ReplyBean as the result type.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.loopj.android.http.RequestParams;

public class SendParentBbsReplyTask extends BaseHttpTask<ReplyBean> {
    public SendParentBbsReplyTask(long bbs_id,long reply_id,String content) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "reply");
        // Zero stands for "absent" for both ids, so passing 0 for reply_id sends only bbs_id.
        // Content is left out when it is null or empty.
        if (bbs_id!=0) {
            mRequestParams.add("bbs_id", "" + bbs_id);
        }
        if(reply_id!=0){
            mRequestParams.add("reply_id", "" + reply_id);
        }
        if(!TextUtils.isEmpty(content)){
            mRequestParams.add("content",""+ content);
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_BBS_PARENT_TWO;
    }

    @Override
    public ReplyBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
