/*
 * Builds a "deposit" request on the user endpoint for one case id and payment value, with
 * PayResponse as the result type.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.product.PayResponse;
import com.loopj.android.http.RequestParams;

public class SmsPayTask extends BaseHttpTask<PayResponse> {
	public SmsPayTask(long case_id, String payment) {

		mRequestParams = new RequestParams();
		mRequestParams.add("action", "deposit");
		// case_id is a long, so 0 is still sent as "0". payment is added as given, with no
		// emptiness check and no "" prefix.
		mRequestParams.add("case_id", "" + case_id);
		mRequestParams.add("payment", payment);
		mRequestParams.add("platform", "iOS");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_USER;
	}

	@Override
	public PayResponse parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
