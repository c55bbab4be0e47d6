/*
 * Prepares a notice for sending: the constructor puts the action send plus up to six optional
 * fields into the inherited mRequestParams, and getUrl pairs them with
 * ServerUrl.URL_NOTICE_MANEGE_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 发送通知
 * */
public class SendNoticeTask extends BaseHttpTask<Object> {
	public SendNoticeTask(String student_id, String class_id, String teacher_id,
			String group_id, String content, String pictures) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "send");
		// Each of the six fields is added only when it is neither null nor "", and each is tested
		// on its own; for example class_id "4" and content "hi" with the rest null give action,
		// class_id and content.
		if (!TextUtils.isEmpty(student_id)) {
			mRequestParams.add("student_id", student_id + "");
		}
		if (!TextUtils.isEmpty(class_id)) {
			mRequestParams.add("class_id", class_id + "");
		}
		if (!TextUtils.isEmpty(teacher_id)) {
			mRequestParams.add("teacher_id", teacher_id + "");
		}
		if (!TextUtils.isEmpty(group_id)) {
			mRequestParams.add("group_id", group_id + "");
		}
		if (!TextUtils.isEmpty(content)) {
			mRequestParams.add("content", content + "");
		}
		// The pictures value is passed through as one string exactly as the caller built it,
		// without splitting or reformatting.
		if (!TextUtils.isEmpty(pictures)) {
			mRequestParams.add("pictures", pictures + "");
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_NOTICE_MANEGE_TEACHER_TWO;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
