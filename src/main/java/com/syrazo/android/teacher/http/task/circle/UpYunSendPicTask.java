/*
 * Uploads one local image to the UpYun bucket on a background thread and reports the stored path
 * or a failure through IUpYunCallBack. The caller sets the callback, then runs the task with four
 * strings. doInBackground parses them into fields, builds the bucket and save-key parameters and
 * hands the file to UploadManager. The completion listener reads those fields and echoes the three
 * ids back, so the caller can match the result to its feed and picture.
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

public class UpYunSendPicTask extends AsyncTask<String, Integer, String> {

	/**
	 * Must be set through setUpYunCallBack before the task runs, because the completion listener
	 * and the error path both call it with no null check.
	 */
	private IUpYunCallBack mIUpYunCallBack;
	private String localFilePath; // 图片本地路径
	private long local_feed_id; // feed的本地ID

	private long feed_id; // feed的ID

	private int pic_id;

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
		// Arguments are positional: local path, local feed id, feed id, picture id. A non-numeric
		// id throws NumberFormatException here, outside the try below, so no onFail is posted for
		// it.
		localFilePath = params[0]; // 图片本地路径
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
			// 空间名
			paramsMap.put("bucket", bucket);
			// The save key is the user id, a slash, a random UUID and ".jpg". For example, user 42
			// gives "42/<uuid>.jpg", and the extension is .jpg whatever the local file's format.
			savePath = TApplication.getInstance().getUserInfoTwo().getId()
					+ "/";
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
						// On success the response text is parsed as JSON into UpYunResult, and
						// only its path is passed to the caller.
						UpYunResult upYunResult = gson.fromJson(result,
								UpYunResult.class);
						UpYunSendPicTask.this.mIUpYunCallBack.onSuccess(
								upYunResult.getPath(), local_feed_id, feed_id,
								pic_id);
					} else {
						UpYunSendPicTask.this.mIUpYunCallBack.onFail(
								local_feed_id, feed_id, pic_id);
					}
					LoggerUtil.d("pic_chat", "isComplete:" + isComplete
							+ ";result:" + result + ";error:" + result);

				}
			};

			UploadManager.getInstance().blockUpload(file, paramsMap, formApiSecret,
					completeListener,upprogListener);
		} catch (Exception e) {
			LoggerUtil.d("pic_chat", "e.printStackTrace():" + e.getMessage());
			e.printStackTrace();
			// The upload's own results reach the callback on the main thread; so does this one.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mIUpYunCallBack.onFail(local_feed_id, feed_id, pic_id);
				}
			});
		}
		// The outcome is not carried here: this fixed string is returned whether the upload
		// succeeded or failed, and null only when cancelled before starting.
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
