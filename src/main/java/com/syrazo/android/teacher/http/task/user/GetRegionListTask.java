/*
 * Requests the whole region list with a single "getAll" action and no filters, expecting a list
 * response of ChildType items from the region endpoint.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.common.ChildType;
import com.loopj.android.http.RequestParams;

public class GetRegionListTask extends BaseHttpTask<BaseListResponse<ChildType>>{

	public GetRegionListTask() {
		mRequestParams = new RequestParams();
		// No other parameter is added, so every instance sends the same request.
		mRequestParams.add("action", "getAll");
		
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_REGION;
	}

	@Override
	public BaseListResponse<ChildType> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
