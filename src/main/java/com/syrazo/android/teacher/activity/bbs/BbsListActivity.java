/*
 * Shows the posts of one forum in a paged pull-to-refresh list with a keyword search box; the
 * forum id arrives as the "type" extra and the title as "title". Both getDT overloads share the
 * paging state. mCurrentPage is the next page to fetch: it is reset to 1 for a fresh load and
 * incremented after each non-empty page. mHasMore says whether another page may exist. Tapping a
 * row opens BbsDetailActivity, and the action bar's right button opens a dialog that starts
 * BbsPublishActivity for a post or a vote. A NewBbsEvent reloads the first page with the current
 * search text.
 */
package com.syrazo.android.teacher.activity.bbs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.event.NewBbsEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.syrazo.android.teacher.http.entity.bean.ImageAndContentBean;
import com.syrazo.android.teacher.http.task.bbs.GetBbsListTask;
import com.syrazo.android.teacher.view.adapter.BbsAdapter;
import com.syrazo.android.teacher.view.component.CommonRightImgActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;
import com.norromex.show.sdk.StickerConfig;

import de.greenrobot.event.EventBus;

public class BbsListActivity extends BaseActivity {
	
	/**
	 * Intent extra keys: the forum id is read under "type" and the action bar text under "title".
	 */
	public final static String FLAG_ID = "type";
	public final static String FLAG_TITLE = "title";
	
	CommonRightImgActionBarTwo		commonActionBar;
	
	BbsAdapter						mAdapter;
	
