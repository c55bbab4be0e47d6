/*
 * Requests every class of one school by sending action=getAllClass with school_id to
 * ServerUrl.URL_SCHOOL_TWO. The constructor builds the parameters, and getUrl gives a fixed
 * endpoint.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 获取学校的所有班级
 */
public class GetClassOfShoolTask extends BaseHttpTask<List<ClassInfoTwo>> {

    public GetClassOfShoolTask(String school_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getAllClass");
        // A null or empty school_id leaves the parameter out. Any other value is trimmed first, so
        // "7 " is sent as "7".
        if (!TextUtils.isEmpty(school_id))
            mRequestParams.add("school_id", "" + school_id.trim());
    }

    @Override
    public List<ClassInfoTwo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_SCHOOL_TWO;
    }

}
