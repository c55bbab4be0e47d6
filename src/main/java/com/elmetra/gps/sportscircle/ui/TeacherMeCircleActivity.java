package com.elmetra.gps.sportscircle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.activity.message.event.FeedCommentsNumEvent;
import com.syrazo.android.teacher.activity.message.event.HasNewFeedEvent;
import com.syrazo.android.teacher.activity.message.event.NewActivityEvent;
import com.syrazo.android.teacher.activity.user.ModifySomeInfoActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.http.entity.reactive.NewLyActivityBean;
import com.syrazo.android.teacher.http.task.parent.NewActivityCountBean;
import com.syrazo.android.teacher.http.task.teacher.GetTeacherPersonalBbsTask;
import com.syrazo.android.teacher.http.task.teacher.TeacherGetActivityTask;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.view.component.CommonNoticeActionBarTwo;
import com.elmetra.gps.sportscircle.adapter.TeacherCircleAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norromex.show.sdk.StickerConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TeacherMeCircleActivity extends BaseActivity {

    TeacherCircleAdapter mAdapter;
    XListView mXListView;
    DataLoadingView mDataLodingLayout;
    private int mCurrentPage = 1;
    private int mPageSize = 10;
    private boolean mHasMore = false;
    ClassInfoTwo currentClassInfoTwo;
    LinearLayout circle_header;
    private CircleImageView iv_header;
    private TextView tv_name;
    private TextView tv_sig;
    private ImageView iv_sig;
    AlertListDialog aliAlertListDialog;
    private List<String> items = new ArrayList<String>();
    List<ClassInfoTwo> classInfos = new ArrayList<ClassInfoTwo>();
    CommonNoticeActionBarTwo commonActionBar;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // A missing extras bundle or key leaves currentClassInfoTwo null, and initViews then falls
        // back to the first class.
        try {
            currentClassInfoTwo = (ClassInfoTwo) getIntent().getExtras().getSerializable("class_info_two");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StickerConfig.registerApp(this, "YOUR_STICKER_APP_ID", "YOUR_STICKER_APP_SECRET");
        // This registration stays paired with the unregister in onDestroy. It also keeps
        // onEventMainThread receiving the counts posted by getDT.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StickerConfig.onResume(this);
        getDT(false);
    }

    /**
     * The showLoading flag is not read here. The call runs on every onResume and fails without any
     * notice to the user.
     */
    private void getDT(final boolean showLoading) {
        TeacherGetActivityTask parentGetActivityTask = new TeacherGetActivityTask();
        parentGetActivityTask.setBeanClass(NewLyActivityBean.class);
        parentGetActivityTask.setCallBack(new IHttpResponseHandler<NewLyActivityBean>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, NewLyActivityBean result) {
                FileUtil.saveFile(mContext, "news_num_info_two", result.getCount());

                int total_bbs_count = 0, total_reply_count = 0;
                // Each class entry is saved under keys built from its class id, overwriting the
                // stored count and time. If a stored record exists it is updated in place,
                // otherwise a new one is created.
                for (NewActivityCountBean newActivityCountBean : result.getCount()) {
                    // When the user has no class list, the loop stops before any counting, so both
                    // totals stay 0 in the event posted below.
                    if (TApplication.getInstance().getUserInfoTwo().getClasses() == null) {
                        break;
                    }
                    total_bbs_count += newActivityCountBean.getBbs();
                    total_reply_count += newActivityCountBean.getReply();
                    String class_id = newActivityCountBean.getClass_id() + "";

                    final NewCommentsNum readFile = (NewCommentsNum) FileUtil.readFile(mContext, "new_comment_num_two_" + class_id);
                    if (readFile != null) {
                        readFile.setClass_id(class_id);
                        readFile.setNum(newActivityCountBean.getReply());
                        readFile.setTime(System.currentTimeMillis() + "");
                        FileUtil.saveFile(mContext, "new_comment_num_two_" + class_id, readFile);
                    } else {
                        NewCommentsNum newCommentsNum = new NewCommentsNum();
                        newCommentsNum.setClass_id(class_id);
                        newCommentsNum.setNum(newActivityCountBean.getReply());
                        newCommentsNum.setTime(System.currentTimeMillis() + "");
                        FileUtil.saveFile(mContext, "new_comment_num_two_" + class_id, newCommentsNum);
                    }
                    // This event is posted once per class entry, not once per response, so
                    // listeners may run several times for one refresh.
                    EventBus.getDefault().post(new FeedCommentsNumEvent());

                    final NewCommentsNum readFileFeed = (NewCommentsNum) FileUtil.readFile(mContext, "new_feed_two_" + class_id);
                    if (readFileFeed != null) {
                        readFileFeed.setClass_id(class_id);
                        readFileFeed.setNum(newActivityCountBean.getBbs());
                        readFileFeed.setTime(System.currentTimeMillis() + "");
                        FileUtil.saveFile(mContext, "new_feed_two_" + class_id, readFileFeed);
                    } else {
                        NewCommentsNum newCommentsNum = new NewCommentsNum();
                        newCommentsNum.setClass_id(class_id);
                        newCommentsNum.setNum(newActivityCountBean.getBbs());
                        newCommentsNum.setTime(System.currentTimeMillis() + "");
                        FileUtil.saveFile(mContext, "new_feed_two_" + class_id, newCommentsNum);
                    }
                    EventBus.getDefault().post(new HasNewFeedEvent());
                }

                // The totals add up every class, for example bbs counts of 2 and 3 give 5. A reply
                // total above 0 shows the right action-bar button through onEventMainThread in
                // this same activity.
                EventBus.getDefault().post(new NewActivityEvent(result.getNotice_count(), 0, 0, total_bbs_count, total_reply_count));//设置消息小红点
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int statusCode, String error) {
            }

        });
        parentGetActivityTask.doPost(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        StickerConfig.onPause(this);
    }

    @Override
    protected void initActionBar() {
        commonActionBar = new CommonNoticeActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("我的空间");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonActionBar.setActionBarMiddleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once and keeps the items list it was given, which initViews
                // has already filled by the time the bar can be tapped.
                if (aliAlertListDialog == null) {
                    aliAlertListDialog = new AlertListDialog(mContext);
                    aliAlertListDialog.setTitle("选择班级");
                    aliAlertListDialog.setItems(items);
                    aliAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

                        @Override
                        public void onItemSelect(int which) {
                            currentClassInfoTwo = classInfos.get(which);
                            commonActionBar.setActionBarTitle(currentClassInfoTwo.getName());
                            initData(true);
                        }
                    });
                }
                aliAlertListDialog.show();
            }
        });
        commonActionBar.setBtnRight(false);
        commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("class_info_two", currentClassInfoTwo);
                ActivityUtil.next((Activity) mContext, GetReplyActivity.class, bundle);
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    public void onEventMainThread(NewActivityEvent event) {
        // The button shows only when reply_count is above 0, and it opens the reply list for the
        // current class.
        if (event.reply_count > 0) {
            commonActionBar.setBtnRight(true);
        } else {
            commonActionBar.setBtnRight(false);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_me_circle);
        circle_header = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.circle_header, null);
        iv_header = (CircleImageView) circle_header.findViewById(R.id.iv_header);
        tv_name = (TextView) circle_header.findViewById(R.id.tv_name);
        // The signature views are looked up in the activity layout, not in circle_header, unlike
        // the avatar and name.
        tv_sig = (TextView) findViewById(R.id.tv_sig);
        iv_sig = (ImageView) findViewById(R.id.iv_sig);
        iv_sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type_info", 0);
                // Opens the edit screen for the signature. The result comes back through
                // onActivityResult with resultCode 1.
                ActivityUtil.next(TeacherMeCircleActivity.this, ModifySomeInfoActivity.class, bundle, false, 0);
            }
        });
        mXListView = (XListView) findViewById(R.id.lv_circle);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 but passes false, so errors show as a toast instead
                // of the failure layout.
                mCurrentPage = 1;
                initData(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more only requests when the last page was full. Otherwise it just tells the
                // user there is nothing more.
                if (mHasMore) {
                    initData(false);
                } else {
                    showToastMsg("没有更多了");
                }
            }
        });
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mXListView.addHeaderView(circle_header);
        mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading);
        classInfos = TApplication.getInstance().getUserInfoTwo().getClasses();
        // With no class passed in, the first class of the user is used, so this screen needs the
        // class list to be non-null and non-empty.
        if (currentClassInfoTwo == null) {
            currentClassInfoTwo = classInfos.get(0);
        }
        commonActionBar.setActionBarTitle(currentClassInfoTwo.getName());
        // items is filled in the same order as classInfos, and the dialog maps the picked index
        // back through classInfos.get(which). Both lists must stay aligned.
        for (ClassInfoTwo classInfoTwo : classInfos) {
            items.add(classInfoTwo.getName());
        }
        mAdapter = new TeacherCircleAdapter(this);
        mAdapter.setMe(true);
        mAdapter.setShowAction(false);
        mAdapter.setClassId(currentClassInfoTwo.getId());
        mXListView.setAdapter(mAdapter);
        initData(true);
    }

    private void initData(final boolean showLoading) {
        // A loading call (first load or class switch) always restarts from page 1. Pull-to-refresh
        // resets the page itself before calling with false, and load-more keeps the current page.
        if (showLoading) {
            mCurrentPage = 1;
        }
        // The request is tied to currentClassInfoTwo, which is replaced when a class is picked in
        // the dialog before this runs again.
        GetTeacherPersonalBbsTask getParentBbsTask = new GetTeacherPersonalBbsTask(mCurrentPage, TApplication.getInstance().getUserInfoTwo().getId() + "", currentClassInfoTwo.getId() + "");
        getParentBbsTask.setBeanType(new TypeReference<BaseListResponse<FeedBean>>() {
        }, 2);
        getParentBbsTask.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {

            @Override
            public void onStart() {
                if (showLoading) {
                }
            }

            @Override
            public void onSuccess(int statusCode,
                                  BaseListResponse<FeedBean> result) {
                if (result != null && result.getUser() != null) {
                    tv_sig.setText(result.getUser().getSignature());
                    tv_name.setText(result.getUser().getTruename());
                    ImageLoader.getInstance().displayImage(result.getUser().getHeadpic(), iv_header, ImageLoaderOptions.TRANSPARENT_OPTION);
                }
                // A full page of exactly mPageSize items is taken to mean another page may exist.
                // A shorter page ends paging, so a list of 23 items loads as 10, 10 and 3, and the
                // last load turns pull-to-load off. When result is not null, getList() is read
                // without a null check.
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
                    // Page 1 replaces the adapter contents and later pages append, so mCurrentPage
                    // must be 1 here for a refresh or a class switch. It only advances after a
                    // non-empty page.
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
                    if (mCurrentPage == 1) {// 表示改条件第一页就不存在
                        mAdapter.setList(null);
                    }
                }// 判断数据逻辑结束
                // 隐藏加载状态视图
                if (showLoading) {
                    mDataLodingLayout.showDataLoadSuccess();
                }
            }

            @Override
            public void onFinish() {
                mXListView.onRefreshComplete();
                mXListView.onLoadMoreComplete();

            }

            @Override
            public void onError(int statusCode, String error) {
                // 显示加载失败布局
                if (showLoading) {
                    mDataLodingLayout.showDataLoadFailed(error);
                } else {
                    showToastMsg(error);
                }
            }
        });
        getParentBbsTask.doPost(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 with a non-null "string_info" extra updates the shown signature. Any
        // other result leaves it unchanged.
        if (resultCode == 1) {
            if (data != null && data.getStringExtra("string_info") != null) {
                tv_sig.setText(data.getStringExtra("string_info"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
