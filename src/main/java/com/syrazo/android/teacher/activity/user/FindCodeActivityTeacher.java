/*
 * Resets a teacher's password, reusing the registration layout with the title "重置密码" and the
 * submit button relabelled "确定". The user requests an SMS code, which starts the same 180-second
 * lockout on the code button, then enters a new password. register(View) validates the fields and
 * posts phone, code and password. On success it shows a toast and closes the screen; there is no
 * login or broadcast afterwards. The watchers enable the submit button from the phone and code
 * lengths only.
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
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.http.task.user.FindCodeTaskTwo;
import com.syrazo.android.teacher.http.task.user.GetMobileCodeTaskTwo;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.StringUtil;
import com.framework.app.component.utils.ToastUtil;

public class FindCodeActivityTeacher extends UserLogOutFinishActivity {

    /**
     * Locked and relabelled by TimeCount during the countdown.
     */
    Button register_getverificationcode_bt;
    private Button register_register_bt;
    EditText et_code;
    private EditText et_phone;
    private EditText et_password;

    private static final int PHONE_NUMBER_SIZE = 11;

    

    /**
     * 180 * 1000 = 180000 ms countdown with a 1000 ms tick, giving 180 visible seconds.
     */
    private static final int VERI_CODR_TIME_TOTAL = 180 * 1000;
    private static final int VERI_CODR_TIME_INTERVAL = 1 * 1000;
    private static final int VERI_CODR_SIZE = 4;

   

    /**
     * Keeps the action bar shown so the custom bar from initActionBar appears.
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
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        // Tapping the title finishes the activity through btnTitleOnClick.
        commonActionBar.setActionBarTitle("重置密码");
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
        // Same layout as sign-up; only the submit label differs, set just below.
        setContentView(R.layout.activity_register_two);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_code = (EditText) findViewById(R.id.et_code);
        

        register_getverificationcode_bt = (Button) findViewById(R.id.register_getverificationcode_bt);
        
        register_register_bt = (Button) findViewById(R.id.register_register_bt);
        register_register_bt.setText("确定");

        et_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Enables submit only when the code is exactly 4 characters and the phone field
                // exactly 11; the new password is not considered until register runs.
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

        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Same rule seen from the phone side, so either field can be typed last.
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
                // An invalid number stops here with a toast and no request.
                if (!StringUtil.isMobile(phone)) {
                    ToastUtil.showMessage(FindCodeActivityTeacher.this, "请检查手机号!");
                    return;
                }
       
                GetMobileCodeTaskTwo getSendCodetask = new GetMobileCodeTaskTwo(
                        phone);

                // The code response body is never read, so Object.class is enough.
                getSendCodetask.setBeanClass(Object.class);

                getSendCodetask.setCallBack(new IHttpResponseHandler<Object>() {
                    @Override
                    public void onSuccess(int statusCode, Object result) {
                        showToastMsg("验证码已发送");
                        TimeCount timeCount = new TimeCount(
                                VERI_CODR_TIME_TOTAL,
                                VERI_CODR_TIME_INTERVAL);
                        // Starts the countdown only after the server accepts the request, so a
                        // failed send leaves the button usable.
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
                getSendCodetask.doPost(FindCodeActivityTeacher.this);
            }
        });

    }
    /**
     * Unlike the parent form there is no separate empty check; the first test is isMobile. A
     * password under 6 characters or a code under 4 each show one toast and send nothing.
     */
    public void register(View v) {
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
            // Arguments go in the order phone, code, new password, which differs from
            // RegistTaskTwo's phone, password, code.
            FindCodeTaskTwo findCodeTaskTwo = new FindCodeTaskTwo(et_phone.getText().toString(), et_code.getText()
                    .toString(), et_password.getText().toString());
            findCodeTaskTwo.setBeanClass(UserInfoTwo.class);
            findCodeTaskTwo.setCallBack(new IHttpResponseHandler<Object>() {
                // The result is not used; success alone triggers the toast and finish.
                @Override
                public void onSuccess(int statusCode, Object result) {
                    showToastMsg("重置密码成功");
                    // Closing the screen returns the user to whatever screen opened it.
                    finish();

                }

                @Override
                public void onStart() {
                    showProgreessDialog("正在重置密码...");

                }

                @Override
                public void onFinish() {
                    // Runs on both success and error, re-enabling the submit button.
                    register_register_bt.setEnabled(true);
                    dismissProgressDialog();
                }

                @Override
                public void onError(int statusCode, String error) {
                    showToastMsg(error);
                }
            });

            findCodeTaskTwo.doPost(mContext);
        }

    }

  

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Puts back the original label and allows a new code request.
            register_getverificationcode_bt.setText(R.string.txt_get_veri_code);
            register_getverificationcode_bt.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button on every tick and shows the seconds left, e.g. 90500 ms becomes
            // 90.
            register_getverificationcode_bt.setEnabled(false);
            register_getverificationcode_bt
                    .setText(getString(R.string.txt_get_veri_code_format,
                            millisUntilFinished / 1000));
        }
    }

}
