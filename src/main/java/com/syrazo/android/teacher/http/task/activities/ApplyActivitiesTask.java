/*
 * Builds the sign-up request for one activity with action apply. It sends the applicant's name,
 * the child's name, sex, age, mobile and a remark as text parameters to the activities endpoint.
 * All values are set once in the constructor.
 */
package com.syrazo.android.teacher.http.task.activities;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.product.PreorderResponse;
import com.loopj.android.http.RequestParams;

public class ApplyActivitiesTask extends BaseHttpTask<PreorderResponse> {

    public ApplyActivitiesTask(long activityId, String name, String children_name, String sex, String age, String mobile, String remark) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "apply");
        // The numeric activity id goes out as its decimal text. The other fields are already
        // strings, so a non-null value is sent exactly as given.
        mRequestParams.add("id", "" + activityId);
        mRequestParams.add("name", "" + name);
        mRequestParams.add("children_name", "" + children_name);
        mRequestParams.add("sex", "" + sex);
        mRequestParams.add("age", "" + age);
        mRequestParams.add("mobile", "" + mobile);
        mRequestParams.add("remark", "" + remark);
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_ACTIVITIES;
    }

    @Override
    public PreorderResponse parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
