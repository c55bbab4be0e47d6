/*
 * Sends a "completeHomework" action with a record id as form parameters to one of two
 * student-management endpoints, chosen by the app-wide teacher flag.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class CompleteHomeWorkTask extends BaseHttpTask<Object>{

	public CompleteHomeWorkTask(long id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "completeHomework");
		// The long id goes out as decimal text, so 42 becomes "42".
		mRequestParams.add("id", id+"");
	}

	@Override
	public String getUrl() {
		// isTeacher is read each time getUrl runs, so the endpoint follows the flag at that moment
		// rather than when the task was built.
		return TApplication.isTeacher?ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO:ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
