/*
 * Requests deletion of one BBS post by bbs_id, using the delete action on the teacher BBS endpoint
 * that the reply-deleting task also uses.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class DeleteTeacherBbsTask extends BaseHttpTask<Object> {

    public DeleteTeacherBbsTask(String bbs_id) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "delete");
        // A null or empty bbs_id is dropped rather than sent, which leaves a request with only the
        // action key.
        if (!TextUtils.isEmpty(bbs_id))
            mRequestParams.add("bbs_id", "" + bbs_id);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_BBS_TEACHER_TWO;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
