/*
 * Requests one page of parenting-knowledge categories. The constructor fills the inherited
 * mRequestParams with action=getCategories and the page number, and getUrl sends them to
 * ServerUrl.URL_HEALTH_TWO.
 */
package com.syrazo.android.teacher.http.task.find;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bean.ImageAndContentBean;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 获取育儿知识分类列表
 */
public class GetHealthCategoryTask extends BaseHttpTask<List<ImageAndContentBean>> {

    /**
     * Requests one page of health categories, ten per page.
     */
    public GetHealthCategoryTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getCategories");
        // Concatenating with an empty string turns the int into decimal text, so page 3 is sent as
        // "3".
        mRequestParams.add("page", page + "");
        mRequestParams.add("page_size", "10");
    }

    @Override
    public List<ImageAndContentBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        // GetQinZiCategoryTask sends the same getCategories parameters, so only this endpoint
        // tells the two category lists apart.
        return ServerUrl.URL_HEALTH_TWO;
    }

}
