/*
 * Lists applications page by page in an XListView under two radio tabs, and opens
 * ApplyInfoActivity for a tapped item. getDT is the single loader: it picks the request by the
 * checked tab, resets to page 1 for a full reload, and on success either replaces or extends the
 * adapter's list and advances mCurrentPage. The loader callbacks, pull-to-refresh and load-more
 * all share mCurrentPage, mHasMore and the list's load-more switches. An ApplyEvent on the
 * EventBus, posted after an application is agreed to, triggers a full reload.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ApplyEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.ApplyBean;
import com.syrazo.android.teacher.http.task.teacher.GetApplyTask;
import com.syrazo.android.teacher.view.adapter.ApplyListAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ApplyManageActivity extends BaseActivity {

    /**
     * Next page to request, starting at 1. It is incremented only after a non-empty page arrives,
     * so a failed or empty load requests the same page again next time.
     */
    private int mCurrentPage = 1;
    /**
     * A returned page of exactly this size is taken to mean more may follow; it is only compared
     * with the result size and is not sent with the request.
     */
    private int mPageSize = 10;
    /**
     * Set from the last successful response and checked by onLoadMore before sending a request.
     */
    private boolean mHasMore = false;
    /**
     * Full-screen loading, success and failure states; it is driven only when getDT is called with
     * showLoading true.
     */
    private DataLoadingView mDataLodingLayout;
    private XListView mXListView;

    ApplyListAdapter mAdapter;

    List<ApplyBean> applyInfos;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        try {
            applyInfos = (List<ApplyBean>) getIntent().getExtras().get("apply_infos");
        } catch (Exception _err) {

        }
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("申请管理");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSupportActionBar.setCustomView(commonActionBar);
    }

    /**
     * Runs on the main thread for each ApplyEvent, for example after agreeing in
     * ApplyInfoActivity, and reloads the current tab from page 1 with the loading view.
     */
    public void onEventMainThread(ApplyEvent _msg) {
        getDT(true);
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_apply_manage);
        mAdapter = new ApplyListAdapter(mContext);
        mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading_left);
        mXListView = (XListView) findViewById(R.id.lv_left);
        // Pull-to-refresh and load-more start enabled; the loader turns load-more off once a short
        // or empty page marks the end.
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setAutoRefreshEnable(false);
        mXListView.setAutoLoadMoreEnable(true);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The page is reset here because getDT(false) keeps the current page. Passing
                // false keeps the full-screen loading view hidden during a pull.
                mCurrentPage = 1;
                getDT(false);
            }

            @Override
            public void onLoadMore() {
                // mHasMore is false after a page shorter than mPageSize, so in that case no
                // request is sent.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Click positions include header views, so the header count is subtracted to get
                // the adapter index; the whole bean is passed as a Serializable extra.
                bundle.putSerializable("apply_infos", mAdapter.getItem(position - mXListView.getHeaderViewsCount()));
                ActivityUtil.next(((Activity) mContext), ApplyInfoActivity.class, bundle);

            }
        });

        ((RadioGroup) findViewById(R.id.rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Both tabs do the same full reload, because getDT reads the checked button itself
                // to choose the request.
                switch (checkedId) {
                    case R.id.rb_send:
                        getDT(true);
                        break;
                    case R.id.rb_receive:
                        getDT(true);
                        break;
                }
            }
        });

        // Registered before the first load and unregistered in onDestroy, so events from screens
        // opened from here reach this list while it exists.
        EventBus.getDefault().register(this);
        getDT(true);
    }

    /**
     * With showLoading true the call is a full reload: the page resets to 1 and the loading view
     * shows start, success and failure. False is used for pull-to-refresh and load-more; errors
     * then go to a toast, and mCurrentPage decides whether results replace or extend the list.
     */
    private void getDT(final boolean showLoading) {
        if (showLoading) {
            mCurrentPage = 1;
        }

        // rb_send gets its own request. The default branch covers rb_receive and any other id,
        // including the -1 that RadioGroup returns when nothing is checked.
        switch (((RadioGroup) findViewById(R.id.rg)).getCheckedRadioButtonId()) {
            case R.id.rb_send:
                // The third argument is 2 for this tab; the received branch below passes 0
                // instead.
                final GetApplyTask parentGetActivityTask = new GetApplyTask(mCurrentPage, "", 2);
                parentGetActivityTask.setBeanType(new TypeReference<BaseListResponse<ApplyBean>>() {
                }, 2);
                parentGetActivityTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ApplyBean>>() {

                    @Override
                    public void onSuccess(int statusCode, BaseListResponse<ApplyBean> result) {
                        // With mPageSize 10, a page of 10 items leaves load-more on and mHasMore
                        // true, while a page of 7 turns both off. A null or empty result also
                        // turns load-more off, and on page 1 it clears the adapter so the empty
                        // view shows.
                        if (result != null && result.getList().size() > 0) {
                            if (result.getList().size() == mPageSize) {
                                mHasMore = true;
                                mXListView.setPullLoadEnable(true);
                                mXListView.setAutoLoadMoreEnable(true);
                            } else {
                                mHasMore = false;
                                mXListView.setPullLoadEnable(false);
                                mXListView.setAutoLoadMoreEnable(false);
                            }

                            // Items from this tab are marked handled, so ApplyInfoActivity hides
                            // its agree and reject buttons for them.
                            for (ApplyBean _applyBean : result.getList()) {
                                _applyBean.setHandled(true);
                            }

                            // mCurrentPage still holds the page just requested: page 1 replaces
                            // the list and later pages are appended, and only after that is it
                            // advanced.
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
                        // Only the full-reload path put the loading view into its loading state,
                        // so only that path switches it back.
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
                        // Both completion calls run after every request, because the same loader
                        // serves refresh and load-more and the list must leave whichever state it
                        // was in.
                        mXListView.onRefreshComplete();
                        mXListView.onLoadMoreComplete();
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        // A full reload shows the error in the loading view; a pull or load-more
                        // keeps the current list and shows a toast instead.
                        if (showLoading) {
                            mDataLodingLayout.showDataLoadFailed(error);
                        } else {
                            showToastMsg(error);
                        }
                    }
                });
                parentGetActivityTask.doPost(mContext);
                break;
            default:
                //接受到别人请求的申请
                final GetApplyTask parentGetActivityTaskdefault = new GetApplyTask(mCurrentPage, "", 0);
                // Same callback logic as the rb_send branch, but the request passes 0 as its third
                // argument; the two copies have to be changed together.
                parentGetActivityTaskdefault.setBeanType(new TypeReference<BaseListResponse<ApplyBean>>() {
                }, 2);
                parentGetActivityTaskdefault.setCallBack(new IHttpResponseHandler<BaseListResponse<ApplyBean>>() {

                    @Override
                    public void onSuccess(int statusCode, BaseListResponse<ApplyBean> result) {
                        if (result != null && result.getList().size() > 0) {
                            if (result.getList().size() == mPageSize) {
                                mHasMore = true;
                                mXListView.setPullLoadEnable(true);
                                mXListView.setAutoLoadMoreEnable(true);
                            } else {
                                mHasMore = false;
                                mXListView.setPullLoadEnable(false);
                                mXListView.setAutoLoadMoreEnable(false);
                            }

                            for (ApplyBean _applyBean : result.getList()) {
                                // Received items are marked unhandled, so ApplyInfoActivity shows
                                // the agree and reject buttons for them.
                                _applyBean.setHandled(false);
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
                parentGetActivityTaskdefault.doPost(mContext);
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
