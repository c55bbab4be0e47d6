/*
 * Logs in against the members endpoint by sending the "login" action with a mobile number and a
 * password, typed to return UserInfo.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.UserInfo;
import com.loopj.android.http.RequestParams;

public class LoginTask extends BaseHttpTask<UserInfo>{

	public LoginTask(String name,String password) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "login");
		// The name argument is sent under the "mobile" key.
		mRequestParams.add("mobile", name);
		mRequestParams.add("password", password);
		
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
