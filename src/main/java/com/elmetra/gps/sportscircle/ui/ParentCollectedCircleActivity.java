/*
 * Shows a paged list of FeedBean posts fetched by GetParentFavoriteBbsTask for the class of the
 * user's first child. initViews wires the list, adapter and refresh listeners, then starts the
 * first load. Each request goes through initData, whose callback fills or extends the adapter.
 * That callback also advances the shared mCurrentPage and mHasMore state, which the
 * pull-to-refresh and load-more handlers read.
 */
package com.elmetra.gps.sportscircle.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.GetParentFavoriteBbsTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.elmetra.gps.sportscircle.adapter.ParentCircleAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

public class ParentCollectedCircleActivity extends BaseActivity {
	DataLoadingView mDataLodingLayout;
	
    XListView mXListView;

 
    ParentCircleAdapter mAdapter;

    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh or a loading-overlay load,
     * and advances only after a non-empty page arrives.
     */
    private int mCurrentPage = 1;

    /**
     * Never sent with the request; a returned list of exactly this size is taken to mean more
     * pages may exist.
     */
    private int mPageSize = 10;

    /**
     * Gates onLoadMore. It is set only from the size of the last successful response.
     */
    private boolean mHasMore = false;


    private static final String [] CHOICE = new String [] {"删除"};
    private AlertListDialog mAlertListDialog;
    FragmentActionBarTwo action_bar_home;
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
		commonActionBar.setActionBarTitle("我的收藏");
    	// Tapping the title closes the screen, so it works as a back control.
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
		setContentView(R.layout.activity_collected_circle);
		mXListView = (XListView) findViewById(R.id.lv_circle);
		
		XListEmptyView mEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view);
        mXListView.setEmptyView(mEmptyView );
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 before loading makes the success callback replace the
                // adapter list rather than append to it, without the full-screen loading overlay.
                mCurrentPage = 1;
                initData(false);
            }

            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    initData(false);
                } else {
                    showToastMsg("没有更多了");
                }
            }
        });
		 mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	            }

	        });
          mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading);
		  mAdapter = new ParentCircleAdapter(ParentCollectedCircleActivity.this);
		  mAdapter.setShowAction(false);
		  mAdapter.setCollet(true);
          mXListView.setAdapter(mAdapter);
          // The first load passes true, so the loading overlay is shown and later dismissed or
          // turned into an error view.
          initData(true);
	}
	
	
	
	/**
	 * 初始化数据
	 */
	private void initData(final boolean showLoading) {
	    // A load with the overlay always restarts from page 1, whatever page was reached before.
	    if (showLoading) {
	      mCurrentPage = 1;
	    }
	    // The class id comes from the first entry of the logged-in user's children list and is
	    // passed as a string.
	    GetParentFavoriteBbsTask  getParentBbsTask = new GetParentFavoriteBbsTask(mCurrentPage, "" + ((ChildInfo) TApplication
	    .getInstance()
	    .getUserInfoTwo()
	    .getChildren().get(0)).getClass_id());
	    getParentBbsTask.setBeanType(new TypeReference<BaseListResponse<FeedBean>>() {
	    },2);
	    getParentBbsTask.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {
	      @Override
	      public void onSuccess(int statusCode, BaseListResponse<FeedBean> result) {
	        if (result != null && result.getList().size() > 0) {
	          // 判断是否有更多数据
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
	            mAdapter.setList(result.getList());;
	          } else {
	        	  mAdapter.addList(result.getList());;
	          }
	          // Only a non-empty page moves to the next page number, so an empty or failed load
	          // retries the same page.
	          mCurrentPage++;
	        } else {
	          mHasMore = false;
	          mXListView.setPullLoadEnable(false);
	          mXListView.setAutoLoadMoreEnable(false);
	          // An empty first page clears rows left from an earlier load, so the empty view
	          // shows.
	          if (mCurrentPage == 1) {
	            // 如果第一页数据为空，将原数据清空
	        	  mAdapter.setList(null);;
	          }
	        }
	        // The overlay is dismissed only when this load showed it.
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
	        // Both spinners are stopped after success and after error, since either gesture may
	        // have started this request.
	        mXListView.onRefreshComplete();
	        mXListView.onLoadMoreComplete();
	      }

	      @Override
	      public void onError(int statusCode, String error) {
	        // Errors go to the overlay when it is showing, and otherwise appear as a toast so the
	        // current list stays visible.
	        if (showLoading) {
	          mDataLodingLayout.showDataLoadFailed(error);
	        } else {
	          showToastMsg(error);
	        }
	      }
	    });
	    getParentBbsTask.doPost(ParentCollectedCircleActivity.this);
	  }
	
}
