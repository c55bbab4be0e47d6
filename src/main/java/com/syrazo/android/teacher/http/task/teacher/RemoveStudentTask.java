/*
 * Prepares removal of a class member with the action removeStudent and an optional student_id,
 * addressed to ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 删除班级成员
 * */
public class RemoveStudentTask extends BaseHttpTask<Object> {
	
	public RemoveStudentTask(String student_id){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "removeStudent");
		// A null or "" student_id is not added, so the parameters then carry only the action.
		if (!TextUtils.isEmpty(student_id)) {
			mRequestParams.add("student_id", student_id+"");
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_STUDENT_MANEGE_TEACHER_TWO;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
