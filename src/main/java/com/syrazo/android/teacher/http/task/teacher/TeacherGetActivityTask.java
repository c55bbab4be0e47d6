/*
 * Prepares a query for teacher activity data, using only the action getActivity, addressed to
 * ServerUrl.URL_BASE_TEACHER_TWO; the result type is NewLyActivityBean.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.reactive.NewLyActivityBean;
import com.loopj.android.http.RequestParams;

/**
 * 获取教师活动信息
 * */
public class TeacherGetActivityTask extends BaseHttpTask<NewLyActivityBean> {

	public TeacherGetActivityTask(){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getActivity");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_BASE_TEACHER_TWO;
	}

	@Override
	public NewLyActivityBean parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
