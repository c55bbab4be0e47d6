/*
 * Deletes one discussion topic by sending action=delete with bbs_id to
 * ServerUrl.URL_BBS_PARENT_TWO. The constructor builds the parameters, and getUrl gives a fixed
 * endpoint.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 老人删除话题
 */
public class DeleteParentBbsTask extends BaseHttpTask<Object> {

    public DeleteParentBbsTask(String bbs_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "delete");
        // The id is left out when it is null or "". A whitespace-only id is sent as given, with no
        // trimming.
        if (!TextUtils.isEmpty(bbs_id))
            mRequestParams.add("bbs_id", "" + bbs_id);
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
