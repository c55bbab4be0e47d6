/*
 * Registers an account on the members endpoint with the "register" action, sending the mobile
 * number, password and verification code, typed to return UserInfo.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.UserInfo;
import com.loopj.android.http.RequestParams;

public class RegistTask extends BaseHttpTask<UserInfo>{

	public RegistTask(String mobile,String password,String code) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "register");
		mRequestParams.add("mobile", mobile);
		mRequestParams.add("password", password);
		// The constructor takes mobile, password and code in that order, which differs from
		// FindCodeTask's order of mobile, code and password.
		mRequestParams.add("code", code);
		
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS;
	}

	@Override
	public UserInfo parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
