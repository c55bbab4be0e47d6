/*
 * Sends one of several delete actions and picks the endpoint from both the action and the caller's
 * role. The constructor stores the action in a field that getUrl reads later, and the static
 * TApplication.isTeacher flag decides between teacher and parent endpoints.
 */
package com.syrazo.android.teacher.http.task.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 删除活动-all（删除通知（老师），删除通知（老人），批量删除学生（老师/老人），删除班级孩子（夫妇））
 */
public class DeleteReactiveTask extends BaseHttpTask<Object> {
    /**
     * Holds the constructor's action so that getUrl can route by it; it stays "" only until the
     * constructor assigns it.
     */
    String action = "";

    public DeleteReactiveTask(String ids, String action) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", action);
        this.action = action;
        // TextUtils.isEmpty is true for null or "", so in either case the request goes out with no
        // id.
        if (!TextUtils.isEmpty(ids))
            mRequestParams.add("id", ids);
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        // For example, a teacher with action "delete" goes to URL_NOTICE_MANEGE_TEACHER_TWO and
        // any other action goes to URL_STUDENT_MANEGE_TEACHER_TWO. A parent's requests go to the
        // notice or child endpoint in the same way.
        if (TApplication.isTeacher) {
            return action.equals("delete") ? ServerUrl.URL_NOTICE_MANEGE_TEACHER_TWO
                    : ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO;
        }
        return action.equals("delete") ? ServerUrl.URL_NOTICE_MANEGE_PARENT_TWO
                : ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
    }
}
