/*
 * Asks for one behaviour record by id with the "getBehaviourDetail" action, on the teacher or
 * parent student-management endpoint as the role flag decides, and types its result as
 * HomeWorkBean.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.loopj.android.http.RequestParams;

public class GetBehaviourDetailTask extends BaseHttpTask<HomeWorkBean>{

	public GetBehaviourDetailTask(String id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getBehaviourDetail");
		// The id arrives already as a string and is sent unchanged.
		mRequestParams.add("id", id);
		
	}

	@Override
	public String getUrl() {
		return TApplication.isTeacher?ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO:ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
	}

	@Override
	public HomeWorkBean parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
