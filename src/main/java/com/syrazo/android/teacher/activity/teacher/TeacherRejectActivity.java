/*
 * Collects a reason for rejecting the ApplyBean passed under apply_infos and submits it with
 * AuditApplyTask. An empty reason only shows a toast. While the request runs a progress dialog is
 * shown. On success the screen posts an ApplyEvent on the default EventBus and closes.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ApplyEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.reactive.ApplyBean;
import com.syrazo.android.teacher.http.task.teacher.AuditApplyTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;

import de.greenrobot.event.EventBus;

public class TeacherRejectActivity extends BaseActivity {

	EditText et_content;
	
	ApplyBean applyBean;
	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// The bean is read with get and cast; its id is used only when the reason is submitted.
		applyBean = (ApplyBean)getIntent().getExtras().get("apply_infos");
	}

	@Override
	protected void initActionBar() {
		CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("拒绝申请");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the title closes the screen without sending anything or setting a
				// result.
				finish();
			}
		});
	
		
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.layout_feedback_new);
		et_content = (EditText)findViewById(R.id.et_content);
		et_content.setHint("请输入拒绝原因");
		findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Input made only of spaces is not empty, so it passes this check and is sent as
				// the reason.
				if(TextUtils.isEmpty(et_content.getText().toString())){
					showToastMsg("请输入拒绝原因");
				}else{
					// The apply id is sent as a string, with the fixed value -1 as the second
					// argument and the typed reason as the third.
					AuditApplyTask applyTask = new AuditApplyTask(applyBean.getId()+"", -1, et_content.getText().toString());
					applyTask.setBeanClass(Object.class);
					applyTask.setCallBack(new IHttpResponseHandler<Object>() {

						@Override
						public void onSuccess(int statusCode, Object result) {
							showToastMsg("已拒绝");
							// The event is posted before finish so that screens subscribed to
							// ApplyEvent learn of the rejection.
							EventBus.getDefault().post(new ApplyEvent());
							finish();
						}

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
							// On error the screen stays open and keeps the typed text, so the user
							// can submit again.
							showToastMsg(error);
						}
					});
					applyTask.doPost(mContext);
				}
			}
		});
		
	}

}
