/*
 * Prepares a paged action=get request for exchange orders, ten per page, sent to the order
 * address. The three constructors build the same request step by step, adding keywords and then
 * status as the caller supplies more arguments.
 */
package com.syrazo.android.teacher.http.task.bean;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.bean.OrderBean;
import com.loopj.android.http.RequestParams;

/**
 *
 * 获取兑换订单列表
 */
public class GetOrderListTask extends BaseHttpTask<BaseListResponse<OrderBean>> {

    public GetOrderListTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "get");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("page_size", "10");// 每一页加载多少条数据
    }

    /**
     * keywords is always sent when this constructor is used; a null value goes out as the text
     * "null" instead of being left out.
     */
    public GetOrderListTask(int page, String keywords) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "get");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("keywords", "" + keywords);
        mRequestParams.add("page_size", "10");// 每一页加载多少条数据
    }

    /**
     * status follows the same rule, so calling with page 1, keywords "" and status "2" sends
     * keywords as an empty value and status=2.
     */
    public GetOrderListTask(int page, String keywords,String status) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "get");
        mRequestParams.add("page", "" + page);
        mRequestParams.add("keywords", "" + keywords);
        mRequestParams.add("status", "" + status);
        mRequestParams.add("page_size", "10");// 每一页加载多少条数据
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_TEACHER_BEAN_ORDER;
    }

    @Override
    public BaseListResponse<OrderBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
