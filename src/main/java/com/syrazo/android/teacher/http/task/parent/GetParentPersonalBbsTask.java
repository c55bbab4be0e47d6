/*
 * Builds a paged request for one user's board posts with the "getPersonal" action, asking for ten
 * posts per page. The constructor fills the inherited mRequestParams, getUrl points at the parent
 * board endpoint, and parserJson is the hook that turns the response text into a list of FeedBean.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.loopj.android.http.RequestParams;

public class GetParentPersonalBbsTask extends BaseHttpTask<BaseListResponse<FeedBean>> {
    public GetParentPersonalBbsTask(int page,String user_id,String class_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getPersonal");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");

        // class_id and user_id are each sent only when non-empty; TextUtils.isEmpty is true for
        // both null and "", so a caller can drop either filter by passing null.
        if (!TextUtils.isEmpty(class_id)) {
            mRequestParams.add("class_id", "" + class_id);
        }
        if(!TextUtils.isEmpty(user_id)){
            mRequestParams.add("user_id", ""+user_id);
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_BBS_PARENT_TWO;
    }

    @Override
    public BaseListResponse<FeedBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
