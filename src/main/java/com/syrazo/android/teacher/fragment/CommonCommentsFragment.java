/*
 * Shows a paged, pull-to-refresh list of comments for either a school or a course, chosen by a
 * type code and an id. Android builds the views in onCreateView and the adapter in
 * onActivityCreated; after that the host calls refreshViews, which stores the type and id, resets
 * to page 1 and fetches with the full loading view showing. Each successful non-empty page either
 * replaces or extends the adapter's list and advances mCurrentPage. Pull-to-refresh restarts at
 * page 1, and load-more asks for the next page only while mHasMore says the last page was full.
 */
package com.syrazo.android.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.product.Comment;
import com.syrazo.android.teacher.http.task.comments.GetCourseCommentsTask;
import com.syrazo.android.teacher.http.task.comments.GetSchoolCommentsTask;
import com.syrazo.android.teacher.view.adapter.CommentListAdapter;
import com.desmond.parallaxviewpager.ListViewFragment;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.ExtraHeaderXListView;
import com.framework.app.component.widget.XListEmptyView;

public class CommonCommentsFragment extends ListViewFragment {

	public static final String TAG = CommonCommentsFragment.class
			.getSimpleName();

	private CommentListAdapter mAdapter;

	private DataLoadingView mDataLodingLayout;

	/**
	 * Next page to request, counted from 1; refresh and refreshViews reset it to 1, and every
	 * non-empty page moves it up by one.
	 */
	private int mCurrentPage = 1;

	/**
	 * Only compared with the size of the returned list and never sent with the request, so a page
	 * counts as full only when exactly 10 comments come back.
	 */
	private int mPageSize = 10;

	/**
	 * True only after the last page came back full; onLoadMore checks it before asking for another
	 * page.
	 */
	private boolean mHasMore = false;

	// 0:幼儿园，1课程
	private int mType;

	private long mId;

	/**
	 * Stores the position in the arguments bundle; onCreateView reads it back into the inherited
	 * mPosition field.
	 */
	public static CommonCommentsFragment newInstance(int position) {
		CommonCommentsFragment f = new CommonCommentsFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);

		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPosition = getArguments().getInt("position");

		View view = inflater.inflate(R.layout.common_comments_layout,
				container, false);
		mDataLodingLayout = (DataLoadingView) view
				.findViewById(R.id.view_loading);
		mXListView = (ExtraHeaderXListView) view
				.findViewById(R.id.lv_comments);
		XListEmptyView xListEmptyView = (XListEmptyView) view
				.findViewById(R.id.xlist_empty_view);
		xListEmptyView.setEmptyInfo("暂无评论");
		xListEmptyView.setBackground(getResources().getColor(
				R.color.color_transparent));
		mXListView.setEmptyView(xListEmptyView);
		// Pull and load-more start enabled; onSuccess switches load-more off once a short or empty
		// page marks the end of the list.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setAutoRefreshEnable(false);
		mXListView.setAutoLoadMoreEnable(true);
		mXListView
				.setXListViewListener(new ExtraHeaderXListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Restarting at page 1 makes the next success replace the adapter list
						// instead of appending to it; false keeps the full loading view hidden and
						// sends errors to a toast.
						mCurrentPage = 1;
						getComments(false);
					}

