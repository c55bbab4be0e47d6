/*
 * Prepares a notice resend with the action resend and an optional id, addressed to
 * ServerUrl.URL_NOTICE_MANEGE_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 重发通知
 * */
public class ReSendNoticeNoticeTask extends BaseHttpTask<Object> {

	public ReSendNoticeNoticeTask(String id){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "resend");
		// A null or "" id is skipped, leaving the action as the sole parameter.
		if (!TextUtils.isEmpty(id)) {
			mRequestParams.add("id", id+"");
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
