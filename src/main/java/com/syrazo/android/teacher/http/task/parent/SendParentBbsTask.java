/*
 * Publishes a new board post ("issue") to the parent board endpoint with an optional class id,
 * text and pictures string; the result type is Object.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class SendParentBbsTask extends BaseHttpTask<Object> {
    public SendParentBbsTask(String class_id,String content,String pictures) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "issue");
        // Each of the three fields is added only when non-empty, so a post with pictures but no
        // text sends just class_id and pictures. pictures is passed through as one string in
        // whatever format the caller built.
        if (!TextUtils.isEmpty(class_id)) {
            mRequestParams.add("class_id", "" + class_id);
        }
        if(!TextUtils.isEmpty(content)){
            mRequestParams.add("content", "" + content);
        }
        if(!TextUtils.isEmpty(pictures)){
            mRequestParams.add("pictures", "" + pictures);
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_BBS_PARENT_TWO;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
