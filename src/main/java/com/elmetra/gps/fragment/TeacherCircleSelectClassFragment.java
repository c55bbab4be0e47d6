/*
 * Teacher variant: the page opens on a list of the teacher's classes. Tapping a class hides the
 * list and loads that class's feed, and the left title button returns to the list unless the
 * publish panel is open. Whenever the list shows, per-class new-feed and new-reply counts are
 * fetched and written to local counter files, the same new_feed_two_ files that feedsSeen later
 * zeroes.
 */
package com.elmetra.gps.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.http.entity.reactive.NewLyActivityBean;
import com.syrazo.android.teacher.http.task.parent.NewActivityCountBean;
import com.syrazo.android.teacher.http.task.teacher.GetTeacherBbsTask;
import com.syrazo.android.teacher.http.task.teacher.SendTeacherBbsReplyTask;
import com.syrazo.android.teacher.http.task.teacher.SendTeacherBbsTask;
import com.syrazo.android.teacher.http.task.teacher.TeacherGetActivityTask;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.view.adapter.CircleClassInfoAdapter;
import com.elmetra.gps.sportscircle.adapter.TeacherCircleAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.framework.app.component.adapter.CommonBaseAdapter;

/**
 * 老师的班级圈:先列出老师的班级(带新动态、新评论的标记),选中后显示该班级的动态
 */
public class TeacherCircleSelectClassFragment extends CircleFeedFragment {

    private TeacherCircleAdapter mTeacherAdapter;
    private CircleClassInfoAdapter mClassAdapter;
    private ListView lv_classes;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_circle;
    }

    @Override
    protected CommonBaseAdapter<FeedBean> createAdapter() {
        mTeacherAdapter = new TeacherCircleAdapter(getActivity());
        mTeacherAdapter.setShowAction(true);
        return mTeacherAdapter;
    }

    @Override
    protected void hideFeedActions() {
        if (mTeacherAdapter.isActionShow()) {
            mTeacherAdapter.hideAction();
        }
    }

    @Override
    protected void onViewsReady(View view) {
        lv_classes = (ListView) view.findViewById(R.id.lv_classes);
        mClassAdapter = new CircleClassInfoAdapter(getActivity());
        // Classes come from the logged-in user's stored info. Later visits refresh only their
        // counts, not the list itself.
        mClassAdapter.setList(TApplication.getInstance().getUserInfoTwo().getClasses());
        lv_classes.setAdapter(mClassAdapter);
        lv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showClass(mClassAdapter.getItem(position));
            }
        });
        showClasses();
    }

    @Override
    protected void onShownAgain() {
        // When visible again, refreshes the counts if the class list is showing; otherwise reloads
        // the open class's feed quietly.
        if (lv_classes.getVisibility() == View.VISIBLE) {
            showClasses();
        } else {
            reloadFeeds(false);
        }
    }

    @Override
    protected void onBtnLeft() {
        // The publish panel is checked first, so cancelling a post does not also leave the class.
        if (ll_publish.getVisibility() == View.VISIBLE) {
            super.onBtnLeft();
        } else {
            showClasses();
        }
    }

    @Override
    protected void showFeedBar() {
        super.showFeedBar();
        // Adds the "班级" button, which onBtnLeft routes to showClasses.
        mActionBar.setBtnLeft("班级");
    }

    /** 班级列表,并刷新各班的新动态、新评论数 */
    private void showClasses() {
        // Both title buttons are hidden while a class is being chosen. The feed list underneath
        // stays as it is until another class is picked.
        lv_classes.setVisibility(View.VISIBLE);
        mActionBar.setActionBarTitle("班级圈");
        mActionBar.setBtnLeftVisible(false);
        mActionBar.getmBtnRight().setVisibility(View.GONE);
        TeacherGetActivityTask task = new TeacherGetActivityTask();
        task.setBeanClass(NewLyActivityBean.class);
        task.setCallBack(new IHttpResponseHandler<NewLyActivityBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, NewLyActivityBean result) {
                // Ignores answers that arrive after detaching or that carry no counts. Errors are
                // silent and leave the old counts in place.
                if (getActivity() == null || result.getCount() == null) {
                    return;
                }
                for (NewActivityCountBean count : result.getCount()) {
                    // Writes two files per class: reply counts under new_comment_num_two_ and feed
                    // counts under new_feed_two_.
                    saveCount("new_comment_num_two_", count.getClass_id(), count.getReply());
                    saveCount("new_feed_two_", count.getClass_id(), count.getBbs());
                }
                mClassAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int statusCode, String error) {
            }
        });
        task.doPost(getActivity());
    }

    private void saveCount(String file, long classId, int num) {
        // Overwrites the stored count with the server's value and stamps the current time. When no
        // file exists, a record carrying the class id is created. Example: prefix "new_feed_two_"
        // and class 12 read and write "new_feed_two_12".
        NewCommentsNum count = (NewCommentsNum) FileUtil.readFile(getActivity(), file + classId);
        if (count == null) {
            count = new NewCommentsNum();
            count.setClass_id(classId + "");
        }
        count.setNum(num);
        count.setTime(System.currentTimeMillis() + "");
        FileUtil.saveFile(getActivity(), file + classId, count);
    }

    private void showClass(ClassInfoTwo classInfo) {
        lv_classes.setVisibility(View.GONE);
        mClassId = classInfo.getId();
        mTeacherAdapter.setClassId(mClassId);
        // Clears the previous class's feeds at once, so they do not show while the new class
        // loads. reloadFeeds(true) then shows the loading view and starts at page 1.
        mTeacherAdapter.setList(null);
        mActionBar.setActionBarTitle(classInfo.getName());
        showFeedBar();
        reloadFeeds(true);
    }

    @Override
    protected BaseHttpTask<BaseListResponse<FeedBean>> newFeedsTask(int page, String classId) {
        return new GetTeacherBbsTask(page, classId);
    }

    @Override
    protected BaseHttpTask<ReplyBean> newReplyTask(long bbsId, long replyId, String content) {
        return new SendTeacherBbsReplyTask(bbsId, replyId, content);
    }

    @Override
    protected BaseHttpTask<Object> newIssueTask(String classId, String content, String pictures) {
        return new SendTeacherBbsTask(classId, content, pictures);
    }
}
