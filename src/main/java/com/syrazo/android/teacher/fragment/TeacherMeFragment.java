/*
 * Builds the teacher's "me" tab: it inflates a profile header and a list of menu rows, and keeps
 * the name and avatar in step with the login state held by TApplication. The profile is refreshed
 * from onActivityCreated, from setUserVisibleHint once the fragment is inited, and from local
 * broadcasts for login, logout and user-info change. Row clicks first pass a login check. After
 * that, every row except settings also needs the user to have at least one class before the
 * matching activity opens.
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.setting.SettingActivityTwo;
import com.syrazo.android.teacher.activity.teacher.ApplyManageActivity;
import com.syrazo.android.teacher.activity.teacher.ManageStudentOfClassActivity;
import com.syrazo.android.teacher.activity.teacher.ManageStudentXueJiOfClassActivity;
import com.syrazo.android.teacher.activity.user.GoodsActivity;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.activity.user.MeInfoActivityNew;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.elmetra.gps.sportscircle.ui.TeacherCollectedCircleActivity;
import com.elmetra.gps.sportscircle.ui.TeacherMeCircleActivity;
import com.framework.app.component.fragment.BaseFragment;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.UserCenterBarItemTwo;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 我(新) **/
public class TeacherMeFragment extends BaseFragment implements View.OnClickListener{

