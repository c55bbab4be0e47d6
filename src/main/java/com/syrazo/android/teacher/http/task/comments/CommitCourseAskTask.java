/*
 * Posts the given id and text under the advisoryClass action to ServerUrl.URL_ASK. The constructor
 * fills the inherited mRequestParams, and getUrl names the endpoint.
 */
package com.syrazo.android.teacher.http.task.comments;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class CommitCourseAskTask extends BaseHttpTask<Object> {
	public CommitCourseAskTask(long id, String content) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "advisoryClass");
		mRequestParams.add("id", id+"");
		// Both values are sent as text, and a null content goes out as the string "null" because
		// of the concatenation.
		mRequestParams.add("content", content+"");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_ASK;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
