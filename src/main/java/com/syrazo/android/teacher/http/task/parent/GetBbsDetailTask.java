/*
 * Fetches one topic's details by sending action=getDetail with topic_id. getUrl reads the static
 * TApplication.isTeacher flag when it is called, so the endpoint follows the role at request time
 * rather than at construction.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.loopj.android.http.RequestParams;

/**
 * 老师/老人获取话题详细信息
 */
public class GetBbsDetailTask extends BaseHttpTask<BbsBean> {

    public GetBbsDetailTask(String topic_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getDetail");
        // A non-empty id is trimmed before it is sent, so " 42 " goes out as "42". A
        // whitespace-only id passes the check and is sent as "".
        if (!TextUtils.isEmpty(topic_id))
            mRequestParams.add("topic_id", "" + topic_id.trim());
    }

    @Override
    public BbsBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        // Teachers use the forum teacher endpoint and everyone else uses the forum parent
        // endpoint.
        return TApplication.isTeacher ? ServerUrl.URL_FORUM_TEACHER_TWO : ServerUrl.URL_FORUM_PARENT_TWO;

    }
}
