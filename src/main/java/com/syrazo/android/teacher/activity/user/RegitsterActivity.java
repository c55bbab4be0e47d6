/*
 * Registers a new user by phone number, password and SMS verification code, then logs in with the
 * same credentials. Text watchers on the phone and code fields and a listener on the checkbox keep
 * the register button enabled only while the phone has 11 characters, the code has 4 and the box
 * is checked. The code button validates the phone, requests a code, then locks the phone field and
 * starts a TimeCount that disables the button until the countdown ends. register takes a View so
 * it can serve as a click handler; it checks the inputs, posts the registration and on success
 * calls login, which stores the user, broadcasts and closes the screen.
 */
package com.syrazo.android.teacher.activity.user;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.UserInfo;
import com.syrazo.android.teacher.http.task.user.GetMobileCodeTask;
import com.syrazo.android.teacher.http.task.user.LoginTask;
import com.syrazo.android.teacher.http.task.user.RegistTask;
import com.syrazo.android.teacher.view.component.CommonActionBar;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.StringUtil;
import com.framework.app.component.utils.ToastUtil;

/**
 * 注册界面
 */
public class RegitsterActivity extends UserLogOutFinishActivity {

	EditText et_code;
	private EditText et_password;
	private EditText et_phone;
	private CheckBox cb_driver_area;
	private Button register_register_bt;
	Button register_getverificationcode_bt;
	// 手机号的长度
	private static final int PHONE_NUMBER_SIZE = 11;
	// 验证码的长度
	private static final int VERI_CODR_SIZE = 4;
	// 获取验证码倒计时的总时长
	private static final int VERI_CODR_TIME_TOTAL = 180000;
	// 获取验证码倒计时的间隔时长
	private static final int VERI_CODR_TIME_INTERVAL = 1000;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initActionBar() {
		CommonActionBar commonActionBar = new CommonActionBar(mContext);
		commonActionBar.setActionBarTitle("注册");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnTitleOnClick();
			}
		});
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
		setContentView(R.layout.activity_register);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_code = (EditText) findViewById(R.id.et_code);
		register_getverificationcode_bt = (Button) findViewById(R.id.register_getverificationcode_bt);
		register_register_bt = (Button) findViewById(R.id.register_register_bt);
		cb_driver_area = (CheckBox) findViewById(R.id.cb_driver_area);

		// Checking the box enables the button only if the phone and code already have their full
		// lengths; unchecking always disables it. For example, checking it with a 3-character code
		// leaves the button as it was.
		cb_driver_area.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					if (et_phone.getText().toString().length() == PHONE_NUMBER_SIZE
							&& et_code.getText().toString().length() == VERI_CODR_SIZE) {
						register_register_bt.setEnabled(arg1);
					}
				} else {
					register_register_bt.setEnabled(arg1);
				}
			}
		});

		// The length test is exact, so a 5-character code disables the button just like a
		// 3-character one.
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is this field's new text, while the phone field and checkbox are read
				// directly; the three listeners repeat the same rule so the button state stays
				// consistent whichever input changes last.
				if (!TextUtils.isEmpty(s) && VERI_CODR_SIZE == s.length()
						&& et_phone.getText().toString().length() == PHONE_NUMBER_SIZE && cb_driver_area.isChecked()) {
					register_register_bt.setEnabled(true);
				} else {
					register_register_bt.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Mirrors the code watcher, with the roles of the two fields swapped.
				if (!TextUtils.isEmpty(s) && PHONE_NUMBER_SIZE == s.length()
						&& et_code.getText().toString().length() == VERI_CODR_SIZE && cb_driver_area.isChecked()) {
					register_register_bt.setEnabled(true);
				} else {
					register_register_bt.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});

		register_getverificationcode_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String phone = et_phone.getText().toString();
				// The number is checked locally with isMobile before any request is made.
				if (!StringUtil.isMobile(phone)) {
					ToastUtil.showMessage(RegitsterActivity.this, "请检查手机号!");
				} else {
					GetMobileCodeTask getSendCodetask = new GetMobileCodeTask(phone);
					getSendCodetask.setBeanClass(Object.class);
					getSendCodetask.setCallBack(new IHttpResponseHandler<Object>() {
						@Override
						public void onSuccess(int statusCode, Object result) {
							showToastMsg("验证码已发送");
							// The phone field is locked after a successful send so the entered
							// code stays tied to the number it was sent to, until
							// TimeCount.onFinish unlocks it.
							et_phone.setEnabled(false);

							// 180000 ms total with 1000 ms ticks gives about 180 ticks; each
							// successful send creates a new timer that is not stored in a field.
							TimeCount timeCount = new TimeCount(VERI_CODR_TIME_TOTAL, VERI_CODR_TIME_INTERVAL);
							timeCount.start();
						}

						@Override
						public void onStart() {
							showProgreessDialog("正在获取验证码...");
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
					getSendCodetask.doPost(RegitsterActivity.this);
				}
			}
		});
	}

	/**
	 * 获取验证码倒计时
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the default label and re-enables both the button and the phone field once
			// the countdown ends.
			register_getverificationcode_bt.setText(R.string.txt_get_veri_code);
			register_getverificationcode_bt.setEnabled(true);
			et_phone.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled again on every tick, and the label shows remaining whole
			// seconds, e.g. 179500 ms gives 179.
			register_getverificationcode_bt.setEnabled(false);
			register_getverificationcode_bt.setText(getString(R.string.txt_get_veri_code_format,
					millisUntilFinished / 1000));
		}
	}

	/**
	 * Checks run in order and the first failure shows a toast and stops: phone and password
	 * non-empty, phone passes isMobile, password at least 6 characters, code at least 4
	 * characters. Unlike the watchers, this check accepts codes longer than 4.
	 */
	public void register(View v) {
		if (!et_phone.getText().toString().equals("") && !et_password.getText().toString().equals("")) {
			if (!StringUtil.isMobile(et_phone.getText().toString())) {
				showToastMsg("请输入正确手机号");
			} else if (et_password.getText().toString().length() < 6) {
				showToastMsg("密码至少6位");
			} else if (et_code.getText().toString().length() < 4) {
				showToastMsg("请输入验证码");
			} else {
				RegistTask registTask = new RegistTask(et_phone.getText().toString(), et_password.getText().toString(),
						et_code.getText().toString());
				// The registration result is parsed as UserInfo but not used; success only leads
				// to login with the values still in the fields.
				registTask.setBeanClass(UserInfo.class);
				registTask.setCallBack(new IHttpResponseHandler<UserInfo>() {
					@Override
					public void onSuccess(int statusCode, UserInfo result) {
						showToastMsg("注册成功");
						login();
					}

					@Override
					public void onStart() {
						showProgreessDialog("正在注册...");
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
				registTask.doPost(mContext);
			}
		} else {
			showToastMsg("请输入用户名和密码");
		}
	}

	public void login() {
		// Credentials are read from the fields again rather than taken from the registration
		// result.
		LoginTask loginTask = new LoginTask(et_phone.getText().toString(),et_password.getText().toString());
		loginTask.setBeanClass(UserInfo.class);
		loginTask.setCallBack(new IHttpResponseHandler<UserInfo>() {
			@Override
			public void onSuccess(int statusCode, UserInfo result) {
				showToastMsg("登录成功");
				// The stored user's name is set to the phone number that was typed, before the
				// user is saved in TApplication.
				result.setName(et_phone.getText().toString());
				TApplication.getInstance().setUserInfo(result);
				// Both the registration and the login broadcast are sent, in that order, before
				// this screen closes.
				BroadCastUtil.sendBroadCast(mContext, "user_regist_success");
				BroadCastUtil.sendBroadCast(mContext, "user_login_success");
				finish();
			}

			@Override
			public void onStart() {
				showProgreessDialog("正在登录...");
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
