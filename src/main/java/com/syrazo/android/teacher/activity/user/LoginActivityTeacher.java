/*
 * Signs a teacher in with the same empty-field and mobile-number checks, then posts the
 * credentials through LoginTaskTeacher. On success it registers a JPush alias, copies the typed
 * credentials onto the returned UserInfoTwo, sets its current type, stores it in TApplication and
 * broadcasts user_login_success. Then it starts the Easemob chat login with the teacher account in
 * the background, opens the teacher main screen without waiting for it, and finishes. initViews
 * binds the fields login reads and registers a local receiver that onDestroy removes.
 */
package com.syrazo.android.teacher.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.ActivityMainNewTeacher;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.http.task.user.LoginTaskTeacher;
import com.syrazo.android.teacher.util.AndroidUtil;
import com.syrazo.android.teacher.util.SharedPreferencesUtil;
import com.syrazo.android.teacher.view.component.CommonActionBar;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.StringUtil;

import java.util.Set;

public class LoginActivityTeacher extends BaseActivity {

  @Override
  protected boolean isHideActionbar() {
    return true;
  }

  @Override
  protected void initExtras() {

  }

  /**
   * The title tap closes this screen; the right button opens RegitsterActivityParent.
   */
  @Override
  protected void initActionBar() {
    CommonActionBar commonActionBar = new CommonActionBar(mContext);
    commonActionBar.setActionBarTitle("登录");
    commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        btnTitleOnClick();
      }
    });
    commonActionBar.setBtnRight("注册");
    commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        ActivityUtil.next(LoginActivityTeacher.this,
            RegitsterActivityParent.class);
      }
    });

    mSupportActionBar.setCustomView(commonActionBar);

  }

  private void btnTitleOnClick() {
    LoggerUtil.d(TAG, "btnTitleOnClick");
    ActivityUtil.finish(this);
  }

  /**
   * Bound in initViews; login reads both directly.
   */
  private EditText et_phone,et_password;

  TextView tv_call;
  
  /**
   * An empty phone or password is reported first; only a filled-in phone is then tested as a
   * mobile number, and either failure returns without a request.
   */
  public void login(View v) {

    if (et_phone.getText().toString().equals("")
        || et_password.getText().toString().equals("")) {
      showToastMsg("请输入用户名和密码");
    } else if (!StringUtil.isMobile(et_phone.getText().toString())) {
      showToastMsg("手机号格式不正确");
    } else {
      LoginTaskTeacher loginTask = new LoginTaskTeacher(et_phone.getText()
          .toString(), et_password.getText().toString());
      loginTask.setBeanClass(UserInfoTwo.class);
      loginTask.setCallBack(new IHttpResponseHandler<UserInfoTwo>() {
        @Override
        public void onSuccess(int statusCode, UserInfoTwo model) {
          showToastMsg("登录成功");
          // 调试模式
          JPushInterface.setDebugMode(false);
          JPushInterface.init(getApplicationContext());
          // Uses the user id as a decimal string, e.g. 42 becomes "42"; the result is only logged.
          JPushInterface.setAlias(getApplicationContext(), model.getId() + "",
              new TagAliasCallback() {

                @Override
                public void gotResult(int arg0, String arg1, Set<String> arg2) {
                  LoggerUtil.d("applog", "JPushInterface:" + arg1);
                }
              });
          // Stored with the model, so the credentials typed here travel with the user info.
          model.setPassWord(et_password.getText().toString());
          model.setName(et_phone.getText().toString());
          // The current type follows the server type except when the type is 3: type 1 sets
          // current type 1, while type 3 keeps whatever current type the model already holds.
          if (model.getType() != 3) {
            model.setCurrentType(model.getType());
          }

          // Stored before the broadcast so receivers can read the new user from TApplication.
          TApplication.getInstance().setUserInfoTwo(model);
          BroadCastUtil.sendBroadCast(mContext, "user_login_success");

          // Asynchronous: its callbacks run later, and the catch only logs exceptions thrown while
          // starting the call, such as from reading the teacher account.
          try {
            EMChatManager.getInstance().login(model.getTeacher().getEasemob(),
                "YOUR_EASEMOB_PASSWORD", new EMCallBack() {

                  @Override
                  public void onSuccess() {
                    // The stored name was set from the phone field above, so the nickname becomes
                    // the typed phone number followed by "老师".
                    boolean updatenick = EMChatManager.getInstance()
                        .updateCurrentUserNick(
                            TApplication.getInstance().getUserInfoTwo()
                                .getName() + "老师");
                    if (!updatenick) {
                      Log.d("applog", "update current user nick fail");
                    }

                    // 加载所有本地群和会话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    // Registered after the local groups and conversations are loaded, then the SDK
                    // is marked initialized.
                    EMChatManager.getInstance().registerEventListener(
                        TApplication.getInstance().getEmEventListener());
                    EMChat.getInstance().setAppInited();
                    Log.d("applog", "登陆聊天服务器成功！");

                  }

                  @Override
                  public void onProgress(int progress, String status) {
                  }

                  @Override
                  public void onError(int code, String message) {
                    // Only logged; navigation to the main screen does not depend on it.
                    Log.v("applog", "登陆失败");
                  }
                });
          } catch (Exception e) {
            Log.v("applog", "环信登陆失败:" + e);
          }
          // Every teacher login opens the main screen and then finishes, with no branch on the
          // account's contents.
          ActivityUtil.next(LoginActivityTeacher.this,
              ActivityMainNewTeacher.class);

          finish();

        }

        @Override
        public void onStart() {
          // Paired with onFinish, which dismisses the dialog.
          showProgreessDialog("正在登录...");
        }

        @Override
        public void onFinish() {
          dismissProgressDialog();
        }

        @Override
        public void onError(int statusCode, String error) {
          // The handler's error text is shown as is.
          showToastMsg(error);
        }
      });
      loginTask.doPost(mContext);

    }

  }

  TextView tv_forget;

  CheckBox cb_remenber;

  @Override
  protected void initViews() {
    setContentView(R.layout.activity_login_two_teacher);

    tv_forget = (TextView) findViewById(R.id.tv_forget);
    // Bound so the service-phone listener below can be attached.
    tv_call = (TextView)findViewById(R.id.tv_call);
    tv_forget.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        ActivityUtil.next(LoginActivityTeacher.this,
            FindCodeActivityTeacher.class);

      }
    });
    tv_call.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View arg0) {
        // Dials the number held in the txt_service_phone string resource.
        AndroidUtil.callPhone((Activity) mContext,
            getString(R.string.txt_service_phone));        
      }
    });
    cb_remenber = (CheckBox) findViewById(R.id.cb_remenber);
    cb_remenber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      
      @Override
      public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Stores the checkbox state under remenber_teacher on each change.
        SharedPreferencesUtil.getInstance().putBoolean(
            "remenber_teacher", arg1);        
      }
    });
    // Set true on every view setup and kept until the checkbox is toggled.
    SharedPreferencesUtil.getInstance().putBoolean(
        "remenber_teacher", true);
    et_phone = (EditText) findViewById(R.id.et_phone);
    et_password = (EditText) findViewById(R.id.et_password);
    findViewById(R.id.btn_regist).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        ActivityUtil
            .next(LoginActivityTeacher.this, RegitsterActivity.class);

      }
    });
    findViewById(R.id.btn_regist).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        ActivityUtil
            .next(LoginActivityTeacher.this, RegitsterActivityParent.class);

      }
    });
    // Removed in onDestroy; when user_regist_success arrives, the receiver finishes this screen.
    LocalBroadcastManager.getInstance(mContext).registerReceiver(
        mUserLoginReceiver,
        new IntentFilter("user_regist_success"));
  }

  private BroadcastReceiver mUserLoginReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      LoggerUtil.d(TAG, "BroadcastReceiver onReceive");
      finish();
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LoggerUtil.d(TAG, "onDestroy");
    // Unregisters the receiver registered in initViews.
    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
        mUserLoginReceiver);
  }

}
