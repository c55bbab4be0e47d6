/*
 * Lists the settings entries (personal info, password, feedback, about) and a logout button that
 * is hidden when no user is logged in. Each entry's handler opens its screen through
 * ActivityUtil.next. Logout shuts down the push and chat sessions and clears the stored user. It
 * then notifies the rest of the app by EventBus and by broadcast, and opens the teacher or parent
 * login screen according to TApplication.isTeacher.
 */
package com.syrazo.android.teacher.activity.setting;

import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.activity.user.ChangeCodeActivityNew;
import com.syrazo.android.teacher.activity.user.FeedBackActivityNew;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.activity.user.MeInfoActivityNew;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.event.LogoutEvent;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.easemob.chat.EMChatManager;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.widget.UserCenterBarItemTwo;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

public class SettingActivityTwo extends UserLogOutFinishActivity {

    private static final String TAG = SettingActivityTwo.class.getSimpleName();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setting_new);
        // Every row gets its label in code and the same right-arrow icon; none of them gets a
        // listener here.
        UserCenterBarItemTwo mPerson = (UserCenterBarItemTwo) findViewById(R.id.view_person);
        mPerson.setName("个人信息设置");
        mPerson.setRightImage(R.drawable.icon_enter_two);
        UserCenterBarItemTwo mPwd = (UserCenterBarItemTwo) findViewById(R.id.view_pwd);
        mPwd.setName("修改密码");
        mPwd.setRightImage(R.drawable.icon_enter_two);
        UserCenterBarItemTwo mFeedBack = (UserCenterBarItemTwo) findViewById(R.id.view_feedback);
        mFeedBack.setName("信息反馈");
        mFeedBack.setRightImage(R.drawable.icon_enter_two);
        UserCenterBarItemTwo mAboutView = (UserCenterBarItemTwo) findViewById(R.id.view_about);
        mAboutView.setName("关于我们");
        mAboutView.setRightImage(R.drawable.icon_enter_two);
        mBtnLogout = (Button) findViewById(R.id.bt_log_out);
        // Visibility is decided once, when the views are built.
        if (!TApplication.getInstance().isUserLoginTwo()) {
            mBtnLogout.setVisibility(View.GONE);
        }
    }

    private Button mBtnLogout;

    @Override
    protected void initActionBar() {
        CommonActionBarTwo actionBar = new CommonActionBarTwo(mContext);
        actionBar.setActionBarTitle(getString(R.string.txt_setting_seting));
        actionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(actionBar);
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {

    }

    /**
     * These public handlers take a View, which is the signature a layout android:onClick attribute
     * needs; nothing in this class registers them.
     */
    public void onPersonClick(View v) {
        ActivityUtil.next(this, MeInfoActivityNew.class);
    }

    public void onBtnPwdClick(View v) {
        ActivityUtil.next(this, ChangeCodeActivityNew.class);
    }

    public void onBtnFeedBackClick(View v) {
        ActivityUtil.next(this, FeedBackActivityNew.class);
    }

    public void onBtnAboutClick(View v) {
        ActivityUtil.next(this, AboutActivityTwo.class);
    }

    /**
     * Order matters here. Push and chat are shut down and the user is cleared before LogoutEvent
     * and the "user_logout_success" broadcast go out, so their receivers run after the local state
     * is gone.
     */
    public void onLogoutClick(View v) {
        showToastMsg("退出成功");
        JPushInterface.init(getApplicationContext());
        // An empty alias and an empty tag set replace whatever this device was registered under,
        // before push is stopped.
        JPushInterface.setAliasAndTags(getApplicationContext(), "", new HashSet<String>());
        JPushInterface.stopPush(getApplicationContext());
        // Unregisters the same listener instance that TApplication hands out, then ends the chat
        // session.
        EMChatManager.getInstance().unregisterEventListener(TApplication.getInstance().getEmEventListener());
        EMChatManager.getInstance().logout();
        TApplication.getInstance().setUserInfoTwo(null);
        EventBus.getDefault().post(new LogoutEvent());
        BroadCastUtil.sendBroadCast(mContext, "user_logout_success");
        // The static isTeacher flag decides which login screen opens next.
        if (TApplication.isTeacher) {
            ActivityUtil.next(this, LoginActivityTeacher.class, true);
        } else {
            ActivityUtil.next(this, LoginActivityParent.class, true);
        }
    }
}
