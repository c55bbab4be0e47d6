/*
 * Builds a "deleteChild" request carrying one child id and always targets the members endpoint,
 * whatever role is active.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class DeleteChildTask extends BaseHttpTask<Object>{

	public DeleteChildTask(long id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "deleteChild");
		// id+"" writes the long in decimal, so 7 is sent as "7".
		mRequestParams.add("id", id+"");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
