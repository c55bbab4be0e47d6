/*
 * Saves a child's profile on the parent child-management endpoint under the "saveInfo" action,
 * sending only whichever of the student id and head picture are given.
 */
package com.syrazo.android.teacher.http.task.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class SaveChildInfoTaskTwo extends BaseHttpTask<Object>{

	public SaveChildInfoTaskTwo(String student_id, String headpic) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "saveInfo");
		// TextUtils.isEmpty is true for both null and "", so either case leaves the key out
		// entirely.
		if (!TextUtils.isEmpty(student_id)) {
			mRequestParams.add("student_id", student_id);
		}
		if (!TextUtils.isEmpty(headpic)) {
			mRequestParams.add("headpic", headpic);
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
