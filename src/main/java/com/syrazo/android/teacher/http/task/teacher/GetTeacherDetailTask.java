/*
 * Prepares a teacher-detail query: the constructor fills the inherited mRequestParams with the
 * action getDetail and the teacher id, and getUrl supplies ServerUrl.URL_TEACHER as the address
 * these parameters go with.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.teacher.TeacherDetail;
import com.loopj.android.http.RequestParams;

/**
 * 获取教师个人信息
 * */
public class GetTeacherDetailTask extends BaseHttpTask<TeacherDetail> {

	public GetTeacherDetailTask(long teacherId){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getDetail");
		// The long id becomes text through string concatenation, so 1024 is sent as "1024"; no
		// zero or range check is made, so every id is added.
		mRequestParams.add("id", teacherId+"");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_TEACHER;
	}

	@Override
	public TeacherDetail parserJson(String strJsonResp)
			throws JSONException {
		return null;
	}

}
