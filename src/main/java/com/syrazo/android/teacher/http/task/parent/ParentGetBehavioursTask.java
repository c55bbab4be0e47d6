/*
 * Requests a page of behaviour records, ten per page, for the currently selected child's class.
 * That class is read from the global TApplication user info when the task is built, and results
 * are typed as a list of HomeWorkBean.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.loopj.android.http.RequestParams;

public class ParentGetBehavioursTask extends BaseHttpTask<BaseListResponse<HomeWorkBean>> {
	public ParentGetBehavioursTask(int page) {

		mRequestParams = new RequestParams();
		mRequestParams.add("action", "getBehaviour");
		// The class id is captured once here, so switching the current child later does not affect
		// a task that is already built. Every link of this chain must return non-null, or the
		// constructor throws NullPointerException.
		mRequestParams.add("class_id", "" + TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
		mRequestParams.add("page", "" + page);
		mRequestParams.add("page_size", "10");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
	}

	@Override
	public BaseListResponse<HomeWorkBean> parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
