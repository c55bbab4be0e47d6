/*
 * Shows the attachment beans passed in the intent extra "attachment_list" in a list and opens
 * DataDetailLightActivity for a tapped row. initExtras reads the list, and initViews builds the
 * list view and calls getDT to bind it. An ApplyEvent posted on the default EventBus binds the
 * same list again. The bus registration made in initViews is undone in onDestroy.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ApplyEvent;
import com.syrazo.android.teacher.http.entity.reactive.AttachMentBean;
import com.syrazo.android.teacher.view.adapter.AttachmentAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class AttachMentActivity extends BaseActivity {

	CommonActionBarTwo commonActionBar;
	private XListView mXListView;
	AttachmentAdapter mAdapter;
	private DataLoadingView mDataLodingLayout;
	
	List<AttachMentBean> attachMentBeanList;
	
	private int mCurrentPage = 1;
	private int mPageSize = 10;
	private boolean mHasMore = false;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// The extra is cast to List<AttachMentBean> without a check; if the intent has no such
		// extra, attachMentBeanList stays null.
		Serializable Serializable = getIntent().getSerializableExtra("attachment_list");
		attachMentBeanList = (List<AttachMentBean>) Serializable;
	}

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("附件列表");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}
	
	/**
	 * EventBus calls this on the main thread for each posted ApplyEvent while the activity is
	 * registered. attachMentBeanList is only assigned in initExtras, so this binds the same rows
	 * again.
	 */
	public void onEventMainThread(ApplyEvent event) {
		getDT(true);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_notice_receiver);
		mAdapter = new AttachmentAdapter(mContext);
		
        mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading_left);
		mXListView = (XListView) findViewById(R.id.lv_left);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setAutoRefreshEnable(false);
		mXListView.setAutoLoadMoreEnable(true);

		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting the page does not change the data, because getDT ignores paging and
				// binds the whole intent list.
				mCurrentPage = 1;
				getDT(false);
			}

			@Override
			public void onLoadMore() {
				// mHasMore is only ever set to false (in its initializer and in getDT), so a
				// load-more gesture ends in the "no more" toast.
				if (mHasMore) {
					getDT(false);
				} else {
					showToastMsg("没有更多了");
				}
			}
		});
		XListEmptyView xListEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view_left);
		xListEmptyView.setEmptyInfo(R.drawable.ic_blank, "暂无记录");
		mXListView.setEmptyView(xListEmptyView);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// The tapped position counts header views, so the header count is subtracted to
				// get the adapter index; with one header, position 1 opens item 0. The single bean
				// is stored under the same key that initExtras reads as a whole list.
				bundle.putSerializable("attachment_list", mAdapter.getItem(arg2 - mXListView.getHeaderViewsCount()));
				ActivityUtil.next((Activity) mContext,
						DataDetailLightActivity.class, bundle);
			}
		});
		// Registration lets onEventMainThread receive ApplyEvent, and onDestroy must undo it.
		EventBus.getDefault().register(this);
		
		getDT(true);
	}

	// The attachments come from the intent, so the whole list is shown at once.
	private void getDT(boolean show) {
		// Load-more is switched off here, overriding the setting made in initViews, since every
		// row is already present.
		mHasMore = false;
		mXListView.setPullLoadEnable(false);
		mXListView.setAutoLoadMoreEnable(false);
		mAdapter.setList(attachMentBeanList);
		// The adapter is attached again on each call, after its list has been replaced.
		mXListView.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from keeping and calling into this destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
