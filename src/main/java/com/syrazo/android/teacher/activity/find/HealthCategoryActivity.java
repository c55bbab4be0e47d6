/*
 * Shows a paged list of health report categories fetched by GetHealthCategoryTask, with the
 * adapter set to type 2. getDT requests the page held in mCurrentPage. On a non-empty result it
 * replaces the list for page 1 or appends otherwise, then moves to the next page. A full page of
 * mPageSize items keeps load-more on. Pull-to-refresh restarts from page 1, and tapping an item
 * returns it as the "report_category" extra and closes.
 */
package com.syrazo.android.teacher.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bean.ImageAndContentBean;
import com.syrazo.android.teacher.http.task.find.GetHealthCategoryTask;
import com.syrazo.android.teacher.view.adapter.ImageAndContentAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import java.util.List;

/**
 * 健康报告分类列表
 * 
 */
public class HealthCategoryActivity extends BaseActivity {

	private XListView mXListView;
	private DataLoadingView mDataLodingLayout;
	CommonActionBarTwo commonActionBar;
	ImageAndContentAdapter mAdapter;
	// 页数
	private int mCurrentPage = 1;
	// 每页大小
	private int mPageSize = 10;
	/**
	 * Set from the last response: true only when that response held exactly mPageSize items.
	 */
	private boolean mHasMore = false;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("分类列表");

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
		setContentView(R.layout.activity_notice_receiver);
		mAdapter = new ImageAndContentAdapter(mContext);
		mAdapter.setType(2);
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading_left);
		mXListView = (XListView) findViewById(R.id.lv_left);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setAutoRefreshEnable(false);
		mXListView.setAutoLoadMoreEnable(true);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resets the page, then fetches without the full-screen loading view, so errors
				// show as a toast.
				mCurrentPage = 1;
				getDT(false);
			}

			@Override
			public void onLoadMore() {
				// Load-more fetches only if the previous page came back full.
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
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				// List positions count header views, so the header count is subtracted to index
				// the adapter.
				intent.putExtra("report_category", mAdapter.getItem(arg2 - mXListView.getHeaderViewsCount()));
				// 0 is the value of Activity.RESULT_CANCELED, so a caller must read the extra
				// rather than test for RESULT_OK.
				setResult(0, intent);
				finish();
			}
		});

		// The first load uses the loading view and starts at page 1.
		getDT(true);

	}

	private void getDT(final boolean showLoading) {
		if (showLoading) {
			mCurrentPage = 1;
		}
		final GetHealthCategoryTask parentGetActivityTask = new GetHealthCategoryTask(mCurrentPage);
		parentGetActivityTask.setBeanClass(ImageAndContentBean.class, 1);
		parentGetActivityTask.setCallBack(new IHttpResponseHandler<List<ImageAndContentBean>>() {

			@Override
			public void onSuccess(int statusCode, List<ImageAndContentBean> result) {

				if (result != null && result.size() > 0) {
					// Example: page 1 returns 10 items, so mHasMore becomes true and the page
					// becomes 2. Page 2 returns 4 items, so they are appended, load-more turns off
					// and the page becomes 3.
					if (result.size() == mPageSize) {
						mHasMore = true;
						mXListView.setPullLoadEnable(true);
						mXListView.setAutoLoadMoreEnable(true);
					} else {
						mHasMore = false;
						mXListView.setPullLoadEnable(false);
						mXListView.setAutoLoadMoreEnable(false);
					}
					if (mCurrentPage == 1) {
						mAdapter.setList(result);
					} else {
						mAdapter.addList(result);
					}
					mCurrentPage++;
				} else {
					// An empty page also ends paging. The list is cleared only when page 1 came
					// back empty, so earlier pages stay on screen.
					mHasMore = false;
					mXListView.setPullLoadEnable(false);
					mXListView.setAutoLoadMoreEnable(false);
					if (mCurrentPage == 1) {
						mAdapter.setList(null);
					}

				}

				// Only the initial load drives the loading view.
				if (showLoading) {
					mDataLodingLayout.showDataLoadSuccess();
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
				// One callback serves both refresh and load-more, so both indicators are stopped,
				// whichever one was running.
				mXListView.onRefreshComplete();
				mXListView.onLoadMoreComplete();

			}

			@Override
			public void onError(int statusCode, String error) {

				if (showLoading) {
					mDataLodingLayout.showDataLoadFailed(error);
				} else {
					showToastMsg(error);
				}

			}

		});
		parentGetActivityTask.doPost(mContext);

	}
}
