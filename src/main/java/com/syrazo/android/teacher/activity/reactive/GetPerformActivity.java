/*
 * Shows a paged list of behaviour records as HomeWorkBean rows and lets the user select and delete
 * several at once. getBX requests one page through ParentGetBehavioursTask, and its callback
 * either replaces the rows (page 1) or appends them, while mCurrentPage and mHasMore carry paging
 * state between refresh, load-more and reload calls. The action-bar delete button toggles the
 * adapter's edit mode, which shows the selection bar. In that mode cb_all and the adapter share
 * one checked map keyed by row position. Confirming a delete joins the checked rows' ids, posts
 * them, then leaves edit mode and reloads page 1. EventBus delivers ItemCheckedChangeEvent between
 * registration in initViews and unregistration in onDestroy so the select-all box follows per-row
 * checks.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ItemCheckedChangeEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.syrazo.android.teacher.http.task.message.DeleteReactiveTask;
import com.syrazo.android.teacher.http.task.parent.ParentGetBehavioursTask;
import com.syrazo.android.teacher.view.adapter.HomeWorkListAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingViewSmall;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements View.OnClickListener only for btn_ok, which initViews registers with this activity.
 */
public class GetPerformActivity extends BaseActivity implements
        View.OnClickListener {
    private DataLoadingViewSmall mDataLodingLayout;
    private XListView mXListView;
    private HomeWorkListAdapter mAdapter;
    /**
     * Page number the next request asks for; starts at 1, is reset to 1 on refresh or on a
     * getBX(true) load, and is incremented after each non-empty page.
     */
    private int mCurrentPage = 1;
    /**
     * Only compared with the size of a returned page to guess whether more exist; the task itself
     * is built with the page number alone.
     */
    private int mPageSize = 10;
    /**
     * Written in the success callback and read by onLoadMore to decide between fetching and a
     * toast.
     */
    private boolean mHasMore = false;
    CommonActionBarTwo commonActionBar;
    /**
     * Selection bar, visible only while the adapter is in edit mode.
     */
    RelativeLayout rl_select;
    CheckBox cb_all;
    Button btn_ok;

    public GetPerformActivity() {
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initActionBar() {
        commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("爱心寄语");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonActionBar.setImageBtnRight(R.drawable.btn_del_normal);
        commonActionBar
                .setImageBtnRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap flips edit mode; leaving it also empties the checked map and
                        // unticks cb_all so no stale selection survives into the next edit
                        // session.
                        mAdapter.setEditMode(!mAdapter.isEditMode());
                        if (mAdapter.isEditMode()) {
                            commonActionBar
                                    .setImageBtnRight(R.drawable.btn_del_press);
                            rl_select.setVisibility(View.VISIBLE);
                        } else {
                            commonActionBar
                                    .setImageBtnRight(R.drawable.btn_del_normal);
                            rl_select.setVisibility(View.GONE);
                            mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                            cb_all.setChecked(false);
                        }
                    }
                });
        mSupportActionBar.setCustomView(commonActionBar);

    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.layout_get_bx);
        // Registration lets onEventMainThread receive ItemCheckedChangeEvent; it must be undone in
        // onDestroy.
        EventBus.getDefault().register(this);


        rl_select = (RelativeLayout) findViewById(R.id.rl_select);
        cb_all = (CheckBox) findViewById(R.id.cb_all);
        // Select-all writes a map whose keys and values are every position, e.g. 3 rows give {0=0,
        // 1=1, 2=2}; unticking replaces it with an empty map.
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HashMap<Integer, Integer> itemCheckedMap = new HashMap<>();
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        itemCheckedMap.put(i, i);
                    }
                    mAdapter.setCheckedItems(itemCheckedMap);
                } else {
                    mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                }
            }
        });
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        mDataLodingLayout = (DataLoadingViewSmall) this
                .findViewById(R.id.view_loading);
        mXListView = (XListView) findViewById(R.id.lv);
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        // Auto refresh is off because getBX(true) at the end of this method loads the first page
        // itself.
        mXListView.setAutoRefreshEnable(false);
        mXListView.setAutoLoadMoreEnable(true);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {

            // Pull-to-refresh restarts at page 1 but passes false, so the list's own header shows
            // progress instead of the full loading view.
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                getBX(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more only requests when the last page was full; otherwise it just reports
                // that nothing more exists.
                if (mHasMore) {
                    getBX(false);
                } else {
                    showToastMsg("没有更多了");
                }
            }
        });
        XListEmptyView xListEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view);
        xListEmptyView.setEmptyInfo(R.drawable.ic_blank, "暂无记录");
        mXListView.setEmptyView(xListEmptyView);
        mAdapter = new HomeWorkListAdapter(mContext);
        mXListView.setAdapter(mAdapter);
        mAdapter.setType(6);
        // The list position includes header rows, so the header count is subtracted to get the
        // adapter index. The row is marked read locally before the detail screen opens, so the
        // list redraws it at once without a reload.
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bd = new Bundle();
                bd.putInt("type_info", 3);
                bd.putSerializable("notice_info",
                        (Serializable) mAdapter
                                .getItem(position
                                        - mXListView
                                        .getHeaderViewsCount()));
                ((HomeWorkBean) mAdapter
                        .getItem(position
                                - mXListView
                                .getHeaderViewsCount()))
                        .setReaded(1);
                // 更新UI
                mAdapter.notifyDataSetChanged();
                ActivityUtil.next((Activity) mContext,
                        NoticeDetailActivity.class, bd);

            }
        });
        // Initial load uses the full loading view.
        getBX(true);// 取消息
    }

    /**
     * showLoading true means a fresh first-page load with the full loading view and on-screen
     * failure message. False is used by refresh and load-more, which keep mCurrentPage as set and
     * show errors as a toast.
     */
    protected void getBX(final boolean showLoading) {
        if (showLoading) {
            mCurrentPage = 1;
        }
        ParentGetBehavioursTask getHomeWorksTask = new ParentGetBehavioursTask(
                mCurrentPage);
        getHomeWorksTask.setBeanType(
                new TypeReference<BaseListResponse<HomeWorkBean>>() {
                }, 2);
        getHomeWorksTask
                .setCallBack(new IHttpResponseHandler<BaseListResponse<HomeWorkBean>>() {

                    @Override
                    public void onStart() {
                        if (showLoading) {
                            mDataLodingLayout.showDataLoading();
                        }
                    }

                    @Override
                    public void onSuccess(
                            int code,
                            BaseListResponse<HomeWorkBean> response) {
                        // A page of exactly mPageSize rows keeps paging on: 10 rows set mHasMore,
                        // while 7 rows stop it. If the last page happens to hold exactly 10, the
                        // next load returns nothing and the empty branch turns paging off.
                        // mCurrentPage is incremented only here, so a failed or empty load retries
                        // the same page.
                        if (response != null && response.getList().size() > 0) {
                            if (response.getList().size() == mPageSize) {
                                mHasMore = true;
                                mXListView.setPullLoadEnable(true);
                                mXListView.setAutoLoadMoreEnable(true);
                            } else {
                                mHasMore = false;
                                mXListView.setPullLoadEnable(false);
                                mXListView.setAutoLoadMoreEnable(false);
                            }
                            // Page 1 replaces the rows while later pages append.
                            if (mCurrentPage == 1) {
                                mAdapter.setList(response.getList());
                                // A new first page replaces the rows, so position keys no longer match.
                                mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                                cb_all.setChecked(false);
                            } else {
                                mAdapter.addList(response.getList());
                            }
                            mCurrentPage++;
                            // A non-empty result makes the delete button visible again after an
                            // earlier empty list hid it.
                            commonActionBar.showImageBtnRight(true);
                        } else {
                            // A null or empty page ends paging; on page 1 it also clears the rows,
                            // so an emptied list shows the empty view.
                            mHasMore = false;
                            mXListView.setPullLoadEnable(false);
                            mXListView.setAutoLoadMoreEnable(false);
                            if (mCurrentPage == 1) {
                                mAdapter.setList(null);
                            }
                            // With no rows left, edit mode is left and the delete button is hidden,
                            // so delete cannot be entered on an empty list.
                            if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
                                rl_select.setVisibility(View.GONE);
                                mAdapter.setEditMode(false);
                                commonActionBar
                                        .setImageBtnRight(R.drawable.btn_del_normal);
                                commonActionBar.showImageBtnRight(false);
                            }
                        }
                        // Only loads that opened the full loading view close it.
                        if (showLoading) {
                            mDataLodingLayout.showDataLoadSuccess();
                        }
                    }

                    // Both completion calls run because the request may have come from either the
                    // refresh or the load-more gesture.
                    @Override
                    public void onFinish() {
                        mXListView.onRefreshComplete();
                        mXListView.onLoadMoreComplete();
                    }

                    // Full loads show the failure in the loading view; refresh and load-more only
                    // toast it.
                    @Override
                    public void onError(int status,
                                        String errorMsg) {
                        if (showLoading) {
                            mDataLodingLayout.showDataLoadFailed(errorMsg);
                        } else {
                            showToastMsg(errorMsg);
                        }
                    }

                });
        getHomeWorksTask.doPost(mContext);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Confirming with nothing checked only prompts the user.
                if (mAdapter.getCheckedItems() == null
                        || mAdapter.getCheckedItems().size() == 0) {
                    showToastMsg("请先选择需要删除的记录");
                } else {
                    AlertDialog commonDialog = new AlertDialog.Builder(
                            mContext).setTitle("确认删除?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Keys of the checked map are adapter positions, each mapped
                                    // to its bean id and joined with commas. For example,
                                    // positions 0 and 2 holding ids 5 and 9 give "5,9"; order
                                    // follows HashMap iteration, not list order.
                                    HashMap<Integer, Integer> itemCheckedMap = mAdapter.getCheckedItems();
                                    String ids = "";
                                    if (itemCheckedMap != null) {
                                        Iterator iter = itemCheckedMap.entrySet() .iterator();
                                        while (iter.hasNext()) {
                                            Map.Entry entry = (Map.Entry) iter.next();
                                            int position = (Integer) entry.getKey();
                                            if(TextUtils.isEmpty(ids)) {
                                                ids += ((HomeWorkBean) mAdapter.getItem(position)).getId();
                                            }else {
                                                ids += "," + ((HomeWorkBean) mAdapter.getItem(position)).getId();
                                            }
                                        }
                                    }
                                    // The delete result body is not used, so it is read as a plain
                                    // Object and only success or failure matters.
                                    DeleteReactiveTask deleteReactiveTask = new DeleteReactiveTask(ids,"deleteBehaviour");
                                    deleteReactiveTask.setBeanClass(Object.class);
                                    deleteReactiveTask.setCallBack(new IHttpResponseHandler<Object>() {
                                        @Override
                                        public void onStart() {
                                            showProgreessDialog("正在删除...");
                                        }

                                        @Override
                                        public void onSuccess(int code, Object arg1) {
                                             showToastMsg("删除成功");
                                             // Clicking the right action-bar button runs its
                                             // toggle, which at this point leaves edit mode, hides
                                             // the selection bar and clears checks. The event then
                                             // resyncs cb_all, and getBX(true) reloads from page 1
                                             // so positions match the server's remaining rows.
                                             commonActionBar.findViewById(R.id.ib_right).performClick();
                                            mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                                            EventBus.getDefault().post(new ItemCheckedChangeEvent());
                                            getBX(true);
                                        }

                                        @Override
                                        public void onFinish() {
                                            dismissProgressDialog();
                                        }

                                        @Override
                                        public void onError(int status, String errorMsg) {
                                            showToastMsg("删除失败");
                                        }
                                    });
                                    deleteReactiveTask.doPost(mContext);
                                }
                            }).create();
                    commonDialog.show();
                }
                break;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The listener is swapped for a no-op while cb_all is set, because setChecked fires the
     * listener. Otherwise unticking would wipe a partial selection, and ticking would rewrite the
     * map. The box is ticked only when every row is checked and the list is not empty: 4 rows with
     * 4 checked tick it, while 3 checked or 0 rows untick it.
     */
    public void onEventMainThread(ItemCheckedChangeEvent event) {
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        if(mAdapter.getCount() == mAdapter.getCheckedItems().size() && mAdapter.getCount() != 0) {
            cb_all.setChecked(true);
        }else {
            cb_all.setChecked(false);
        }
        // Restores the same select-all behaviour installed in initViews.
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HashMap<Integer, Integer> itemCheckedMap = new HashMap<>();
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        itemCheckedMap.put(i, i);
                    }
                    mAdapter.setCheckedItems(itemCheckedMap);
                } else {
                    mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                }
            }
        });
    }
}
