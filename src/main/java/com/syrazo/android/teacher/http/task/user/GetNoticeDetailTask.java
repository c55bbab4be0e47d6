/*
 * Loads one notice by id with the generic "getDetail" action, sent to the teacher or parent
 * notice-management endpoint by the role flag; the result type is HomeWorkBean.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.loopj.android.http.RequestParams;

public class GetNoticeDetailTask extends BaseHttpTask<HomeWorkBean>{

	public GetNoticeDetailTask(String id) {
		mRequestParams = new RequestParams();
		// Other tasks use the same action name, so the endpoint is what makes this a notice
		// lookup.
		mRequestParams.add("action", "getDetail");
		mRequestParams.add("id", id);
		
	}

	@Override
	public String getUrl() {
		return TApplication.isTeacher?ServerUrl.URL_NOTICE_MANEGE_TEACHER_TWO:ServerUrl.URL_NOTICE_MANEGE_PARENT_TWO;
	}

	@Override
	public HomeWorkBean parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
