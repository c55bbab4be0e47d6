/*
 * Fetches one homework record by id using the "getHomeworkDetail" action, with the same endpoints
 * as GetBehaviourDetailTask: the teacher or parent one is picked from the role flag.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.loopj.android.http.RequestParams;

public class GetHomeWorkDetailTask extends BaseHttpTask<HomeWorkBean>{

	public GetHomeWorkDetailTask(String id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getHomeworkDetail");
		mRequestParams.add("id", id);
		
	}

	@Override
	public String getUrl() {
		// The flag is read when getUrl runs, so a role switch after construction changes where the
		// request goes.
		return TApplication.isTeacher?ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO:ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
	}

	@Override
	public HomeWorkBean parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
