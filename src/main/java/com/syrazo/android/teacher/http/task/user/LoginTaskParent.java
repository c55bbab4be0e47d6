/*
 * Logs in on the user endpoint with the "login" action, the mobile number and the password, and
 * adds a fixed version field; the result is typed as UserInfoTwo.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.loopj.android.http.RequestParams;

public class LoginTaskParent extends BaseHttpTask<UserInfoTwo>{

	public LoginTaskParent(String name, String password) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "login");
		mRequestParams.add("mobile", name);
		mRequestParams.add("password", password);
		// The version value is fixed here, so every login through this task reports "2.0".
		mRequestParams.add("version", "2.0");
		
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_USER;
	}

	@Override
	public UserInfoTwo parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
