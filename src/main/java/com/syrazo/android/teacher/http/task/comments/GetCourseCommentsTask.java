/*
 * Requests one page under the getClassComment action from ServerUrl.URL_COMMTENTS for the given
 * id.
 */
package com.syrazo.android.teacher.http.task.comments;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.Comment;
import com.loopj.android.http.RequestParams;

public class GetCourseCommentsTask extends BaseHttpTask<BaseListResponse<Comment>> {
	public GetCourseCommentsTask(int page, long id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getClassComment");
		mRequestParams.add("page", page+"");
		// Unlike the ask-list tasks, no page_size is added here. Page and id go out as decimal
		// text, so page 1 and id 8 become "1" and "8".
		mRequestParams.add("id", id+"");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_COMMTENTS;
	}

	@Override
	public BaseListResponse<Comment> parserJson(String strJsonResp) throws JSONException {
		return null;
	}
	
}
