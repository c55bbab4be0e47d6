/*
 * Builds a password-change request for the members URL by putting an action of "modifyPass", the
 * old password and the new password into the inherited request parameters. Its parserJson returns
 * null and reads nothing from the response body.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.UserInfo;
import com.loopj.android.http.RequestParams;

public class UpdatePwdTask extends BaseHttpTask<UserInfo> {

	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS;
	}

	/**
	 * Both arguments are added as given, with no checks, so the server sees exactly what the
	 * caller passed.
	 */
	public UpdatePwdTask(String oldpass, String newpass) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "modifyPass");
		mRequestParams.add("oldpass", oldpass);
		mRequestParams.add("newpass", newpass);
	}

	@Override
	public UserInfo parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
