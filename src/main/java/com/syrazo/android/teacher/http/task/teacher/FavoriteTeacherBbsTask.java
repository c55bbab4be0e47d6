/*
 * Sends a favorite action for a BBS post to the teacher BBS endpoint, carrying the post id and an
 * integer favorite flag.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class FavoriteTeacherBbsTask extends BaseHttpTask<Object> {

    public FavoriteTeacherBbsTask(String bbs_id,int favorite) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "favorite");
        // Only bbs_id is optional. The favorite value is always added as decimal text, so 1
        // becomes "1" and 0 becomes "0".
        if (!TextUtils.isEmpty(bbs_id))
            mRequestParams.add("bbs_id", "" + bbs_id);
        mRequestParams.add("favorite", "" + favorite);
    }

    @Override
    public String getUrl() {
        return  ServerUrl.URL_BBS_TEACHER_TWO;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
