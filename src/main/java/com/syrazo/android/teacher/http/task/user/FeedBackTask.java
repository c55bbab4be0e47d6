/*
 * Submits free-text feedback under the "submit" action to a teacher or non-teacher advisory
 * endpoint, depending on the app-wide role flag.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class FeedBackTask extends BaseHttpTask<Object>{

	public FeedBackTask(String content) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "submit");
		// Concatenating with "" makes a null content go out as the text "null" rather than being
		// left off.
		mRequestParams.add("content", content+"");
	}

	@Override
	public String getUrl()
	{
		return TApplication.isTeacher?ServerUrl.URL_TEACHER_ADVISORY_TWO:ServerUrl.URL_ADVISORY_TWO;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException
	{
		return null;
	}

}
