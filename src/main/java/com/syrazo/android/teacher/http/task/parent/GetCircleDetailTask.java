/*
 * Fetches one circle post's details with action=getDetail and bbs_id. getUrl picks the teacher or
 * parent endpoint from TApplication.isTeacher. GetBbsDetailTask uses the same action but sends
 * topic_id to the forum endpoints instead.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.loopj.android.http.RequestParams;

/**
 * 老师/老人获取话题详情
 */
public class GetCircleDetailTask extends BaseHttpTask<FeedBean> {

    public GetCircleDetailTask(String bbs_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getDetail");
        // Trimming happens only after the emptiness check, so surrounding spaces are removed but a
        // blank id is still sent as "".
        if (!TextUtils.isEmpty(bbs_id))
            mRequestParams.add("bbs_id", "" + bbs_id.trim());
    }

    @Override
    public FeedBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        // The role flag is read on each call, so the endpoint follows the current role.
        return TApplication.isTeacher ? ServerUrl.URL_BBS_TEACHER_TWO : ServerUrl.URL_BBS_PARENT_TWO;
    }
}
