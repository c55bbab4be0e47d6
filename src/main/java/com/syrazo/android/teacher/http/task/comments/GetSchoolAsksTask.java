/*
 * Requests one page under the getSchoolAdvisory action from ServerUrl.URL_ASK for the given id.
 */
package com.syrazo.android.teacher.http.task.comments;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.Comment;
import com.loopj.android.http.RequestParams;

public class GetSchoolAsksTask extends BaseHttpTask<BaseListResponse<Comment>> {
	public GetSchoolAsksTask(int page, long id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getSchoolAdvisory");
		mRequestParams.add("page", page+"");
		// No page_size is sent, unlike GetCourseAsksTask. The page and id are passed unchecked as
		// decimal text, so page 4 becomes "4".
		mRequestParams.add("id", id+"");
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
