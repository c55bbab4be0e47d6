/*
 * Builds the same login request as LoginTaskParent, including the fixed "2.0" version field, but
 * sends it to the teacher user endpoint; the result is typed as UserInfoTwo.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.loopj.android.http.RequestParams;

public class LoginTaskTeacher extends BaseHttpTask<UserInfoTwo>{

	public LoginTaskTeacher(String name, String password) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "login");
		// As in the other logins, the name argument travels under the "mobile" key.
		mRequestParams.add("mobile", name);
		mRequestParams.add("password", password);
		mRequestParams.add("version", "2.0");
		
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_TEACHER_USER;
	}

	@Override
	public UserInfoTwo parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
