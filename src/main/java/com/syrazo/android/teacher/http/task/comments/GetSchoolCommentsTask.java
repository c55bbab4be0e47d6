/*
 * Requests one page under the getSchoolComment action from ServerUrl.URL_COMMTENTS for the given
 * id.
 */
package com.syrazo.android.teacher.http.task.comments;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.Comment;
import com.loopj.android.http.RequestParams;

public class GetSchoolCommentsTask extends BaseHttpTask<BaseListResponse<Comment>> {
	public GetSchoolCommentsTask(int page, long id) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getSchoolComment");
		mRequestParams.add("page", page+"");
		// Only action, page and id are sent, with no page_size. Both numbers go out as decimal
		// text with no range check, so id 30 becomes "30".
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
