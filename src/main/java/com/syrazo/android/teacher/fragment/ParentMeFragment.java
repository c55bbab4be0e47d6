/*
 * Builds the parent's personal page: a header with name, avatar and remaining SMS count, plus a
 * list of menu rows that open other screens. The name and avatar come from the application's
 * cached user info. They are filled in onActivityCreated, again each time the page becomes
 * visible, and whenever a local broadcast reports login, logout or a profile change. The SMS line
 * comes from a separate user-detail HTTP request. All menu rows go through onClick, which checks
 * login, then enrolled children, then the current child's class before opening a screen.
 */
package com.syrazo.android.teacher.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.parent.BuySmsServiceActivity;
import com.syrazo.android.teacher.activity.parent.ParentBabysActivity;
import com.syrazo.android.teacher.activity.setting.SettingActivityTwo;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.MeInfoActivityNew;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.UserDetail;
import com.syrazo.android.teacher.http.task.user.GetUserDetailTaskTwo;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.elmetra.gps.sportscircle.ui.ParentCollectedCircleActivity;
import com.elmetra.gps.sportscircle.ui.ParentMeCircleActivity;
import com.framework.app.component.fragment.BaseFragment;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.UserCenterBarItemTwo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ParentMeFragment extends BaseFragment implements OnClickListener {

	private FragmentActionBarTwo mMainActionBar;
	private TextView tv_name;
	private CircleImageView iv_header;
	private BroadcastReceiver mUserStatuChangeReceiver;
	/**
	 * Set in onActivityCreated, after the views below are bound; setUserVisibleHint reads it so a
	 * reload never writes to views that are still null.
	 */
	private boolean inited;

	/**
	 * Hidden when logged out, or when the detail request reports no SMS allowance and no use;
	 * otherwise it shows the remaining count.
	 */
	private TextView tv_sms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me_parent, null);

		// 配置顶部栏
		mMainActionBar = (FragmentActionBarTwo) view
				.findViewById(R.id.action_bar_home);
		mMainActionBar.setActionBarTitle("我");

		iv_header = (CircleImageView) view.findViewById(R.id.iv_header);
		// Tapping the header opens the profile screen only for a logged-in user; otherwise it
		// opens the parent login screen.
		view.findViewById(R.id.rl_me_info).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (TApplication.getInstance().isUserLoginTwo()) {
							ActivityUtil.next(getActivity(),
									MeInfoActivityNew.class);
						} else {
							ActivityUtil.next(getActivity(),
									LoginActivityParent.class);
						}
					}
				});
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_sms = (TextView) view.findViewById(R.id.tv_sms);
		
		// 收藏
		UserCenterBarItemTwo mCollect = (UserCenterBarItemTwo) view
				.findViewById(R.id.view_collect);
		// Each menu row here gets the same styling (white background, icon and label, forward
		// arrow) and shares this fragment as click listener, so onClick tells the rows apart by
		// view id.
		mCollect.setCustomBackground(R.color.color_ffffff);
		mCollect.setIconAndName(R.drawable.icon_mine_collect, "我的收藏");
		mCollect.setRightImage(R.drawable.icon_enter_two);
		mCollect.setOnClickListener(this);

		// 空间
		UserCenterBarItemTwo mZone = (UserCenterBarItemTwo) view
				.findViewById(R.id.view_zone);
		mZone.setCustomBackground(R.color.color_ffffff);
		mZone.setIconAndName(R.drawable.icon_mine_zone, "我的空间");
		mZone.setRightImage(R.drawable.icon_enter_two);
		mZone.setOnClickListener(this);

		// 宝贝
		UserCenterBarItemTwo mXueji = (UserCenterBarItemTwo) view
				.findViewById(R.id.view_baby);
		mXueji.setCustomBackground(R.color.color_ffffff);
		mXueji.setIconAndName(R.drawable.icon_baby_me, "我的宝贝");
		mXueji.setRightImage(R.drawable.icon_enter_two);
		mXueji.setOnClickListener(this);

		// 宝贝定位
		UserCenterBarItemTwo mLocateService = (UserCenterBarItemTwo) view
				.findViewById(R.id.view_locate_service);
		mLocateService.setCustomBackground(R.color.color_ffffff);
		mLocateService.setIconAndName(R.drawable.icon_locate_service_me, "宝贝定位");
		mLocateService.setRightImage(R.drawable.icon_enter_two);
		mLocateService.setOnClickListener(this);

		// 宝贝定位服务
		UserCenterBarItemTwo mLocate = (UserCenterBarItemTwo) view
				.findViewById(R.id.view_locate);
		mLocate.setCustomBackground(R.color.color_ffffff);
		mLocate.setIconAndName(R.drawable.icon_locate_service, "定位服务订购");
		mLocate.setRightImage(R.drawable.icon_enter_two);
		mLocate.setOnClickListener(this);

		// 短信服务
		UserCenterBarItemTwo mSMS = (UserCenterBarItemTwo) view
				.findViewById(R.id.view_sms);
		mSMS.setCustomBackground(R.color.color_ffffff);
		mSMS.setIconAndName(R.drawable.icon_sms_service, "短信服务订购");
		mSMS.setRightImage(R.drawable.icon_enter_two);
		mSMS.setOnClickListener(this);

		// 设置
		UserCenterBarItemTwo mSetting = (UserCenterBarItemTwo) view
				.findViewById(R.id.view_setting);
		mSetting.setCustomBackground(R.color.color_ffffff);
		mSetting.setIconAndName(R.drawable.icon_mine_setting, "设置");
		mSetting.setRightImage(R.drawable.icon_enter_two);
		mSetting.setOnClickListener(this);

		// Both steps run on every view creation; the reply to getMeInfo later updates tv_sms,
		// which is bound above.
		registUserStatuChangeBroadCastReciver();
		
		getMeInfo();

		return view;
	}
	private void registUserStatuChangeBroadCastReciver() {
		if (mUserStatuChangeReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					mUserStatuChangeReceiver);
		}
		mUserStatuChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intnet) {
				// Dispatches on the intent action. Login success fills the header from cached user
				// info, logout resets it, and an info change re-reads it through getUserInfo; the
				// filter below lets no other action through.
				LoggerUtil.i(TAG, "onReceive getAction:" + intnet.getAction());
				if ("user_login_success".equals(intnet.getAction())) {
					onUserLogin();
				} else if ("user_logout_success".equals(intnet
						.getAction())) {
					onUserLogout();
				} else if ("user_info_change".equals(intnet.getAction())) {
					onUserInfoChange();
				}
			}
		};
		IntentFilter filter = new IntentFilter("user_login_success");
		filter.addAction("user_logout_success");
		filter.addAction("user_info_change");
		// The receiver is registered once per onCreateView, replacing the one of an earlier view,
		// and removed in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mUserStatuChangeReceiver, filter);
	}

	/**
	 * Reuses getUserInfo, so a profile change updates the header only while the user is logged in.
	 */
	protected void onUserInfoChange() {
		getUserInfo();
	}

	/**
	 * The receiver stays registered across view re-creation and is removed only when the fragment
	 * itself is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mUserStatuChangeReceiver);
	}

	/**
	 * Resets the header to the logged-out state: a login prompt as the name, the SMS line hidden,
	 * and a null image URI with options built on the default head drawable. The getActivity check
	 * skips the update once the fragment is detached.
	 */
	protected void onUserLogout() {
		if (getActivity() != null) {

			tv_name.setText("请登录");
			tv_sms.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					null,
					iv_header,
					ImageLoaderUtil
							.getDisplayImageOptions(R.drawable.default_head));
		}
	}

	protected void onUserLogin() {
		if (getActivity() != null) {
			
			// A null or empty true name falls back to the anonymous-user label; the avatar URL is
			// passed to the image loader as it is.
			if (TApplication.getInstance().getUserInfoTwo().getTruename() != null && !TApplication.getInstance().getUserInfoTwo().getTruename().equals("")) {
				tv_name.setText(TApplication.getInstance().getUserInfoTwo()
						.getTruename());
			} else {
				tv_name.setText("匿名用户");
			}
			
			ImageLoader.getInstance().displayImage(
					TApplication.getInstance().getUserInfoTwo().getHeadpic(),
					iv_header,
					ImageLoaderUtil
							.getDisplayImageOptions(R.drawable.default_head));
		}
	}
	
	/**
	 * Posts a user-detail request; only onSuccess acts, so an error leaves tv_sms as it was.
	 */
	private void getMeInfo() {
		GetUserDetailTaskTwo getUserDetailTask = new GetUserDetailTaskTwo();
		
		getUserDetailTask.setBeanClass(UserDetail.class);
		getUserDetailTask
				.setCallBack(new IHttpResponseHandler<UserDetail>() {

					@Override
					public void onSuccess(int statusCode,
							UserDetail result) {
							
							// Example: sms 10 with sms_used 0 shows a remaining count of 10; sms 0
							// with sms_used 5 still shows the line, with 0; both 0 hides it, as
							// does a null result.
							if (result == null
									|| (result.getSms() == 0 && result
											.getSms_used() == 0)) {
								tv_sms.setVisibility(View.GONE);
							} else {
								tv_sms.setVisibility(View.VISIBLE);
								tv_sms.setText("剩余短信:"
										+ result.getSms() + "条");
							}

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onError(int statusCode, String msg) {

					}

					@Override
					public void onStart() {

					}
				});
		getUserDetailTask.doPost(getActivity());
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so the views are bound by the time inited
		// becomes true.
		inited = true;
		getUserInfo();
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can be called before the view exists; the inited check keeps reload
		// from writing to unbound views.
		if (isVisibleToUser && inited) {
			reload();
		}
	}

	/**
	 * Refreshes both header sources: the cached name and avatar, and a fresh SMS request.
	 */
	private void reload() {
		getUserInfo();
		getMeInfo();
	}

	/**
	 * Does nothing when logged out, so the views keep whatever onUserLogout or the layout set.
	 */
	private void getUserInfo() {
		if (TApplication.getInstance().isUserLoginTwo()) {
			if (TApplication.getInstance().getUserInfoTwo().getTruename() != null && !TApplication.getInstance().getUserInfoTwo().getTruename().equals("")) {
				tv_name.setText(TApplication.getInstance().getUserInfoTwo().getTruename());
			} else {
				tv_name.setText("匿名用户");
			}
			
			ImageLoader.getInstance().displayImage(
					TApplication.getInstance().getUserInfoTwo().getHeadpic(),
					iv_header,
					ImageLoaderUtil
							.getDisplayImageOptions(R.drawable.default_head));
		}
	}

	@Override
	public void onClick(View v) {
		// Every row first needs a login; a tap while logged out shows a prompt and opens the
		// parent login screen.
		if (!TApplication.getInstance().isUserLoginTwo()) {
			showToastMsg("请先登录");
			ActivityUtil.next(getActivity(),
					LoginActivityParent.class);
		} else {
			// Settings and babies open for any logged-in user. All other rows also need at least
			// one child, and a current child whose class id is not -1.
			switch (v.getId()) {
				case R.id.view_setting:
					ActivityUtil.next(getActivity(),
							SettingActivityTwo.class);
					break;

				case R.id.view_baby:
					ActivityUtil.next(getActivity(),
							ParentBabysActivity.class);
					break;
					
				default:
					if (TApplication.getInstance().getUserInfoTwo()
							.getChildren() == null
							|| TApplication.getInstance().getUserInfoTwo()
									.getChildren().size() == 0) {
						// A null or empty children list is reported as not yet approved.
						showToastMsg("未通过审核，不能使用该功能");
					} else {
						// A class id of -1 is reported as the child having been removed from the
						// class.
						if (TApplication.getInstance().getUserInfoTwo()
								.getCurrentChild().getClass_id() == -1) {
							showToastMsg("该孩子已被踢出班级，不能使用该功能");
						} else {
							
							switch (v.getId()) {

							case R.id.view_collect:
								ActivityUtil.next(getActivity(),
										ParentCollectedCircleActivity.class);
								break;

							case R.id.view_zone:
								ActivityUtil.next(getActivity(),
										ParentMeCircleActivity.class);
								break;
							// Both location rows only show a message that the feature is not yet
							// available.
							case R.id.view_locate_service:
								showToastMsg("此功能暂时未开通");
								break;
							case R.id.view_setting:
								ActivityUtil.next(getActivity(),
										SettingActivityTwo.class);
								break;

							case R.id.view_baby:
								ActivityUtil.next(getActivity(),
										ParentBabysActivity.class);
								break;
							case R.id.view_locate:
								showToastMsg("此功能暂时未开通");
								break;
							case R.id.view_sms:
								ActivityUtil.next(getActivity(),
										BuySmsServiceActivity.class);
								break;
							}
						}
					}
					break;
			}
		}
	}

}
