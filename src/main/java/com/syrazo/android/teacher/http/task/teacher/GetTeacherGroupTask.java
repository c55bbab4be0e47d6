/*
 * Prepares a query for teacher groups, addressed to ServerUrl.URL_CONTACT_TEACHER_TWO, whose
 * result type is a list of ClassInfoTwo.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 获取教师分组信息
 * */
public class GetTeacherGroupTask extends BaseHttpTask<List<ClassInfoTwo>> {

	public GetTeacherGroupTask(){
		mRequestParams = new RequestParams();
		// The action is the only parameter, so every instance carries the same single-entry
		// parameter set and the constructor needs no arguments.
		mRequestParams.add("action", "getTeacherGroup");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_CONTACT_TEACHER_TWO;
	}

	@Override
	public List<ClassInfoTwo> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
