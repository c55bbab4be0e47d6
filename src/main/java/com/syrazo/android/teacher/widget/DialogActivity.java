/*
 * Shows a modal notice that the account was signed in on another device, and on confirm or cancel
 * invalidates the token and opens the teacher or parent login screen. An application-wide showing
 * flag stops notices from stacking, because a later instance that finds it set finishes at once
 * and only the instance that set it clears it on destroy. Every instance finishes when a
 * user_logout_success broadcast reaches its local receiver.
 */
package com.syrazo.android.teacher.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.app.TApplication;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;

public class DialogActivity extends Activity {
	protected String TAG = BaseActivity.class.getSimpleName();

	/**
	 * True only in the instance that set the shared showing flag, so a duplicate that finished at
	 * once cannot clear the flag while the first notice is still up.
	 */
	private boolean mOwnsLogoutFlag;
	
	private BroadcastReceiver mUserLogOutReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			LoggerUtil.d(TAG, "BroadcastReceiver onReceive");
			DialogActivity.this.finish();
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtil.d(TAG, "onCreate Bundle = "+savedInstanceState);
		// Registered before the duplicate check so that the unconditional unregister in onDestroy
		// always has a matching registration.
		LocalBroadcastManager.getInstance(this).registerReceiver(mUserLogOutReceiver,
				new IntentFilter("user_logout_success"));
		setContentView(R.layout.activity_dialog);
		if(TApplication.getInstance().isLogoutShowing()){
			// A duplicate still passes through onDestroy, which unregisters the receiver but
			// leaves the flag alone.
			finish();
		}else{
			TApplication.getInstance().setLogoutShowing(true);
			mOwnsLogoutFlag = true;
			new AlertDialog.Builder(this).setTitle("提示").setMessage("你的账户其他设备登录，请重新登录！") .setPositiveButton("确认", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   // The cancel handler below repeats these exact steps, so dismissing the
		        	   // dialog by back press logs the user out just as the button does.
		        	   TApplication.getInstance().setLogoutShowing(false);
		        	   TApplication.getInstance().userTokenInvalid();
		        	   if(TApplication.isTeacher){
							ActivityUtil.next(DialogActivity.this, LoginActivityTeacher.class);
		        	   }else{
		        		   ActivityUtil.next(DialogActivity.this, LoginActivityParent.class);
		        	   }
		        	   // Announces the completed logout to other listeners, and the explicit
		        	   // finish below ends this instance either way.
		        	   BroadCastUtil.sendBroadCast(TApplication.getInstance(), "user_logout_success");
		        	   DialogActivity.this.finish();
		           }
		        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						TApplication.getInstance().setLogoutShowing(false);
			        	   TApplication.getInstance().userTokenInvalid();
			        	   if(TApplication.isTeacher){
								ActivityUtil.next(DialogActivity.this, LoginActivityTeacher.class);
			        	   }else{
			        		   ActivityUtil.next(DialogActivity.this, LoginActivityParent.class);
			        	   }
			        	   BroadCastUtil.sendBroadCast(TApplication.getInstance(), "user_logout_success");
			        	   DialogActivity.this.finish();
					}
		         }).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoggerUtil.d(TAG, "onDestroy");
		if(mOwnsLogoutFlag){
			// Covers the case where the activity is destroyed without either dialog handler
			// running, so the flag is not left set by a notice that vanished unanswered.
			TApplication.getInstance().setLogoutShowing(false);
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mUserLogOutReceiver);
	};
}
