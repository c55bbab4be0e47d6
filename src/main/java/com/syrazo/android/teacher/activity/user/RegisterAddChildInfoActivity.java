/*
 * Collects a child's name, a parent's name and an optional remark, sends them as a request to join
 * a class, and on success logs the parent in again so the stored user is refreshed. initExtras
 * reads an optional child record, an apply id and the class from the intent, and initViews
 * prefills the name fields from the child record. The button runs applyJoin, whose success
 * callback calls reLogin. reLogin reuses the name and password held in TApplication, replaces the
 * stored user with the server's answer, and opens either the parent main screen or school
 * selection.
 */
package com.syrazo.android.teacher.activity.user;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.ActivityMainNewParent;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.activity.parent.ParentSelectSchoolActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.http.task.parent.ApplyJoinClassTask;
import com.syrazo.android.teacher.http.task.user.LoginTaskParent;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;

public class RegisterAddChildInfoActivity extends UserLogOutFinishActivity{

	private Button register_register_bt;
	private EditText et_child;
	private EditText et_parent;
	private ChildInfo childInfo;
	private int apply_id;
	ClassInfoTwo classInfoTwo;
	EditText et_remark;
	
	@Override
	protected boolean isHideActionbar() {
		return false;
	}
	
	@Override
	protected void initExtras() {
		// The child record is optional; any failure here leaves childInfo null, so the fields
		// start empty and an empty child id is sent later.
		try{
			childInfo=(ChildInfo) getIntent().getExtras().get("child_info");
		}catch(Exception e){
			
		}
		// If this read fails, apply_id keeps its default 0, and that value is passed unchanged to
		// the join request.
		try{
			apply_id= (int)getIntent().getExtras().getInt("apply_infos");
		}catch(Exception e){
			
		}
		 // Unlike the two reads above, this one is not guarded; applyJoin reads the class id from
		 // classInfoTwo.
		 classInfoTwo=(ClassInfoTwo) getIntent().getExtras().getSerializable("class_info_two");
	}

	@Override
	protected void initActionBar() {
		CommonActionBarTwo commonActionBar=new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("学生信息完善");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				btnTitleOnClick();
			}});
		mSupportActionBar.setCustomView(commonActionBar);
	}
	
	/**
	 * 点击标题
	 */
	private void btnTitleOnClick() {
		LoggerUtil.d(TAG, "btnTitleOnClick");
		ActivityUtil.finish(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_register_two_add_child_info);
		et_child = (EditText)findViewById(R.id.et_child);
		et_parent = (EditText)findViewById(R.id.et_parent);
		et_remark = (EditText)findViewById(R.id.et_remark);
		register_register_bt = (Button)findViewById(R.id.register_register_bt);
		register_register_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				applyJoin();
			}
		});
		// Prefilling happens only when a child record arrived, so an existing child's names need
		// not be typed again.
		if(childInfo!=null){
			et_child.setText(childInfo.getName());
			et_parent.setText(childInfo.getParents_name());
		}
	}
	
	/**
	 * 发送申请
	 */
	protected void applyJoin() {
		// Both names must be non-empty while the remark may be empty; isEmpty checks length only,
		// so a single space passes.
		if(TextUtils.isEmpty(et_child.getText().toString())||TextUtils.isEmpty(et_parent.getText().toString())){
			showToastMsg("请填写家长和学生名字");
			return;
		}
		// The ids become strings by concatenation, e.g. class id 12 gives "12"; without a child
		// record the child id is sent as "".
		ApplyJoinClassTask applyJoinClassTask=new ApplyJoinClassTask(0,""+classInfoTwo.getId(), et_child.getText().toString(), et_parent.getText().toString(),
				et_remark.getText().toString(), childInfo==null?"":childInfo.getId()+"",apply_id);
		applyJoinClassTask.setBeanClass(Object.class);
		applyJoinClassTask.setCallBack(new IHttpResponseHandler<Object>(){
			@Override
			public void onSuccess(int statusCode, Object result) {
				showToastMsg("申请已发送");
				// The local broadcast tells other screens in the process that the application was
				// sent, before the re-login starts.
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("apply_to_class_success"));
				reLogin();
			}
			
			@Override
			public void onStart() {
				showProgreessDialog("正在发送申请");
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
		applyJoinClassTask.doPost(mContext);
	}
	/**
	 * 再次自动登录
	 */
	protected void reLogin() {
		// Credentials come from the user already stored in TApplication, so a prior login must
		// have put the name and password there.
		LoginTaskParent loginTask=new LoginTaskParent(TApplication.getInstance().getUserInfoTwo().getName(),TApplication.getInstance().getUserInfoTwo().getPassWord());
		loginTask.setBeanClass(UserInfoTwo.class);
		loginTask.setCallBack(new IHttpResponseHandler<UserInfoTwo>(){
			@Override
			public void onSuccess(int statusCode, UserInfoTwo result) {
				// The name and password from the old stored user are copied onto the result before
				// it replaces that user, so a later reLogin can still read them.
				result.setPassWord(TApplication.getInstance().getUserInfoTwo().getPassWord());
				result.setName(TApplication.getInstance().getUserInfoTwo().getName());
				TApplication.getInstance().setUserInfoTwo(result);
				BroadCastUtil.sendBroadCast(mContext,"user_login_success");
				// The main screen opens if the refreshed user has at least one child or a nonzero
				// applied value; with no children and applied 0, school selection opens instead.
				if((TApplication.getInstance().getUserInfoTwo().getChildren()!=null&&TApplication.getInstance().getUserInfoTwo().getChildren().size()!=0)||
						TApplication.getInstance().getUserInfoTwo().getApplied()!=0){
					ActivityUtil.next(RegisterAddChildInfoActivity.this,ActivityMainNewParent.class);
				}else{
					ActivityUtil.next(RegisterAddChildInfoActivity.this, ParentSelectSchoolActivity.class,true);
				}
				// Closing this screen after navigating keeps the back button from returning to the
				// filled form.
				finish();
			}
			
			@Override
			public void onStart() {
				showProgreessDialog("请稍候...");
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
		loginTask.doPost(mContext);
	}
	
}
