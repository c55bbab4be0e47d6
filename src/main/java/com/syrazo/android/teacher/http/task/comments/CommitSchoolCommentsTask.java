/*
 * Posts an id, a score and a text under the commentSchool action to ServerUrl.URL_COMMTENTS, built
 * into the inherited mRequestParams.
 */
package com.syrazo.android.teacher.http.task.comments;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class CommitSchoolCommentsTask extends BaseHttpTask<Object> {

	public CommitSchoolCommentsTask(long id, float score, String content) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "commentSchool");
		mRequestParams.add("id", id+"");
		// The score is sent through float-to-string concatenation, so 3.5f becomes "3.5" and 4f
		// becomes "4.0"; a null content becomes "null".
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
