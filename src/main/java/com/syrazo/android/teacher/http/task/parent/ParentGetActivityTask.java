/*
 * Requests the "getActivity" action from the parent base endpoint with no other parameters, with
 * NewLyActivityBean as the result type.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.reactive.NewLyActivityBean;
import com.loopj.android.http.RequestParams;

public class ParentGetActivityTask extends BaseHttpTask<NewLyActivityBean> {
	public ParentGetActivityTask() {

		// The RequestParams holds only the action key, so every instance sends an identical
		// request.
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getActivity");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_BASE_PARENT_TWO;
	}

	@Override
	public NewLyActivityBean parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
