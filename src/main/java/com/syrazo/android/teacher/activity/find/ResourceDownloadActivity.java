/*
 * Shows a screen that loads one discovery bean with a single POST, then fills an auto-scrolling
 * image banner with dot indicators from its ads and a link list from its friend-link groups.
 * initViews wires every view and starts the first load, and pull-to-refresh reruns initData. The
 * request callback stores the result in mDiscoveryBean, which the tab listener later reads to swap
 * the list to the chosen group. Tapping a row opens a web page with that row's name and url. The
 * banner's page listener and initIndicator share mLastIndicator to track which dot is lit.
 */
package com.syrazo.android.teacher.activity.find;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.WebActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.discovery.DiscoveryBean;
import com.syrazo.android.teacher.http.entity.discovery.FriendLink;
import com.syrazo.android.teacher.http.entity.home.BannerItem;
import com.syrazo.android.teacher.http.entity.home.HotItem;
import com.syrazo.android.teacher.http.task.find.ResourceDownloadTask;
import com.syrazo.android.teacher.view.adapter.FriendLinkListAdapter;
import com.syrazo.android.teacher.view.adapter.ImagePagerAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.widget.SwpipeListViewOnScrollListener;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.optimize.AutoScrollViewPager;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DensityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import java.util.List;

public class ResourceDownloadActivity extends BaseActivity {
	private LinearLayout ll_indicator;
	/**
	 * Index of the dot currently enabled; the page listener turns it off when another page is
	 * selected.
	 */
	private int mLastIndicator = 0;
	private int mCurPostion = 0;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout lunbo;
	private AutoScrollViewPager asvp;
	private DataLoadingView mDataLodingLayout;
	private XListView mXListView;
	private FriendLinkListAdapter mAdapter;
	/**
	 * Null until the first non-null load result arrives; the tab listener does nothing while it is
	 * null.
	 */
	DiscoveryBean mDiscoveryBean;
	RadioGroup rg;
	RadioButton rb_1, rb_2, rb_3;
	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initActionBar() {
		final CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("资源下载");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_find);
		asvp = ((AutoScrollViewPager) findViewById(R.id.asvp));
		// Banner height is 0.5625 of the screen width, so a 1080 px wide screen gives 607 px
		// (607.5 truncated by the int cast).
		asvp.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(this), (int) (DensityUtil.getScreenWidth(this) * 0.5625f)));
		ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
		lunbo = (LinearLayout) findViewById(R.id.lunbo);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Top margin is half the screen width, e.g. 540 px on a 1080 px screen.
		layoutParam.setMargins(0, (int) (DensityUtil.getScreenWidth(this) * 0.5f), 0, 0);
		lunbo.setLayoutParams(layoutParam);
		rg = (RadioGroup) findViewById(R.id.rg);
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		rb_3 = (RadioButton) findViewById(R.id.rb_3);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Tabs can fire before any data arrives or when there are no groups, so this
				// returns without touching the adapter.
				if (mDiscoveryBean == null || mDiscoveryBean.getFriend_link() == null || mDiscoveryBean.getFriend_link().isEmpty()) {
					return;
				}
				// Each tab maps by position to a group; onSuccess hides the tabs for groups that
				// don't exist.
				switch (arg1) {
				case R.id.rb_1:
					mAdapter.setList(mDiscoveryBean.getFriend_link().get(0).getList());
					break;
				case R.id.rb_2:
					mAdapter.setList(mDiscoveryBean.getFriend_link().get(1).getList());
					break;
				case R.id.rb_3:
					mAdapter.setList(mDiscoveryBean.getFriend_link().get(2).getList());
					break;
				}
			}
		});
		// Turned on in onSuccess once friend-link data is present.
		rg.setEnabled(false);
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading_left);
		mXListView = (XListView) findViewById(R.id.lv_left);
		// Paging and pull gestures of the list are all off; refreshing goes through
		// swipeRefreshLayout instead.
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setAutoRefreshEnable(false);
		mXListView.setAutoLoadMoreEnable(false);
		XListEmptyView xListEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view_left);
		xListEmptyView.setEmptyInfo(R.drawable.ic_blank, "暂无记录");
		mXListView.setEmptyView(xListEmptyView);
		mAdapter = new FriendLinkListAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Bundle bundle = new Bundle();
				// List positions count header rows, so the header count is subtracted: with one
				// header, position 3 reads adapter item 2.
				bundle.putString("title", ((HotItem) mAdapter.getItem(arg2 - mXListView.getHeaderViewsCount())).getName());
				bundle.putString("url", ((HotItem) mAdapter.getItem(arg2 - mXListView.getHeaderViewsCount())).getUrl());
				ActivityUtil.next((Activity) mContext, WebActivity.class, bundle);
			}
		});
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorScheme(R.color.primary, R.color.primary, R.color.primary, R.color.primary);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
		mXListView.setOnScrollListener(new SwpipeListViewOnScrollListener(swipeRefreshLayout));
		// First load runs as soon as the views are wired.
		initData();
	}

	private void initData() {
		ResourceDownloadTask getDiscovery = new ResourceDownloadTask();
		getDiscovery.setBeanClass(DiscoveryBean.class);
		getDiscovery.setCallBack(new IHttpResponseHandler<DiscoveryBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Clears the spinner left by a swipe-started load; a load started from initViews
				// leaves it untouched.
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onSuccess(int statusCode, DiscoveryBean result) {
				// A null result only hides the loading state, so the banner, tabs and list keep
				// whatever the last load set.
				if (result == null) {
					mDataLodingLayout.showDataLoadSuccess();
					return;
				}
				// Stored before the tabs are set up, so the listener fired by rb_1.setChecked
				// reads the new data.
				mDiscoveryBean = result;
				// initBanner calls size() on this list.
				initBanner(mDiscoveryBean.getAds());
				if (mDiscoveryBean.getFriend_link() != null) {
					rg.setEnabled(true);
					// The group count picks the visible tabs: with 2 groups rb_1 and rb_2 get the
					// group names and rb_3 is hidden. With more than 3, only the first tab shows.
					switch (mDiscoveryBean.getFriend_link().size()) {
					// With zero groups the whole tab row is hidden; the later setChecked still
					// fires the listener, which returns early on the empty list.
					case 0:
						rg.setVisibility(View.GONE);
						break;
					case 1:
						mAdapter.setList(mDiscoveryBean.getFriend_link().get(0).getList());
						rb_1.setText(mDiscoveryBean.getFriend_link().get(0).getName());
						rb_2.setVisibility(View.GONE);
						rb_3.setVisibility(View.GONE);
						break;
					case 2:
						mAdapter.setList(mDiscoveryBean.getFriend_link().get(0).getList());
						rb_1.setText(mDiscoveryBean.getFriend_link().get(0).getName());
						rb_2.setText(mDiscoveryBean.getFriend_link().get(1).getName());
						rb_3.setVisibility(View.GONE);
						break;
					case 3:
						mAdapter.setList(mDiscoveryBean.getFriend_link().get(0).getList());
						rb_1.setText(mDiscoveryBean.getFriend_link().get(0).getName());
						rb_2.setText(mDiscoveryBean.getFriend_link().get(1).getName());
						rb_3.setText(mDiscoveryBean.getFriend_link().get(2).getName());
						// Re-shows tabs that an earlier load may have hidden.
						rb_2.setVisibility(View.VISIBLE);
						rb_3.setVisibility(View.VISIBLE);
						break;
					default:
						mAdapter.setList(mDiscoveryBean.getFriend_link().get(0).getList());
						rb_1.setText(mDiscoveryBean.getFriend_link().get(0).getName());
						rb_2.setVisibility(View.GONE);
						rb_3.setVisibility(View.GONE);
						break;
					}
					// If rb_1 was not already checked, this fires the tab listener, which loads
					// group 0 into the adapter again.
					rb_1.setChecked(true);
				} else {
					rg.setVisibility(View.GONE);
				}
				mDataLodingLayout.showDataLoadSuccess();
			}

			@Override
			public void onError(int statusCode, String error) {
				// On failure the loading view shows the error text, and earlier banner and list
				// content stay as they were.
				mDataLodingLayout.showDataLoadFailed(error);
			}
		});
		// Sends the request; the callbacks above run when it completes.
		getDiscovery.doPost(this);
	}

	private void initBanner(List<BannerItem> imageList) {
		// Three seconds between automatic page turns.
		asvp.setInterval(3000L);
		asvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The new page's dot is enabled before the previous one is disabled, then the
				// index is recorded for the next change.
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
		// A fresh adapter is built on every load, replacing the old banner pages.
		asvp.setAdapter(new ImagePagerAdapter(this, imageList));
		// Rebuilds one dot per image and resets mLastIndicator, keeping the dots in step with the
		// new pages.
		initIndicator(imageList.size());
		asvp.startAutoScroll();
	}

	/**
	 * Builds one dot per page, all disabled, then enables the one at mCurPostion. That field is
	 * never changed here, so it stays 0, and mLastIndicator is reset to it on each reload.
	 */
	private void initIndicator(int pageTotalCount) {
		this.ll_indicator.removeAllViews();
		mLastIndicator = mCurPostion;
		if (pageTotalCount > 0) {
			// Padding is in raw pixels, not density-scaled.
			int imgViewPadding = 5;
			for (int i = 0; i < pageTotalCount; i++) {

				ImageView imageView = new ImageView(this);
				imageView.setPadding(imgViewPadding, imgViewPadding, imgViewPadding, imgViewPadding);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.btn_viewpager_dot);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setEnabled(false);
				this.ll_indicator.addView(imageView);
			}
			ll_indicator.getChildAt(mCurPostion).setEnabled(true);
		}
		// Only ever shows the dot row; with zero images it is left in whatever visibility it
		// already had.
		if (ll_indicator.getChildCount() > 0)
			ll_indicator.setVisibility(View.VISIBLE);
	}
}
