/*
 * Saves the user's profile on the members endpoint with the "saveInfo" action, adding truename,
 * birthday, sex, headpic, education, career and address as given, with no empty checks.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class SaveInfoTask extends BaseHttpTask<Object>{

	public SaveInfoTask(String truename, String mobile, String birthday, String sex, String headpic, String education, String career,
			String address) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "saveInfo");
		mRequestParams.add("truename", truename);
		mRequestParams.add("birthday", birthday);
		mRequestParams.add("sex", sex);
		// headpic is added without the isEmpty check that SaveInfoTaskTwo applies.
		mRequestParams.add("headpic", headpic);
		mRequestParams.add("education", education);
		mRequestParams.add("career", career);
		mRequestParams.add("address", address);
		
		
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