					@Override
					public void onLoadMore() {
						// After a short page no request is made and only a toast is shown.
						if (mHasMore) {
							getComments(false);
						} else {
							showToastMsg("没用更多了");
						}
					}
				});

		return view;
	}

	protected void showToastMsg(String content) {
		Toast toastNotPresent = Toast.makeText(getActivity(), "" + content,
				Toast.LENGTH_LONG);

		toastNotPresent.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter needs the activity, so it is built here; refreshViews must come after this
		// so onSuccess has an adapter to fill.
		setListViewOnScrollListener();
		setAdapter();
	}

	private void setAdapter() {
		if (getActivity() != null) {
			mAdapter = new CommentListAdapter(getActivity());
			mXListView.setAdapter(mAdapter);
		}
	}

	/**
	 * Type 0 or 1 starts a fresh fetch from page 1 with the loading view; any other type stores
	 * the values but fetches nothing.
	 */
	public void refreshViews(int type, long id) {
		mType = type;
		mId = id;
		mCurrentPage = 1;
		switch (type) {
		case 0:
			getComments(true);
			break;
		case 1:
			getComments(true);
			break;
		}
	}

	/**
	 * Both branches build a task from the current page and id and attach the same callbacks.
	 * Example: a first load of 10 comments sets the list, keeps load-more on and moves to page 2;
	 * a next page of 4 appends them, turns load-more off and moves to page 3.
	 */
	private void getComments(final boolean showLoading) {
		switch (mType) {
		case 0:
			GetSchoolCommentsTask getSchoolCommentsTask = new GetSchoolCommentsTask(
					mCurrentPage, mId);
			getSchoolCommentsTask
					.setBeanType(
							new TypeReference<BaseListResponse<Comment>>() {
							}, 2);
			getSchoolCommentsTask
					.setCallBack(new IHttpResponseHandler<BaseListResponse<Comment>>() {
						@Override
						public void onStart() {
							if (showLoading) {
								mDataLodingLayout.showDataLoading();
							}
						}

						@Override
						public void onSuccess(int statusCode,
								BaseListResponse<Comment> result) {
							if (showLoading) {
								mDataLodingLayout.showDataLoadSuccess();
							}
							if (result != null && result.getList() != null
									&& result.getList().size() > 0) {
								if (result.getList().size() == mPageSize) {
									mHasMore = true;
									mXListView.setPullLoadEnable(true);
									mXListView.setAutoLoadMoreEnable(true);
								} else {
									mHasMore = false;
									mXListView.setPullLoadEnable(false);
									mXListView.setAutoLoadMoreEnable(false);
								}

								// Page 1 replaces the list so a refresh drops old comments; later
								// pages append.
								if (mCurrentPage == 1) {
									mAdapter.setList(result.getList());
								} else {
									mAdapter.addList(result.getList());
								}
								mCurrentPage++;
							} else {
								// An empty or missing list ends paging without touching the
								// adapter, so comments already shown stay.
								mHasMore = false;
								mXListView.setPullLoadEnable(false);
								mXListView.setAutoLoadMoreEnable(false);
							}
						}

						@Override
						public void onFinish() {
							// Both completions run whichever gesture started the request, on
							// success and on error alike.
							mXListView.onRefreshComplete();
							mXListView.onLoadMoreComplete();
						}

						@Override
						public void onError(int statusCode, String error) {
							// Only the initial load owns the full loading view; pull gestures
							// report failure with a toast.
							if (showLoading) {
								mDataLodingLayout.showDataLoadFailed(error);
							} else {
								showToastMsg(error);
							}
						}
					});
			getSchoolCommentsTask.doPost(getActivity());
			break;
		case 1:
			GetCourseCommentsTask getCourseCommentsTask = new GetCourseCommentsTask(
					mCurrentPage, mId);
			getCourseCommentsTask
					.setBeanType(
							new TypeReference<BaseListResponse<Comment>>() {
							}, 2);
			getCourseCommentsTask
					.setCallBack(new IHttpResponseHandler<BaseListResponse<Comment>>() {
						@Override
						public void onStart() {
							if (showLoading) {
								mDataLodingLayout.showDataLoading();
							}
						}

						@Override
						public void onSuccess(int statusCode,
								BaseListResponse<Comment> result) {
							if (showLoading) {
								mDataLodingLayout.showDataLoadSuccess();
							}
							if (result != null && result.getList() != null
									&& result.getList().size() > 0) {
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
							}
						}

						@Override
						public void onFinish() {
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
			getCourseCommentsTask.doPost(getActivity());
			break;
		}

	}

}
