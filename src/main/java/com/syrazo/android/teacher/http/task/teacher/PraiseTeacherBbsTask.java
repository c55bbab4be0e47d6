/*
 * Prepares a praise action on a post: the constructor puts the action praise, the post id when
 * present and the praise value into the inherited mRequestParams, and getUrl pairs them with
 * ServerUrl.URL_BBS_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.elmetra.gps.sportscircle.bean.PraiseBean;
import com.loopj.android.http.RequestParams;

/**
 * 教师点赞
 * */
public class PraiseTeacherBbsTask extends BaseHttpTask<PraiseBean> {

	public PraiseTeacherBbsTask(String bbs_id,int praise){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "praise");
		// A null or empty bbs_id is left out rather than sent blank.
		if (!TextUtils.isEmpty(bbs_id)) {
			mRequestParams.add("bbs_id", bbs_id+"");
		}
		// The int praise is always added as text, for example 1 becomes "1" and 0 becomes "0"; no
		// range check is applied.
		mRequestParams.add("praise", praise+"");
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_BBS_TEACHER_TWO;
	}

	@Override
	public PraiseBean parserJson(String strJsonResp) throws JSONException {
		return null;
	}

}
