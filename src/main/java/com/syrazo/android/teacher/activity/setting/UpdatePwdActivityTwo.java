/*
 * Collects the current, new and confirmation passwords and checks them in order, stopping with a
 * toast at the first failure. Input that passes every check is handed to getDataFromServer along
 * with the current and new passwords.
 */
package com.syrazo.android.teacher.activity.setting;

import android.view.View;
import android.widget.EditText;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.ToastUtil;

public class UpdatePwdActivityTwo extends UserLogOutFinishActivity {

    /**
     * These are bound in initViews, and onBtnSubmitClick reads them, so it relies on initViews
     * having run.
     */
    private EditText mEditCurrentPsw;
    private EditText mEditNewPsw;
    private EditText mEditConfirmPsw;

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
        commonActionBar.setActionBarTitle(R.string.txt_change_psw);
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
        mEditCurrentPsw = (EditText) findViewById(R.id.current_pwd);
        mEditNewPsw = (EditText) findViewById(R.id.new_pwd);
        mEditConfirmPsw = (EditText) findViewById(R.id.confirm_pwd);
    }

    public void onBtnSubmitClick(View view) {
        String ed_pwd = mEditCurrentPsw.getText().toString();
        // An empty field is rejected; the value is not otherwise checked here.
        if(ed_pwd.equals("")) {
            ToastUtil.showMessage(this, "请输入当前密码!");
            return;
        }
        String new_pwd = mEditNewPsw.getText().toString();
        String confirm_pwd = mEditConfirmPsw.getText().toString();
        // The length counts every character with no trimming, so six spaces pass, while "12345"
        // fails here before the match check.
        if(new_pwd.length() < 6) {
            ToastUtil.showMessage(this, "密码至少6位!");
            return;
        }
        if(!new_pwd.equals(confirm_pwd)) {
            ToastUtil.showMessage(this, "两次密码不一致!");
            return;
        }
        // String concatenation turns a null stored password into "null", so a null never throws
        // here; for example, a stored "abc123" blocks reusing "abc123".
        if(new_pwd.equals(""+ TApplication.getInstance().getUserInfoTwo().getPassWord())){
            ToastUtil.showMessage(this, "新密码必须和旧密码不同!");
        }else{
            getDataFromServer(ed_pwd,new_pwd);
        }
    }

    private void getDataFromServer(String password,String newPassword){
    }
}
