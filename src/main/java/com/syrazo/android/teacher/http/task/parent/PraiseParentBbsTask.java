/*
 * Sends a praise action for one board post to the parent board endpoint, with PraiseBean as the
 * result type.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.elmetra.gps.sportscircle.bean.PraiseBean;
import com.loopj.android.http.RequestParams;

public class PraiseParentBbsTask extends BaseHttpTask<PraiseBean> {
    public PraiseParentBbsTask(String bbs_id,int praise) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "praise");
        if (!TextUtils.isEmpty(bbs_id)) {
            mRequestParams.add("bbs_id", "" + bbs_id);
        }
        // praise is an int and is never left out, so 0 is sent as "0". Only bbs_id is skipped, and
        // only when it is null or empty.
        mRequestParams.add("praise", "" + praise);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_BBS_PARENT_TWO;
    }

    @Override
    public PraiseBean parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
