/*
 * Posts an id, a score and a text under the commentClass action to ServerUrl.URL_COMMTENTS, with
 * every value placed in the inherited mRequestParams.
 */
package com.syrazo.android.teacher.http.task.comments;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class CommitCourseCommentsTask extends BaseHttpTask<Object> {
	public CommitCourseCommentsTask(long id,float score, String content) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "commentClass");
		mRequestParams.add("id", id+"");
		// The float is turned into text by concatenation, so 4.5f is sent as "4.5" and 5f as
		// "5.0".
		mRequestParams.add("score", score+"");
		mRequestParams.add("content", content+"");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_COMMTENTS;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
