/*
 * Prepares a behaviour rating for a student: the constructor puts the action sendBehaviour,
 * optional ids and content, and an always-present score into the inherited mRequestParams, and
 * getUrl pairs them with ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 表现评价
 * */
public class SendPerformTask extends BaseHttpTask<Object> {

	public SendPerformTask(String student_id, String class_id, int score,String content) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "sendBehaviour");
		if (!TextUtils.isEmpty(student_id)) {
			mRequestParams.add("student_id", student_id + "");
		}
		if (!TextUtils.isEmpty(class_id)) {
			mRequestParams.add("class_id", class_id + "");
		}
		// Score is an int, so it is always added, even when it is 0 or negative; for example 5
		// becomes "5". This differs from the string fields, which are dropped when empty.
		mRequestParams.add("score", score + "");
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
