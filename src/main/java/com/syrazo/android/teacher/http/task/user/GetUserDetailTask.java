/*
 * Asks the members endpoint for the current user's details with a bare "getDetail" action, typed
 * as UserDetail.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.UserDetail;
import com.loopj.android.http.RequestParams;

public class GetUserDetailTask extends BaseHttpTask<UserDetail>{

	public GetUserDetailTask() {
		mRequestParams = new RequestParams();
		// No user id is sent; the request carries only the action name.
		mRequestParams.add("action", "getDetail");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS;
	}

	@Override
	public UserDetail parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
