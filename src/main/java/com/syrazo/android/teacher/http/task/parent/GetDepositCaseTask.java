/*
 * Requests the deposit cases with the single parameter action=getDepositCase, sent to
 * ServerUrl.URL_CONFIG_TWO. The constructor takes no arguments, so every instance builds the same
 * request.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.parent.SmsServiceBean;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 圈存案例
 */
public class GetDepositCaseTask extends BaseHttpTask<List<SmsServiceBean>> {

    public GetDepositCaseTask() {
        mRequestParams = new RequestParams();
        // The shared config endpoint also serves FindTask and ResourceDownloadTask, and only this
        // action value selects the deposit cases.
        mRequestParams.add("action", "getDepositCase");
    }

    @Override
    public List<SmsServiceBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_CONFIG_TWO;
    }

}
