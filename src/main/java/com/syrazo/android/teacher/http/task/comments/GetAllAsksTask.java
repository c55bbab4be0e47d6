/*
 * Requests one page under the getMine action from ServerUrl.URL_ASK with a fixed page_size of 10.
 * The page number is the only value the caller supplies.
 */
package com.syrazo.android.teacher.http.task.comments;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.Comment;
import com.loopj.android.http.RequestParams;

public class GetAllAsksTask extends BaseHttpTask<BaseListResponse<Comment>> {
	public GetAllAsksTask( int page) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getMine");
		// The page is passed as given, with no range check, and turned into decimal text, so 3 is
		// sent as "3".
		mRequestParams.add("page", page+"");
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