	private long forum_id;
	private String title;
	private XListView mXListView;
	/**
	 * Next page to request, starting at 1. mPageSize is the size of a full page, and a shorter
	 * page ends paging.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 10;
	private boolean mHasMore = false;
	private DataLoadingView mDataLodingLayout;
	/**
	 * Category id taken from the result in onActivityResult.
	 */
	private int mCategory = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StickerConfig.registerApp(this, "YOUR_STICKER_APP_ID", "YOUR_STICKER_APP_SECRET");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StickerConfig.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StickerConfig.onPause(this);
	}
	
	@Override
	protected boolean isHideActionbar() {
		return false;
	}
	
	@Override
	protected void initExtras() {
		title = getIntent().getStringExtra(FLAG_TITLE);
		// A missing forum id falls back to 0.
		forum_id = getIntent().getLongExtra(FLAG_ID, 0);
	}
	
	@Override
	protected void initActionBar() {
		commonActionBar = new CommonRightImgActionBarTwo(mContext);
		commonActionBar.setActionBarTitle(title + "");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The dialog offers two ways to publish. Both open BbsPublishActivity with the forum id
		// under "forum_id_three" and differ only in "is_send_vote"; each choice closes the dialog
		// after starting the activity.
		commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(BbsListActivity.this, R.style.Full_Dialog);  
                dialog.setContentView(R.layout.dialog_publish_bbs_choose);
                ImageButton ib_send_bbs = (ImageButton) dialog.findViewById(R.id.ib_send_bbs);
                ImageButton ib_send_vote = (ImageButton) dialog.findViewById(R.id.ib_send_vote);
                LinearLayout ll_close = (LinearLayout) dialog.findViewById(R.id.ll_close);
                
                ib_send_bbs.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final Bundle bundle = new Bundle();
		            	bundle.putBoolean("is_send_vote", false);
		            	bundle.putLong("forum_id_three", forum_id);
		                ActivityUtil.next((Activity)mContext, BbsPublishActivity.class, bundle);
		                dialog.dismiss();
					}
				});
                
                ib_send_vote.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final Bundle bundle = new Bundle();
			            bundle.putBoolean("is_send_vote", true);
			            bundle.putLong("forum_id_three", forum_id);
			            ActivityUtil.next((Activity)mContext, BbsPublishActivity.class, bundle);
			            dialog.dismiss();
					}
				});
                
                ll_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
		
		// 应用自定义的Action Bar视图
		mSupportActionBar.setCustomView(commonActionBar);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with a "report_category" extra is handled. Its id becomes mCategory,
		// and the first page is reloaded with the loading view and no search keyword.
		if (requestCode == 0 && data != null){
			if (data.getSerializableExtra("report_category") != null){
				ImageAndContentBean bean = (ImageAndContentBean) data.getSerializableExtra("report_category");
				mCategory = bean.getId();
				getDT(true);
			}
		}
	}
	
	EditText et_search;
	ImageButton ib_clear;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_bbs_list);
		
		// Registered here and unregistered in onDestroy, so onEventMainThread receives NewBbsEvent
		// while the activity exists.
		EventBus.getDefault().register(this);
		
		mAdapter = new BbsAdapter(mContext);
		mAdapter.setType(2);
		
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading_left);
		mXListView = (XListView) findViewById(R.id.lv_left);
		
		mXListView.setPullRefreshEnable(true);

		mXListView.setPullLoadEnable(true);

		// Automatic refresh is off because initViews ends with its own getDT(true). Loading more
		// at the list end stays on until a short page turns it off.
		mXListView.setAutoRefreshEnable(false);
		
		mXListView.setAutoLoadMoreEnable(true);
		
		
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh resets to page 1 itself and passes false, so only the list's
				// header indicator shows, not the full-screen loading view; the current search
				// text is kept.
				mCurrentPage = 1;
				getDT(false, et_search.getText().toString());
			}

			@Override
			public void onLoadMore() {
				// The next page is requested only when the last one was full; otherwise a "no
				// more" toast is shown.
				if (mHasMore) {
					getDT(false, et_search.getText().toString());
				} else {
					showToastMsg("没有更多了");
				}
			}
		});
		
		XListEmptyView xListEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view_left);
		xListEmptyView.setEmptyInfo(R.drawable.ic_blank, "暂无帖子");
		mXListView.setEmptyView(xListEmptyView);

		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Bundle bundle = new Bundle();
				// List positions include header views, so these are subtracted: with one header,
				// position 1 maps to adapter item 0.
				bundle.putSerializable("bbs_bean", mAdapter.getItem(position - mXListView.getHeaderViewsCount()));
				ActivityUtil.next((Activity) mContext, BbsDetailActivity.class, bundle);
			}
			
		});
		
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 点击搜索
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					// The search key starts a fresh first-page load with the loading view.
					getDT(true, et_search.getText().toString());
				}
				// Returns true for every editor action, including non-search ones, so each is
				// treated as handled here.
				return true;
			}
		});
		
		ib_clear = (ImageButton) findViewById(R.id.ib_clear);
		ib_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher below, which hides this button and
				// reloads the unfiltered list.
				et_search.setText("");
			}
		});
		
		//监听指定控件内容改变
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing only shows or hides the clear button. A request is made only when the box
				// becomes empty, and it reloads page 1 with an empty key.
				if(!TextUtils.isEmpty(s)){
	                ib_clear.setVisibility(View.VISIBLE);
	            }else{
	                ib_clear.setVisibility(View.GONE);
	                getDT(true, et_search.getText().toString());
	            }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Initial load of page 1 without a keyword, showing the loading view.
		getDT(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus delivers NewBbsEvent here on the main thread by the method's name; the list reloads
	 * from page 1 and keeps the current search text.
	 */
	public void onEventMainThread(NewBbsEvent event) {
		getDT(true, et_search.getText().toString());
	} 
	
	/**
	 * Loads mCurrentPage of the forum with no keyword. With showLoading true it restarts at page 1
	 * and drives the full-screen loading view; with false it leaves that view alone and reports
	 * errors as toasts. Unlike the keyword overload, its success handler also sets the publish
	 * icon when the response has issue 1.
	 */
	private void getDT(final boolean showLoading) {
		if(showLoading){
			mCurrentPage = 1;
		}
		
		GetBbsListTask parentGetActivityTask = new GetBbsListTask(mCurrentPage, "" + forum_id);
		parentGetActivityTask.setBeanType(new TypeReference<BaseListResponse<BbsBean>>() {}, 2);
		parentGetActivityTask.setCallBack(new IHttpResponseHandler<BaseListResponse<BbsBean>>() {

			@Override
			public void onSuccess(int statusCode, BaseListResponse<BbsBean> result) {
				// The right button's icon is set only when issue is 1; the click listener from
				// initActionBar exists either way.
				if (result != null && result.getIssue() == 1){
					commonActionBar.setBtnRight(R.drawable.selector_send_bbs);
				}
				
				if (result != null && result.getList() != null && result.getList().size() > 0) {
					// A full page means more may follow: 10 items set mHasMore and keep load-more
					// on, while 7 items turn it off. Page 1 replaces the adapter's list and later
					// pages append to it; then mCurrentPage moves on, for example from 1 to 2.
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
					// An empty first page clears the list so the empty view can show; an empty
					// later page keeps what is already loaded.
					if (mCurrentPage == 1) {
						mAdapter.setList(null);
					}
				}
				if(showLoading){
					mDataLodingLayout.showDataLoadSuccess();
				}
			}

			@Override
			public void onStart() {
				if(showLoading){
					mDataLodingLayout.showDataLoading();
				}
			}

			@Override
			public void onFinish() {
				// Both indicators are stopped, whichever one started the request.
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
	
	/**
	 * Same paging and callbacks as getDT(boolean), but the request also carries the search key; an
	 * empty key comes from clearing the search box.
	 */
	private void getDT(final boolean showLoading, String key) {
		if(showLoading){
			mCurrentPage = 1;
		}
		
		GetBbsListTask parentGetActivityTask = new GetBbsListTask(mCurrentPage, "" + forum_id, key);
		parentGetActivityTask.setBeanType(new TypeReference<BaseListResponse<BbsBean>>() {}, 2);
		parentGetActivityTask.setCallBack(new IHttpResponseHandler<BaseListResponse<BbsBean>>() {

			@Override
			public void onSuccess(int statusCode, BaseListResponse<BbsBean> result) {
				if (result != null && result.getList() != null && result.getList().size() > 0) {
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
					if (mCurrentPage == 1) {
						mAdapter.setList(null);
					}
				}
				if(showLoading){
					mDataLodingLayout.showDataLoadSuccess();
				}
			}

			@Override
			public void onStart() {
				if(showLoading){
					mDataLodingLayout.showDataLoading();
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
		parentGetActivityTask.doPost(mContext);
	}
	
}
