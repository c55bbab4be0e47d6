/*
 * Prepares a new post: the constructor puts the action issue and optional class_id, content and
 * pictures into the inherited mRequestParams, and getUrl pairs them with
 * ServerUrl.URL_BBS_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 教师发布说说
 * */
public class SendTeacherBbsTask extends BaseHttpTask<Object> {

	public SendTeacherBbsTask(String class_id, String content,String pictures){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "issue");
		// Each of the three fields is added only when it is neither null nor ""; for example
		// content "hello" alone gives just action and content.
		if (!TextUtils.isEmpty(class_id)) {
			mRequestParams.add("class_id", class_id+"");
		}
		if (!TextUtils.isEmpty(content)) {
			mRequestParams.add("content", content+"");
		}
		if (!TextUtils.isEmpty(pictures)) {
			mRequestParams.add("pictures", pictures+"");
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_BBS_TEACHER_TWO;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
