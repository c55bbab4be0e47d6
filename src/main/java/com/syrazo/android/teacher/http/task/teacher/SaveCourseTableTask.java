/*
 * Prepares a timetable update: the constructor puts the action saveCourseTable and up to four
 * optional fields into the inherited mRequestParams, and getUrl pairs them with
 * ServerUrl.URL_CLASSES_MANEGE_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 修改课表
 * */
public class SaveCourseTableTask extends BaseHttpTask<Object> {

	public SaveCourseTableTask(String class_id, String course_id,String week, String number) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "saveCourseTable");
		// Each of the four fields is tested on its own and added only when it holds text; for
		// example class_id "3", course_id null, week "2" and number "" produce action, class_id
		// and week only.
		if (!TextUtils.isEmpty(class_id)) {
			mRequestParams.add("class_id", class_id + "");
		}
		if (!TextUtils.isEmpty(course_id)) {
			mRequestParams.add("course_id", course_id + "");
		}
		if (!TextUtils.isEmpty(week)) {
			mRequestParams.add("week", week + "");
		}
		if (!TextUtils.isEmpty(number)) {
			mRequestParams.add("number", number + "");
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_CLASSES_MANEGE_TEACHER_TWO;
	}

	@Override
	public Object parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
