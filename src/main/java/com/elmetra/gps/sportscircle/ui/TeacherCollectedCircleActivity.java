/*
 * Shows the signed-in teacher's favorited circle feeds in a paged pull-to-refresh list. initViews
 * builds the list and adapter, then calls initData(true) for the first page. Pull-to-refresh
 * resets mCurrentPage to 1 and load-more keeps it, and both call initData(false). Each request
 * asks for page mCurrentPage of the first class in the user info, and the callback either replaces
 * or appends the adapter's list and advances the page. mCurrentPage, mHasMore and the list's
 * load-more switches are state shared between the list listeners and the callback.
 */
package com.elmetra.gps.sportscircle.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.task.teacher.GetTeacherFavoriteBbsTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.elmetra.gps.sportscircle.adapter.TeacherCircleAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

/**
 * 老师：家长收藏的动态
 */
public class TeacherCollectedCircleActivity extends BaseActivity {

    private static final String[] CHOICE = { "删除"};

    FragmentActionBarTwo action_bar_home;

    XListView mXListView;

    DataLoadingView mDataLodingLayout;
    TeacherCircleAdapter mAdapter;

    /** 对话框 */
    private AlertListDialog mAlertListDialog;

    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives, so a
     * failed or empty load asks for the same page again.
     */
    private int mCurrentPage = 1;
    /**
     * Expected page size; a reply with exactly this many items is taken to mean more pages may
     * exist.
     */
    private int mPageSize = 10;
    /**
     * Gates onLoadMore and is rewritten by every successful reply.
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
        CommonActionBarTwo commonActionButanbao = new CommonActionBarTwo(mContext);
        commonActionButanbao.setActionBarTitle("我的收藏");
        // Clicking the title closes the screen, so the title works as back navigation.
        commonActionButanbao.setActionBarTitleOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSupportActionBar.setCustomView(commonActionButanbao);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_collected_circle);

        mXListView = (XListView) findViewById(R.id.lv_circle);
        XListEmptyView emptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view);
        mXListView.setEmptyView(emptyView);
        
        mXListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting to 1 makes the callback replace the adapter list instead of appending
                // to it.
                mCurrentPage = 1;
                initData(false);
            }

            @Override
            public void onLoadMore() {
                // When the last reply was short, no request is sent and only a toast is shown.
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

        mAdapter = new TeacherCircleAdapter(this);
        mAdapter.setShowAction(false);
        mAdapter.setCollet(true);
        mXListView.setAdapter(mAdapter);
        
        // The first load uses the full-screen loading view rather than the list's refresh header.
        initData(true);
    }

    private void initData(final boolean showLoading) {
        if (showLoading) {
            mCurrentPage = 1;
        }
        // Only the first class in the user info is queried, together with the current page number.
        GetTeacherFavoriteBbsTask task = new GetTeacherFavoriteBbsTask(mCurrentPage, TApplication.getInstance().getUserInfoTwo().getClasses().get(0).getId()+"");
        task.setBeanType(new TypeReference<BaseListResponse<FeedBean>>() {
        }, 2);
        task.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {

            @Override
            public void onSuccess(int statusCode, BaseListResponse<FeedBean> result) {
                // A null or empty reply stops further paging; it clears the list only on page 1,
                // so earlier pages stay visible after an empty later page.
                if (result == null || result.getList().size() <= 0) {
                    mHasMore = false;
                    mXListView.setPullLoadEnable(false);
                    mXListView.setAutoLoadMoreEnable(false);
                    if (mCurrentPage == 1) {
                        mAdapter.setList(null);
                    }
                } else {
                    // Example: page 1 returns 10 items, so load-more is enabled and mCurrentPage
                    // becomes 2; page 2 returns 4 items, which are appended, paging stops and
                    // mCurrentPage becomes 3.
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
                }
                // This is also reached for empty results, so the loading view gives way to the
                // list's empty view.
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
                // Both indicators are ended whichever gesture started the request, and this also
                // runs after errors.
                mXListView.onRefreshComplete();
                mXListView.onLoadMoreComplete();
            }

            @Override
            public void onError(int statusCode, String error) {
                // A failure on the first load shows in the loading view; refresh and load-more
                // failures only show a toast and keep the current list.
                if (showLoading) {
                    mDataLodingLayout.showDataLoadFailed(error);
                } else {
                    showToastMsg(error);
                }
            }
        });
        task.doPost(this);
    };

}
