/*
 * Prepares an action=getBean request with no other parameters against the bean address, with
 * BeanInfo as its declared result type.
 */
package com.syrazo.android.teacher.http.task.bean;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bean.BeanInfo;
import com.loopj.android.http.RequestParams;

/**
 * 获取信息
 */
public class GetBean extends BaseHttpTask<BeanInfo> {

    public GetBean() {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getBean");
    }

    @Override
    public String getUrl() {
        // GetDate and GetMonth use this same address and differ only in their action and date
        // parameters.
        return ServerUrl.URL_TEACHER_BEAN;
    }

    @Override
    public BeanInfo parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
