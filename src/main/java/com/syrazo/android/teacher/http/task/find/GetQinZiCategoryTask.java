/*
 * Requests one page of parent–child tabloid categories, ten per page. The constructor builds
 * action=getCategories with the page, and getUrl routes the request to ServerUrl.URL_TABLOID_TWO.
 */
package com.syrazo.android.teacher.http.task.find;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.bean.ImageAndContentBean;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 获取亲子小报分类列表
 */
public class GetQinZiCategoryTask extends BaseHttpTask<List<ImageAndContentBean>> {

    public GetQinZiCategoryTask(int page) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "getCategories");
        // Converts the int page to text through string concatenation, so page 1 becomes "1".
        mRequestParams.add("page", page + "");
        mRequestParams.add("page_size", "10");
    }

    @Override
    public List<ImageAndContentBean> parserJson(String strJsonResp) throws JSONException {
        return null;
    }

    @Override
    public String getUrl() {
        return ServerUrl.URL_TABLOID_TWO;
    }

}
