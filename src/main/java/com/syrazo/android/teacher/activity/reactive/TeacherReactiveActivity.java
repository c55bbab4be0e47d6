/*
 * Base class for the teacher screens that send a record and list what was sent. A subclass sets
 * its content view in initViews and then calls initList with its adapter type. The base wires the
 * shared form buttons, pages the list with pull-to-refresh and load-more, toggles delete mode from
 * the action bar, and runs sends and deletes. It calls back into the subclass for the list task,
 * the delete action, the detail screen, the send and the sent() hook. Picked parents live in
 * parents, which is replaced on each picker result and cleared after a successful send.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.teacher.ContactsOfClassActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.syrazo.android.teacher.http.task.message.DeleteReactiveTask;
import com.syrazo.android.teacher.view.adapter.HomeWorkListAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingViewSmall;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A teacher's screen of one kind of record: a paged list (with the delete button in the action bar
 * switching to delete mode), and a form whose receivers are the parents picked on
 * ContactsOfClassActivity. Subclasses give the list task, the delete action, the detail screen and
 * the send.
 */
abstract class TeacherReactiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for ContactsOfClassActivity; subclasses that add pickers need different codes.
     */
    static final int PICK_PARENTS = 1;

    CommonActionBarTwo commonActionBar;
    HomeWorkListAdapter mAdapter;
    XListView mXListView;
    private DataLoadingViewSmall mDataLodingLayout;
    private View rl_select;
    /** The form; hidden in delete mode. */
    private View ll_send;
    /**
     * Page to ask for next. A first load resets it to 1, and each successful page raises it by
     * one.
     */
    private int mCurrentPage = 1;
    /**
     * Set from the size of the last page, and used to decide whether load-more fetches or just
     * shows a toast.
     */
    private boolean mHasMore = false;
    EditText et_content;
    TextView tv_receiver;
    /** Parents picked as receivers, one per student. */
    Set<ParentOfClass> parents = new LinkedHashSet<ParentOfClass>();

    abstract String title();

    abstract BaseHttpTask<BaseListResponse<HomeWorkBean>> listTask(int page);

    /** Action of DeleteReactiveTask for this kind. */
    abstract String deleteAction();

    abstract void open(HomeWorkBean item);

    abstract void send();

    /** Whether the form shows (out of delete mode). */
    boolean formShown() {
        // By default the form shows whenever delete mode is off. TeacherNoticeListActivity hides
        // it on its received tab.
        return true;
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
        commonActionBar.setActionBarTitle(title());
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title closes the screen.
                finish();
            }
        });
        commonActionBar.setImageBtnRight(R.drawable.btn_del_normal);
        commonActionBar.setImageBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button toggles delete mode, reading the current state from the
                // adapter's own flag.
                setEditMode(!mAdapter.isEditMode());
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    /** Finds the list and form views of the content view and loads the first page. */
    void initList(int type) {
        // Every subclass layout must contain all of these ids, and initList must run after
        // setContentView, or these lookups fail.
        rl_select = findViewById(R.id.rl_select);
        ll_send = findViewById(R.id.ll_send);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_parents).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        mDataLodingLayout = (DataLoadingViewSmall) findViewById(R.id.view_loading);
        mXListView = (XListView) findViewById(R.id.lv);
        mXListView.setPullRefreshEnable(true);
        // Automatic refresh is off; the first page is loaded explicitly at the end of initList.
        mXListView.setAutoRefreshEnable(false);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore() {
                // Load-more can still be triggered after the last page; then it only shows a
                // toast.
                if (mHasMore) {
                    load(false);
                } else {
                    showToastMsg("没有更多了");
                }
            }
        });
        XListEmptyView emptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view);
        emptyView.setEmptyInfo(R.drawable.ic_blank, "暂无记录");
        mXListView.setEmptyView(emptyView);
        mAdapter = new HomeWorkListAdapter(mContext);
        mAdapter.setType(type);
        mXListView.setAdapter(mAdapter);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView positions include its header rows, so those are subtracted before the
                // adapter is indexed.
                open(mAdapter.getItem(position - mXListView.getHeaderViewsCount()));
            }
        });
        load(true);
    }

    void setEditMode(boolean editMode) {
        mAdapter.setEditMode(editMode);
        // Checks are reset on every switch in either direction, so a delete only sees rows checked
        // since delete mode was last entered.
        mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
        commonActionBar.setImageBtnRight(editMode ? R.drawable.btn_del_press : R.drawable.btn_del_normal);
        rl_select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The form shows only outside delete mode and only when the subclass allows it.
        ll_send.setVisibility(!editMode && formShown() ? View.VISIBLE : View.GONE);
    }

    /** Loads a page: the first (with the loading view) or the next one. */
    void load(final boolean first) {
        if (first) {
            // A first load restarts at page 1; a later load uses the page left by the last
            // success.
            mCurrentPage = 1;
        }
        BaseHttpTask<BaseListResponse<HomeWorkBean>> task = listTask(mCurrentPage);
        // The type at request time is captured so that a response for a tab switched away from
        // meanwhile can be dropped.
        final int type = mAdapter.getType();
        task.setBeanType(new TypeReference<BaseListResponse<HomeWorkBean>>() {
        }, 2);
        task.setCallBack(new IHttpResponseHandler<BaseListResponse<HomeWorkBean>>() {
            @Override
            public void onStart() {
                if (first) {
                    mDataLodingLayout.showDataLoading();
                }
            }

            @Override
            public void onSuccess(int statusCode, BaseListResponse<HomeWorkBean> result) {
                if (type != mAdapter.getType()) {
                    return; // asked for the tab shown before a switch
                }
                // A page of exactly 10 rows is taken to mean more may follow. For example, 10 rows
                // leave load-more on and 7 turn it off. If the last full page is followed by an
                // empty one, that extra request simply turns load-more off.
                mHasMore = result.getList().size() == 10;
                mXListView.setPullLoadEnable(mHasMore);
                mXListView.setAutoLoadMoreEnable(mHasMore);
                // The replace-or-append choice follows mCurrentPage, not first.
                if (mCurrentPage == 1) {
                    mAdapter.setList(result.getList());
                } else {
                    mAdapter.addList(result.getList());
                }
                // After page 1 succeeds this becomes 2, which the next load(false) asks for.
                mCurrentPage++;
                if (first) {
                    mDataLodingLayout.showDataLoadSuccess();
                }
            }

            @Override
            public void onFinish() {
                // Both spinners are stopped whether the request succeeded or failed, since either
                // could have started it.
                mXListView.onRefreshComplete();
                mXListView.onLoadMoreComplete();
            }

            @Override
            public void onError(int statusCode, String error) {
                // A failed first load shows the error in the loading view; a failed later page
                // only shows a toast and keeps the rows already shown.
                if (first) {
                    mDataLodingLayout.showDataLoadFailed(error);
                } else {
                    showToastMsg(error);
                }
            }
        });
        task.doPost(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                delete();
                break;
            case R.id.btn_parents:
                Bundle bundle = new Bundle();
                // The parent picker is always given the first of the teacher's classes.
                bundle.putSerializable("class_info_two", TApplication.getInstance().getUserInfoTwo().getClasses().get(0));
                ActivityUtil.next(this, ContactsOfClassActivity.class, bundle, false, PICK_PARENTS);
                break;
            case R.id.btn_send:
                send();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PARENTS && data != null) {
            // The picker's set replaces the previous picks as a whole; a return with null data
            // keeps them.
            parents = new LinkedHashSet<ParentOfClass>((Set<ParentOfClass>) data.getSerializableExtra("student_infos_two"));
            showReceivers();
        }
    }

    /** Shows how many receivers are picked. */
    void showReceivers() {
        // For example, three picked parents show "3" in the label text, and an empty set shows the
        // not-selected text.
        tv_receiver.setText(parents.isEmpty() ? "未选择接收人" : "已选择" + parents.size() + "位接收人");
    }

    /** Comma-separated ids of the picked parents' students. */
    String studentIds() {
        StringBuilder ids = new StringBuilder();
        for (ParentOfClass parent : parents) {
            // For example, ids 5 and 9 give "5,9", and no picks give an empty string.
            ids.append(ids.length() == 0 ? "" : ",").append(parent.getId());
        }
        return ids.toString();
    }

    /** Runs a send task; on success the form is cleared and the list reloaded. */
    void post(BaseHttpTask<Object> task) {
        // The response body is not used, so it is read as a plain Object.
        task.setBeanClass(Object.class);
        task.setCallBack(new IHttpResponseHandler<Object>() {
            @Override
            public void onStart() {
                showProgreessDialog("正在发送...");
            }

            @Override
            public void onSuccess(int statusCode, Object result) {
                showToastMsg("发送成功");
                et_content.setText("");
                parents.clear();
                // sent() runs after the content and parents are cleared but before showReceivers.
                // That lets an override clear its own receivers and still have the label redrawn;
                // the base version reloads page 1 so the new record appears.
                sent();
                showReceivers();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToastMsg(error);
            }
        });
        task.doPost(mContext);
    }

    /** After a send: the list shows the new record. */
    void sent() {
        load(true);
    }

    private void delete() {
        // The keys are adapter positions of the checked rows; the values are not read.
        final HashMap<Integer, Integer> items = mAdapter.getCheckedItems();
        if (items.isEmpty()) {
            showToastMsg("请先选择需要删除的记录");
            return;
        }
        new AlertDialog.Builder(mContext).setTitle("确认删除?").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder ids = new StringBuilder();
                        // Ids follow the HashMap's key order. For example, checked rows 0 and 2
                        // give those two items' ids joined by a comma. The positions are resolved
                        // when OK is pressed, against the adapter's list at that moment.
                        for (int position : items.keySet()) {
                            ids.append(ids.length() == 0 ? "" : ",").append(mAdapter.getItem(position).getId());
                        }
                        // deleteAction() tells the server which kind of record the ids belong to.
                        DeleteReactiveTask task = new DeleteReactiveTask(ids.toString(), deleteAction());
                        task.setBeanClass(Object.class);
                        task.setCallBack(new IHttpResponseHandler<Object>() {
                            @Override
                            public void onStart() {
                                showProgreessDialog("正在删除...");
                            }

                            @Override
                            public void onSuccess(int statusCode, Object result) {
                                showToastMsg("删除成功");
                                // Leaving delete mode also clears the checks and restores the form
                                // before page 1 reloads.
                                setEditMode(false);
                                load(true);
                            }

                            @Override
                            public void onFinish() {
                                dismissProgressDialog();
                            }

                            @Override
                            public void onError(int statusCode, String error) {
                                showToastMsg(error);
                            }
                        });
                        task.doPost(mContext);
                    }
                }).show();
    }
}
