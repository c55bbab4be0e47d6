/*
 * Requests the parents of a class through getParentsOfClass on the student-management endpoint.
 * The result is typed as a plain list of ParentOfClass, not a BaseListResponse.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class GetParentsOfClassTask extends BaseHttpTask<List<ParentOfClass>> {

    public GetParentsOfClassTask(String class_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getParentsOfClass");
        // A null or empty class_id leaves the key out, so the request carries only the action.
        // This task never adds paging parameters.
        if(!TextUtils.isEmpty(class_id))
            mRequestParams.add("class_id", "" + class_id);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO;
    }

    @Override
    public List<ParentOfClass> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
