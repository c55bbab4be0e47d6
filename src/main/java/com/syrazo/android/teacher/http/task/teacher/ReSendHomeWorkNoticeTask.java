/*
 * Prepares a homework-notice resend with the action resendHomework and an optional id, addressed
 * to ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 重发作业通知
 * */
public class ReSendHomeWorkNoticeTask extends BaseHttpTask<Object> {

	public ReSendHomeWorkNoticeTask(String id){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "resendHomework");
		// With a null or "" id only the action is added, because TextUtils.isEmpty covers both
		// cases.
		if (!TextUtils.isEmpty(id)) {
			mRequestParams.add("id", id+"");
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
