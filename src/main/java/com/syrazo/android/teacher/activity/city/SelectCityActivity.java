/*
 * Lets the user pick a service city, either from the list the application holds or from the city
 * found by location, then saves the choice with setCity, sends a "location_change" broadcast and
 * closes. onCreate registers a local receiver for "location_change" and "location_failed" and
 * starts locating when needed. onStart and each received broadcast redraw the screen through
 * refreshViews. onDestroy stops locating and unregisters the receiver. The located-city row can be
 * tapped only while the located city matches one of the listed service cities.
 */
package com.syrazo.android.teacher.activity.city;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.view.adapter.SelectCityListAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBar;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;

import java.util.List;

/**
 * 选择开通城市
 * 
 */
public class SelectCityActivity extends UserLogOutFinishActivity {

	public static final String EXTRA_RETURN_OPEN_CITY = "return_open_city";

	private TextView mTvLocationCity;
	private ListView mLvOpenCitys;

	private SelectCityListAdapter mSelectCityListAdapter;

	// 定位监听
	private BroadcastReceiver mLocationChangeReceiver;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtil.d(TAG, "onCreate");
		registLocationChangedBroadcastReceiver();
		// Locating starts only when the application has no location client yet or its client is
		// not running, so a running session is reused.
		if (TApplication.getInstance().getLocationClient() == null || !TApplication.getInstance().getLocationClient().isStarted()) {
			TApplication.getInstance().startLocate();
		}
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshViews(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops locating even when this screen did not start it in onCreate.
		TApplication.getInstance().stopLocate();
		unRegistLocationChangedBroadcastReceiver();
	}

	/**
	 * 初始化Actionbar
	 */
	@Override
	protected void initActionBar() {
		LoggerUtil.d(TAG, "initActionBar");
		CommonActionBar commonActionBar = new CommonActionBar(mContext);
		commonActionBar.setActionBarTitle(getString(R.string.txt_title_select_city));
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnBackOnClick();
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initViews() {
		LoggerUtil.d(TAG, "initViews");
		setContentView(R.layout.activity_select_city);
		mTvLocationCity = (TextView) findViewById(R.id.tv_location_city);
		mTvLocationCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemLocationCityOnClick();
			}
		});
		// Stays disabled until refreshViews finds a located city that is served.
		mTvLocationCity.setEnabled(false);
		mLvOpenCitys = (ListView) findViewById(R.id.lv_open_citys);
		mLvOpenCitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Casts the item to String, relying on the adapter holding the strings passed from
				// getOpenCityList.
				onOpenCitySelected((String) parent.getAdapter().getItem(position));
			}
		});
		mSelectCityListAdapter = new SelectCityListAdapter(mContext);
		mLvOpenCitys.setAdapter(mSelectCityListAdapter);
	}

	/**
	 * 定位城市点击事件
	 */
	private void itemLocationCityOnClick() {
		LoggerUtil.d(TAG, "itemLocationCityOnClick");
		// Passes the shown text. The row is enabled only when no "not yet served" suffix was
		// added, so the saved city is the name with 市 removed, e.g. 广州 for 广州市.
		onOpenCitySelected(mTvLocationCity.getText().toString());
	}

	private void onOpenCitySelected(String openCity) {
		// Both the list and the located-city row end here: save the city on the application,
		// announce the change, then close.
		TApplication.getInstance().setCity(openCity);
		BroadCastUtil.sendBroadCast(mContext, "location_change");
		finish();
	}

	/**
	 * Actionbar返回按钮
	 */
	private void btnBackOnClick() {
		LoggerUtil.d(TAG, "btnBackOnClick");
		ActivityUtil.finish(this);
	}

	/**
	 * 刷新UI
	 */
	private void refreshViews(boolean isLocationed) {
		LoggerUtil.d(TAG, "refreshViews");
		// 设置开通城市列表
		mSelectCityListAdapter.setList(TApplication.getInstance().getOpenCityList());
		if (isLocationed) {
			// 设置当前定位城市
			String mapCity = TApplication.getInstance().getMapCity();
			// A null or empty located city means there is no result yet, so a waiting tip shows
			// and the row stays disabled.
			if (TextUtils.isEmpty(mapCity)) {
				mTvLocationCity.setText(R.string.txt_tip_on_location);
				mTvLocationCity.setEnabled(false);
			} else {
				StringBuilder sbCity = new StringBuilder();
				if (mapCity.contains("市")) {
					// replace removes every 市 in the name, not just a trailing one.
					String replace = mapCity.replace("市", "");
					sbCity.append(replace);
				} else {
					sbCity.append(mapCity);
				}
				// The check uses the unstripped name. For example, 深圳市 with the list [广州] shows
				// "深圳（当前城市尚未开通服务）" and disables the row, while 广州市 matches 广州 and enables it.
				if (!isSupportOpenCity(mapCity)) {
					// 当前城市未开通服务
					mTvLocationCity.setEnabled(false);
					sbCity.append("（当前城市尚未开通服务）");
				} else {
					mTvLocationCity.setEnabled(true);
				}
				mTvLocationCity.setText(sbCity.toString());
			}
		} else {
			// false is passed only by the receiver, on the "location_failed" action.
			mTvLocationCity.setText(R.string.txt_tip_on_location_failed);
			mTvLocationCity.setEnabled(false);
		}

	}

	/**
	 * 判断定位城市是否开通服务
	 */
	private boolean isSupportOpenCity(String locationCity) {
		// Matches when the located name contains any listed city as a substring. A null name, or a
		// null or empty list, gives false.
		if (locationCity != null) {
			List<String> openCityList = TApplication.getInstance().getOpenCityList();
			if (openCityList != null && openCityList.size() > 0) {
				for (String openCity : openCityList) {
					if (locationCity.contains(openCity)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 注册定位变化/失败广播接收器
	 */
	private void registLocationChangedBroadcastReceiver() {
		LoggerUtil.d(TAG, "registLocationChangedBroadcastReceiver");
		// The receiver is built once and reused by later calls.
		if (mLocationChangeReceiver == null) {
			mLocationChangeReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					LoggerUtil.d(TAG, "mLocationChangeReceiver onReceive");
					// Any action other than "location_failed" counts as a successful location.
					if ("location_failed".equals(intent.getAction())) {
						refreshViews(false);
					} else {
						refreshViews(true);
					}
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("location_change");
		intentFilter.addAction("location_failed");
		// Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
		// app arrive.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mLocationChangeReceiver, intentFilter);
	}

	/**
	 * 注销定位广播接收器
	 */
	private void unRegistLocationChangedBroadcastReceiver() {
		LoggerUtil.d(TAG, "unRegistLocationChangedBroadcastReceiver");
		if (mLocationChangeReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocationChangeReceiver);
		}
	}

}
