/*
 * Hosts the teacher app's main screen: a bottom bar of tabs whose selections swap fragments into
 * one container through a FragmentStatePagerAdapter that is driven by hand rather than by a
 * ViewPager. Tab choices are gated on a logged-in user and, for two tabs, on that user having
 * classes; otherwise a toast is shown or the login screen opens. EventBus events and cached
 * per-class counters feed the red-dot badges on the bar, while a local broadcast named
 * "user_logout_success" finishes the activity. Lifecycle hooks resume push, reset the badge count,
 * watch the chat connection and, on destroy, log out of chat and clear the session unless
 * remembering is enabled.
 */
package com.syrazo.android.teacher.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.message.event.FeedCommentsNumEvent;
import com.syrazo.android.teacher.activity.message.event.HasNewFeedEvent;
import com.syrazo.android.teacher.activity.message.event.NewActivityEvent;
import com.syrazo.android.teacher.activity.message.event.NewFindEvent;
import com.syrazo.android.teacher.activity.user.ExChangeDetailActivity;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.event.BottomItenCheckdEvent;
import com.syrazo.android.teacher.event.LogoutEvent;
import com.syrazo.android.teacher.fragment.BbsFragment;
import com.syrazo.android.teacher.fragment.FindFragment;
import com.syrazo.android.teacher.fragment.TeacherMainFragment;
import com.syrazo.android.teacher.fragment.TeacherMeFragment;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.common.ChildType;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.http.task.user.GetRegionListTaskTwo;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.util.SharedPreferencesUtil;
import com.syrazo.android.teacher.view.component.MainActionBar;
import com.syrazo.android.teacher.view.component.MainBottomBarNew;
import com.syrazo.android.teacher.widget.DialogActivity;
import com.elmetra.gps.fragment.TeacherCircleSelectClassFragment;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.framework.app.component.activity.BaseFragmentActivity;
import com.framework.app.component.fragment.BaseFragment;
import com.framework.app.component.optimize.NestRadioGroup;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BadgeUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.norromex.show.sdk.StickerConfig;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ActivityMainNewTeacher extends BaseFragmentActivity {

    /**
     * Fragment host; its view is passed as the container to every adapter call, so tab fragments
     * are placed inside it.
     */
    private FrameLayout mContainer;
    /**
     * Bottom tab bar; it also supplies the adapter's page count, so it must be assigned before the
     * adapter is first asked for items.
     */
    private MainBottomBarNew mMainBottomBar;

    /**
     * Kept so that onResume can refresh the home tab; it is the only tab fragment that is reused
     * rather than recreated.
     */
    private TeacherMainFragment mTeacherMainFragment;
    Handler handler;
    /**
     * False until the first onResume, which lets that first resume skip a refresh of the home tab.
     */
    boolean inited = false;
    /**
     * Held in a field so that onDestroy can remove the same listener instance that onCreate added.
     */
    private EMConnectionListener mConnectionListener;

    /**
     * Maps tab positions to fragments: 0 home, 1 class selection, 2 find, 3 bbs, 4 me; any other
     * position falls back to a new home fragment.
     */
    private FragmentStatePagerAdapter mFragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            BaseFragment mBaseFragment = null;
            switch (position) {
                case 0:
                    // Created lazily once and then reused, so later instantiations of position 0
                    // return the same instance that onResume refreshes.
                    if (null == mTeacherMainFragment) {
                        mTeacherMainFragment = new TeacherMainFragment();
                    }
                    mBaseFragment = mTeacherMainFragment;
                    break;

                case 1:
                    mBaseFragment = new TeacherCircleSelectClassFragment();
                    break;

                case 2:
                    mBaseFragment = new FindFragment();
                    break;

                case 3:
                    mBaseFragment = new BbsFragment();
                    break;

                case 4:
                    mBaseFragment = new TeacherMeFragment();
                    break;

                default:
                    mBaseFragment = new TeacherMainFragment();
                    break;


            }
            return mBaseFragment;
        }

        @Override
        public int getCount() {
            // Page count follows the bar's item count, so a position beyond that count would not
            // be valid for the adapter.
            return mMainBottomBar.getItemCount();
        }

    };

    @Override
    protected boolean isHideActionbar() {
        return true;
    }

    @Override
    protected void initExtras() {
        // The region list is cached in a file; it is fetched from the server only when that cache
        // is missing or empty.
        List<ChildType> regionList = (List<ChildType>) FileUtil.readFile(mContext, "region_info_two");
        if (regionList == null || regionList.size() == 0) {
            GetRegionListTaskTwo task = new GetRegionListTaskTwo();
            task.setBeanType(new TypeReference<BaseListResponse<ChildType>>() {
            }, 2);
            task.setCallBack(new IHttpResponseHandler<BaseListResponse<ChildType>>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, BaseListResponse<ChildType> result) {
                    // Only a successful response writes the cache; start, finish and error are
                    // ignored, so a failed fetch is retried on the next launch.
                    FileUtil.saveFile(mContext, "region_info_two", result.getList());
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(int statusCode, String error) {

                }
            });
            task.doPost(mContext);
        }

        // A "bean_order_id" extra makes the screen open the exchange detail page straight away,
        // forwarding that id in a new bundle.
        if (getIntent().getStringExtra("bean_order_id") != null) {

            Bundle mBundle = new Bundle();
            mBundle.putString("bean_order_id", getIntent().getStringExtra("bean_order_id"));
            ActivityUtil.next(ActivityMainNewTeacher.this, ExChangeDetailActivity.class, mBundle);
        }
    }

    @Override
    protected void initActionBar() {
        MainActionBar mMainActionBar = new MainActionBar(this);
        mMainActionBar.setActionBarTitle(getString(R.string.txt_title_home));
        mSupportActionBar.setCustomView(mMainActionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main_tab_new);

        // Registered here and unregistered at the end of onDestroy; while registered, a
        // "user_logout_success" broadcast finishes this activity.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mUserLogOutReceiver, new IntentFilter("user_logout_success"));
        // Subscribes the onEventMainThread methods below, which greenrobot EventBus calls on the
        // main thread by their name.
        EventBus.getDefault().register(this);

        mContainer = (FrameLayout) findViewById(R.id.main_container);
        mMainBottomBar = (MainBottomBarNew) findViewById(R.id.main_bottom_bar);

        mMainBottomBar.setBottomItemCheckedListener(new NestRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                // Each tab first requires a logged-in user, or shows a "please log in first" toast
                // and opens the login screen; friendline and bbs also require at least one class,
                // or show a toast saying the feature cannot be used without class information.
                switch (checkedId) {

                    case R.id.btn_mine: {
                        if (TApplication.getInstance().getUserInfoTwo() == null) {
                            showToastMsg("请先登录");
                            ActivityUtil.next((Activity) mContext, LoginActivityTeacher.class);
                        } else {
                            // instantiateItem returns the fragment for position 4 and, when it is
                            // not yet in the adapter, adds it to the container inside a pending
                            // transaction; setPrimaryItem marks it as the current item and
                            // finishUpdate commits that transaction.
                            Fragment mFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 4);
                            mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, mFragment);
                            mFragmentPagerAdapter.finishUpdate(mContainer);
                        }
                    }
                    break;

                    case R.id.btn_main: {
                        if (TApplication.getInstance().getUserInfoTwo() == null) {
                            showToastMsg("请先登录");
                            ActivityUtil.next((Activity) mContext, LoginActivityTeacher.class);
                        } else {
                            Fragment mFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 0);
                            mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, mFragment);
                            mFragmentPagerAdapter.finishUpdate(mContainer);
                        }
                    }
                    break;

                    case R.id.btn_friendline:
                        if (TApplication.getInstance().getUserInfoTwo() == null) {
                            showToastMsg("请先登录");
                            ActivityUtil.next((Activity) mContext, LoginActivityTeacher.class);
                        } else if (TApplication.getInstance().getUserInfoTwo().getClasses() == null
                                || TApplication.getInstance().getUserInfoTwo().getClasses().size() == 0) {
                            showToastMsg("没有班级信息，不能使用该功能");
                            return;
                        } else {
                            Fragment mFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 1);
                            mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, mFragment);
                            mFragmentPagerAdapter.finishUpdate(mContainer);
                        }
                        break;

                    case R.id.btn_find: {
                        if (TApplication.getInstance().getUserInfoTwo() == null) {
                            showToastMsg("请先登录");
                            ActivityUtil.next((Activity) mContext, LoginActivityTeacher.class);
                        } else {
                            Fragment mFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 2);
                            mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, mFragment);
                            mFragmentPagerAdapter.finishUpdate(mContainer);
                        }
                    }
                    break;

                    case R.id.btn_bbs:
                        if (TApplication.getInstance().getUserInfoTwo() == null) {
                            showToastMsg("请先登录");
                            ActivityUtil.next((Activity) mContext, LoginActivityTeacher.class);
                        } else if (TApplication.getInstance().getUserInfoTwo().getClasses() == null
                                || TApplication.getInstance().getUserInfoTwo().getClasses().size() == 0) {
                            showToastMsg("没有班级信息，不能使用该功能");
                            return;
                        } else {
                            Fragment mFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 3);
                            mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, mFragment);
                            mFragmentPagerAdapter.finishUpdate(mContainer);
                        }
                        break;

                    default:
                        break;
                }

            }
        });
        // Selecting the home tab programmatically runs the listener above, so the home fragment is
        // shown as soon as the views are ready.
        mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.MAIN);
        IntentFilter filterNew = new IntentFilter();
        filterNew.addAction("menu_click");

    }

    /**
     * Exposes the bar so other code can set badges or switch tabs on it.
     */
    public MainBottomBarNew getMainBottomBar() {
        return mMainBottomBar;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.norromex.show.sdk.StickerConfig.registerApp(this, "YOUR_STICKER_APP_ID",
                "YOUR_STICKER_APP_SECRET");
        // Push is resumed only when a user is logged in and push had been stopped, such as by an
        // earlier onDestroy that cleared the session.
        if (TApplication.getInstance().isUserLoginTwo() && JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        // Opening the main screen resets the stored notice count to zero and clears the launcher
        // badge.
        SharedPreferencesUtil.getInstance().putInt("notice_count", 0);
        BadgeUtil.resetBadgeCount(mContext);

        handler = new Handler();
        //声明一个连接监听
        mConnectionListener = new EMConnectionListener() {

            @Override
            public void onDisconnected(int error) {
                LoggerUtil.d("zeng", "onDisconnected：" + error);

                // Only an error code of -1014 reacts beyond logging, by opening DialogActivity;
                // every other disconnect is just logged.
                if (error == -1014) {
                    ActivityUtil.next((Activity) mContext, DialogActivity.class);
                }
            }

            @Override
            public void onConnected() {
                LoggerUtil.d("zeng", "onConnected");

            }
        };
        EMChatManager.getInstance().addConnectionListener(mConnectionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        StickerConfig.onResume(this);
        // The home tab is refreshed on every resume except the first: onCreate is followed by a
        // resume that only sets inited, and a return from another activity later triggers
        // refresh().
        if (mTeacherMainFragment != null && inited) {
            mTeacherMainFragment.refresh();
        } else {
            inited = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the getIntent call below reads the new extras
        // rather than those that first launched the activity.
        setIntent(intent);
        if (getIntent().getStringExtra("bean_order_id") != null) {

            Bundle mBundle = new Bundle();
            mBundle.putString("bean_order_id", getIntent().getStringExtra("bean_order_id"));
            ActivityUtil.next(ActivityMainNewTeacher.this, ExChangeDetailActivity.class, mBundle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.norromex.show.sdk.StickerConfig.onPause(this);
    }

    @Override
    protected void onDestroy() {

        // Unsubscribes from EventBus and drops the chat connection listener before logging out of
        // chat, whose failures are only logged.
        EventBus.getDefault().unregister(this);
        EMChatManager.getInstance().removeConnectionListener(mConnectionListener);

        try {
            LoggerUtil.d("zeng", "退出聊天服务");
            EMChatManager.getInstance().logout();
        } catch (Exception e) {
            LoggerUtil.d("zeng", "退出聊天服务:" + e);
        }

        // With "remenber_teacher" false (the default is true), closing this screen ends the
        // session: push stops, the user info is cleared, a LogoutEvent is posted and
        // "user_logout_success" is broadcast.
        if (!SharedPreferencesUtil.getInstance().getBoolean("remenber_teacher", true)) {
            JPushInterface.stopPush(mContext);
            TApplication.getInstance().setUserInfoTwo(null);
            EventBus.getDefault().post(new LogoutEvent());
            BroadCastUtil.sendBroadCast(mContext, "user_logout_success");
        }
        super.onDestroy();
        // The logout receiver is removed only after the session teardown above, so it is still
        // registered when that broadcast is sent.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUserLogOutReceiver);
    }

    /**
     * Reacts to "user_logout_success" by finishing the activity, so the main screen closes on
     * logout.
     */
    private BroadcastReceiver mUserLogOutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LoggerUtil.d(TAG, "BroadcastReceiver onReceive");
            finish();
        }

    };

    public void onEventMainThread(NewActivityEvent event) {
        // Notices, homework and behaviour counts share one badge; for example 2 + 1 + 0 = 3 shows
        // a badge with 3, and a total of 0 hides it.
        int count = event.notice_count + event.homework_count + event.behaviour_count;

        // 有一条就展示出红点
        if (count > 0) {
            mMainBottomBar.showActivityNotify(true, count);
        } else {
            mMainBottomBar.showActivityNotify(false, count);
        }

        // Replies take priority and show their number; when there are none, new bbs items show
        // only a dot (count 0); otherwise the friendline badge is hidden, so reply 0 and bbs 4
        // give showFriendlineNotify(true, 0).
        if (event.reply_count > 0) {
            mMainBottomBar.showFriendlineNotify(true, event.reply_count);
        } else if (event.bbs_count > 0) {
            mMainBottomBar.showFriendlineNotify(true, 0);
        } else {
            mMainBottomBar.showFriendlineNotify(false, 0);
        }
    }

    /**
     * Passes the find count straight to the bar, which decides how to show it.
     */
    public void onEventMainThread(NewFindEvent event) {
        int count = event.qzxb_count;
        mMainBottomBar.setFindNotify(count);
    }

    /**
     * Lets other screens switch tabs by posting an event; setItemPerformClick runs the same
     * checked listener, so the login and class checks still apply.
     */
    public void onEventMainThread(BottomItenCheckdEvent event) {
        switch (event.checkedId) {
            case R.id.btn_mine:
                mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.MINE);
                break;
            case R.id.btn_main:
                mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.MAIN);
                break;
            case R.id.btn_friendline:
                mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.FRIENDLINE);
                break;
            case R.id.btn_find:
                mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.FIND);
                break;
            case R.id.btn_bbs:
                mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.BBS);
                break;

            default:
                break;

        }
    }

    public void onEventMainThread(FeedCommentsNumEvent event) {
        LoggerUtil.d("zeng", "NewFeedCommentEvent");
        // Sums the unread comment counts cached per class under "new_comment_num_two_" plus the
        // class id; a class with no cached file adds nothing, so counts of 2 and 0 give 2.
        int count = 0;
        for (ClassInfoTwo classInfo : TApplication.getInstance().getUserInfoTwo().getClasses()) {
            NewCommentsNum num = null;
            num = (NewCommentsNum) FileUtil.readFile(mContext, "new_comment_num_two_" + classInfo.getId());
            if (num != null) {
                count += num.getNum();
            }
        }

        // Sums new-feed counts the same way from files named "new_feed_two_" plus the class id.
        int bbsCount = 0;
        for (ClassInfoTwo classInfo : TApplication.getInstance().getUserInfoTwo().getClasses()) {
            NewCommentsNum num = null;
            num = (NewCommentsNum) FileUtil.readFile(mContext, "new_feed_two_" + classInfo.getId());
            if (num != null) {
                bbsCount += num.getNum();
            }
        }
        // Same badge rule as NewActivityEvent: comment counts are shown as a number, feeds alone
        // give only a dot, and neither hides the badge.
        if (count > 0) {
            mMainBottomBar.showFriendlineNotify(true, count);
        } else if (bbsCount > 0) {
            mMainBottomBar.showFriendlineNotify(true, 0);
        } else {
            mMainBottomBar.showFriendlineNotify(false, 0);
        }
    }

    public void onEventMainThread(HasNewFeedEvent event) {
        LoggerUtil.d("zeng", "HasNewFeedEvent");
        // Recomputes the friendline badge from the same cached per-class files as
        // FeedCommentsNumEvent, so either event leaves the badge in the same state.
        int count = 0;
        for (ClassInfoTwo classInfo : TApplication.getInstance().getUserInfoTwo().getClasses()) {
            NewCommentsNum num = null;
            num = (NewCommentsNum) FileUtil.readFile(mContext, "new_comment_num_two_" + classInfo.getId());
            if (num != null) {
                count += num.getNum();
            }
        }
        int bbsCount = 0;
        for (ClassInfoTwo classInfo : TApplication.getInstance().getUserInfoTwo().getClasses()) {
            NewCommentsNum num = null;
            num = (NewCommentsNum) FileUtil.readFile(mContext, "new_feed_two_" + classInfo.getId());
            if (num != null) {
                bbsCount += num.getNum();
            }
        }
        // A cached comment count of 0 with a feed count of 5 shows a dot with no number; both at 0
        // hide the badge.
        if (count > 0) {
            mMainBottomBar.showFriendlineNotify(true, count);
        } else if (bbsCount > 0) {
            mMainBottomBar.showFriendlineNotify(true, 0);
        } else {
            mMainBottomBar.showFriendlineNotify(false, 0);
        }
    }

}
