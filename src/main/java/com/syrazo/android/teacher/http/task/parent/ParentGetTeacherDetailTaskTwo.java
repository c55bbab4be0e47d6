/*
 * Requests one teacher's details ("getTeacherDetail") from the same parent contact endpoint used
 * for student details, with Teacher as the result type.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.teacher.Teacher;
import com.loopj.android.http.RequestParams;

public class ParentGetTeacherDetailTaskTwo extends BaseHttpTask<Teacher> {
	public ParentGetTeacherDetailTaskTwo(String teacher_id) {

		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getTeacherDetail");
		// There is no emptiness check here, so a null teacher_id is sent as the text "null". The
		// optional filters in other tasks of this package are dropped instead.
		mRequestParams.add("teacher_id", "" + teacher_id);
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_CONTACT_PARENT_TWO;
	}

	@Override
	public Teacher parserJson(String strJsonResp) throws JSONException {
		return null;
	}
}
