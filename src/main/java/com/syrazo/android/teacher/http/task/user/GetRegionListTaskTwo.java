/*
 * Sends the same parameterless "getAll" request as GetRegionListTask, but aims it at the second
 * region endpoint; the result is typed as a list response of ChildType items.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.common.ChildType;
import com.loopj.android.http.RequestParams;

public class GetRegionListTaskTwo extends BaseHttpTask<BaseListResponse<ChildType>>{

	public GetRegionListTaskTwo() {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getAll");
		
	}

	@Override
	public String getUrl() {
		// This constant is the only difference from GetRegionListTask.
		return ServerUrl.URL_REGION_TWO;
	}

	@Override
	public BaseListResponse<ChildType> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
