/*
 * Fetches one page of classes through getMasterClass on the class-management endpoint, typed as a
 * BaseListResponse of ClassInfoTwo like GetClassListTask.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.loopj.android.http.RequestParams;

public class GetMasterClassListTask extends BaseHttpTask<BaseListResponse<ClassInfoTwo>> {

    /**
     * Unlike getClass and getAllClass, this action is paged. The page argument goes out as decimal
     * text with a fixed page_size of ten.
     */
    public GetMasterClassListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getMasterClass");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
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
