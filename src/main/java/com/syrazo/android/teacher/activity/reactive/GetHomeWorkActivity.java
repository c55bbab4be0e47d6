/*
 * Shows a paged, pull-to-refresh list of homework entries fetched from the server and lets the
 * user select and delete them. initViews wires the list, the select-all checkbox and the confirm
 * button, then calls getZY, which requests page mCurrentPage, replaces or appends rows, and
 * advances the page counter. The action bar's right button toggles the adapter's edit mode and the
 * selection bar together. Selections live in the adapter as a map keyed by row position. Deletion
 * turns those positions into ids, posts them, leaves edit mode and reloads from page one, while an
 * EventBus event keeps the select-all box in step with the selection.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ItemCheckedChangeEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.syrazo.android.teacher.http.task.message.DeleteReactiveTask;
import com.syrazo.android.teacher.http.task.parent.ParentGetHomeWorksTask;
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

public class GetHomeWorkActivity extends BaseActivity implements
		OnClickListener {
	// region 变量定义
	CommonActionBarTwo commonActionBar;
	/**
	 * Loading view used only by loads started with showLoading true; refresh and load-more loads
	 * report through the list instead.
	 */
	private DataLoadingViewSmall mDataLodingLayout;
	private XListView mXListView;
	private HomeWorkListAdapter mAdapter;
	/**
	 * One-based page to request next; reset to 1 on a refresh or a showLoading load, and
	 * incremented after each response that returned rows.
	 */
	private int mCurrentPage = 1;
	/**
	 * Only compared with the returned row count to decide whether another page exists; the request
	 * itself carries just the page number.
	 */
	private int mPageSize = 10;
	/**
	 * Set when the last page came back full; onLoadMore fetches only while it is true.
	 */
	private boolean mHasMore = false;
	RelativeLayout rl_select;
	CheckBox cb_all;
	Button btn_ok;

	// endregion

	// region 初始化变量
	@Override
	protected void initExtras() {

	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	// endregion

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("家庭作业");
		commonActionBar
				.setActionBarTitleOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		commonActionBar.setImageBtnRight(R.drawable.btn_del_normal);
		commonActionBar.setImageBtnRightOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode is toggled first and then read back, so the icon and the selection bar
				// match the state just entered.
				mAdapter.setEditMode(!mAdapter.isEditMode());
				if (mAdapter.isEditMode()) {
					commonActionBar
							.setImageBtnRight(R.drawable.btn_del_press);
					rl_select.setVisibility(View.VISIBLE);
				} else {
					commonActionBar
							.setImageBtnRight(R.drawable.btn_del_normal);
					rl_select.setVisibility(View.GONE);
					// 清空选中记录
					mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
					cb_all.setChecked(false);
				}
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.layout_get_zy);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives
		// ItemCheckedChangeEvent posts only while this screen exists.
		EventBus.getDefault().register(this);
		rl_select = (RelativeLayout) findViewById(R.id.rl_select);
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		cb_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked) {
				if (isChecked) {
					HashMap<Integer, Integer> items = new HashMap<Integer, Integer>();
					// Selects every row by position, with key and value both the index; with 3
					// rows the map becomes {0=0, 1=1, 2=2}.
					for (int i = 0; i < mAdapter.getCount(); i++) {
						items.put(i, i);
					}
					mAdapter.setCheckedItems(items);

				} else {
					mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
				}

			}
		});
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		mDataLodingLayout = (DataLoadingViewSmall) findViewById(R.id.view_loading);
		mXListView = (XListView) findViewById(R.id.lv);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setAutoRefreshEnable(false);
		mXListView.setAutoLoadMoreEnable(true);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mCurrentPage = 1;
				getZY(false);
			}

			@Override
			public void onLoadMore() {
				if (mHasMore) {
					getZY(false);
				} else {
					showToastMsg("没有更多了");
				}
			}
		});
		XListEmptyView xlv = (XListEmptyView) findViewById(R.id.xlist_empty_view);
		xlv.setEmptyInfo(R.drawable.ic_blank, "暂无记录");
		mXListView.setEmptyView(xlv);
		mAdapter = new HomeWorkListAdapter(mContext);
		mAdapter.setType(1);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("type_info", 2);
				// Click positions include header views, so the header count is subtracted to get
				// the adapter index; the item is marked read locally before the detail screen
				// opens.
				bundle.putSerializable(
						"notice_info",
						(Serializable) mAdapter.getItem(position
								- mXListView.getHeaderViewsCount()));
				((HomeWorkBean) mAdapter.getItem(position
						- mXListView.getHeaderViewsCount())).setReaded(1);
				mAdapter.notifyDataSetChanged();
				ActivityUtil.next((Activity) mContext,
						HomeWorkDetailActivity.class, bundle);
			}
		});
		// The first load uses the full loading view and starts from page one.
		getZY(true);
	}

	// region 获取家庭作业

	/***
	 * 获取家庭作业
	 *
	 */
	protected void getZY(final boolean showLoading) {
		// Only a loading-view load forces page one; a load-more call keeps the current page.
		if (showLoading) {
			mCurrentPage = 1;
		}
		ParentGetHomeWorksTask task = new ParentGetHomeWorksTask(mCurrentPage);

		task.setBeanType(new TypeReference<BaseListResponse<HomeWorkBean>>() {
		}, 2);

		task.setCallBack(new IHttpResponseHandler<BaseListResponse<HomeWorkBean>>() {
			@Override
			public void onSuccess(int statusCode,
			                      BaseListResponse<HomeWorkBean> result) {
				if (result != null && result.getList().size() > 0) {
					// A full page suggests more rows: 10 rows keep load-more on, while 7 rows turn
					// it off.
					if (result.getList().size() == mPageSize) {
						mHasMore = true;
						mXListView.setPullLoadEnable(true);
						mXListView.setAutoLoadMoreEnable(true);
					} else {
						mHasMore = false;
						mXListView.setPullLoadEnable(false);
						mXListView.setAutoLoadMoreEnable(false);
					}
					// mCurrentPage still names the page just fetched here, because it is
					// incremented only afterwards.
					if (mCurrentPage == 1) {
						mAdapter.setList(result.getList());
						// A new first page replaces the rows, so position keys no longer match.
						mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
						cb_all.setChecked(false);
					} else {
						mAdapter.addList(result.getList());
					}
					// The counter advances only after a non-empty response, so an empty response
					// leaves it on the same page.
					mCurrentPage++;
					commonActionBar.showImageBtnRight(true);
				} else {
					mHasMore = false;
					mXListView.setPullLoadEnable(false);
					mXListView.setAutoLoadMoreEnable(false);
					// An empty first page means there are no entries at all, so the old rows are
					// dropped.
					if (mCurrentPage == 1) {
						mAdapter.setList(null);
					}
					// With nothing left to delete, edit mode is turned off and the delete button
					// and selection bar are hidden.
					if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
						rl_select.setVisibility(View.GONE);
						mAdapter.setEditMode(false);
						commonActionBar
								.setImageBtnRight(R.drawable.btn_del_normal);
						commonActionBar.showImageBtnRight(false);
					}
				}
				// Loading-view loads end here; the refresh and load-more indicators are closed in
				// onFinish instead.
				if (showLoading)
					mDataLodingLayout.showDataLoadSuccess();
			}

			@Override
			public void onStart() {
				if (showLoading)
					mDataLodingLayout.showDataLoading();
			}

			@Override
			public void onFinish() {
				// Both indicators are closed whichever kind of load this was, after success or
				// error.
				mXListView.onRefreshComplete();
				mXListView.onLoadMoreComplete();
			}

			@Override
			public void onError(int statusCode, String error) {
				// A failed initial or post-delete load shows the error in the loading view; a
				// failed pull shows a toast so the list stays visible.
				if (showLoading)
					mDataLodingLayout.showDataLoadFailed(error);
				else
					showToastMsg(error);
			}
		});

		task.doPost(mContext);
	}

	// endregion

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_ok:
				// The dialog appears only when at least one position is checked.
				if (mAdapter.getCheckedItems() == null || mAdapter.getCheckedItems().size() == 0) {
					showToastMsg("请先选择需要删除的记录");
				} else {
					AlertDialog commonDialog = new AlertDialog.Builder(mContext)
							.setTitle("确认删除?")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// Checked keys are row positions, so each one is
											// mapped back to its bean to get the server id.
											HashMap<Integer, Integer> map = mAdapter.getCheckedItems();
											String ids = "";
											if (map != null) {
												Iterator<Map.Entry<Integer, Integer>> iter = map.entrySet().iterator();
												while (iter.hasNext()) {
													Map.Entry<Integer, Integer> entry = iter.next();
													int key = entry.getKey();
													// Ids are joined with commas and no trailing
													// separator: positions 0 and 2 with ids 5 and 9 give
													// "5,9", though HashMap order may change the
													// sequence.
													if (TextUtils.isEmpty(ids)) {
														ids = ids + ((HomeWorkBean) mAdapter.getItem(key)).getId();
													} else {
														try {
															ids = ids + "," + ((HomeWorkBean) mAdapter.getItem(key)).getId();
														} catch (Exception e) {
															// A row that cannot be read is left out.
														}
													}
												}
											}

											DeleteReactiveTask task = new DeleteReactiveTask(ids, "deleteHomework");
											task.setBeanClass(Object.class);
											task.setCallBack(new IHttpResponseHandler<Object>() {
												@Override
												public void onSuccess(int statusCode, Object result) {
													showToastMsg("删除成功");
													// Clicking the right image button again takes the screen
													// out of edit mode, the same as a user tap would.
													commonActionBar.findViewById(R.id.ib_right).performClick();
													mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
													// Lets onEventMainThread resync the select-all box
													// with the now-empty selection.
													EventBus.getDefault().post(new ItemCheckedChangeEvent());
													// Reloads from page one with the loading view, since
													// removed rows shift every later position.
													getZY(true);
												}

												@Override
												public void onStart() {
													showProgreessDialog("正在删除...");
												}

												@Override
												public void onFinish() {
													dismissProgressDialog();
												}

												@Override
												public void onError(int statusCode, String error) {
													showToastMsg("删除失败");
												}
											});
											task.doPost(mContext);
										}
									}).create();
					commonDialog.show();
				}
				break;
			default:
				break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	/**
	 * Brings the select-all box into line with the adapter's selection: it is checked only when
	 * every row is selected and the list is not empty, so an empty list never shows it checked.
	 */
	public void onEventMainThread(ItemCheckedChangeEvent event) {

		// A no-op listener is set first so that calling setChecked here does not fire the
		// select-all handler and overwrite the selection it is reflecting.
		cb_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

			}
		});
		if (mAdapter.getCount() == mAdapter.getCheckedItems().size()
				&& mAdapter.getCount() != 0)

			cb_all.setChecked(true);
		else
			cb_all.setChecked(false);
		// Restores the same select-all handler that initViews installs, once the box state has
		// been set.
		cb_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked) {
				if (isChecked) {
					HashMap<Integer, Integer> items = new HashMap<Integer, Integer>();
					for (int i = 0; i < mAdapter.getCount(); i++) {
						items.put(i, i);
					}
					mAdapter.setCheckedItems(items);

				} else {
					mAdapter.setCheckedItems(new HashMap<Integer, Integer>());
				}

			}
		});

	}


}
