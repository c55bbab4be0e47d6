/*
 * Drives parent sign-up: the user enters a phone number, password and SMS code, and a button
 * requests the code and locks itself for a 180-second countdown. register(View) checks the input
 * and posts a registration. On success it calls login(), which posts the same phone and password,
 * stores the returned user on the TApplication singleton, sends two broadcasts, opens the school
 * selection screen and closes this one. The two text watchers and both network flows share the
 * three EditText fields and read their current text whenever they run, so values typed after
 * registration starts would reach login().
 */
package com.syrazo.android.teacher.activity.user;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class FindCodeActivityParent extends UserLogOutFinishActivity {

    /**
     * Disabled by TimeCount.onTick on every tick of the countdown and re-enabled by its onFinish.
     */
    Button register_getverificationcode_bt;
    private Button register_register_bt;
    EditText et_code;
    private EditText et_phone;
    private EditText et_password;

    /**
     * Compared with the raw text length in the watchers; the stricter StringUtil.isMobile check
     * runs only on the code button and in register.
     */
    private static final int PHONE_NUMBER_SIZE = 11;

    

    /**
     * 180 * 1000 = 180000 ms, so the countdown lasts three minutes, ticking once per 1000 ms
     * interval.
     */
    private static final int VERI_CODR_TIME_TOTAL = 180 * 1000;
    private static final int VERI_CODR_TIME_INTERVAL = 1 * 1000;
    /**
     * The watchers want exactly 4 characters, while register only rejects codes shorter than 4.
     */
    private static final int VERI_CODR_SIZE = 4;

   

    /**
     * Returning false keeps the action bar visible, so the custom bar set in initActionBar is
     * shown.
     */
    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initActionBar() {
        // Custom bar titled "注册" (register); tapping the title closes the screen through
        // btnTitleOnClick.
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
        // Every id looked up below must exist in this layout, since each view is used right away
        // without a null check.
        setContentView(R.layout.activity_register_two);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_code = (EditText) findViewById(R.id.et_code);
        

        register_getverificationcode_bt = (Button) findViewById(R.id.register_getverificationcode_bt);
        
        register_register_bt = (Button) findViewById(R.id.register_register_bt);

        et_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Enables the register button only when the code has exactly 4 characters and the
                // phone field exactly 11, e.g. 11 digits plus "123" stays disabled until a fourth
                // digit is typed. Password length plays no part here and is checked in register.
                if (!TextUtils.isEmpty(s) && VERI_CODR_SIZE == s.length() && et_phone.getText().toString().length() == PHONE_NUMBER_SIZE) {
                    register_register_bt.setEnabled(true);
                } else {
                    register_register_bt.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirror of the code watcher: whichever field changed last reads the other field's current
        // length to decide the button state.
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (!TextUtils.isEmpty(s) && PHONE_NUMBER_SIZE == s.length() && et_code.getText().toString().length() == VERI_CODR_SIZE) {
                    register_register_bt.setEnabled(true);
                } else {
                    register_register_bt.setEnabled(false);
                }
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        register_getverificationcode_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String phone = et_phone.getText().toString();
                // Stops with a toast before any request when the number fails StringUtil.isMobile.
                if (!StringUtil.isMobile(phone)) {
                    ToastUtil.showMessage(FindCodeActivityParent.this, "请检查手机号!");
                    return;
                }
       
                GetMobileCodeTaskTwo getSendCodetask = new GetMobileCodeTaskTwo(
                        phone);

                // Object.class because onSuccess never reads the response body; only success or
                // error matters.
                getSendCodetask.setBeanClass(Object.class);

                getSendCodetask.setCallBack(new IHttpResponseHandler<Object>() {
                    @Override
                    public void onSuccess(int statusCode, Object result) {
                        showToastMsg("验证码已发送");
                        // A new timer starts on each successful request; the button is already
                        // disabled by the first tick, which keeps it from being tapped again
                        // during the countdown.
                        TimeCount timeCount = new TimeCount(
                                VERI_CODR_TIME_TOTAL,
                                VERI_CODR_TIME_INTERVAL);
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
                // onStart shows the progress dialog and onFinish dismisses it; errors are shown as
                // a toast with the server message.
                getSendCodetask.doPost(FindCodeActivityParent.this);
            }
        });

    }
    /**
     * Checks run in order and each failure shows one toast: empty phone or password, a number
     * failing isMobile, a password under 6 characters, a code under 4. For example, password
     * "abc12" (5 characters) shows "密码至少6位" and sends nothing.
     */
    public void register(View v) {
        if(et_phone.getText().toString().equals("") || et_password.getText().toString().equals("") ){
            showToastMsg("请输入用户名和密码");
            return;
        }
        if (!StringUtil.isMobile(et_phone.getText().toString())) {
            showToastMsg("请输入正确手机号");
            return;
        }
          
        if (et_password.getText().toString().length()<6) {
            showToastMsg("密码至少6位");
        }

        else if (et_code.getText().toString().length()<4) {
            showToastMsg("请输入验证码");
        }

        else {
            // Arguments go in the order phone, password, code.
            RegistTaskTwo registTask = new RegistTaskTwo(et_phone.getText().toString(), et_password.getText().toString(), et_code.getText()
                    .toString());
            registTask.setBeanClass(UserInfoTwo.class);
            registTask.setCallBack(new IHttpResponseHandler<UserInfoTwo>() {
                @Override
                public void onSuccess(int statusCode, UserInfoTwo result) {
                    showToastMsg("注册成功, 请添加孩子信息");
                    // Chains straight into login with the same field values, so the new account is
                    // signed in without a second form.
                    login();

                }

                @Override
                public void onStart() {
                    showProgreessDialog("正在注册...");

                }

                @Override
                public void onFinish() {
                    // Runs after success or error alike, so the button is enabled again whatever
                    // the outcome.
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

    }

    /**
     * Called only after a successful registration here; it rereads the phone and password fields
     * at call time.
     */
    public void login() {
        LoginTaskParent loginTask = new LoginTaskParent(
                et_phone.getText().toString(),
                et_password.getText().toString());
        loginTask.setBeanClass(UserInfoTwo.class);
        loginTask.setCallBack(new IHttpResponseHandler<UserInfoTwo>() {
            @Override
            public void onSuccess(int statusCode, UserInfoTwo result) {
                // Copies the typed password and the phone (as the name) into the result before it
                // is stored app-wide.
                result.setPassWord(et_password.getText().toString());
                result.setName(et_phone.getText().toString());
                TApplication.getInstance().setUserInfoTwo(result);
                // Both the registration and the login broadcasts are sent, one after the other,
                // with the application context.
                BroadCastUtil.sendBroadCast(mContext, "user_regist_success");
                BroadCastUtil.sendBroadCast(mContext, "user_login_success");
               
                // Opening the next screen and then finishing means back navigation does not return
                // to this form.
                ActivityUtil.next(FindCodeActivityParent.this, ParentSelectSchoolActivity.class);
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

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the original label and re-enables the button once the 180 seconds have run out.
         */
        @Override
        public void onFinish() {
            register_getverificationcode_bt.setText(R.string.txt_get_veri_code);
            register_getverificationcode_bt.setEnabled(true);
        }

        /**
         * Shows whole seconds left through a format string; integer division turns 179500 ms into
         * 179.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            register_getverificationcode_bt.setEnabled(false);
            register_getverificationcode_bt
                    .setText(getString(R.string.txt_get_veri_code_format,
                            millisUntilFinished / 1000));
        }
    }

}
