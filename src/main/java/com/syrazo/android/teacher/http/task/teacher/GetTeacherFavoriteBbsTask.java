/*
 * Prepares a paged query for a teacher's favourite posts: the constructor puts the action
 * getFavorite, the page number and a page size into the inherited mRequestParams, and getUrl pairs
 * them with ServerUrl.URL_BBS_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.loopj.android.http.RequestParams;

/**
 * 获取教师收藏的说说列表
 * */
public class GetTeacherFavoriteBbsTask extends BaseHttpTask<BaseListResponse<FeedBean>> {

	public GetTeacherFavoriteBbsTask(int page, String class_id){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getFavorite");
		// The int page is sent as text, so page 3 becomes "3"; it is not checked, so zero or
		// negative values pass through unchanged.
		mRequestParams.add("page", page+"");
		// The page size is fixed at 10 for every call and cannot be changed by the caller.
		mRequestParams.add("page_size", "10");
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
