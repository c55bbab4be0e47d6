/*
 * Builds the discovery tab: an auto-scrolling banner with dot indicators and four entry rows, one
 * of which shows a count for the tabloid list. onCreateView sizes the views, makes this fragment
 * the click listener for every row and fetches the discovery data once; that data sets the count
 * and builds the banner. Each time the tab becomes visible, getDT fetches the count again through
 * the teacher or parent task and posts it on EventBus as a NewFindEvent. Opening the tabloid list
 * resets the count to zero the same way.
 */
package com.syrazo.android.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.find.ReportHealthListActivity;
import com.syrazo.android.teacher.activity.find.ReportQinZiListActivity;
import com.syrazo.android.teacher.activity.find.ResourceDownloadActivity;
import com.syrazo.android.teacher.activity.message.event.NewFindEvent;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.discovery.DiscoveryBean;
import com.syrazo.android.teacher.http.entity.home.BannerItem;
import com.syrazo.android.teacher.http.entity.reactive.NewLyActivityBean;
import com.syrazo.android.teacher.http.task.find.FindTask;
import com.syrazo.android.teacher.http.task.parent.ParentGetActivityTask;
import com.syrazo.android.teacher.http.task.teacher.TeacherGetActivityTask;
import com.syrazo.android.teacher.view.adapter.ImagePagerAdapter;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.framework.app.component.fragment.BaseFragment;
import com.framework.app.component.optimize.AutoScrollViewPager;
import com.framework.app.component.utils.DensityUtil;
import com.framework.app.component.widget.UserCenterBarItemTwo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener {
	private AutoScrollViewPager asvp;
	private LinearLayout ll_indicator;
	/**
	 * Index of the dot that is currently enabled; the page listener disables it when another page
	 * is selected.
	 */
	private int mLastIndicator = 0;
	/**
	 * Dot enabled when the indicator is rebuilt; it starts at 0 and this class never changes it.
	 */
	private int mCurPostion = 0;
	private LinearLayout lunbo;
	private FragmentActionBarTwo mMainActionBar;
	UserCenterBarItemTwo mQzxb;
	/**
	 * Latest discovery response, set only when initData succeeds.
	 */
	DiscoveryBean mDiscoveryBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate((R.layout.fragment_find), null);
		asvp = (AutoScrollViewPager) view.findViewById(R.id.asvp);
		// The banner fills the screen width and is 0.5625 of it high, so a 1080 px wide screen
		// gives a 607 px banner.
		asvp.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()), (int) (DensityUtil.getScreenWidth(getActivity()) * 0.5625f)));

		ll_indicator = (LinearLayout) view.findViewById(R.id.ll_indicator);

		lunbo = (LinearLayout) view.findViewById(R.id.lunbo);
		// The top margin is half the screen width, 540 px on a 1080 px screen, so this layout
		// starts about 67 px above the banner's bottom edge and overlaps it.
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, (int) (DensityUtil.getScreenWidth(getActivity()) * 0.5f), 0, 0);
		lunbo.setLayoutParams(layoutParam);

		mMainActionBar = (FragmentActionBarTwo) view.findViewById(R.id.action_bar_home);
		mMainActionBar.setActionBarTitle("发现");

		mQzxb = (UserCenterBarItemTwo) view.findViewById(R.id.view_qzxb);
		mQzxb.setCustomBackground(R.color.color_ffffff);
		mQzxb.setIconAndName(R.drawable.icon_qzxb, "亲子小报");
		mQzxb.setRightImage(R.drawable.icon_enter_two);
		// onClick tells the rows apart by view id.
		mQzxb.setOnClickListener(this);

		UserCenterBarItemTwo mZyxz = (UserCenterBarItemTwo) view.findViewById(R.id.view_zyxz);
		mZyxz.setCustomBackground(R.color.color_ffffff);
		mZyxz.setIconAndName(R.drawable.icon_zyxz, "资源下载");
		mZyxz.setRightImage(R.drawable.icon_enter_two);
		mZyxz.setOnClickListener(this);

		UserCenterBarItemTwo mJkys = (UserCenterBarItemTwo) view.findViewById(R.id.view_jkys);
		mJkys.setCustomBackground(R.color.color_ffffff);
		mJkys.setIconAndName(R.drawable.icon_jkys, "健康饮食");
		mJkys.setRightImage(R.drawable.icon_enter_two);
		mJkys.setOnClickListener(this);

		UserCenterBarItemTwo mAbg = (UserCenterBarItemTwo) view.findViewById(R.id.view_abg);
		mAbg.setCustomBackground(R.color.color_ffffff);
		mAbg.setIconAndName(R.drawable.icon_abg, "爱贝购");
		mAbg.setRightImage(R.drawable.icon_enter_two);
		mAbg.setOnClickListener(this);
		// Runs once per view creation; getDT refreshes the tabloid count separately.
		initData();
		return view;
	}

	private void initData() {
		FindTask getDiscovery = new FindTask();
		getDiscovery.setBeanClass(DiscoveryBean.class);
		getDiscovery.setCallBack(new IHttpResponseHandler<DiscoveryBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, DiscoveryBean result) {
				// Only the tabloid count and banner ads are used. A null result (an empty answer)
				// is left out, and errors are silently ignored.
				if (result == null) {
					return;
				}
				mDiscoveryBean = result;
				mQzxb.setNewNum(mDiscoveryBean.getTabloid());
				initBanner(mDiscoveryBean.getAds());
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(int statusCode, String error) {
			}
		});
		getDiscovery.doPost(getActivity());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			getDT(false);
		}
	}

	private void getDT(boolean showLoading) {
		// The flag picks the teacher or parent task; both parse into NewLyActivityBean and handle
		// the result the same way.
		if (TApplication.isTeacher) {
			TeacherGetActivityTask parentGetActivityTask = new TeacherGetActivityTask();
			parentGetActivityTask.setBeanClass(NewLyActivityBean.class);
			parentGetActivityTask.setCallBack(new IHttpResponseHandler<NewLyActivityBean>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, NewLyActivityBean result) {
					// Updates the row's count and sends the same number over EventBus so
					// subscribers elsewhere can show it too.
					mQzxb.setNewNum(result.getTabloid());
					EventBus.getDefault().post(new NewFindEvent(result.getTabloid()));

				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onError(int statusCode, String error) {
				}
			});
			parentGetActivityTask.doPost(getActivity());
		} else {
			ParentGetActivityTask parentGetActivityTask = new ParentGetActivityTask();
			parentGetActivityTask.setBeanClass(NewLyActivityBean.class);
			parentGetActivityTask.setCallBack(new IHttpResponseHandler<NewLyActivityBean>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, NewLyActivityBean result) {
					mQzxb.setNewNum(result.getTabloid());
					EventBus.getDefault().post(new NewFindEvent(result.getTabloid()));
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onError(int statusCode, String error) {

				}
			});
			parentGetActivityTask.doPost(getActivity());
		}
	}

	private void initBanner(List<BannerItem> imageList) {
		// 设置切换间隔时间
		asvp.setInterval(3000);
		// 增加页面切换监听器
		asvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Enables the dot for the new page, disables the previous one and remembers the
				// new index for the next change.
				ll_indicator.getChildAt(position).setEnabled(true);
				ll_indicator.getChildAt(mLastIndicator).setEnabled(false);
				mLastIndicator = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 设置适配器
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getActivity(), imageList);
		// The adapter and initIndicator get the same list, which gives one dot per image.
		asvp.setAdapter(pagerAdapter);

		// 初始化指示器
		initIndicator(imageList.size());
		// 启动轮播
		asvp.startAutoScroll();
	}

	/**
	 * 初始化轮播切换的指示器
	 */
	private void initIndicator(int pageTotalCount) {
		// Clears the dots from an earlier call so that rebuilding the banner does not add a second
		// set.
		ll_indicator.removeAllViews();
		if (pageTotalCount > 0) {
			// Padding in pixels on each side of every dot.
			int imgViewPadding = 5;
			int i = 0;
			for (i = 0; i < pageTotalCount; i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setPadding(imgViewPadding, imgViewPadding, imgViewPadding, imgViewPadding);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.btn_viewpager_dot);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Every dot starts disabled; after the loop only the one at mCurPostion is
				// enabled.
				imageView.setEnabled(false);
				ll_indicator.addView(imageView);
			}
			ll_indicator.getChildAt(mCurPostion).setEnabled(true);
		}
		// The indicator is made visible only once at least one dot exists.
		if (ll_indicator.getChildCount() > 0) {
			ll_indicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_qzxb:
			// Opening the tabloid list clears the count here and posts zero so subscribers clear
			// theirs too.
			mQzxb.setNewNum(0);
			EventBus.getDefault().post(new NewFindEvent(0));
			startActivity(new Intent(getActivity(), ReportQinZiListActivity.class));
			break;
		case R.id.view_zyxz:
			startActivity(new Intent(getActivity(), ResourceDownloadActivity.class));
			break;
		case R.id.view_jkys:
			startActivity(new Intent(getActivity(), ReportHealthListActivity.class));
			break;
		case R.id.view_abg:
			showToastMsg("功能正在开发中，请敬候佳音");
			break;
		}
	}
}
