/*
 * Requests a page of received notices, ten per page, for the current child's class through the
 * "getReceived" action on the parent notice endpoint. Items reuse the HomeWorkBean type.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.loopj.android.http.RequestParams;

public class ParentGetReceivedNoticeTask extends BaseHttpTask<BaseListResponse<HomeWorkBean>> {
	public ParentGetReceivedNoticeTask(int page) {

		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getReceived");
		// Concatenating with "" turns whatever getClass_id returns into text. The value is
		// snapshotted at construction, and a missing user or child makes this line throw
		// NullPointerException.
		mRequestParams.add("class_id", "" + TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
		mRequestParams.add("page", "" + page);
		mRequestParams.add("page_size", "10");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_NOTICE_MANEGE_PARENT_TWO;
	}

	@Override
	public BaseListResponse<HomeWorkBean> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
