/*
 * Prepares an action=apply request that places an exchange order for one goods item with delivery
 * details, sent to the order address.
 */
package com.syrazo.android.teacher.http.task.bean;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.loopj.android.http.RequestParams;

public class ApplyGoodsExChange extends BaseHttpTask<Object> {


    public ApplyGoodsExChange(int goods_id, String consignee, String address, String mobile) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "apply");

        // Unlike the forum tasks, no field is checked here: concatenation turns a null consignee,
        // address or mobile into the text "null", which is then sent.
        mRequestParams.add("goods_id", "" + goods_id);

        mRequestParams.add("consignee", "" + consignee);

        mRequestParams.add("address", "" + address);
        mRequestParams.add("mobile", "" + mobile);

    }


    @Override
    public String getUrl() {
        return ServerUrl.URL_TEACHER_BEAN_ORDER;
    }

    @Override
    public Object parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
