/*
 * Parent variant of the class feed: the class comes from the current child and is read again
 * whenever the page becomes visible. The parent request tasks load, reply and publish. The typed
 * adapter is kept so its actions can be hidden and it can be told the class id.
 */
package com.elmetra.gps.fragment;

import android.view.View;

import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.GetParentBbsTask;
import com.syrazo.android.teacher.http.task.parent.SendParentBbsReplyTask;
import com.syrazo.android.teacher.http.task.parent.SendParentBbsTask;
import com.elmetra.gps.sportscircle.adapter.ParentCircleAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.framework.app.component.adapter.CommonBaseAdapter;

/**
 * 家长的班级圈:当前孩子所在班级的动态
 */
public class ParentCircleFragment extends CircleFeedFragment {

    private ParentCircleAdapter mParentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_parent_circle;
    }

    @Override
    protected CommonBaseAdapter<FeedBean> createAdapter() {
        mParentAdapter = new ParentCircleAdapter(getActivity());
        mParentAdapter.setShowAction(true);
        return mParentAdapter;
    }

    @Override
    protected void hideFeedActions() {
        if (mParentAdapter.isActionShow()) {
            mParentAdapter.hideAction();
        }
    }

    @Override
    protected void onViewsReady(View view) {
        // The first load shows the full loading view. Later reloads, when the page becomes
        // visible, refresh quietly.
        showCurrentClass();
        reloadFeeds(true);
    }

    @Override
    protected void onShownAgain() {
        // 切换孩子后显示新孩子的班级
        showCurrentClass();
        reloadFeeds(false);
    }

    private void showCurrentClass() {
        // The child is read each time, so switching child changes mClassId and the title. The
        // title buttons are reset only while the publish panel is closed, so an open panel keeps
        // its cancel button.
        ChildInfo child = TApplication.getInstance().getUserInfoTwo().getCurrentChild();
        mClassId = child.getClass_id();
        mParentAdapter.setClassId(mClassId);
        mActionBar.setActionBarTitle(child.getClass_name());
        if (ll_publish.getVisibility() != View.VISIBLE) {
            showFeedBar();
        }
    }

    @Override
    protected BaseHttpTask<BaseListResponse<FeedBean>> newFeedsTask(int page, String classId) {
        return new GetParentBbsTask(page, classId);
    }

    @Override
    protected BaseHttpTask<ReplyBean> newReplyTask(long bbsId, long replyId, String content) {
        return new SendParentBbsReplyTask(bbsId, replyId, content);
    }

    @Override
    protected BaseHttpTask<Object> newIssueTask(String classId, String content, String pictures) {
        return new SendParentBbsTask(classId, content, pictures);
    }
}
