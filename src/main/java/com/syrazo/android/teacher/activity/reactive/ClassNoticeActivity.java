/*
 * Shows a paged list of notices fetched with GetNoticeListTask and opens WebActivity with the
 * tapped notice's title and url. initViews wires the list and requests page 1 with the loading
 * view shown. Pull-to-refresh resets mCurrentPage to 1, and load-more requests mCurrentPage while
 * mHasMore is true. The list listeners and the response callback share mCurrentPage, mHasMore and
 * the adapter contents, and the callback is the only place that advances the page or sets
 * mHasMore.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.activity.user.WebActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.message.MessageInfo;
import com.syrazo.android.teacher.http.task.message.GetNoticeListTask;
import com.syrazo.android.teacher.view.adapter.MessageListAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBar;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

public class ClassNoticeActivity extends UserLogOutFinishActivity {

	private XListView mListMessage;
	private DataLoadingView mDataLodingLayout;
	private MessageListAdapter mAdapter;
	private int mCurrentPage = 1;
	private int mPageSize = 10;
	private boolean mHasMore = false;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	/**
	 * showLoading picks how progress and errors appear: the full-screen DataLoadingView for the
	 * first load, or a toast on error for pull gestures.
	 */
	private void getMessage(int pageNo, final boolean showLoading) {
		LoggerUtil.d(TAG, "getMessageTask pageNo = " + pageNo);
		if (showLoading) {
			mDataLodingLayout.showDataLoadSuccess();
		}
		GetNoticeListTask getMessageTask = new GetNoticeListTask(pageNo);
		// The anonymous TypeReference subclass keeps the generic type at runtime, so fastjson can
		// parse the body into BaseListResponse<MessageInfo>.
		getMessageTask.setBeanType(
				new TypeReference<BaseListResponse<MessageInfo>>() {
				}, 2);
		getMessageTask
				.setCallBack(new IHttpResponseHandler<BaseListResponse<MessageInfo>>() {

					@Override
					public void onSuccess(int statusCode,
							BaseListResponse<MessageInfo> result) {
						LoggerUtil.d(TAG,
								"GetMessageTask onSuccess  result:" + result);
						if (showLoading) {
							mDataLodingLayout.showDataLoadSuccess();
						}
						// A null or empty result only turns load-more off and leaves the adapter
						// untouched, so a refresh that returns nothing keeps the rows already
						// shown.
						if (result != null && result.getList().size() > 0) {
							// A full page is taken to mean more may follow: with mPageSize 10, a
							// 10-row response enables load-more and a 7-row response disables it.
							if (result.getList().size() == mPageSize) {
								mHasMore = true;
								mListMessage.setPullLoadEnable(true);
								mListMessage.setAutoLoadMoreEnable(true);
							} else {
								mHasMore = false;
								mListMessage.setPullLoadEnable(false);
								mListMessage.setAutoLoadMoreEnable(false);
							}
							// Page 1 replaces the rows, which makes a refresh discard stale items;
							// later pages are appended.
							if (mCurrentPage == 1) {
								mAdapter.setList(result.getList());
							} else {
								mAdapter.addList(result.getList());
							}
							// The page advances only after a non-empty success. After page 1
							// loads, load-more asks for page 2, and a failed request leaves the
							// counter alone, so the next attempt asks for the same page.
							mCurrentPage++;
						} else {
							mHasMore = false;
							mListMessage.setPullLoadEnable(false);
							mListMessage.setAutoLoadMoreEnable(false);
						}
					}

					@Override
					public void onStart() {
						if (showLoading) {
							mDataLodingLayout.showDataLoading();
						}
					}

					@Override
					public void onFinish() {
						// Both indicators are stopped because the callback does not know whether a
						// refresh or a load-more started the request.
						mListMessage.onRefreshComplete();
						mListMessage.onLoadMoreComplete();
					}

					@Override
					public void onError(int statusCode, String error) {
						// Errors during the first load replace the screen with the failure view;
						// errors from gestures only toast, so the rows already shown stay visible.
						if (showLoading) {
							mDataLodingLayout.showDataLoadFailed(error);
						} else {
							showToastMsg(error);
						}
					}
				});
		getMessageTask.doGet(this);
	}

	private void btnBackOnClick() {
		LoggerUtil.d(TAG, "btnBackOnClick");
		finish();
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void initActionBar() {
		LoggerUtil.d(TAG, "initActionBar");
		CommonActionBar commonActionBar = new CommonActionBar(mContext);
		commonActionBar.setActionBarTitle(getString(R.string.str_notice));
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                btnBackOnClick();
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_message);
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading);
		mListMessage = (XListView) findViewById(R.id.lv_message);
		XListEmptyView xListEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view);
		xListEmptyView.setEmptyInfo(R.drawable.ic_blank,
				mContext.getString(R.string.txt_message_list_empty));
		mListMessage.setEmptyView(xListEmptyView);
		// Load-more starts disabled and is enabled only after a full first page arrives.
		mListMessage.setPullLoadEnable(false);
		mListMessage.setPullRefreshEnable(true);

		mAdapter = new MessageListAdapter(this);
		mListMessage.setAdapter(mAdapter);
		mListMessage
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The item is read through arg0.getAdapter(), which on a list with header
						// views is the wrapping adapter, so the raw position can be used without
						// subtracting headers.
						MessageInfo info = (MessageInfo) arg0.getAdapter()
								.getItem(arg2);
						Bundle bundle = new Bundle();
						bundle.putSerializable("title", info.getTitle());
						bundle.putSerializable("url", info.getUrl());
						ActivityUtil.next(ClassNoticeActivity.this, WebActivity.class,
								bundle);
					}
				});
		mListMessage.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				LoggerUtil.d(TAG, "onRefresh");
				// The reset comes before the request so that the success callback takes the
				// replace branch.
				mCurrentPage = 1;
				getMessage(mCurrentPage, false);
			}

			@Override
			public void onLoadMore() {
				LoggerUtil.d(TAG, "onLoadMore");

				// When mHasMore is false the gesture does nothing, and no request is sent.
				if (mHasMore) {
					getMessage(mCurrentPage, false);
				}
			}
		});
		getMessage(mCurrentPage, true);
	}

}
