/*
 * Fetches a student's status record ("getStatus") as XueJiBean. getUrl picks the teacher
 * student-management endpoint when TApplication.isTeacher is set, and the parent child-management
 * endpoint otherwise.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.parent.XueJiBean;
import com.loopj.android.http.RequestParams;

public class ParentGetXueJiTask extends BaseHttpTask<XueJiBean> {
    public ParentGetXueJiTask(String student_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getStatus");
        mRequestParams.add("student_id", "" + student_id);
    }

    @Override
    public String getUrl() {
        // ParentSaveXueJiTask writes "saveStatus" only to the parent endpoint, so reads and writes
        // go to the same endpoint only in parent sessions.
        return TApplication.isTeacher? ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO: ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
    }

    @Override
    public XueJiBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
