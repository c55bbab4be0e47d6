package com.syrazo.android.teacher.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.message.event.FeedCommentsNumEvent;
import com.syrazo.android.teacher.activity.message.event.HasNewFeedEvent;
import com.syrazo.android.teacher.activity.message.event.NewActivityEvent;
import com.syrazo.android.teacher.activity.message.event.NewFindEvent;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.event.BottomItenCheckdEvent;
import com.syrazo.android.teacher.event.LogoutEvent;
import com.syrazo.android.teacher.fragment.BbsFragment;
import com.syrazo.android.teacher.fragment.FindFragment;
import com.syrazo.android.teacher.fragment.ParentMainFragment;
import com.syrazo.android.teacher.fragment.ParentMeFragment;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.common.ChildType;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.http.task.user.GetRegionListTaskTwo;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.util.SharedPreferencesUtil;
import com.syrazo.android.teacher.view.component.MainActionBar;
import com.syrazo.android.teacher.view.component.MainBottomBarNew;
import com.syrazo.android.teacher.widget.DialogActivity;
import com.elmetra.gps.fragment.ParentCircleFragment;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.framework.app.component.activity.BaseFragmentActivity;
import com.framework.app.component.optimize.NestRadioGroup;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BadgeUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.norromex.show.sdk.StickerConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Bottom TabHost
 *
 */
public class ActivityMainNewParent extends BaseFragmentActivity {
	Handler handler;

	private MyViewPagerAdapter mFragmentPagerAdapter;

	private FrameLayout mContainer;

	private MainBottomBarNew mMainBottomBar;

	ParentMainFragment mParentMainFragment;

	boolean inited = false;
	private EMConnectionListener mConnectionListener;

	List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected boolean isHideActionbar() {
		return true;
	}

