/*
 * Prepares an action=getDetail request for one exchange order, sent to the order address that
 * ApplyGoodsExChange and GetOrderListTask also use.
 */
package com.syrazo.android.teacher.http.task.bean;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bean.OrderDetail;
import com.loopj.android.http.RequestParams;

/**
 * 获取兑换订单的明细
 */
public class GetExChangeDetail extends BaseHttpTask<OrderDetail> {

    public GetExChangeDetail(String id) {

        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getDetail");
        // A null id is sent as the text "null", since concatenation does no check.
        mRequestParams.add("id", "" + id);

    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_TEACHER_BEAN_ORDER;
    }

    @Override
    public OrderDetail parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
