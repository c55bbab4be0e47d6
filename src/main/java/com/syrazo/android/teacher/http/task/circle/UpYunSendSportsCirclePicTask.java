/*
 * Uploads one local image to the UpYun bucket on a background thread under a key grouped by school
 * and class, and reports the stored path or a failure through IUpYunCallBack. The caller sets the
 * callback and, optionally, the class through setClassInfo, then runs the task with four strings:
 * local path, local feed id, feed id and picture id. The completion listener reads the parsed ids
 * from fields and echoes them back with each result.
 */
package com.syrazo.android.teacher.http.task.circle;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.entity.circle.UpYunResult;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.framework.app.component.utils.LoggerUtil;
import com.google.gson.Gson;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UpYunSendSportsCirclePicTask extends AsyncTask<String, Integer, String> {

	private IUpYunCallBack mIUpYunCallBack;
	private String localFilePath; // 图片本地路径
	private long local_feed_id; // feed的本地ID

	private long feed_id; // feed的ID

	private int pic_id;

	/**
	 * Read in doInBackground to choose the class segment of the save key, so it takes effect only
	 * if set before execute; left null, the segment is "0".
	 */
	private ClassInfoTwo currentClassInfoTwo;

	String savePath;
	String bucket = "aibeiok2";
	private static final String formApiSecret="YOUR_FORM_API_SECRET";//表单提交中的ApiSecret

	public void setUpYunCallBack(IUpYunCallBack mIUpYunCallBack) {

		this.mIUpYunCallBack = mIUpYunCallBack;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// 更新进度
		LoggerUtil.i("pic_chat", "图片已下载" + values[0] + "%");
	}


	@Override
	protected String doInBackground(String... params) {
		LoggerUtil.d("pic_chat", "bucket:" + bucket);
		localFilePath = params[0]; // 图片本地路径
		// A non-numeric id throws NumberFormatException here, before the try, so no onFail is
		// posted for it.
		local_feed_id = Long.parseLong(params[1]); // feed的本地ID
		feed_id = Long.parseLong(params[2]);
		pic_id = Integer.parseInt(params[3]); // pic的ID
		// 调用 isCancelled 方法判断任务是否取消掉了
		if (isCancelled()) {
			return null;
		}

		// 需要上传的文件
		File file = new File(localFilePath);
		try {
			// 参数
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			String classID;     //--------------默认是未绑班的孩子------------
			// Class segment rules: no class info gives "0", id -1 gives "notice", id -2 gives
			// "bbs", and any other id gives its decimal text, so id 57 gives "57".
			if (currentClassInfoTwo!=null) {    //----------当前的班级是空的，就代表未绑班--------
				if (currentClassInfoTwo.getId() == -1) {
					classID = "notice";//这是公告讨论区必传参数
				} else if (currentClassInfoTwo.getId() == -2) {
					classID = "bbs";//这是论坛讨论区必传参数
				} else {
					classID = currentClassInfoTwo.getId() + "";
				}
			}else {
				classID="0";
			}

			// 空间名
			paramsMap.put("bucket", bucket);
			// The school id comes from the teacher record when TApplication.isTeacher is set, and
			// from the current child otherwise. For example, school 12 with class 57 gives
			// "12/57/<uuid>.jpg", always with a .jpg extension.
			if (TApplication.isTeacher) {
				savePath = TApplication.getInstance().getUserInfoTwo().getTeacher().getSchool_id()
						+ "/"+classID+"/";
			} else {
				savePath = TApplication.getInstance().getUserInfoTwo().getCurrentChild().getSchool_id()
						+ "/"+classID+"/";
			}
			// 文件名
			savePath = savePath + UUID.randomUUID()+".jpg";
			paramsMap.put("save-key",savePath );

			UpProgressListener upprogListener = new UpProgressListener() {
				@Override
				public void onRequestProgress(long bytesWrite, long contentLength) {
					LoggerUtil.d("pic_chat", "bytesWrite:" + bytesWrite
							+ "; contentLength:" + contentLength);
				}
			};


			UpCompleteListener completeListener = new UpCompleteListener() {
				@Override
				public void onComplete(boolean isComplete, String result) {
					Gson gson = new Gson();
					LoggerUtil.d("pic_chat", "onComplete" + result);
					if (isComplete) {
						// On success the response is parsed as JSON into UpYunResult, and only its
						// path is passed on with the three ids.
						UpYunResult upYunResult = gson.fromJson(result,
								UpYunResult.class);
						mIUpYunCallBack.onSuccess(
								upYunResult.getPath(), local_feed_id, feed_id,
								pic_id);
					} else {
						mIUpYunCallBack.onFail(
								local_feed_id, feed_id, pic_id);
					}
					LoggerUtil.d("pic_chat", "isComplete:" + isComplete
							+ ";result:" + result + ";error:" + result);

				}
			};

			UploadManager.getInstance().blockUpload(file, paramsMap, formApiSecret,
					completeListener,upprogListener);
		} catch (Exception e) {
			LoggerUtil.d("pic_chat", "又拍云上传图片出错:" + e.getMessage());
			e.printStackTrace();
			// The upload's own results reach the callback on the main thread; so does this one.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mIUpYunCallBack.onFail(local_feed_id, feed_id, pic_id);
				}
			});
		}
		// This fixed string is returned whatever the upload outcome, and null only when cancelled
		// before starting. Results reach the caller only through the callback.
		String result = "result";
		return result;
	}




	public void setClassInfo(ClassInfoTwo currentClassInfoTwo) {
		this.currentClassInfoTwo = currentClassInfoTwo;
	}

	public static interface IUpYunCallBack {

		public void onSuccess(String url, long local_feed_id, long feed_id,
				int pic_id);

		public void onFail(long local_feed_id, long feed_id, int pic_id);
	}

}
