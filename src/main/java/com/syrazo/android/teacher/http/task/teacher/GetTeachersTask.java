/*
 * Prepares a query for a teacher list, optionally limited to one group, addressed to
 * ServerUrl.URL_CONTACT_TEACHER_TWO; the result type is a list of ParentOfClass.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.loopj.android.http.RequestParams;

import java.util.List;

	/**
	 * 获取教师列表
	 * */
	public class GetTeachersTask extends BaseHttpTask<List<ParentOfClass>>{
		
		public GetTeachersTask(String group_id){
			mRequestParams = new RequestParams();
			mRequestParams.add("action", "getTeachers");
			// When group_id is null or "" the parameter is omitted entirely, so the parameter set
			// holds just the action getTeachers rather than an empty group_id.
			if (!TextUtils.isEmpty(group_id)) {
				mRequestParams.add("group_id", group_id+"");
			}
		}
		
		@Override
		public String getUrl() {
			return ServerUrl.URL_CONTACT_TEACHER_TWO;
		}

		@Override
		public List<ParentOfClass> parserJson(String strJsonResp)
				throws JSONException {
			return null;
		}
	}
