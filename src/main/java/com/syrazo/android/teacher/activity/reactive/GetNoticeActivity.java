/*
 * Shows a paged list of received notices, opens one on tap, and in an edit mode lets the user
 * select rows and delete them together. getTZ posts a page request; its callback replaces the rows
 * for page one or appends later pages, and sets mHasMore and the list's load-more switches.
 * Selection lives in the adapter's checked map, keyed by row position. The right action-bar button
 * toggles edit mode, the select-all box fills or empties that map, and an ItemCheckedChangeEvent
 * received over EventBus syncs the box back to the map. Deleting joins the checked rows' ids,
 * posts them, then leaves edit mode and reloads page one.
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
import com.syrazo.android.teacher.http.task.parent.ParentGetReceivedNoticeTask;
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

public class GetNoticeActivity extends BaseActivity implements View.OnClickListener{
    CommonActionBarTwo commonActionBar;
    /**
     * Select bar with the select-all box and confirm button, visible only while the adapter is in
     * edit mode.
     */
    RelativeLayout rl_select;
    CheckBox cb_all;
    Button btn_ok;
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
        commonActionBar.setActionBarTitle("班级通知");

        // Tapping the title closes this screen.
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetNoticeActivity.this.finish();
            }
        });

        commonActionBar.setImageBtnRight(R.drawable.btn_del_normal);
        commonActionBar.setImageBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips edit mode, then branches on the new value. Turning it on shows the select
                // bar and the pressed icon. Turning it off hides the bar and clears every
                // selection, so none carries into the next edit session.
                mAdapter.setEditMode(!mAdapter.isEditMode());
                if (mAdapter.isEditMode()){
                    commonActionBar.setImageBtnRight(R.drawable.btn_del_press);
                    rl_select.setVisibility(View.VISIBLE);
                }else{
                    commonActionBar.setImageBtnRight(R.drawable.btn_del_normal);
                    rl_select.setVisibility(View.GONE);
                    mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                    // Unticking fires the select-all listener, which stores another empty map; the
                    // result is the same either way.
                    cb_all.setChecked(false);
                }
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.layout_get_tz);

        // Subscribes onEventMainThread; onDestroy undoes this.
        EventBus.getDefault().register(this);
        rl_select = (RelativeLayout)findViewById(R.id.rl_select);
        cb_all = (CheckBox)findViewById(R.id.cb_all);
        // When ticked, stores every position 0..count-1 as both key and value, e.g. three rows
        // give {0:0, 1:1, 2:2}. When unticked, stores an empty map.
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    HashMap<Integer, Integer> items = new HashMap<Integer, Integer>();
                    for(int i = 0;i<mAdapter.getCount();i++){
                        items.put(i,i);
                    }
                    mAdapter.setCheckedItems(items);
                }else{
                    mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                }
            }
        });
        btn_ok = (Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        mDataLodingLayout = (DataLoadingViewSmall) this.findViewById(R.id.view_loading_left);
        mXListView = (XListView) this.findViewById(R.id.lv_left);
        // Load-more starts enabled; onSuccess turns it off once a short or empty page shows the
        // list has ended.
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setAutoRefreshEnable(false);
        mXListView.setAutoLoadMoreEnable(true);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the callback replace the rows instead of appending.
                // Passing false keeps the full loading view hidden, so only the pull indicator
                // shows.
                mCurrentPage = 1;
                getTZ(false);
            }

            @Override
            public void onLoadMore() {
                // mHasMore comes from the last response, so no request is made past the final
                // page.
                if (mHasMore) {
                    getTZ(false);
                } else {
                    showToastMsg("没有更多了");
                }
            }
        });

        XListEmptyView xListEmptyView = (XListEmptyView) this.findViewById(R.id.xlist_empty_view_left);
        xListEmptyView.setEmptyInfo(R.drawable.ic_blank, "暂无记录");
        mXListView.setEmptyView(xListEmptyView);
        // The adapter is created here; the action-bar and select-all listeners read mAdapter only
        // when they fire.
        mAdapter  = new HomeWorkListAdapter(mContext);
        mAdapter.setType(3);
        mXListView.setAdapter(mAdapter);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle  = new Bundle();
                bundle.putInt("type_info",1);

                // The click position counts header rows, so the header count is subtracted to get
                // the adapter index; with one header, tapping the first notice gives i = 1 and
                // item 0. The row is marked read locally and redrawn before the detail screen
                // opens, so it already looks read on return without a reload.
                bundle.putSerializable("notice_info", (Serializable) mAdapter.getItem(i - mXListView.getHeaderViewsCount()));
                ((HomeWorkBean)mAdapter.getItem(i - mXListView.getHeaderViewsCount())).setReaded(1);
                mAdapter.notifyDataSetChanged();

                ActivityUtil.next((Activity)mContext, NoticeDetailActivity.class, bundle);
            }
        });

        // First load, with the full loading view.
        getTZ(true);
    }
    private DataLoadingViewSmall mDataLodingLayout;
    /**
     * Fetches page mCurrentPage. With showLoading true it forces page 1 and drives the loading
     * view. With false it uses the page already set: 1 after a pull refresh, or the next page for
     * load-more.
     */
    protected void getTZ(final boolean showLoading) {
        if (showLoading) {
            this.mCurrentPage = 1;
        }
        ParentGetReceivedNoticeTask getReceivedNoticeTask = new ParentGetReceivedNoticeTask(mCurrentPage);
        getReceivedNoticeTask.setBeanType(new TypeReference<BaseListResponse<HomeWorkBean>>() {
        }, 2);
        getReceivedNoticeTask.setCallBack(new IHttpResponseHandler<BaseListResponse<HomeWorkBean>>() {
            @Override
            public void onSuccess(int statusCode, BaseListResponse<HomeWorkBean> result) {
                // A non-empty page is handled here; a null result, a null list or an empty list
                // goes to the else branch.
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    // 是否有更多
                    if (result.getList().size() == mPageSize) {
                        // A full page of mPageSize (10) rows means more may follow, while 7 rows
                        // mean this was the last page. A last page of exactly 10 leaves load-more
                        // on; the next request then returns empty and turns it off.
                        mHasMore = true;
                        mXListView.setPullLoadEnable(true);
                        mXListView.setAutoLoadMoreEnable(true);
                    } else {
                        mHasMore = false;
                        mXListView.setPullLoadEnable(false);
                        mXListView.setAutoLoadMoreEnable(false);
                    }

                    // 显示数据列表
                    if (mCurrentPage == 1) {
                        // A fresh first page replaces all rows.
                        mAdapter.setList(result.getList());
                        // A new first page replaces the rows, so position keys no longer match.
                        mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                        cb_all.setChecked(false);
                    } else {
                        mAdapter.addList(result.getList());
                    }
                    // 页码+1
                    mCurrentPage++;
                    // Rows exist, so the delete toggle is shown.
                    commonActionBar.showImageBtnRight(true);
                } else {
                    mHasMore = false;
                    mXListView.setPullLoadEnable(false);
                    mXListView.setAutoLoadMoreEnable(false);
                    if (mCurrentPage == 1) {
                        // An empty first page clears the list; an empty later page keeps the rows
                        // already loaded.
                        mAdapter.setList(null);
                    }
                    // With no rows left there is nothing to select, so edit mode ends and the
                    // delete toggle and select bar are hidden.
                    if(mAdapter.getList() == null || mAdapter.getList().size() == 0){
                        rl_select.setVisibility(View.GONE);
                        mAdapter.setEditMode(false);
                        commonActionBar.setImageBtnRight(R.drawable.btn_del_normal);
                        commonActionBar.showImageBtnRight(false);
                    }
                }

                // The loading view changes only when this call showed it.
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
                // Ends both pull indicators whichever one started the load; this runs after
                // success and after error.
                mXListView.onRefreshComplete();
                mXListView.onLoadMoreComplete();
            }

            @Override
            public void onError(int statusCode, String error) {
                // A full load reports the error in the loading view; a refresh or load-more shows
                // a toast and keeps the current rows.
                if (showLoading) {
                    mDataLodingLayout.showDataLoadFailed(error);
                } else {
                    showToastMsg(error);
                }
            }
        });
        getReceivedNoticeTask.doPost(mContext);
    }

    private HomeWorkListAdapter mAdapter;
    private XListView mXListView;
    /**
     * Next page to request, starting at 1; onSuccess increments it after each non-empty page.
     */
    private int mCurrentPage = 1;
    /**
     * Rows per full page; matching it is what keeps load-more enabled.
     */
    private int mPageSize = 10;
    private boolean mHasMore = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok:
                // Nothing is checked, so the confirm dialog is never shown.
                if(mAdapter.getCheckedItems() == null || mAdapter.getCheckedItems().size() == 0){
                    showToastMsg("请先选择需要删除的记录");
                    return;
                }
                AlertDialog commonDialog = new AlertDialog.Builder(mContext).setTitle("确认删除?").setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The map's keys are adapter positions; its values are not
                                        // read. Ids are joined with commas in HashMap iteration
                                        // order, with no comma before the first. For example, rows
                                        // 0 and 2 with ids 15 and 22 give "15,22" or "22,15".
                                        HashMap<Integer, Integer> items = mAdapter.getCheckedItems();
                                        String ids = "";
                                        if (items != null) {
                                            Iterator iter = items.entrySet().iterator();
                                            while (iter.hasNext()) {
                                                Map.Entry entry = (Map.Entry) iter.next();
                                                int key = (Integer) entry.getKey();
                                                if (TextUtils.isEmpty(ids)) {
                                                    ids += ((HomeWorkBean) mAdapter.getItem(key)).getId();
                                                } else {
                                                    ids += "," + ((HomeWorkBean) mAdapter.getItem(key)).getId();
                                                }
                                            }
                                        }

                                        DeleteReactiveTask deleteReactiveTask = new DeleteReactiveTask(ids, "delete");
                                        deleteReactiveTask.setBeanClass(Object.class);
                                        deleteReactiveTask.setCallBack(new IHttpResponseHandler<Object>() {
                                            @Override
                                            public void onSuccess(int statusCode, Object result) {
                                                showToastMsg("删除成功");
                                                // Simulates a tap on the right image button. Edit mode is
                                                // on here, so the tap turns it off, hides the select
                                                // bar and clears the checked map and the select-all
                                                // box.
                                                commonActionBar.findViewById(R.id.ib_right).performClick();
                                                // Posts the event after the map is cleared, so
                                                // onEventMainThread unticks the select-all box.
                                                // Reloading page one then drops the deleted rows.
                                                mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                                                EventBus.getDefault().post(new ItemCheckedChangeEvent());
                                                getTZ(true);
                                            }

                                            @Override
                                            public void onStart() {
                                                // The progress dialog covers the request; onFinish
                                                // removes it after success or error.
                                                showProgreessDialog("正在删除...");
                                            }

                                            @Override
                                            public void onFinish() {
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onError(int statusCode, String error) {
                                                // On failure, edit mode and the selection stay as
                                                // they were, so the user can confirm again.
                                                showToastMsg("删除失败");
                                            }
                                        });
                                        deleteReactiveTask.doPost(mContext);
                                    }
                                }
                        ).create();
                commonDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the bus does not keep delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the method name. It first swaps in a no-op
     * listener so setChecked does not rewrite the map. Otherwise unticking with 3 of 4 rows
     * checked would clear all three.
     */
    public void onEventMainThread(ItemCheckedChangeEvent event){
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        // Ticked only when every row is checked and the list is non-empty: 4 of 4 checked ticks
        // the box, while 0 rows or 3 of 4 untick it.
        if (mAdapter.getCount() == mAdapter.getCheckedItems().size() && mAdapter.getCount()!=0){
            cb_all.setChecked(true);
        }else{
            cb_all.setChecked(false);
        }

        // Restores the select-all behaviour that initViews installed, so later taps on the box
        // select or clear all rows again.
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    HashMap<Integer, Integer> items = new HashMap<Integer, Integer>();
                    for(int i = 0;i<mAdapter.getCount();i++){
                        items.put(i,i);
                    }
                    mAdapter.setCheckedItems(items);
                }else{
                    mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
                }
            }
        });
    }
}
