/*
 * Saves the user's name and head picture under the "saveInfo" action, sent to the teacher user
 * endpoint or the user endpoint by role flag, and leaves out each field that is null or empty.
 */
package com.syrazo.android.teacher.http.task.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class SaveInfoTaskTwo extends BaseHttpTask<Object>{

	public SaveInfoTaskTwo(String truename,  String headpic) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "saveInfo");
		// When both arguments are empty, only the action is sent.
		if (!TextUtils.isEmpty(truename)) {
			mRequestParams.add("truename", truename);
		}
		if (!TextUtils.isEmpty(headpic)) {
			mRequestParams.add("headpic", headpic);
		}
	}

	@Override
	public String getUrl() {
		return TApplication.isTeacher?ServerUrl.URL_TEACHER_USER:ServerUrl.URL_USER;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
