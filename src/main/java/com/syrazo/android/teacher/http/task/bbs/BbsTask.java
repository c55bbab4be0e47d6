/*
 * Prepares a request whose only parameter is action=getForum, aimed at the forum address that
 * getUrl picks from the static TApplication.isTeacher flag.
 */
package com.syrazo.android.teacher.http.task.bbs;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.discovery.DiscoveryBean;
import com.loopj.android.http.RequestParams;

public class BbsTask extends BaseHttpTask<DiscoveryBean> {

    public BbsTask() {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getForum");
    }

    @Override
    public String getUrl() {
        // The flag is read on every call, so the address follows its value at the moment getUrl
        // runs, not when the task was built.
        return TApplication.isTeacher ? ServerUrl.URL_FORUM_TEACHER_TWO : ServerUrl.URL_FORUM_PARENT_TWO;
    }

    @Override
    public DiscoveryBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
