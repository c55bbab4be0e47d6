/*
 * Builds an "upload" request for the general user URL, with the file at the given path attached
 * under "filename". The constructor is the only place the request is assembled. parserJson returns
 * null, so callers get no parsed ImageFile from the response.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.ImageFile;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadImgTaskTwo extends BaseHttpTask<ImageFile> {

    @Override
    public String getUrl() {
        return ServerUrl.URL_USER;
    }

    public UploadImgTaskTwo(String img) {
        mRequestParams = new RequestParams();
        mRequestParams.add("action", "upload");

        File file = new File(img);
        // A missing file is caught and printed rather than thrown, so construction always
        // succeeds. In that case the request goes out without a file part.
        try {
            mRequestParams.put("filename", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ImageFile parserJson(String strJsonResp) throws JSONException {
        return null;
    }

}
