/*
 * Posts the given id and text under the advisorySchool action to ServerUrl.URL_ASK, holding the
 * form values in the inherited mRequestParams.
 */
package com.syrazo.android.teacher.http.task.comments;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class CommitSchoolAskTask extends BaseHttpTask<Object> {
	public CommitSchoolAskTask(long id, String content) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "advisorySchool");
		mRequestParams.add("id", id+"");
		mRequestParams.add("content", content+"");
		// A page_size of 10 is also sent with this submission, and a null content goes out as the
		// text "null".
		mRequestParams.add("page_size", "10");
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
