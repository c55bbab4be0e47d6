/*
 * Prepares a comment on a post: the constructor puts the action reply plus the post id, the target
 * reply id and the text into the inherited mRequestParams, and getUrl pairs them with
 * ServerUrl.URL_BBS_TEACHER_TWO.
 */
package com.syrazo.android.teacher.http.task.teacher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.syrazo.android.teacher.http.ServerUrl;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.loopj.android.http.RequestParams;

/**
 * 教师发布评论
 * */
public class SendTeacherBbsReplyTask extends BaseHttpTask<ReplyBean> {

	public SendTeacherBbsReplyTask(long bbs_id,long reply_id,String content){
		mRequestParams = new RequestParams();
		mRequestParams.add("action", "reply");
		// For the long ids, zero stands for "absent" and is skipped; for example bbs_id 15 with
		// reply_id 0 sends bbs_id "15" and leaves out reply_id.
		if (bbs_id!=0) {
			mRequestParams.add("bbs_id", bbs_id+"");
		}
		if (reply_id!=0) {
			mRequestParams.add("reply_id", reply_id+"");
		}
		// Content follows the usual rule: it is added only when it is neither null nor "".
		if (!TextUtils.isEmpty(content)) {
			mRequestParams.add("content", content+"");
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.URL_BBS_TEACHER_TWO;
	}

	@Override
	public ReplyBean parserJson(
			String strJsonResp)
			throws JSONException {
		return null;
	}

}
