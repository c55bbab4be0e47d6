/*
 * Requests the caller's children list with the single parameter action=getChildren, sent to
 * ServerUrl.URL_CHILD_MANEGE_PARENT_TWO. The request has no paging or filter parameters.
 */
package com.syrazo.android.teacher.http.task.parent;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 查询孩子信息（老人）-all（孩子列表）
 */
public class GetChildrenTask extends BaseHttpTask<List<ChildInfo>> {

    public GetChildrenTask() {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getChildren");
    }

    @Override
    public List<ChildInfo> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        // This endpoint is shared with ApplyJoinClassTask and DeleteApplyTask, so the action value
        // alone picks the operation.
        return ServerUrl.URL_CHILD_MANEGE_PARENT_TWO;
    }

}
