/*
 * Requests a password reset on the members endpoint, sending the mobile number, the verification
 * code and the new password together under the "resetPass" action.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.UserInfo;
import com.loopj.android.http.RequestParams;

public class FindCodeTask extends BaseHttpTask<UserInfo>{

	public FindCodeTask(String mobile,String code,String password) {
		mRequestParams = new RequestParams();
		// Unlike FeedBackTask, these strings are passed as they are, with no conversion of null to
		// text.
		mRequestParams.add("action", "resetPass");
		mRequestParams.add("mobile", mobile);
		mRequestParams.add("code", code);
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
