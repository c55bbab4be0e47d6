/*
 * Sends free-text feedback. The button posts the text field's content with FeedBackTask and shows
 * a progress dialog while the request runs.
 */
package com.syrazo.android.teacher.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.task.user.FeedBackTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;

public class FeedBackActivityNew extends BaseActivity {

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initActionBar() {
		CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("信息反馈");
		commonActionBar
				.setActionBarTitleOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.layout_feedback_new);
		final EditText et_content =(EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = et_content.getText().toString();
				// Text that is only whitespace is refused before any request is made; the
				// untrimmed text is what gets sent.
				if(TextUtils.isEmpty(content.trim())){
					showToastMsg("内容不能为空");
					return;
				}
				FeedBackTask feedBackTask = new FeedBackTask(content);
				feedBackTask.setBeanClass(Object.class);
				feedBackTask.setCallBack(new IHttpResponseHandler<Object>() {
					public void onSuccess(int statusCode, Object result) {
						showToastMsg("发送成功");
						// The field is cleared only on success, so after an error the text stays
						// for another try.
						et_content.setText("");
					};

					@Override
					public void onStart() {
						showProgreessDialog("请稍候");
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}

					@Override
					public void onError(int statusCode, String error) {
						showToastMsg(error);
					}
				});
				feedBackTask.doPost(mContext);
			}
		});
	}

}
