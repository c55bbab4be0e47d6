/*
 * Requests one page under the getClassAdvisory action from ServerUrl.URL_ASK for the given id,
 * with page_size fixed at 10.
 */
package com.syrazo.android.teacher.http.task.comments;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.Comment;
import com.loopj.android.http.RequestParams;

public class GetCourseAsksTask extends BaseHttpTask<BaseListResponse<Comment>> {
	public GetCourseAsksTask( int page, long id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getClassAdvisory");
		// The page and id are sent as decimal text with no range check, so page 2 and id 15 become
		// "2" and "15".
		mRequestParams.add("page", page+"");
		mRequestParams.add("id", id+"");
		mRequestParams.add("page_size", "10");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_ASK;
	}

	@Override
	public BaseListResponse<Comment> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
