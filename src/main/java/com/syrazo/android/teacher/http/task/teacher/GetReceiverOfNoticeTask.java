/*
 * Fetches one page of recipients for a notice through getReceiver on the notice-management
 * endpoint, typed as a BaseListResponse of ParentOfClass. Apart from its action and endpoint, it
 * matches GetReceiverOfHomeWorkTask.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.loopj.android.http.RequestParams;

public class GetReceiverOfNoticeTask extends BaseHttpTask<BaseListResponse<ParentOfClass>> {

    public GetReceiverOfNoticeTask(String id, int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getReceiver");
        // A null or empty id is omitted, while page and page_size=10 are always sent. For example,
        // id "7" with page 2 sends id=7, page=2 and page_size=10.
        if(!TextUtils.isEmpty(id))
            mRequestParams.add("id", ""+id);
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");
    }

    @Override
    public String getUrl() {
        return  ServerUrl. URL_NOTICE_MANEGE_TEACHER_TWO;
    }

    @Override
    public BaseListResponse<ParentOfClass> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
