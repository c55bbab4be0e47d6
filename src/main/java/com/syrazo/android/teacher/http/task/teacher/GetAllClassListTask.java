/*
 * Requests every class through the getAllClass action on the class-management endpoint, with no
 * paging or filter, and types the result as a list of ClassInfoTwo.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class GetAllClassListTask extends BaseHttpTask<List<ClassInfoTwo>> {

    public GetAllClassListTask() {
        mRequestParams = new RequestParams();
        // The action is the only parameter. GetClassListTask uses getClass on this same endpoint.
        mRequestParams.add("action", "getAllClass");
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_CLASSES_MANEGE_TEACHER_TWO;
    }

    @Override
    public List<ClassInfoTwo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
