/*
 * Sets a topic's favorite state by sending action=favorite, the bbs_id and the favorite flag to
 * ServerUrl.URL_BBS_PARENT_TWO.
 */
package com.syrazo.android.teacher.http.task.parent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

/**
 * 老人话题收藏接口
 */
public class FavoriteParentBbsTask extends BaseHttpTask<Object> {

    public FavoriteParentBbsTask(String bbs_id, int favorite) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "favorite");
        if (!TextUtils.isEmpty(bbs_id))
            mRequestParams.add("bbs_id", "" + bbs_id);
        // The favorite int is always sent and never checked, so any value, including 0, reaches
        // the server as decimal text.
        mRequestParams.add("favorite", "" + favorite);
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_BBS_PARENT_TWO;
    }

}
