/*
 * Sends the "getMobileCode" action with a mobile number to the user endpoint, whatever the role
 * flag says.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class GetMobileCodeTaskTwo extends BaseHttpTask<Object>{

	public GetMobileCodeTaskTwo(String mobile) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getMobileCode");
		// The number is passed through as given, with no check on its format.
		mRequestParams.add("mobile", mobile);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_USER;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
