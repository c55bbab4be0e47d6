/*
 * Shows a paged list of health reports, optionally filtered by a chosen category, and opens a
 * tapped report's title and URL in WebActivity. initViews builds the list and starts the first
 * load. Pull-to-refresh, load-more and a category picked in HealthCategoryActivity all go through
 * getDT, which posts a GetHealthReportListTask for mCurrentPage and mCategory. Its success
 * callback decides whether the page replaces or extends the adapter, advances mCurrentPage and
 * turns load-more on or off. Every callback shares mCurrentPage, mHasMore and mCategory, so a
 * reset to page 1 must happen before the request is built.
 */
package com.syrazo.android.teacher.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.WebActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.bean.ImageAndContentBean;
import com.syrazo.android.teacher.http.entity.discovery.ReportBean;
import com.syrazo.android.teacher.http.task.find.GetHealthReportListTask;
import com.syrazo.android.teacher.view.adapter.ReportAdapter;
import com.syrazo.android.teacher.view.component.CommonRightImgActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import java.util.List;

public class ReportHealthListActivity extends BaseActivity {

    private DataLoadingView mDataLodingLayout;
    private XListView mXListView;

    ReportAdapter mAdapter;
    /**
     * The 1-based page the next request asks for; reset to 1 for fresh loads and advanced after
     * each non-empty page.
     */
    private int mCurrentPage = 1;
    /**
     * A reply with exactly this many items means more may follow; a shorter reply ends the list.
     */
    private int mPageSize = 10;
    private boolean mHasMore = false;
    /**
     * Category id sent with each request as a decimal string; 0 until a category is picked, and
     * kept across refreshes.
     */
    private int mCategory = 0;

    TextView tv_category;
    CommonRightImgActionBarTwo commonActionBar;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initActionBar() {
        commonActionBar = new CommonRightImgActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("健康饮食");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commonActionBar.setBtnRight(R.drawable.selector_report_category);
        commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is the code that onActivityResult matches.
                ActivityUtil.next((Activity) mContext, HealthCategoryActivity.class, 0);
            }
        });

        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that carries a category triggers a reload; returning without one leaves
        // the current filter and list untouched.
        if (requestCode == 0 && data != null && data.getSerializableExtra("report_category") != null) {
            ImageAndContentBean bean = (ImageAndContentBean) data.getSerializableExtra("report_category");
            mCategory = bean.getId();
            tv_category.setVisibility(View.VISIBLE);
            tv_category.setText(bean.getName());
            // Passing true restarts from page 1 behind the loading overlay, so the new category's
            // items replace the old ones instead of being appended.
            getDT(true);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_report_list);

        mAdapter = new ReportAdapter(mContext);
        mAdapter.setType(2);

        tv_category = (TextView) findViewById(R.id.tv_category);
        mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading_left);

        mXListView = (XListView) findViewById(R.id.lv_left);

        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setAutoRefreshEnable(false);
        mXListView.setAutoLoadMoreEnable(true);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting the page before getDT(false) makes the success handler replace the
                // list, while the overlay stays hidden and errors show as a toast.
                mCurrentPage = 1;
                getDT(false);
            }

            @Override
            public void onLoadMore() {
                // mHasMore turns true only after a full page, so reaching the end of the list
                // never asks for a page past the last.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                // Click positions count the list's header views but adapter indexes do not; with
                // one header, position 1 opens item 0.
                bundle.putString("title", mAdapter.getItem(position - mXListView.getHeaderViewsCount()).getTitle());
                bundle.putString("url", mAdapter.getItem(position - mXListView.getHeaderViewsCount()).getUrl());
                ActivityUtil.next((Activity) mContext, WebActivity.class, bundle);
            }
        });

        getDT(true);
    }

    private void getDT(final boolean showLoading) {
        if (showLoading) {
            // Every overlay-backed load is a fresh load, so the page reset lives here rather than
            // in each caller.
            mCurrentPage = 1;
        }

        GetHealthReportListTask parentGetActivityTask = new GetHealthReportListTask(mCurrentPage, mCategory + "");
        parentGetActivityTask.setBeanType(new TypeReference<BaseListResponse<ReportBean>>() {
        }, 2);
        parentGetActivityTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ReportBean>>() {

            @Override
            public void onStart() {
                if (showLoading) {
                    mDataLodingLayout.showDataLoading();
                }
            }

            // Both indicators are stopped because the request may have come from either
            // pull-to-refresh or load-more.
            @Override
            public void onFinish() {
                // 刷新结束，记住修改状态
                mXListView.onRefreshComplete();
                mXListView.onLoadMoreComplete();
            }

            @Override
            public void onSuccess(int statusCode, BaseListResponse<ReportBean> result) {
                if (result != null && result.getList().size() > 0) {
                    List<ReportBean> list = result.getList();
                    // Example: page 1 returns 10 items, so mHasMore becomes true and the page
                    // moves to 2; page 2 returns 4, which are appended, load-more is switched off
                    // and the page moves to 3.
                    if (list.size() == mPageSize) {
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

                    // Only a non-empty page advances the counter, so an empty reply leaves the
                    // next request on the same page.
                    mCurrentPage++;
                } else {
                    mHasMore = false;
                    mXListView.setPullLoadEnable(false);
                    mXListView.setAutoLoadMoreEnable(false);
                    // On page 1 an empty reply clears the adapter so the empty view shows, and it
                    // hides the category label; on later pages the loaded items stay.
                    if (mCurrentPage == 1) {
                        mAdapter.setList(null);
                        tv_category.setVisibility(View.GONE);
                    }
                }

                if (showLoading) {
                    mDataLodingLayout.showDataLoadSuccess();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                // Overlay loads show the error in the loading view; refresh and load-more show a
                // toast instead, because the list is already on screen.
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
