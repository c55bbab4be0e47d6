/*
 * Lists the user's bean exchange orders page by page and opens ExChangeDetailActivity for a tapped
 * row. getMessage requests the page held in mCurrentPage with GetOrderListTask. The callback
 * replaces the adapter list for page 1 and appends for later pages, advances the page, and turns
 * load-more on only after a full page. Pull-to-refresh resets to page 1, while load-more asks for
 * the page left by the last non-empty result.
 */
package com.syrazo.android.teacher.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.bean.OrderBean;
import com.syrazo.android.teacher.http.task.bean.GetOrderListTask;
import com.syrazo.android.teacher.view.adapter.ExChangeListAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

public class ExChangeListActivity extends BaseActivity {
	private ExChangeListAdapter mAdapter;
	/**
	 * Next page to request; it starts at 1 and grows by one after each non-empty page.
	 */
	private int mCurrentPage = 1;
	/**
	 * Used only to judge whether a response was a full page; the request carries just the page
	 * number.
	 */
	private int mPageSize = 10;
	/**
	 * True only when the last non-empty page held exactly mPageSize items.
	 */
	private boolean mHasMore = false;
	private XListView mXListView;
	private DataLoadingView mDataLodingLayout;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initActionBar() {
		CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("兑换明细");
		commonActionBar
				.setActionBarTitleOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_message);
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading);
		mXListView = (XListView) findViewById(R.id.lv_message);
		XListEmptyView xListEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view);
		xListEmptyView.setEmptyInfo(R.drawable.ic_blank, "暂无数据");
		mXListView.setEmptyView(xListEmptyView);
		// Load-more stays off until a full first page arrives.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mAdapter = new ExChangeListAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				bundle.putString("bean_order_id",
						((OrderBean) mAdapter.getItem(arg2 - mXListView.getHeaderViewsCount())).getId() + "");
				ActivityUtil.next(ExChangeListActivity.this, ExChangeDetailActivity.class, bundle);
			}

		});
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				LoggerUtil.d(TAG, "onRefresh");
				mCurrentPage = 1;
				// Passing false keeps the full-screen loading view hidden; the list's own refresh
				// indicator is shown instead.
				getMessage(false);
			}

			@Override
			public void onLoadMore() {
				LoggerUtil.d(TAG, "onLoadMore");
				// When there are no more pages, no request is made and only a toast is shown.
				if (mHasMore) {
					getMessage(false);
				} else {
					showToastMsg("没有更多了");
				}
			}
		});
		getMessage(true);
	}

	/**
	 * 获取信息列表
	 */
	@SuppressWarnings("unchecked")
	private void getMessage(final boolean showLoading) {
		// The initial load always starts from page 1.
		if (showLoading) {
			mCurrentPage = 1;
		}
		GetOrderListTask getHomeWorksTask = new GetOrderListTask(mCurrentPage);
		getHomeWorksTask.setBeanType(
				new TypeReference<BaseListResponse<OrderBean>>() {
				}, 2);
		getHomeWorksTask
				.setCallBack(new IHttpResponseHandler<BaseListResponse<OrderBean>>() {
					public void onSuccess(int statusCode,
							BaseListResponse<OrderBean> result) {
						if (result != null && result.getList().size() > 0) {
							// Example: a first page of 10 items sets mHasMore and moves on to page
							// 2. A following page of 4 is appended, turns load-more off and moves
							// on to page 3.
							if (result.getList().size() == mPageSize) {
								mHasMore = true;
								mXListView.setPullLoadEnable(true);
								mXListView.setAutoLoadMoreEnable(true);
							} else {
								mHasMore = false;
								mXListView.setPullLoadEnable(false);
								mXListView.setAutoLoadMoreEnable(false);
							}
							if (mCurrentPage == 1) {
								mAdapter.setList(result.getList());
							} else {
								mAdapter.addList(result.getList());
							}
							mCurrentPage++;
						} else {
							mHasMore = false;
							mXListView.setPullLoadEnable(false);
							mXListView.setAutoLoadMoreEnable(false);
							// An empty first page clears the list so the empty view appears. An
							// empty later page keeps what is already shown.
							if (mCurrentPage == 1) {
								mAdapter.setList(null);
							}
							mAdapter.setEditMode(false);
						}
						if (showLoading) {
							mDataLodingLayout.showDataLoadSuccess();
						}
					};

					@Override
					public void onStart() {
						if (showLoading) {
							mDataLodingLayout.showDataLoading();
						}
					}

					@Override
					public void onFinish() {
						// Both indicators are stopped, whichever of refresh or load-more started
						// the request.
						mXListView.onRefreshComplete();
						mXListView.onLoadMoreComplete();
					}

					@Override
					public void onError(int statusCode, String error) {
						// The initial load shows its error in the loading view. Later loads use a
						// toast, so the list stays visible.
						if (showLoading) {
							mDataLodingLayout.showDataLoadFailed(error);
						} else {
							showToastMsg(error);
						}
					}
				});
		getHomeWorksTask.doPost(mContext);
	}

}
