/*
 * Fetches user details for whichever role is active: teachers send "getTeacherDetail" with their
 * own id to the contact-teacher endpoint, and others send "getDetail" to the user endpoint.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.UserDetail;
import com.loopj.android.http.RequestParams;

public class GetUserDetailTaskTwo extends BaseHttpTask<UserDetail>{

	public GetUserDetailTaskTwo() {
		mRequestParams = new RequestParams();
		// isTeacher is read here and again in getUrl, so it must stay unchanged between
		// construction and sending, or the action and the endpoint will not match.
		if (TApplication.isTeacher) {
			mRequestParams.add("action", "getTeacherDetail");
			// The stored UserInfoTwo must already be set before construction; its id is sent as
			// text.
			mRequestParams.add("teacher_id", TApplication.getInstance().getUserInfoTwo().getId()+"");
		}else {
			mRequestParams.add("action", "getDetail");
		}
	}

	@Override
	public String getUrl() {
		return TApplication.isTeacher?ServerUrl.URL_CONTACT_TEACHER_TWO:ServerUrl.URL_USER;
	}

	@Override
	public UserDetail parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
