/*
 * Builds a paged request for board replies, twenty per page, with the "getReply" action and an
 * optional class filter. The endpoint comes from the global TApplication.isTeacher flag, so the
 * same task serves teacher and parent sessions.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.loopj.android.http.RequestParams;

public class GetParentReplyTask extends BaseHttpTask<BaseListResponse<ReplyBean>> {
    public GetParentReplyTask(int page,String class_id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getReply");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "20");
        if(!TextUtils.isEmpty(class_id)){
            mRequestParams.add("class_id",""+class_id);
        }
    }

    @Override
    public String getUrl() {
        // The flag is read on each getUrl call rather than captured in the constructor, so a role
        // change after the task is built changes the URL it reports.
        return TApplication.isTeacher? ServerUrl.URL_BBS_TEACHER_TWO : ServerUrl.URL_BBS_PARENT_TWO;
    }

    @Override
    public BaseListResponse<ReplyBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }
}
