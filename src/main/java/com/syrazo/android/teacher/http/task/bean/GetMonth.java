/*
 * Prepares an action=getMonth request for one month, sent to the bean address, with a list of
 * BeanInfo as the declared result type.
 */
package com.syrazo.android.teacher.http.task.bean;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bean.BeanInfo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 获取某月的学分情况
 */
public class GetMonth extends BaseHttpTask<List<BeanInfo>> {

    public GetMonth(long month) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getMonth");
        // As in GetDate, the long is sent as plain decimal text and its unit or format is left to
        // the caller.
        mRequestParams.add("month", "" + month);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_TEACHER_BEAN;
    }

    @Override
    public List<BeanInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
