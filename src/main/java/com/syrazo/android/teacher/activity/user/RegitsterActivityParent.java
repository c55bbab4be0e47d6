/*
 * Runs parent self-registration. The phone and code fields decide whether the register button is
 * enabled, and the code button requests an SMS code and then locks itself behind a three-minute
 * countdown. register validates the form and posts the registration. A successful registration
 * goes straight into login with the same phone and password. Login binds the push alias to the
 * returned user id, stores the user in the application, broadcasts registration and login events,
 * and opens school selection before closing this screen.
 */
package com.syrazo.android.teacher.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.activity.parent.ParentSelectSchoolActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.http.task.user.GetMobileCodeTaskTwo;
import com.syrazo.android.teacher.http.task.user.LoginTaskParent;
import com.syrazo.android.teacher.http.task.user.RegistTaskTwo;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.StringUtil;
import com.framework.app.component.utils.ToastUtil;

import java.util.Set;

public class RegitsterActivityParent extends UserLogOutFinishActivity {
    /**
     * The phone field must reach exactly this length before the register button can be enabled.
     * The watchers compare lengths only; the number's format is checked later by
     * StringUtil.isMobile.
     */
    private static final int PHONE_NUMBER_SIZE = 11;
    /**
     * The code length needed to enable the register button; register itself compares against the
     * literal 4, not this constant.
     */
    private static final int VERI_CODR_SIZE = 4;
    /**
     * 1000 * 60 * 3 = 180000 ms, so the countdown runs for 180 seconds after each successful code
     * request.
     */
    private static final int VERI_CODR_TIME_TOTAL= 1000 * 60 * 3;// 验证码倒计时总时长
    private static final int VERI_CODR_TIME_INTERVAL = 1000; // 验证码倒计时间隔
    private EditText et_phone, et_password;
    private Button register_register_bt;
    /**
     * Package-private, unlike the other view fields; the phone watcher reads it to cross-check the
     * code length.
     */
    EditText et_code;
    Button register_getverificationcode_bt;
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
        commonActionBar.setActionBarTitle("注册");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTitleOnClick();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    private void btnTitleOnClick() {
        LoggerUtil.d(TAG, "btnTitleOnClick");
        ActivityUtil.finish(this);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register_two);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) this.findViewById(R.id.et_password);
        et_code = (EditText)findViewById(R.id.et_code);
        register_getverificationcode_bt = (Button)findViewById(R.id.register_getverificationcode_bt);
        register_register_bt = (Button) findViewById(R.id.register_register_bt);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables registering only when the code just typed has exactly 4 characters and
                // the phone field currently holds exactly 11. For example, code "1234" with an
                // 11-digit phone enables it, and deleting one code digit disables it again.
                if (!TextUtils.isEmpty(s) && VERI_CODR_SIZE == s.length()&&RegitsterActivityParent.this.et_phone.getText().toString().length()==PHONE_NUMBER_SIZE) {
                    register_register_bt.setEnabled(true);
                } else {
                    register_register_bt.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the code watcher from the phone side, so the button state is right whichever
        // field is completed last.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && PHONE_NUMBER_SIZE == s.length() && RegitsterActivityParent.this.et_code.getText().toString().length()==VERI_CODR_SIZE) {
                    register_register_bt.setEnabled(true);
                } else {
                    register_register_bt.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Requests an SMS code only for a number StringUtil.isMobile accepts; otherwise it shows a
        // toast and sends no request.
        register_getverificationcode_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                if (!StringUtil.isMobile(phone)) {
                    ToastUtil.showMessage(RegitsterActivityParent.this, "请检查手机号!");
                } else {

                    final GetMobileCodeTaskTwo getSendCodetask = new GetMobileCodeTaskTwo(phone);
                    // The response body is not used, so it is parsed as a plain Object.
                    getSendCodetask.setBeanClass(Object.class);
                    getSendCodetask.setCallBack(new IHttpResponseHandler<Object>() {
                        @Override
                        public void onSuccess(int statusCode, Object result) {

                            showToastMsg("验证码已发送");

                            // Each success starts a new timer that disables this button and
                            // rewrites its label every second until the timer expires.
                            final TimeCount time = new TimeCount(VERI_CODR_TIME_TOTAL, VERI_CODR_TIME_INTERVAL);
                            time.start();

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
                    getSendCodetask.doPost(RegitsterActivityParent.this);
                }
            }
        });
    }
    //定义计时器
    private class TimeCount extends CountDownTimer
    {

        /**
         * Takes the total duration and the tick interval in milliseconds, here 180000 and 1000
         * from the code-request callback.
         */
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);		//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {						//计时完毕时触发
            // Restores the original label and re-enables the button so a new code can be
            // requested.
            register_getverificationcode_bt.setText(R.string.txt_get_veri_code);
            register_getverificationcode_bt.setEnabled(true);
        }
        @Override
        public void onTick(long millisUntilFinished){	//计时过程显示
            // Disabled on every tick so repeat requests are blocked for the whole countdown.
            register_getverificationcode_bt.setEnabled(false);
            // Shows the remaining whole seconds by integer division; 179400 ms left gives 179.
            register_getverificationcode_bt.setText(getString(R.string.txt_get_veri_code_format, millisUntilFinished/1000));
        }
    }

    /**
     * Its public (View) signature fits an XML onClick binding; nothing in this class calls it.
     */
    public void register(View v) {
        // Checks run in this order, and only the first failing one shows a toast: empty phone or
        // password, phone format, password shorter than 6, code shorter than 4. For example, a
        // valid phone with a 5-character password and no code reports only the password length.
        if (!et_phone.getText().toString().equals("")
                && !et_password.getText().toString().equals("")) {
            if (!StringUtil.isMobile(et_phone.getText().toString())) {
                showToastMsg("请输入正确手机号");
            } else if (et_password.getText().toString().length() < 6) {
                showToastMsg("密码至少6位");
            } else if(et_code.getText().toString().length()<4){
                showToastMsg("请输入验证码");
            } else{
                // Sends phone, password and code exactly as typed, without trimming.
                RegistTaskTwo registTask = new RegistTaskTwo(
                        et_phone.getText().toString(), et_password.getText()
                        .toString(),et_code.getText().toString());
                registTask.setBeanClass(UserInfoTwo.class);
                registTask.setCallBack(new IHttpResponseHandler<UserInfoTwo>() {
                    @Override
                    public void onSuccess(int statusCode, UserInfoTwo result) {
                        showToastMsg("注册成功, 请添加孩子信息");
                        // login re-reads the phone and password fields, so it uses whatever they
                        // hold when it runs.
                        login();
                    }

                    @Override
                    public void onStart() {
                        showProgreessDialog("正在注册...");

                    }

                    @Override
                    public void onFinish() {
                        register_register_bt.setEnabled(true);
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

    /**
     * Logs in with the current phone and password fields; in this class it is called only after a
     * successful registration.
     */
    public void login() {
        LoginTaskParent loginTask = new LoginTaskParent(et_phone.getText()
                .toString(), et_password.getText().toString());
        loginTask.setBeanClass(UserInfoTwo.class);
        loginTask.setCallBack(new IHttpResponseHandler<UserInfoTwo>() {
            @Override
            public void onSuccess(int statusCode,
                                  final UserInfoTwo result) {
                //设置别名
                JPushInterface.setDebugMode(false);
                // JPush is initialised before the alias is bound. The alias is the returned user
                // id as a string (id 42 becomes "42"), and the alias result is only logged.
                JPushInterface.init(getApplicationContext());
                JPushInterface.setAlias(getApplicationContext(),
                        "" + result.getId(), new TagAliasCallback() {

                            @Override
                            public void gotResult(int code, String message,
                                                  Set<String> tags) {
                                LoggerUtil.d("zeng", "JPushInterface:"
                                        + message);

                            }
                        });
                // Sets the typed password, and the phone number as the name, on the returned
                // object before it becomes the application's current user.
                result.setPassWord(et_password.getText().toString());
                result.setName(et_phone.getText().toString());
                TApplication.getInstance().setUserInfoTwo(result);
                // Both actions are sent so receivers registered for either registration or login
                // are notified.
                BroadCastUtil.sendBroadCast(mContext,
                        "user_regist_success");
                BroadCastUtil.sendBroadCast(mContext,
                        "user_login_success");

                Bundle bundle = new Bundle();
                // The from_regist flag marks this school-selection visit as coming from sign-up.
                bundle.putBoolean("from_regist", true);
                ActivityUtil.next(RegitsterActivityParent.this,
                        ParentSelectSchoolActivity.class, bundle);
                // Closes registration so that going back from school selection does not return to
                // this form.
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
