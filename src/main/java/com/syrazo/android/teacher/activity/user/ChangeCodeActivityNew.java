/*
 * Lets a logged-in user change their password. As the new password is typed, its length picks one
 * of three strength markers. The submit button checks the three fields in a fixed order, then
 * posts UpdatePwdTaskTwo with the current and confirmed passwords. The button stays disabled from
 * the post until onFinish. On success, the user info kept in TApplication is updated with the new
 * password, and the screen stays open.
 */
package com.syrazo.android.teacher.activity.user;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.task.user.UpdatePwdTaskTwo;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.ToastUtil;

@SuppressLint("NewApi")
public class ChangeCodeActivityNew extends UserLogOutFinishActivity {

    TextView tv_low, tv_middle, tv_high;
    EditText current_pwd;
    EditText new_pwd;
    EditText confirm_pwd;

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
        commonActionBar.setActionBarTitle("修改密码");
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
        setContentView(R.layout.activity_update_pwd_new);
        tv_low = (TextView) findViewById(R.id.tv_low);
        tv_middle = (TextView) findViewById(R.id.tv_middle);
        tv_high = (TextView) findViewById(R.id.tv_high);
        current_pwd = (EditText) findViewById(R.id.current_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length of the untrimmed text sets the level, not which characters are
                // used. For example, 7 characters give 0, 8 to 11 give 1, and 12 or more give 2.
                if (s.length() < 8)
                    change(0);
                else if (s.length() < 12)
                    change(1);
                else
                    change(2);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirm_pwd = (EditText) findViewById(R.id.confirm_pwd);
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order, and only the first failing one shows its message:
                // a field blank after trimming, new and confirm differing, new shorter than 6,
                // then confirm equal to the current password. A password of 6 or 7 characters
                // passes even though its strength marker shows low.
                if (TextUtils.isEmpty(current_pwd.getText().toString().trim()) || TextUtils.isEmpty(new_pwd.getText().toString().trim())
                        || TextUtils.isEmpty(confirm_pwd.getText().toString().trim())) {
                    showToastMsg("请检查输入");
                } else if (!new_pwd.getText().toString().equals(confirm_pwd.getText().toString())) {
                    showToastMsg("两次输入密码不一致");
                } else if (new_pwd.getText().toString().length() < 6) {
                    showToastMsg("密码至少6位");
                } else if (current_pwd.getText().toString().equals(confirm_pwd.getText().toString())) {
                    ToastUtil.showMessage(ChangeCodeActivityNew.this, "新密码必须和旧密码不同!");
                } else {
                    // Disabling the button stops repeated taps from sending a second request while
                    // this one is in flight; onFinish enables it again.
                    findViewById(R.id.btn_action).setEnabled(false);
                    // The confirm field is sent as the new password; the checks above have already
                    // made it equal to new_pwd.
                    UpdatePwdTaskTwo updatePwdTaskTwo = new UpdatePwdTaskTwo(current_pwd.getText().toString(), confirm_pwd.getText().toString());
                    updatePwdTaskTwo.setBeanClass(Object.class);
                    updatePwdTaskTwo.setCallBack(new IHttpResponseHandler<Object>() {

                        @Override
                        public void onSuccess(int statusCode, Object result) {
                            showToastMsg("修改成功");
                            // Updates the password on the stored user info object, then passes
                            // that same object back to setUserInfoTwo so the application's setter
                            // receives the change.
                            TApplication.getInstance().getUserInfoTwo().setPassWord(confirm_pwd.getText().toString());
                            TApplication.getInstance().setUserInfoTwo(TApplication.getInstance().getUserInfoTwo());
                        }

                        @Override
                        public void onStart() {
                            showProgreessDialog("提交中");
                        }

                        @Override
                        public void onFinish() {
                            findViewById(R.id.btn_action).setEnabled(true);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            showToastMsg(error);
                        }
                    });
                    updatePwdTaskTwo.doPost(mContext);
                }
            }
        });

    }

    /**
     * Highlights one marker: the chosen one gets its level's drawable and the other two become
     * transparent. A value other than 0, 1 or 2 leaves all three as they were.
     */
    protected void change(int i) {
        switch (i) {
            case 0:
                tv_low.setBackground(getResources().getDrawable(R.drawable.bg_low));
                tv_middle.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                tv_high.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                break;
            case 1:
                tv_low.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                tv_middle.setBackground(getResources().getDrawable(R.drawable.bg_middle));
                tv_high.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                break;
            case 2:
                tv_low.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                tv_middle.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                tv_high.setBackground(getResources().getDrawable(R.drawable.bg_high));
                break;
            default:
                break;
        }
    }
}
