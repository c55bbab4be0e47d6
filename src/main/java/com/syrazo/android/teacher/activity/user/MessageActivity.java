/*
 * Lists notices page by page in a pull-to-refresh list and opens a tapped notice's URL in
 * WebActivity. initViews wires up the list and loads page 1 with the full-screen loading view.
 * Pull-to-refresh resets the page to 1 and reloads, and load-more requests the next page while
 * more pages are known to exist. getMessage decides from the size of each returned page whether
 * further pages exist. It replaces the list for page 1, appends otherwise, and advances
 * mCurrentPage only when items arrive.
 */
package com.syrazo.android.teacher.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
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

/**
 * 通知公告主界面
 */
public class MessageActivity extends UserLogOutFinishActivity {
    private XListView mListMessage;
    private MessageListAdapter mAdapter;
    private DataLoadingView mDataLodingLayout;
    /**
     * Next page to request, starting at 1 and incremented after each non-empty page.
     */
    private int mCurrentPage;
    /**
     * A page holding exactly this many items is taken to mean more may follow.
     */
    private int mPageSize = 10;
    /**
     * Gates onLoadMore; it stays false until a full page arrives.
     */
    private boolean mHasMore = false;

    public MessageActivity() {
        mCurrentPage = 1;
    }

    /***
     * 是否隐藏ActionBar
     */
    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    /**
     * showLoading is true only for the first load: it picks the full-screen loading view and its
     * failure state, while refresh and load-more rely on the list's own indicators and show a
     * toast on error.
     */
    private void getMessage(int pageNo, final boolean showLoading) {
        LoggerUtil.d(TAG, "getMessageTask pageNo = " + pageNo);

        if (showLoading) {
            mDataLodingLayout.showDataLoadSuccess();
        }

        GetNoticeListTask getMessageTask = new GetNoticeListTask(pageNo);
        getMessageTask.setBeanType(new TypeReference<BaseListResponse<MessageInfo>>() {
        }, 2);
        getMessageTask.setCallBack(new IHttpResponseHandler<BaseListResponse<MessageInfo>>() {
            @Override
            public void onSuccess(int statusCode, BaseListResponse<MessageInfo> result) {
                LoggerUtil.d(TAG, "GetMessageTask onSuccess  result:" + result);

                if (showLoading) {
                    mDataLodingLayout.showDataLoadSuccess();
                }

                if (result != null && result.getList().size() > 0) {
                    // Example: a page 1 with 10 items turns load-more on and moves to page 2, and
                    // a following page of 4 items is appended and turns it off. If the last page
                    // holds exactly 10 items, load-more stays on, and the next request returns
                    // nothing and turns it off.
                    if (result.getList().size() == mPageSize) {
                        mHasMore = true;
                        mListMessage.setPullLoadEnable(true);
                        mListMessage.setAutoLoadMoreEnable(true);
                    } else {
                        mHasMore = false;
                        mListMessage.setPullLoadEnable(false);
                        mListMessage.setAutoLoadMoreEnable(false);
                    }

                    // Page 1, whether from the first load or a refresh, replaces the adapter's
                    // items; later pages are appended.
                    if (mCurrentPage == 1) {
                        mAdapter.setList(result.getList());
                    } else {
                        mAdapter.addList(result.getList());
                    }

                    mCurrentPage++;
                } else {
                    // A null or empty result turns load-more off without touching the adapter or
                    // the page number, so items already shown stay.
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
                // Both indicators are ended whichever kind of request this was.
                mListMessage.onRefreshComplete();
                mListMessage.onLoadMoreComplete();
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

        getMessageTask.doGet(this);
    }

    //点击返回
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
        //装载空视图
        XListEmptyView xListEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view);
        xListEmptyView.setEmptyInfo(R.drawable.ic_blank, mContext.getString(R.string.txt_message_list_empty));
        mListMessage.setEmptyView(xListEmptyView);
        mListMessage.setPullLoadEnable(false);
        mListMessage.setPullRefreshEnable(true);
        mAdapter = new MessageListAdapter(this);
        mListMessage.setAdapter(mAdapter);
        mListMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The notice's title and URL go to WebActivity under the keys title and url.
                MessageInfo messageInfo = (MessageInfo) parent.getAdapter().getItem(position);
                //跳转至详情
                Bundle bundle = new Bundle();
                bundle.putSerializable("title", messageInfo.getTitle());
                bundle.putSerializable("url", messageInfo.getUrl());
                ActivityUtil.next(MessageActivity.this, WebActivity.class, bundle);
            }
        });
        mListMessage.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                LoggerUtil.d(TAG, "onRefresh");
                // Resetting to 1 makes the response replace the list instead of adding to it.
                mCurrentPage = 1;
                getMessage(mCurrentPage, false);
            }

            @Override
            public void onLoadMore() {
                LoggerUtil.d(TAG, "onLoadMore");
                // While mHasMore is false, a load-more pull makes no request.
                if (mHasMore) {
                    getMessage(mCurrentPage, false);
                }
            }
        });
        getMessage(mCurrentPage, true);
    }


}
