/*
 * Places a preorder for one course. It sends the same fields as the audition request, namely
 * course id, parent and child names, sex, age, mobile number and remark, but uses the preorder
 * action. getUrl targets the shared course endpoint, and the task is typed to yield a
 * PreorderResponse.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.product.PreorderResponse;
import com.loopj.android.http.RequestParams;

public class CoursePreorderTask extends BaseHttpTask<PreorderResponse> {

    public CoursePreorderTask(long course_id, String p_name, String c_name, int sex, String age, String mobile, String message) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "preorder");
        // The long id is turned into decimal text, so 1024 is sent as "1024"; age is already a
        // string, so a non-null age keeps its text.
        mRequestParams.add("id", "" + course_id);
        mRequestParams.add("name", p_name);
        mRequestParams.add("children_name", c_name);
        mRequestParams.add("sex", "" + sex);
        mRequestParams.add("age", "" + age);
        mRequestParams.add("mobile", mobile);
        mRequestParams.add("remark", message);

    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_COURSE;
    }

    @Override
    public PreorderResponse parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
