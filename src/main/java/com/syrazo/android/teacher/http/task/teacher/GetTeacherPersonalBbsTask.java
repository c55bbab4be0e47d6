/*
 * Prepares a paged query for one teacher's own posts: the constructor puts the action getPersonal,
 * the page and a fixed page size into the inherited mRequestParams, then adds the class and user
 * filters only when they hold text, and getUrl pairs all this with ServerUrl.URL_BBS_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.loopj.android.http.RequestParams;

/**
 * 获取教师个人的说说列表
 * */
public class GetTeacherPersonalBbsTask extends BaseHttpTask<BaseListResponse<FeedBean>> {

	public GetTeacherPersonalBbsTask(int page, String user_id, String class_id){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getPersonal");
		mRequestParams.add("page", page+"");
		mRequestParams.add("page_size", "10");
		// TextUtils.isEmpty is true for both null and "", so a filter given either way is left
		// out; for example user_id "" with class_id "7" yields action, page, page_size and
		// class_id only.
		if (!TextUtils.isEmpty(class_id)) {
			mRequestParams.add("class_id", class_id+"");
		}
		// This filter is checked on its own, independent of class_id, so either, both or neither
		// may be present.
		if (!TextUtils.isEmpty(user_id)) {
			mRequestParams.add("user_id", user_id+"");
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_BBS_TEACHER_TWO;
	}

	@Override
	public BaseListResponse<FeedBean> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
