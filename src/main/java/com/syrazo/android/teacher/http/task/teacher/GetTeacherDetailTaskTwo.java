/*
 * Prepares a second teacher-detail query: the constructor puts the action getTeacherDetail and a
 * teacher_id into the inherited mRequestParams, and getUrl pairs them with
 * ServerUrl.URL_CONTACT_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.teacher.Teacher;
import com.loopj.android.http.RequestParams;

/**
 * 获取教师个人信息2
 * */
public class GetTeacherDetailTaskTwo extends BaseHttpTask<Teacher> {

	public GetTeacherDetailTaskTwo(String teacher_id){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getTeacherDetail");
		// There is no emptiness check here, so an empty id is still sent as an empty value, and a
		// null id becomes the text "null" through concatenation.
		mRequestParams.add("teacher_id", teacher_id+"");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_CONTACT_TEACHER_TWO;
	}

	@Override
	public Teacher parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
