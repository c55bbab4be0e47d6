/*
 * Requests the home-page index data with action=get, sent to ServerUrl.URL_INDEX. The constructor
 * reads the current city from the TApplication singleton and turns it into a code that may narrow
 * the request.
 */
package com.syrazo.android.teacher.http.task.index;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.index.IndexResponse;
import com.syrazo.android.teacher.util.BaseUtil;
import com.loopj.android.http.RequestParams;

public class GetIndexTask extends BaseHttpTask<IndexResponse> {

    public GetIndexTask() {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "get");

        // BaseUtil.getCityCodeByCity maps the application's current city name to a code string.
        String code = BaseUtil.getCityCodeByCity(TApplication.getInstance(),
                TApplication.getInstance().getCity());
        // The code parameter is sent only when the lookup returns something other than "0". For
        // example, a result of "0" leaves the request with just action=get.
        if (!code.equals("0")) {
            mRequestParams.add("code", code);
        }
    }

    @Override
    public IndexResponse parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_INDEX;
    }

}
