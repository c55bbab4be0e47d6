/*
 * Builds an upload request for the members URL. The form carries an action of "upload" and, when
 * the path names a file that exists, that file under the "filename" field. parserJson returns null
 * rather than an ImageFile.
 */
package com.syrazo.android.teacher.http.task.user;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.user.ImageFile;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadImgTask extends BaseHttpTask<ImageFile> {

	@Override
	public String getUrl() {
		return ServerUrl.URL_MEMBERS;
	}

	public UploadImgTask(String img) {
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "upload");

		File file = new File(img);
		// RequestParams.put throws FileNotFoundException for a path with no file behind it. That
		// is caught here and only printed, so the task is still built and sends just the action
		// field.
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
