/*
 * Requests a verification code for a mobile number through the "getMobileCode" action on the
 * members endpoint.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class GetMobileCodeTask extends BaseHttpTask<Object>{

	public GetMobileCodeTask(String mobile) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getMobileCode");
		mRequestParams.add("mobile", mobile);
		
	}

	@Override
	public String getUrl() {
		// GetMobileCodeTaskTwo sends identical parameters to the user endpoint instead.
		return ServerUrl.URL_MEMBERS;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
