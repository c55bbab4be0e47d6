/*
 * Sends the same "resetPass" action and fields as FindCodeTask, but to the user endpoint, and
 * declares a plain Object result instead of UserInfo.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class FindCodeTaskTwo extends BaseHttpTask<Object>{

	public FindCodeTaskTwo(String mobile,String code,String password) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "resetPass");
		mRequestParams.add("mobile", mobile);
		mRequestParams.add("code", code);
		mRequestParams.add("password", password);
		
	}

	@Override
	public String getUrl() {
		// This endpoint constant is the only difference between the two reset requests.
		return ServerUrl.URL_USER;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
