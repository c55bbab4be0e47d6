/*
 * Shows a paged list of replies for one class, fetched 20 at a time with GetParentReplyTask and
 * shown through CircleReplyAdapter. BaseActivity.onCreate runs initExtras before initViews, so
 * classId is already set when the adapter and the first request read it. The first load, a
 * pull-to-refresh and a load-more all go through initData. Each request captures its own page
 * number, and mCurrentPage moves forward only when a non-empty page arrives. Loading the first
 * page also clears this class's stored new-comment count and posts FeedCommentsNumEvent.
 */
package com.elmetra.gps.sportscircle.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.activity.message.event.FeedCommentsNumEvent;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.http.task.parent.GetParentReplyTask;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.elmetra.gps.sportscircle.adapter.CircleReplyAdapter;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import de.greenrobot.event.EventBus;

/**
 * 回复我的:别人对我的动态的评论、赞,和对我的评论的回复;点一条打开那条动态的详情
 */
public class GetReplyActivity extends BaseActivity {

    private XListView mXListView;
    private DataLoadingView mDataLodingLayout;
    private CircleReplyAdapter mAdapter;
    /**
     * Stays 0 when a teacher opens the screen without "class_info_two"; the request then sends an
     * empty class string.
     */
    private long classId;
    /**
     * Next page to ask for; a refresh resets it to 1, and a successful non-empty page sets it one
     * past the page it loaded.
     */
    private int mCurrentPage = 1;
    /**
     * A page of exactly this size means more may follow: 20 rows sets mHasMore, 13 rows clears it.
     */
    private int mPageSize = 20;
    private boolean mHasMore = false;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // 老师端带着所选班级进来,家长端用当前孩子的班级
        Bundle extras = getIntent().getExtras();
        // Extras can be null when the screen is started without a bundle, and then the class falls
        // back as below.
        ClassInfoTwo classInfo = extras == null ? null : (ClassInfoTwo) extras.getSerializable("class_info_two");
        if (classInfo != null) {
            classId = classInfo.getId();
        } else if (!TApplication.isTeacher) {
            // A teacher with no class passed keeps classId at 0.
            classId = TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id();
        }
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("回复我的");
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
        setContentView(R.layout.activity_get_reply);
        mXListView = (XListView) findViewById(R.id.lv_reply);
        mXListView.setEmptyView((XListEmptyView) findViewById(R.id.xlist_empty_view));
        mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading);
        mAdapter = new CircleReplyAdapter(this);
        // Relies on initExtras having already run, which BaseActivity.onCreate guarantees.
        mAdapter.setClassId(classId);
        mXListView.setAdapter(mAdapter);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response replace the list instead of appending to
                // it.
                mCurrentPage = 1;
                initData(false);
            }

            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    // No reset here, so this asks for mCurrentPage, which the last successful page
                    // advanced.
                    initData(false);
                } else {
                    showToastMsg("没有更多了");
                }
            }
        });
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The instanceof check skips any row whose item is not a ReplyBean.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ReplyBean) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("reply_info", (ReplyBean) item);
                    // The tapped reply travels under "reply_info" to the teacher or parent feed
                    // detail screen, depending on TApplication.isTeacher.
                    ActivityUtil.next((Activity) mContext, TApplication.isTeacher ? TeacherFeedDetailActivity.class
                            : ParentFeedDetailActivity.class, bundle);
                }
            }
        });
        // Only this first load shows the full-screen loading view; refresh and load-more pass
        // false.
        initData(true);
    }

    private void initData(final boolean showLoading) {
        if (showLoading) {
            mCurrentPage = 1;
        }
        // Frozen per request, so each callback knows which page it answers, even if a refresh
        // resets mCurrentPage while this request is still running.
        final int page = mCurrentPage;
        // A classId of 0 is sent as "" rather than "0".
        GetParentReplyTask task = new GetParentReplyTask(page, classId == 0 ? "" : "" + classId);
        task.setBeanType(new TypeReference<BaseListResponse<ReplyBean>>() {
        }, 2);
        task.setCallBack(new IHttpResponseHandler<BaseListResponse<ReplyBean>>() {
            @Override
            public void onStart() {
                if (showLoading) {
                    mDataLodingLayout.showDataLoading();
                }
            }

            @Override
            public void onSuccess(int statusCode, BaseListResponse<ReplyBean> result) {
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    mHasMore = result.getList().size() == mPageSize;
                    mXListView.setPullLoadEnable(mHasMore);
                    mXListView.setAutoLoadMoreEnable(mHasMore);
                    // Page 1 replaces the adapter's rows and any later page appends to them. For
                    // example, loading page 2 with 20 rows appends them and makes the next
                    // load-more ask for page 3.
                    if (page == 1) {
                        mAdapter.setList(result.getList());
                    } else {
                        mAdapter.addList(result.getList());
                    }
                    mCurrentPage = page + 1;
                } else {
                    mHasMore = false;
                    mXListView.setPullLoadEnable(false);
                    mXListView.setAutoLoadMoreEnable(false);
                    // An empty later page leaves the rows already shown; an empty first page
                    // clears the adapter so the empty view appears.
                    if (page == 1) {
                        mAdapter.setList(null);
                    }
                }
                // Runs for every page-1 response, including an empty one.
                if (page == 1) {
                    repliesSeen();
                }
                mDataLodingLayout.showDataLoadSuccess();
            }

            @Override
            public void onFinish() {
                // Stops both indicators, whichever gesture started the request.
                mXListView.onRefreshComplete();
                mXListView.onLoadMoreComplete();
            }

            @Override
            public void onError(int statusCode, String error) {
                // A failed first load replaces the screen with the failure view; a failed refresh
                // or load-more only shows a toast and keeps the current rows.
                if (showLoading) {
                    mDataLodingLayout.showDataLoadFailed(error);
                } else {
                    showToastMsg(error);
                }
            }
        });
        task.doPost(mContext);
    }

    /** 读过之后该班级的新评论数清零 */
    private void repliesSeen() {
        // The count is stored per class under "new_comment_num_two_" plus classId; a null result
        // means none was stored.
        NewCommentsNum newComments = (NewCommentsNum) FileUtil.readFile(mContext, "new_comment_num_two_" + classId);
        // Writes and posts only when the count is above 0, so repeated refreshes raise no further
        // events.
        if (newComments != null && newComments.getNum() > 0) {
            newComments.setNum(0);
            newComments.setTime(System.currentTimeMillis() + "");
            FileUtil.saveFile(mContext, "new_comment_num_two_" + classId, newComments);
            // Lets subscribers know the stored count has changed.
            EventBus.getDefault().post(new FeedCommentsNumEvent());
        }
    }
}
