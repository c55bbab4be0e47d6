/*
 * Builds a "modifyPass" request that carries the old and new passwords. Its endpoint is picked
 * each time getUrl runs, from the static TApplication.isTeacher flag. parserJson returns null for
 * any response.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class UpdatePwdTaskTwo extends BaseHttpTask<Object> {

    @Override
    public String getUrl() {
        // The flag is read when the URL is requested, not when the task is built, so a change made
        // after construction still moves the request to the other endpoint.
        return TApplication.isTeacher ? ServerUrl.URL_TEACHER_USER : ServerUrl.URL_USER;
    }

    public UpdatePwdTaskTwo(String oldpass, String newpass) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "modifyPass");
        mRequestParams.add("oldpass", oldpass);
        mRequestParams.add("newpass", newpass);
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
