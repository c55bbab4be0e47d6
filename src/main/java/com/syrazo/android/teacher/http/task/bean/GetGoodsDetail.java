/*
 * Prepares an action=getDetail request for one goods item; the same action name as
 * GetExChangeDetail reaches a different record because this task targets the goods address.
 */
package com.syrazo.android.teacher.http.task.bean;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bean.GoodsDetail;
import com.loopj.android.http.RequestParams;

/**
 * 获取商品的明细
 */
public class GetGoodsDetail extends BaseHttpTask<GoodsDetail> {

    public GetGoodsDetail(int id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getDetail");
        // The int id is sent as decimal text, so 15 goes out as id=15.
        mRequestParams.add("id", "" + id);

    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_TEACHER_BEAN_GOODS;
    }

    @Override
    public GoodsDetail parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
