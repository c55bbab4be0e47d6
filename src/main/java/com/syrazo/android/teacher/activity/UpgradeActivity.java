/*
 * Shows the pending upgrade reported by Bugly's Beta module and drives its download. onCreate
 * fills the labels from Beta.getUpgradeInfo and from the saved length in Beta.getStrategyTask. It
 * then wires the start button to Beta.startDownload, the cancel button to cancel the download and
 * close, and a download listener that relabels the button and refreshes the progress. Cancel, back
 * and onDestroy each post an UpdateEvent, which SplashActivity receives to finish itself.
 */
package com.syrazo.android.teacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.UpdateEvent;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.StringUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

import de.greenrobot.event.EventBus;

public class UpgradeActivity extends Activity {
	private TextView tv;
	private TextView title;
	private TextView version;
	private TextView size;
	private TextView time;
	private TextView content;
	private Button cancel;
	private Button start;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upgrade);
		tv=getView(R.id.tv);
		title=getView(R.id.title);
		version=getView(R.id.version);
		size=getView(R.id.size);
		// The size row stays hidden even though its text is still filled in below; the total size
		// also appears in the progress label.
		size.setVisibility(View.GONE);
		time=getView(R.id.time);
		content=getView(R.id.content);

		cancel=getView(R.id.cancel);
		start=getView(R.id.start);
		updateBtn(Beta.getStrategyTask());
		// The layout prefix plus the saved and total sizes in MB. For example, 1048576 of 5242880
		// bytes go through getM as 1 and 5 before formatting.
		tv.setText(tv.getText().toString()+
				StringUtil.toRetainTwoDecimal((float)getM(Beta.getStrategyTask().getSavedLength()))+"M/"+
				StringUtil.toRetainTwoDecimal((float)getM(Beta.getUpgradeInfo().fileSize))+"M");
		title.setText(title.getText().toString()+Beta.getUpgradeInfo().title);
		version.setText(version.getText().toString()+Beta.getUpgradeInfo().versionName);
		size.setText(size.getText().toString()+ StringUtil.toRetainTwoDecimal((float)getM(Beta.getUpgradeInfo().fileSize))+"M");
		time.setText(time.getText().toString()+ DateUtil.get_YYMMDD_W_String(Beta.getUpgradeInfo().publishTime));
		content.setText(Beta.getUpgradeInfo().newFeature);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label is reset from the returned task's status right after the click.
				DownloadTask task=Beta.startDownload();
				updateBtn(task);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Beta.cancelDownload();
				finish();
				// Cancel posts an UpdateEvent here, and onDestroy posts another once finish takes
				// effect.
				EventBus.getDefault().post(new UpdateEvent());
			}
		});
		// Each callback relabels the button. Progress callbacks rebuild the label with the 下载进度
		// prefix in place of the layout's prefix, and a failure replaces it with 失败.
		Beta.registerDownloadListener(new DownloadListener() {
			@Override
			public void onReceive(DownloadTask downloadTask) {
				updateBtn(downloadTask);
				tv.setText("下载进度:"+
						StringUtil.toRetainTwoDecimal((float) getM(Beta.getStrategyTask().getSavedLength()))+"M/"+
						StringUtil.toRetainTwoDecimal((float)getM(Beta.getUpgradeInfo().fileSize))+"M");
			}

			@Override
			public void onCompleted(DownloadTask downloadTask) {

				updateBtn(downloadTask);
				tv.setText("下载进度:"+
						StringUtil.toRetainTwoDecimal((float)getM(Beta.getStrategyTask().getSavedLength()))+"M/"+
						StringUtil.toRetainTwoDecimal((float)getM(Beta.getUpgradeInfo().fileSize))+"M");
			}

			@Override
			public void onFailed(DownloadTask downloadTask, int i, String s) {
				updateBtn(downloadTask);
				tv.setText("失败");
			}
		});
	}
	// 字节转换为MB
	public double getM(double size){
		// Divides by 1048576 (1024*1024), so 3145728 bytes gives 3.0.
		return size/(1024*1024);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the download listener so that it stops updating this activity's views after
		// destroy.
		Beta.unregisterDownloadListener();
		EventBus.getDefault().post(new UpdateEvent());
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new UpdateEvent());
	}
	public void updateBtn(DownloadTask task){

		// Any status not listed leaves the label unchanged.
		switch (task.getStatus()){
			case DownloadTask.INIT :
				start.setText("开始下载");

				break;
			case DownloadTask.COMPLETE:
				start.setText("安装");
				break;
			case DownloadTask.DOWNLOADING:
				start.setText("暂停");
				break;
			case DownloadTask.FAILED:
				start.setText("开始下载");
				break;
			case DownloadTask.PAUSED:
				start.setText("继续下载");
				break;
			case DownloadTask.DELETED:
				start.setText("开始下载");
				break;
		}
	}
	/**
	 * An unchecked cast to the assigned type; a mismatch fails with ClassCastException at the
	 * assignment.
	 */
	public<T extends View> T getView(int resId) {
		return (T) findViewById(resId);
	}
}