	@Override
	protected void initExtras() {
		// Region list is fetched only when the cached copy is absent or empty; a failed request
		// leaves nothing cached, so the next launch tries again.
		List<ChildType> list = (List<ChildType>) FileUtil.readFile(mContext, "region_info_two");
		if (list == null || list.size() == 0) {
			GetRegionListTaskTwo getRegionListTask = new GetRegionListTaskTwo();
			getRegionListTask.setBeanType(new TypeReference<BaseListResponse<ChildType>>() {
			}, 2);
			getRegionListTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ChildType>>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int code, BaseListResponse<ChildType> response) {
					FileUtil.saveFile(mContext, "region_info_two", response.getList());
				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onFinish() {
				}
			});
			getRegionListTask.doPost(mContext);
		}
	}

	@Override
	protected void initActionBar() {
		MainActionBar actionbar = new MainActionBar(this);
		actionbar.setActionBarTitle(this.getString(R.string.txt_title_home));
		mSupportActionBar.setCustomView(actionbar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_main_tab_new);
		EventBus.getDefault().register(this);

		mParentMainFragment = new ParentMainFragment();

		fragments.add(mParentMainFragment);
		fragments.add(new ParentCircleFragment()); // 朋友圈
		fragments.add(new FindFragment());
		fragments.add(new BbsFragment());
		fragments.add(new ParentMeFragment());

		mFragmentPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);

		// Registered before the tabs are shown so a logout broadcast closes this screen; it is
		// unregistered in onDestroy.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mUserLogOutReceiver, new IntentFilter("user_logout_success"));

		mContainer = (FrameLayout) findViewById(R.id.main_container);

		mMainBottomBar = (MainBottomBarNew) findViewById(R.id.main_bottom_bar);
		mMainBottomBar.setBottomItemCheckedListener(new NestRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(NestRadioGroup group, int checkedId) {
				Fragment fragment;
				LoggerUtil.d("zeng", "checkedId:" + checkedId);
				switch (checkedId) { // 底部雷达按钮的判断
					case R.id.btn_main : // 主页的点击事件
						if (TApplication.getInstance().getUserInfoTwo() == null) {
							showToastMsg("请先登录");
							ActivityUtil.next((Activity) mContext, LoginActivityParent.class);
							return;
						}
						// The adapter is driven by hand instead of through a ViewPager:
						// instantiateItem adds or reuses the fragment at this index inside
						// main_container, and finishUpdate commits that transaction.
						fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 0);
						mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
						mFragmentPagerAdapter.finishUpdate(mContainer);
						break;
					case R.id.btn_friendline : // 朋友圈
						if (TApplication.getInstance().getUserInfoTwo() == null) {
							showToastMsg("请先登录");
							ActivityUtil.next((Activity) mContext, LoginActivityParent.class);
							return;
						} else if (TApplication.getInstance().getUserInfoTwo().getChildren() == null || TApplication.getInstance().getUserInfoTwo().getChildren().size() == 0) {
							showToastMsg("未通过审核，不能使用该功能");
							return;
						} else if (TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id() == -1) {
							showToastMsg("该孩子已被踢出班级，不能使用该功能");
							return;
						}
						// The unread-comment count is cached per class, e.g. class 12 reads
						// "new_comment_num_two_12"; a missing file or a count of 0 hides the
						// badge.
						NewCommentsNum commentsNum = (NewCommentsNum) FileUtil.readFile(mContext, "new_comment_num_two_" + TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
						if (commentsNum != null && commentsNum.getNum() > 0) { // 有评论
							mMainBottomBar.showFriendlineNotify(true, commentsNum.getNum());
						} else { // 没有评论
							mMainBottomBar.showFriendlineNotify(false, 0);
						}
						// Fragment order in the list fixes these indices: 0 main, 1 friendline, 2
						// find, 3 bbs, 4 mine; reordering the list without changing them shows the
						// wrong tab.
						fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 1);
						// Position 0 is passed to setPrimaryItem for every tab; the adapter uses
						// the fragment argument, not the index, to mark the shown page.
						mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
						mFragmentPagerAdapter.finishUpdate(mContainer);
						break;
					case R.id.btn_find : // 发现
						if (TApplication.getInstance().getUserInfoTwo() == null) {
							showToastMsg("请先登录");
							ActivityUtil.next((Activity) mContext, LoginActivityParent.class);
							return;
						}
						fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 2);
						mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
						mFragmentPagerAdapter.finishUpdate(mContainer);
						break;
					case R.id.btn_bbs : // 论坛
						if (TApplication.getInstance().getUserInfoTwo() == null) {
							showToastMsg("请先登录");
							ActivityUtil.next((Activity) mContext, LoginActivityParent.class);
							return;
						} else if (TApplication.getInstance().getUserInfoTwo().getChildren() == null || TApplication.getInstance().getUserInfoTwo().getChildren().size() == 0) {
							showToastMsg("未通过审核，不能使用该功能");
							return;
						} else if (TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id() == -1) {
							showToastMsg("该孩子已被踢出班级，不能使用该功能");
							return;
						}
						fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 3);
						mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
						mFragmentPagerAdapter.finishUpdate(mContainer);
						break;
					case R.id.btn_mine : // 我的
						if (TApplication.getInstance().getUserInfoTwo() == null) {
							showToastMsg("请先登录");
							ActivityUtil.next((Activity) mContext, LoginActivityParent.class);
							return;
						}
						fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 4);
						mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
						mFragmentPagerAdapter.finishUpdate(mContainer);
						break;
				}
			}
		});
		// Selecting the main tab here runs the listener above, which loads the first fragment or
		// sends a logged-out user to login.
		mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.MAIN);

		IntentFilter filter = new IntentFilter();
		filter.addAction("menu_click");
	}

	public MainBottomBarNew getMainBottomBar() {
		return mMainBottomBar;
	}

	// 广播接收者,用于接收用户注销的通知
	private BroadcastReceiver mUserLogOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LoggerUtil.d(TAG, "BroadcastReceiver onReceive");
			/** 用户注销后就结束掉主页面 */
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		StickerConfig.registerApp(this, "YOUR_STICKER_APP_ID", "YOUR_STICKER_APP_SECRET");
		// Push is resumed only for a logged-in user whose push was stopped, which onDestroy does
		// when the login is not remembered.
		if (TApplication.getInstance().isUserLoginTwo() && JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this); // 恢复推送
		}
		// Opening the main screen clears the stored notice count and the launcher badge.
		SharedPreferencesUtil.getInstance().putInt("notice_count", 0);
		BadgeUtil.resetBadgeCount(mContext);
		handler = new Handler();
		mConnectionListener = new EMConnectionListener() {
			@Override
			public void onDisconnected(int error) {
				LoggerUtil.d("zeng", "onDisconnected：" + error);
				// A -1014 disconnect opens DialogActivity; other error codes are only logged.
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
		// The first onResume follows onCreate, so it only sets inited; later resumes refresh the
		// main fragment so its data is current after returning from another screen.
		if (mParentMainFragment != null && inited) {
			mParentMainFragment.refresh();
		} else {
			inited = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StickerConfig.onPause(this);
	}

	@Override
	protected void onDestroy() {
		try {
			LoggerUtil.d("zeng", "退出聊天服务");
			// Errors from the chat logout are ignored so the rest of teardown still runs.
			EMChatManager.getInstance().logout(); // 退出聊天服务
		} catch (Exception e) {
		}
		// When the parent login is not remembered, closing this screen logs the user out: push
		// stops, user info is cleared and both EventBus and broadcast listeners are told.
		if (!SharedPreferencesUtil.getInstance().getBoolean("remenber_parent", true)) {
			JPushInterface.stopPush(mContext); // 停止推送
			TApplication.getInstance().setUserInfoTwo(null);
			EventBus.getDefault().post(new LogoutEvent());
			BroadCastUtil.sendBroadCast(mContext, "user_logout_success");
		}
		super.onDestroy();
		// Unregistering after the logout notices are sent means this activity still receives its
		// own LogoutEvent and logout broadcast.
		EventBus.getDefault().unregister(this);
		EMChatManager.getInstance().removeConnectionListener(mConnectionListener);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUserLogOutReceiver);
	}

	public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
		List<Fragment> list;

		public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((Fragment) object).getView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Fragments are never removed here, so a tab's fragment stays in the container after
			// switching away and is reused on the next instantiateItem.
			Fragment fragment = (Fragment) object;
		}
	}

	/**
	 * Activity badge sums notices, homework and behaviour counts, e.g. 2 + 1 + 0 shows 3. Replies
	 * take priority over bbs: a reply count shows its number, otherwise any bbs count shows a dot
	 * with no number.
	 */
	public void onEventMainThread(NewActivityEvent event) {
		int total = event.notice_count + event.homework_count + event.behaviour_count;
		if (total > 0) {
			mMainBottomBar.showActivityNotify(true, total);
		} else {
			mMainBottomBar.showActivityNotify(false, total);
		}
		if (event.reply_count > 0) { // 有评论
			mMainBottomBar.showFriendlineNotify(true, event.reply_count);
		} else if (event.bbs_count > 0) {
			mMainBottomBar.showFriendlineNotify(true, 0);
		} else { // 啥都没
			mMainBottomBar.showFriendlineNotify(false, 0);
		}
	}

	public void onEventMainThread(NewFindEvent event) {
		int total = event.qzxb_count;
		mMainBottomBar.setFindNotify(total);
	}

	public void onEventMainThread(FeedCommentsNumEvent event) {
		LoggerUtil.d("zeng", "NewFeedCommentEvent");
		// Assumes a logged-in user with a current child; with no user this line throws when the
		// event arrives.
		NewCommentsNum commentsNum = (NewCommentsNum) FileUtil.readFile(mContext, "new_comment_num_two_" + TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
		if (commentsNum != null && commentsNum.getNum() > 0) { // 有评论
			mMainBottomBar.showFriendlineNotify(true, commentsNum.getNum());
		} else { // 没有评论 加载新鲜事
			// With no unread comments, a cached new-feed count above 0 still shows a plain dot on
			// the friendline tab.
			NewCommentsNum newFeed = (NewCommentsNum) FileUtil.readFile(mContext, "new_feed_two_" + TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
			if (newFeed != null && newFeed.getNum() > 0) {
				mMainBottomBar.showFriendlineNotify(true, 0);
			} else {// 啥都没
				mMainBottomBar.showFriendlineNotify(false, 0);
			}
		}
	}

	public void onEventMainThread(HasNewFeedEvent event) {
		LoggerUtil.d("zeng", "HasNewFeedEvent");
		// Same lookup as the comment-count event: comments first, then new feeds as a dot without
		// a number.
		NewCommentsNum commentsNum = (NewCommentsNum) FileUtil.readFile(mContext, "new_comment_num_two_" + TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
		if (commentsNum != null && commentsNum.getNum() > 0) { // 有评论
			mMainBottomBar.showFriendlineNotify(true, commentsNum.getNum());
		} else { // 没有评论 加载新鲜事
			NewCommentsNum newFeed = (NewCommentsNum) FileUtil.readFile(mContext, "new_feed_two_" + TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
			if (newFeed != null && newFeed.getNum() > 0) {
				mMainBottomBar.showFriendlineNotify(true, 0);
			} else {// 啥都没
				mMainBottomBar.showFriendlineNotify(false, 0);
			}
		}
	}

	/**
	 * Tab changes requested from elsewhere go through setItemPerformClick so they pass the same
	 * login and class checks as a tap.
	 */
	public void onEventMainThread(BottomItenCheckdEvent event) {
		switch (event.checkedId) { // 底部雷达按钮的判断
			case R.id.btn_main : // 主页的点击事件
				mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.MAIN);
				break;
			case R.id.btn_friendline : // 朋友圈
				mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.FRIENDLINE);
				break;
			case R.id.btn_find : // 发现
				mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.FIND);
				break;
			case R.id.btn_bbs : // 论坛
				mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.BBS);
				break;
			case R.id.btn_mine : // 我的
				mMainBottomBar.setItemPerformClick(MainBottomBarNew.BottomBarFragmentType.MINE);
				break;
		}
	}

}