	private FragmentActionBarTwo mMainActionBar;
	/**
	 * Guards setUserVisibleHint: until onActivityCreated sets it, tv_name and iv_header may not be
	 * assigned yet, and getUserInfo would dereference them.
	 */
	private boolean inited;
	private TextView tv_name;
	private CircleImageView iv_header;
	/**
	 * Holds the one registered receiver so a later registration can drop it and onDestroy can
	 * unregister it.
	 */
	private BroadcastReceiver mUserStatuChangeReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout_* attributes are not applied.
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me_new, null);
		mMainActionBar = (FragmentActionBarTwo) view.findViewById(R.id.action_bar_home);
		mMainActionBar.setActionBarTitle("我");
		iv_header=(CircleImageView)view.findViewById(R.id.iv_header);
		// The header row never shows a toast: a logged-in user goes to the profile screen, anyone
		// else straight to login.
		view.findViewById(R.id.rl_me_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (TApplication.getInstance().isUserLoginTwo()) {
					ActivityUtil.next(getActivity(), MeInfoActivityNew.class);
				} else {
					ActivityUtil.next(getActivity(), LoginActivityTeacher.class);
				}
			}
		});
		tv_name=(TextView)view.findViewById(R.id.tv_name);
		
		// Each row gets a white background, an icon and label, and the shared arrow image; all
		// rows use this fragment as listener, and onClick tells them apart by view id.
		UserCenterBarItemTwo mCollect = (UserCenterBarItemTwo)view.findViewById(R.id.view_collect);
		mCollect.setCustomBackground(R.color.color_ffffff);
		mCollect.setIconAndName(R.drawable.icon_mine_collect, "我的收藏");
		mCollect.setRightImage(R.drawable.icon_enter_two);
		mCollect.setOnClickListener(this);
		
		UserCenterBarItemTwo mZone = (UserCenterBarItemTwo)view.findViewById(R.id.view_zone);
		mZone.setCustomBackground(R.color.color_ffffff);
		mZone.setIconAndName(R.drawable.icon_mine_zone, "我的空间");
		mZone.setRightImage(R.drawable.icon_enter_two);
		mZone.setOnClickListener(this);
		
		UserCenterBarItemTwo mXueji = (UserCenterBarItemTwo)view.findViewById(R.id.view_xueji);
		mXueji.setCustomBackground(R.color.color_ffffff);
		mXueji.setIconAndName(R.drawable.icon_mine_xueji, "学籍管理");
		mXueji.setRightImage(R.drawable.icon_enter_two);
		mXueji.setOnClickListener(this);
		
		UserCenterBarItemTwo mHelp = (UserCenterBarItemTwo)view.findViewById(R.id.view_class);
		mHelp.setCustomBackground(R.color.color_ffffff);
		mHelp.setIconAndName(R.drawable.icon_mine_class, "班级管理");
		mHelp.setRightImage(R.drawable.icon_enter_two);
		mHelp.setOnClickListener(this);
		
		UserCenterBarItemTwo mApply = (UserCenterBarItemTwo)view.findViewById(R.id.view_apply);
		mApply.setCustomBackground(R.color.color_ffffff);
		mApply.setIconAndName(R.drawable.icon_mine_apply, "申请管理");
		mApply.setRightImage(R.drawable.icon_enter_two);
		mApply.setOnClickListener(this);
		
		UserCenterBarItemTwo mLocateService = (UserCenterBarItemTwo)view.findViewById(R.id.view_locate_service);
		mLocateService.setCustomBackground(R.color.color_ffffff);
		mLocateService.setIconAndName(R.drawable.icon_locate_service_me, "宝贝定位");
		mLocateService.setRightImage(R.drawable.icon_enter_two);
		mLocateService.setOnClickListener(this);
		
		UserCenterBarItemTwo mSetting = (UserCenterBarItemTwo)view.findViewById(R.id.view_setting);
		mSetting.setCustomBackground(R.color.color_ffffff);
		mSetting.setIconAndName(R.drawable.icon_mine_setting, "设置");
		mSetting.setRightImage(R.drawable.icon_enter_two);
		mSetting.setOnClickListener(this);	
		// Registered on every onCreateView; a receiver left from an earlier view is removed first,
		// and the current one is unregistered in onDestroy.
		registUserStatuChangeBroadCastReciver();
		
		UserCenterBarItemTwo view_bean = (UserCenterBarItemTwo)view.findViewById(R.id.view_bean);
		view_bean.setCustomBackground(R.color.color_ffffff);
		view_bean.setIconAndName(R.drawable.icon_bean_setting, "我的爱豆");
		view_bean.setRightImage(R.drawable.icon_enter_two);
		view_bean.setOnClickListener(this);	
		return view;
	}
	
	/**
	 * Keeps at most one receiver registered: the previous one is unregistered before a new
	 * instance replaces the field.
	 */
	private void registUserStatuChangeBroadCastReciver() {
		if (mUserStatuChangeReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					mUserStatuChangeReceiver);
		}
		mUserStatuChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intnet) {
				LoggerUtil.i(TAG, "onReceive getAction:" + intnet.getAction());
				// These action strings must match both the filter below and whatever sends the
				// broadcasts; an action that is not listed here is ignored.
				if ("user_login_success".equals(intnet
						.getAction())) {
					onUserLogin();
				} else if ("user_logout_success".equals(intnet
						.getAction())) {
					onUserLogout();
				} else if ("user_info_change".equals(intnet.getAction())) {
					onUserInfoChange();
				}
			}
		};
		// Lists the same three actions that onReceive checks.
		IntentFilter filter = new IntentFilter(
				"user_login_success");
		filter.addAction("user_logout_success");
		filter.addAction("user_info_change");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mUserStatuChangeReceiver,
				filter);
	}
	
	/**
	 * Re-reads the cached user info; it does not fetch anything here.
	 */
	protected void onUserInfoChange() {
		getUserInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mUserStatuChangeReceiver);
	}

	protected void onUserLogout() {
		// A broadcast can arrive after the fragment is detached; returning early keeps the views
		// untouched.
		if (getActivity()==null) {
			return;
		}
		tv_name.setText("请登录");
		// Passes no image URI, so the previous user's picture is replaced; what shows instead
		// comes from the options built with default_head.
		ImageLoader.getInstance().displayImage(null, iv_header, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
	}

	protected void onUserLogin() {
		if (getActivity()==null) {
			return;
		}
		// A null or empty true name shows the anonymous label, e.g. truename "" gives "匿名用户".
		if(TApplication.getInstance().getUserInfoTwo().getTruename()!=null &&
				!TApplication.getInstance().getUserInfoTwo().getTruename().equals("")){
			tv_name.setText(TApplication.getInstance().getUserInfoTwo().getTruename());
		}else{	
			tv_name.setText("匿名用户");
		}
		
		
		ImageLoader.getInstance().displayImage(TApplication.getInstance().getUserInfoTwo().getHeadpic(), iv_header, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inited = true;
		// First fill of the header once the view and activity exist.
		getUserInfo();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes only when the tab becomes visible after initialisation; hiding it does
		// nothing.
		if (isVisibleToUser && inited) {
			reload();
		}
	}
	private void reload() {
		getUserInfo();
	}
	/**
	 * Acts only when logged in; when logged out the name and avatar are left as the layout or the
	 * last logout broadcast set them.
	 */
	private void getUserInfo(){
		if (TApplication.getInstance().isUserLoginTwo()) {
			if(TApplication.getInstance().getUserInfoTwo().getTruename()!=null &&
				!TApplication.getInstance().getUserInfoTwo().getTruename().equals("")){
				tv_name.setText(TApplication.getInstance().getUserInfoTwo().getTruename());
			}else{	
				tv_name.setText("匿名用户");
			}
			ImageLoader.getInstance().displayImage(TApplication.getInstance().getUserInfoTwo().getHeadpic(), iv_header, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
		}
	}

	@Override
	public void onClick(View v) {
		// Applies to every row, settings included: a toast, then the login screen.
		if(!TApplication.getInstance().isUserLoginTwo()){
			showToastMsg("请先登录");
			ActivityUtil.next(getActivity(), LoginActivityTeacher.class);	
		}else{		
			switch (v.getId()) {
			// Settings opens without the class check below.
			case R.id.view_setting:	
				ActivityUtil.next(getActivity(), SettingActivityTwo.class);			
				break;			
			default:
				// Everything except settings requires the teacher to have at least one class
				if((TApplication.getInstance().getUserInfoTwo().getClasses()!=null) && (TApplication.getInstance().getUserInfoTwo().getClasses().size()!=0)){
					Bundle bundle = new Bundle();
					switch (v.getId()) {
					case R.id.view_bean:
						ActivityUtil.next(getActivity(), GoodsActivity.class);
						break;
					case R.id.view_collect:	
						ActivityUtil.next(getActivity(), TeacherCollectedCircleActivity.class);			
						break;
					case R.id.view_zone:	
						ActivityUtil.next(getActivity(), TeacherMeCircleActivity.class);			
						break;
					case R.id.view_xueji:	
						ActivityUtil.next(getActivity(), ManageStudentXueJiOfClassActivity.class);			
						break;
					case R.id.view_class:	
						ActivityUtil.next(getActivity(), ManageStudentOfClassActivity.class);			
						break;
					case R.id.view_apply:	
						ActivityUtil.next(getActivity(), ApplyManageActivity.class);			
						break;
					case R.id.view_locate_service:	
						// Location service passes the class check but only shows a "not yet
						// available" toast.
						showToastMsg("此功能暂时未开通");		
						break;
					case R.id.view_setting:	
						ActivityUtil.next(getActivity(), SettingActivityTwo.class);			
						break;
					}
					break;
				}else{
					showToastMsg("没有班级信息，不能使用该功能");					
				}			
			}
		}
	}
}
