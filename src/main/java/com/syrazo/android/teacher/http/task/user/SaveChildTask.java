/*
 * Saves a child's full record on the members endpoint with the "saveChild" action, sending id,
 * name, birthday, sex and interest every time, and the head picture only when present.
 */
package com.syrazo.android.teacher.http.task.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class SaveChildTask extends BaseHttpTask<Object>{

	public SaveChildTask(long id, String name, String birthday, String sex, String interest, String headpic) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "saveChild");
		mRequestParams.add("id", id+"");
		mRequestParams.add("name", name);
		mRequestParams.add("birthday", birthday);
		mRequestParams.add("sex", sex);
		mRequestParams.add("interest", interest);
		// An empty or null headpic is skipped, so in that case the request carries no headpic key
		// at all.
		if (!TextUtils.isEmpty(headpic)) {
			mRequestParams.add("headpic", headpic);
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
