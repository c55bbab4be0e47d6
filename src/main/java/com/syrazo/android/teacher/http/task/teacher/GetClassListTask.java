/*
 * Requests classes with the getClass action on the class-management endpoint. The result is typed
 * as a BaseListResponse of ClassInfoTwo, not the plain list that GetAllClassListTask uses.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.loopj.android.http.RequestParams;

public class GetClassListTask extends BaseHttpTask<BaseListResponse<ClassInfoTwo>> {

    public GetClassListTask() {
        mRequestParams = new RequestParams();
        // No page or filter parameters are added, so every call sends the same request.
        mRequestParams.add("action", "getClass");
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_CLASSES_MANEGE_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<ClassInfoTwo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
