/*
 * Describes an audition sign-up for one course. The constructor packs the course id and the
 * contact fields it is given into the inherited request parameters, and getUrl sends them to the
 * shared course endpoint, where the action value picks the operation.
 */
package com.syrazo.android.teacher.http.task.course;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class AuditionCourseTask extends BaseHttpTask<Object> {

    public AuditionCourseTask(long course_id, String p_name, String c_name, int sex, String age, String mobile, String message) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "audition");
        mRequestParams.add("id", "" + course_id);
        mRequestParams.add("name", p_name);
        mRequestParams.add("children_name", c_name);
        // Numeric arguments become decimal text through string concatenation, so a sex value of 1
        // is sent as "1".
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
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
