/*
 * Sends the same "register" action and fields as RegistTask to the user endpoint, typed as
 * UserInfoTwo.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.loopj.android.http.RequestParams;

public class RegistTaskTwo extends BaseHttpTask<UserInfoTwo>{

	/**
	 * The argument order is mobile, password, code; swapping the last two would send the code as
	 * the password.
	 */
	public RegistTaskTwo(String mobile,String password,String code) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "register");
		mRequestParams.add("mobile", mobile);
		mRequestParams.add("password", password);
		mRequestParams.add("code", code);
		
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
