/*
 * Prepares an action=getDate request for one day's record, sent to the same bean address as
 * GetBean, with DailyBean as the declared result type.
 */
package com.syrazo.android.teacher.http.task.bean;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bean.DailyBean;
import com.loopj.android.http.RequestParams;

/**
 * 获取某天的学分情况
 */
public class GetDate extends BaseHttpTask<DailyBean> {

    public GetDate(long date) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getDate");
        // The long is sent as its decimal text, unchanged; its unit is whatever the caller passes
        // in.
        mRequestParams.add("date", "" + date);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_TEACHER_BEAN;
    }

    @Override
    public DailyBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
