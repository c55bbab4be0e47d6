/*
 * Saves a signature text with the "saveSignature" action and sends it to the teacher base endpoint
 * or the user endpoint, according to the role flag.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class SaveSignatureTask extends BaseHttpTask<Object>{

	public SaveSignatureTask(String signature) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "saveSignature");
		// Appending "" means a null signature is sent as the text "null".
		mRequestParams.add("signature", signature+"");
	}

	@Override
	public String getUrl() {
		return TApplication.isTeacher?ServerUrl.URL_BASE_TEACHER_TWO:ServerUrl.URL_USER;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
