/*
 * Runs the launch screen. With a network, it asks Bugly's Beta module for a newer build. It then
 * opens UpgradeActivity, or goes on to the login flow once either the reply or a 5000 ms timeout
 * comes; without a network it goes straight to that flow. checkUserLogin starts an asynchronous
 * chat-server login, and 1000 ms later it either re-posts the stored credentials (teacherRelogin
 * for teachers, reLogin for parents) or opens the matching login screen. The static flags
 * onUpdateReturned and onUpdateTimeOut are reset in each onCreate; whichever of the reply or the
 * timeout is seen first starts the login flow, and the other then does nothing. Each login route
 * ends by posting an UpdateEvent, as does UpgradeActivity when it closes, and this activity
 * finishes itself when it receives one.
 */
package com.syrazo.android.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.UpdateEvent;
import com.syrazo.android.teacher.activity.parent.ParentSelectSchoolActivity;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.http.task.user.LoginTaskParent;
import com.syrazo.android.teacher.http.task.user.LoginTaskTeacher;
import com.syrazo.android.teacher.util.AndroidUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.NetUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import de.greenrobot.event.EventBus;

public class SplashActivity extends Activity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Set by the upgrade listener as soon as any reply arrives. runnable reads it, so a reply that
     * comes before the timeout keeps the timeout from also starting the login flow.
     */
    private static boolean onUpdateReturned = false;
    /**
     * Set by runnable when 5000 ms pass without a reply. The upgrade listener then returns at
     * once, so a late reply neither opens UpgradeActivity nor calls checkUserLogin a second time.
     */
    private static boolean onUpdateTimeOut = false;

    /**
     * Static like the flags above: a relaunch's upgrade reply routes through the first
     * SplashActivity, whose teacherRelogin must forward this launch's order id.
     */
    static String bean_order_id;
    /**
     * A handler created in onCreate. It carries the upgrade message (what 0), the 5000 ms timeout
     * and the 1000 ms login delay, so every method using it relies on onCreate having run first.
     */
    Handler updateHandler;
    /**
     * Timeout for the upgrade check, posted by checkVersion. It does nothing if the reply already
     * came, and otherwise marks the timeout and starts the login flow.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!onUpdateReturned) {
                onUpdateTimeOut = true;
                checkUserLogin();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_splash_two);
        // Registered so that onEventMainThread can finish this screen when any UpdateEvent is
        // posted; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Reset here because the flags are static. Left alone, they would keep the outcome of an
        // earlier launch and make a new check look already answered or already timed out.
        onUpdateReturned = false;
        onUpdateTimeOut = false;
        bean_order_id = getIntent().getStringExtra("bean_order_id");

        // Message 0 carries the UpgradeInfo sent by the upgrade listener and opens
        // UpgradeActivity; any other code is ignored.
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        UpgradeInfo info = (UpgradeInfo) msg.obj;
                        showUpdateDialog(info);
                        break;
                    default:
                        break;
                }
            }
        };
        // Without a network the upgrade check is skipped and no timeout is posted, so the login
        // flow starts at once.
        if (NetUtils.hasNetwork(this)) {
            checkVersion();
        } else {
            checkUserLogin();
        }

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        try {
            // Drops a pending upgrade timeout so that it cannot call checkUserLogin after this
            // screen is gone.
            updateHandler.removeCallbacks(runnable);
        } catch (Exception e) {

        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The info argument is not forwarded, because UpgradeActivity reads the upgrade details from
     * Beta itself.
     */
    private void showUpdateDialog(UpgradeInfo info) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), UpgradeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Finishes the splash on any UpdateEvent, whether it comes from a login route here or from
     * UpgradeActivity on cancel, back or destroy. Closing the upgrade screen therefore ends this
     * screen without running checkUserLogin.
     */
    public void onEventMainThread(UpdateEvent event) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, so the order id read next
        // belongs to this launch.
        setIntent(intent);
        bean_order_id = getIntent().getStringExtra("bean_order_id");
    }

    /**
     * Installs the Beta listeners only when none is set. Because they are static on Beta, a
     * listener made by an earlier SplashActivity stays in place and keeps using that instance's
     * updateHandler and checkUserLogin.
     */
    private void checkVersion() {

        // 设置升级状态回调
        if (Beta.upgradeStateListener == null) {
            Beta.upgradeStateListener = new UpgradeStateListener() {

                @Override
                public void onUpgradeFailed(boolean isManual) {
                    Log.d(TAG, "onUpgradeFailed");
                }

                @Override
                public void onUpgradeSuccess(boolean beta) {
                    Log.d(TAG, "onUpgradeSuccess");
                }

                @Override
                public void onUpgradeNoVersion(boolean isManual) {
                    Log.d(TAG, "onUpgradeNoVersion");
                }

                @Override
                public void onUpgrading(boolean isManual) {
                    Log.d(TAG, "onUpgrading");
                }
            };
        }

        // 注册升级监听
        if (Beta.upgradeListener == null) {
            Beta.upgradeListener = new UpgradeListener() {

                @Override
                public void onUpgrade(int ret, UpgradeInfo strategy,
                                      boolean isManual, boolean isSilence) {
                    Log.d(TAG, "onUpgrade");
                    // Marks the reply as seen before the timeout is checked, so a timeout runnable
                    // that has not run yet will skip.
                    onUpdateReturned = true;
                    if (onUpdateTimeOut) {
                        return;
                    }
                    // A strategy with a higher versionCode than the installed one, and a task
                    // status other than 1 or 4, opens UpgradeActivity. Every other case continues
                    // to login: a higher version with status 1 or 4, an equal or lower version, or
                    // no strategy. For example, versionCode 12 against an installed 11 with status
                    // 0 shows the dialog, while versionCode 11 against 11 goes to login.
                    if ((null != strategy) && (strategy != null)) {
                        if (strategy.versionCode > (AndroidUtil
                                .getCurrentVersionCode(SplashActivity.this))) {
                            if (Beta.getStrategyTask().getStatus() != 1
                                    && Beta.getStrategyTask().getStatus() != 4) {
                                Message msg = updateHandler.obtainMessage();
                                msg.what = 0;
                                msg.obj = strategy;
                                updateHandler.sendMessage(msg);
                            } else {
                                checkUserLogin();
                            }
                        } else {
                            checkUserLogin();
                        }

                    } else {
                        checkUserLogin();
                    }

                }

            };
        }
        // initUpdate runs before checkUpgrade so that Bugly is set up with the right app id and
        // with automatic checking off. The result comes back through upgradeListener.
        initUpdate();
        Beta.checkUpgrade();
        // 升级检查超时后继续登录流程
        updateHandler.postDelayed(runnable, 5000);

    }

    /**
     * Runs on every checkVersion call, so Bugly.init is called once per launch that has a network.
     * TApplication.isTeacher picks the teacher or the parent app id.
     */
    private void initUpdate() {
        Beta.autoInit = true; // 自动初始化升级模块

        Beta.autoCheckUpgrade = false;// 不自动检查升级

        if (TApplication.isTeacher) {
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID_TEACHER", false);
        } else {
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID_PARENT", false);
        }

    }

    /**
     * Starts a chat-server login if none is active, then schedules navigation 1000 ms later
     * without waiting for that login to finish. Any exception thrown while starting the chat login
     * is swallowed, so navigation still goes ahead.
     */
    private void checkUserLogin() {
        if (!EMChat.getInstance().isLoggedIn()) {
            try {
                if (TApplication.isTeacher) {
                    EMChatManager.getInstance().login(
                            TApplication.getInstance().getUserInfoTwo()
                                    .getTeacher().getEasemob(), "YOUR_CHAT_PASSWORD",
                            new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // Strips every 老师 from the true name and then appends one, so
                                    // the nick ends with exactly one: 张老师 becomes 张 and then 张老师,
                                    // and 张 becomes 张老师.
                                    String nick=TApplication.getInstance().getUserInfoTwo().getTruename().replace("老师", "")+"老师";
                                    boolean updatenick = EMChatManager.getInstance()
                                            .updateCurrentUserNick(nick);
                                    // 设置当前用户显示的昵称
                                    if (!updatenick) {
                                        Log.d("zeng",
                                                "update current user nick fail");
                                    }
                                    // 加载所有群组和会话到内存
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance()
                                            .loadAllConversations();

                                    // 注册消息监听
                                    EMChatManager.getInstance()
                                            .registerEventListener(
                                                    TApplication.getInstance()
                                                            .getEmEventListener());
                                    // setAppInited is called only after the groups, the
                                    // conversations and the event listener are in place.
                                    EMChat.getInstance().setAppInited();
                                    LoggerUtil.d("zeng","登陆聊天服务器成功！");
                                }

                                @Override
                                public void onProgress(int progress,
                                                       String status) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                    // A failed chat login is only logged; the delayed runnable
                                    // still handles navigation.
                                    Log.v("zeng", "登陆失败");
                                }
                            });
                } else {
                    // Parents log in with the current child's chat account.
                    EMChatManager.getInstance().login(TApplication.getInstance().getUserInfoTwo().getCurrentChild().getEasemob(),
                            "YOUR_CHAT_PASSWORD",
                            new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {
                                    // Same suffix rule as for teachers, using 家长 and the current
                                    // child's name.
                                    String nick=TApplication.getInstance().getUserInfoTwo().getCurrentChild().getName().replace("家长", "")+"家长";
                                    boolean updatenick = EMChatManager.getInstance()
                                            .updateCurrentUserNick(nick);
                                    // 设置当前用户显示的昵称
                                    if (!updatenick) {
                                        Log.d("zeng",
                                                "update current user nick fail");
                                    }
                                    // 加载所有群组和会话到内存
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance()
                                            .loadAllConversations();

                                    //注册消息监听
                                    EMChatManager.getInstance()
                                            .registerEventListener(
                                                    TApplication.getInstance()
                                                            .getEmEventListener());
                                    EMChat.getInstance().setAppInited();
                                    LoggerUtil.d("zeng","登陆聊天服务器成功！");
                                }

                                @Override
                                public void onProgress(int progress,
                                                       String status) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.v("zeng", "登陆失败");
                                }
                            });
                }

            } catch (Exception e) {}

        }


        LoggerUtil.d(TAG, "checkUserLogin");

        // After 1000 ms: a stored login re-posts its credentials; otherwise the teacher or parent
        // login screen opens and an UpdateEvent finishes this screen.
        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (TApplication.isTeacher) {
                    if (TApplication.getInstance().isUserLoginTwo()) {
                        teacherRelogin();
                    } else {
                        ActivityUtil.next(SplashActivity.this,
                                LoginActivityTeacher.class, true);
                        EventBus.getDefault().post(new UpdateEvent());

                    }
                } else {
                    if (TApplication.getInstance().isUserLoginTwo()) {
                        reLogin();
                    } else {
                        ActivityUtil.next(SplashActivity.this,
                                LoginActivityParent.class, true);
                        EventBus.getDefault().post(new UpdateEvent());
                    }
                }


            }

        }, 1000);

    }

    /**
     * Re-sends the stored name and password. On success, the stored password and name are copied
     * into the new UserInfoTwo, which then replaces the stored record, and the main teacher screen
     * opens with bean_order_id. On error the main screen still opens, but with the old stored data
     * and without the order id.
     */
    protected void teacherRelogin() {
        LoginTaskTeacher loginTask = new LoginTaskTeacher(TApplication.getInstance().getUserInfoTwo()
    .getName(), TApplication.getInstance().getUserInfoTwo().getPassWord());
        loginTask.setBeanClass(UserInfoTwo.class);
        loginTask.setCallBack(new IHttpResponseHandler<UserInfoTwo>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onFinish() {
            }
            @Override
            public void onSuccess(int statusCode, UserInfoTwo result) {
                // Copied before setUserInfoTwo so that the stored record keeps the credentials
                // this method reads on the next relaunch.
                result.setPassWord(TApplication.getInstance().getUserInfoTwo().getPassWord());
                result.setName(TApplication.getInstance().getUserInfoTwo().getName());
                TApplication.getInstance().setUserInfoTwo(result);
                BroadCastUtil.sendBroadCast(SplashActivity.this,
                        "user_login_success");
                final Bundle bundle = new Bundle();
                bundle.putString("bean_order_id", bean_order_id);
                ActivityUtil.next(SplashActivity.this, ActivityMainNewTeacher.class, bundle);
                EventBus.getDefault().post(new UpdateEvent());
            }

            @Override
            public void onError(int statusCode, String error) {
                ActivityUtil.next(SplashActivity.this, ActivityMainNewTeacher.class, true);
                EventBus.getDefault().post(new UpdateEvent());
            }
        });
        loginTask.doPost(this);
    }

    /**
     * Parent counterpart of teacherRelogin. Both outcomes choose the next screen with the same
     * test, using the new record on success and the old stored one on error.
     */
    protected void reLogin() {
        LoginTaskParent loginTask = new LoginTaskParent(TApplication.getInstance().getUserInfoTwo().getName(),
                TApplication.getInstance().getUserInfoTwo().getPassWord());
        loginTask.setBeanClass(UserInfoTwo.class);
        loginTask.setCallBack(new IHttpResponseHandler<UserInfoTwo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, UserInfoTwo result) {
                result.setPassWord(TApplication.getInstance().getUserInfoTwo().getPassWord());
                result.setName(TApplication.getInstance().getUserInfoTwo().getName());
                TApplication.getInstance().setUserInfoTwo(result);
                BroadCastUtil.sendBroadCast(SplashActivity.this,
                        "user_login_success");

                // Opens the main parent screen when the user has at least one child or a nonzero
                // applied value; otherwise it opens school selection with from_regist true. For
                // example, no children and applied 0 lead to ParentSelectSchoolActivity, while an
                // empty list with applied 1 leads to the main screen.
                if ((null != TApplication.getInstance().getUserInfoTwo().getChildren() &&
                        TApplication.getInstance().getUserInfoTwo().getChildren().size() != 0) || (TApplication.getInstance().getUserInfoTwo().getApplied() != 0)) {
                    ActivityUtil.next(SplashActivity.this,
                            ActivityMainNewParent.class);
                } else {
                    Bundle bundle0 = new Bundle();
                    bundle0.putBoolean("from_regist", true);
                    ActivityUtil.next(SplashActivity.this, ParentSelectSchoolActivity.class, bundle0, true);
                }
                EventBus.getDefault().post(new UpdateEvent());

            }

            @Override
            public void onError(int statusCode, String error) {

                if ((null != TApplication.getInstance().getUserInfoTwo().getChildren() &&
                        TApplication.getInstance().getUserInfoTwo().getChildren().size() != 0) || (TApplication.getInstance().getUserInfoTwo().getApplied() != 0)) {
                    ActivityUtil.next(SplashActivity.this,
                            ActivityMainNewParent.class);
                } else {
                    Bundle bundle0 = new Bundle();
                    bundle0.putBoolean("from_regist", true);
                    ActivityUtil.next(SplashActivity.this, ParentSelectSchoolActivity.class, bundle0, true);
                }
                EventBus.getDefault().post(new UpdateEvent());

            }
        });
        loginTask.doPost(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush pause and resume reporting is paired across onPause and onResume.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
