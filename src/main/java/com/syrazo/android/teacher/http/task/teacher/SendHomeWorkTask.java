/*
 * Prepares a homework posting: the constructor puts the action sendHomework and up to four
 * optional fields into the inherited mRequestParams, and getUrl pairs them with
 * ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 发布作业
 * */
public class SendHomeWorkTask extends BaseHttpTask<Object> {

	public SendHomeWorkTask(String student_id, String class_id, String course, String content) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "sendHomework");
		// Every field is checked separately with TextUtils.isEmpty, so a null or "" value drops
		// just that key; for example only class_id "5" and content "p.10" give action, class_id
		// and content.
		if (!TextUtils.isEmpty(student_id)) {
			mRequestParams.add("student_id", student_id + "");
		}
		if (!TextUtils.isEmpty(class_id)) {
			mRequestParams.add("class_id", class_id + "");
		}
		if (!TextUtils.isEmpty(course)) {
			mRequestParams.add("course", course + "");
		}
		if (!TextUtils.isEmpty(content)) {
			mRequestParams.add("content", content + "");
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
