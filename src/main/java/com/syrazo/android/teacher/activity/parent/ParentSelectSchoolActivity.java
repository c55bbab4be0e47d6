/*
 * Lets a parent pick a school by narrowing province, city and district from a region tree and
 * optionally a school level, then paging through the matching schools. The chosen school is
 * passed, with any incoming child and apply info, to ParentSelectClassActivity. initViews requests
 * the region tree once; its result fills all, sheng and level. The tv_sheng, tv_shi, tv_area and
 * tv_level dialogs then set currentSheng, currentShi, currentQu and currentLevel and rebuild the
 * child lists from all. City, district and level choices, the search button and pull-to-refresh
 * call getSchools, which restarts at page 1; load-more calls loadMoreSchools, which continues from
 * mCurrentPage. A local "apply_to_class_success" broadcast closes the page.
 */
package com.syrazo.android.teacher.activity.parent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.common.ChildType;
import com.syrazo.android.teacher.http.entity.school.SchoolInfoTwo;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.entity.user.SchoolLevel;
import com.syrazo.android.teacher.http.task.parent.GetLevelShoolTask;
import com.syrazo.android.teacher.http.task.user.GetRegionListTaskTwo;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.view.adapter.LevelOfShoolAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class ParentSelectSchoolActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced by a new dialog on every picker click; the field only ever holds the most recently
	 * opened picker.
	 */
	AlertListDialog aliAlertListDialog;

	CommonActionBarTwo commonActionBar;

	private EditText et;
	private TextView tv_sheng;
	private TextView tv_shi;
	private TextView tv_area;
	private TextView tv_level;
	private ImageButton ib_search;
	private XListView lv;
	private LevelOfShoolAdapter classInfoAdapter;
	/**
	 * all keeps every region returned by the server. sheng keeps only the entries with parent_id
	 * 0. shi and qu are rebuilt from all by matching parent_id to the id of the chosen province or
	 * city.
	 */
	List<ChildType> all = new ArrayList<ChildType>();
	List<ChildType> sheng = new ArrayList<ChildType>();
	List<ChildType> shi = new ArrayList<ChildType>();
	List<ChildType> qu = new ArrayList<ChildType>();

	/**
	 * These name lists are rebuilt from sheng, shi and qu just before each dialog opens, so a
	 * dialog position indexes the same entry in the matching ChildType list.
	 */
	private List<String> itemsSheng = new ArrayList<String>();
	private List<String> itemsShi = new ArrayList<String>();
	private List<String> itemsQu = new ArrayList<String>();

	/**
	 * Level names in server order; the level dialog maps a chosen name back to its numeric level
	 * through the saved "level_info_two" file.
	 */
	private List<String> level = new ArrayList<String>();

	/**
	 * Sent unchanged as the level argument of GetLevelShoolTask until a level is picked in the
	 * tv_level dialog.
	 */
	private int currentLevel = -2;
	private ChildType currentSheng;
	private ChildType currentShi;
	/**
	 * Its code is the region filter for school searches. Choosing a city also stores the city
	 * here, so searches filter by the city code until a district is picked.
	 */
	private ChildType currentQu;

	private ChildInfo childInfo;
	/**
	 * 0 is treated as absent; onClick forwards "apply_infos" only when this is nonzero.
	 */
	private int apply_id;
	private boolean from_regist;

	/**
	 * Registered in initExtras and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// Each extra is read in its own try block, so a missing extras Bundle leaves the defaults
		// in place: childInfo null, apply_id 0, from_regist false.
		try {
			childInfo = (ChildInfo) getIntent().getExtras().get("child_info");
		} catch (Exception e) {
		}
		try {
			apply_id = getIntent().getExtras().getInt("apply_infos");
		} catch (Exception e) {
		}

		try {
			from_regist = getIntent().getExtras().getBoolean("from_regist",
					false);
		} catch (Exception e) {
		}

		// 注册本地广播监听，收到申请加入班级成功的广播后关闭本页面
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,
				new IntentFilter("apply_to_class_success"));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in initExtras, so the receiver does not outlive the
		// activity.
		LocalBroadcastManager.getInstance(mContext)
				.unregisterReceiver(receiver);

	}

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("选择学校");
		commonActionBar
				.setActionBarTitleOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}

				});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_parent_select_school);

		findViewById(R.id.register_register_bt).setOnClickListener(this);

		// XListView supplies pull-to-refresh and load-more. Both callbacks reuse the current
		// search text together with the current region and level filters.
		lv = (XListView) findViewById(R.id.lv);
		classInfoAdapter = new LevelOfShoolAdapter(mContext);
		classInfoAdapter.setShowCount(false);
		lv.setAdapter(classInfoAdapter);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mCurrentPage = 1;
				getSchools(et.getText().toString());
			}

			@Override
			public void onLoadMore() {
				// mHasMore is true only when the last page came back with exactly mPageSize items.
				if (mHasMore) {
					loadMoreSchools(et.getText().toString());
				} else {
					showToastMsg("没有更多了");
				}
			}
		});

		et = (EditText) findViewById(R.id.et);
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);

		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_level.setOnClickListener(this);

		tv_sheng = (TextView) findViewById(R.id.tv_sheng);
		tv_sheng.setOnClickListener(this);

		tv_shi = (TextView) findViewById(R.id.tv_shi);
		tv_shi.setOnClickListener(this);

		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The list's position counts XListView header views. Subtracting
				// getHeaderViewsCount turns it into an adapter index, for example position 1 with
				// one header gives index 0. If that throws, the raw position is used.
				try {
					classInfoAdapter.setSelectedItem(position - lv.getHeaderViewsCount());
				} catch (Exception e) {
					classInfoAdapter.setSelectedItem(position);
				}
			}
		});

		// The right button appears only when from_regist was passed as true. It invalidates the
		// token, opens the login screen for the current role, broadcasts "user_logout_success" and
		// closes this page.
		if (from_regist) {
			commonActionBar.setBtnRight("返回登录");
			commonActionBar
					.setBtnRightOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							TApplication.getInstance().userTokenInvalid();
							if (TApplication.isTeacher) {
								ActivityUtil.next(ParentSelectSchoolActivity.this,
										LoginActivityTeacher.class);
							} else {
								ActivityUtil.next(ParentSelectSchoolActivity.this,
										LoginActivityParent.class);
							}
							BroadCastUtil.sendBroadCast(
									TApplication.getInstance(),
									"user_logout_success");
							finish();
						}
					});
		} else {
			commonActionBar.setBtnRight("");
		}

		// 获取地区列表
		GetRegionListTaskTwo getRegionListTask = new GetRegionListTaskTwo();
		// Region request. The type reference tells the task how to parse a BaseListResponse of
		// ChildType.
		getRegionListTask
				.setBeanType(
						new TypeReference<BaseListResponse<ChildType>>() {
						}, 2);
		getRegionListTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ChildType>>() {

			@Override
			public void onSuccess(int statusCode, BaseListResponse<ChildType> result) {
				// The region list and school levels are written to files first. The region list is
				// then read back from "region_info_two", so all and sheng are filled from the
				// saved copy rather than from result directly.
				FileUtil.saveFile(mContext, "region_info_two", result.getList());
				FileUtil.saveFile(mContext, "level_info_two",
						result.getSchool_level());

				List<ChildType> lists = (List<ChildType>) FileUtil.readFile(
						mContext, "region_info_two");
				// Only top-level regions (parent_id 0) become provinces; cities and districts are
				// filtered out of all later, once a parent is chosen.
				if (lists != null && lists.size() > 0) {
					all.addAll(lists);
					for (ChildType childType : lists) {
						if (childType.getParent_id() == 0) {
							sheng.add(childType);
						}
					}
				}

				// Cleared before refilling so the level names are not appended a second time.
				level.clear();
				List<SchoolLevel> lists2 = result.getSchool_level();
				for (SchoolLevel schoolLevel : lists2) {
					level.add(schoolLevel.getName());
				}
			}

			@Override
			public void onStart() {
				showProgreessDialog("请稍候...");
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
		getRegionListTask.doPost(mContext);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_register_bt:
			// -1 means no school has been tapped yet.
			if (classInfoAdapter.getSelectedItem() != -1) {
				Bundle bundle = new Bundle();
				if (childInfo != null) {
					bundle.putSerializable("child_info", childInfo);
				}
				if (apply_id != 0) {
					bundle.putInt("apply_infos", apply_id);
				}
				// The school sent is the adapter item at the selected index. It travels in the
				// same bundle as the optional "child_info" and "apply_infos".
				bundle.putSerializable(
						"school_info",
						classInfoAdapter
								.getItem(classInfoAdapter.getSelectedItem()));
				ActivityUtil
						.next((Activity) mContext,
								ParentSelectClassActivity.class,
								bundle);
			} else {
				showToastMsg("请选择学校");
			}

			break;
		case R.id.ib_search:
			// 搜索...
			getSchools(et.getText().toString());

			break;
		case R.id.tv_sheng:

			itemsSheng.clear();
			for (ChildType childType : sheng) {
				itemsSheng.add(childType.getName());
			}

			aliAlertListDialog = new AlertListDialog(mContext);
			aliAlertListDialog.setTitle("选择省");
			aliAlertListDialog.setItems(itemsSheng);
			aliAlertListDialog
					.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

						@Override
						public void onItemSelect(int position) {

							// Choosing a province empties the school list and resets city and
							// district to their placeholders. It rebuilds shi from all and empties
							// qu, so the district dialog has nothing to offer until a city is
							// picked. No search runs at this step.
							tv_sheng.setText(sheng.get(position).getName());
							currentSheng = sheng.get(position);

							classInfoAdapter.setList(null);

							currentShi = null;
							tv_shi.setText("市");
							currentQu = null;
							tv_area.setText("区");

							shi.clear();
							qu.clear();
							for (ChildType childType : all) {
								if (childType.getParent_id() == currentSheng
										.getId()) {
									shi.add(childType);
								}
							}

						}
					});

			aliAlertListDialog.show();
			break;
		case R.id.tv_shi:

			// The city dialog needs a province, because shi is only filled once a province is
			// chosen.
			if (currentSheng == null) {
				showToastMsg("请先选择省份");

			} else {
				
				itemsShi.clear();
				for (ChildType childType : shi) {
					itemsShi.add(childType.getName());
				}

				aliAlertListDialog = new AlertListDialog(mContext);
				aliAlertListDialog.setTitle("选择市");
				aliAlertListDialog.setItems(itemsShi);
				aliAlertListDialog
						.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

							@Override
							public void onItemSelect(int position) {
								tv_shi.setText(shi.get(position).getName());
								currentShi = shi.get(position);
								// Storing the city in currentQu lets getSchools filter by the
								// city's code right away. A later district choice narrows this to
								// the district's code.
								currentQu = currentShi;

								tv_area.setText("区");
								qu.clear();
								for (ChildType childType : all) {
									if (childType.getParent_id() == currentShi
											.getId()) {
										qu.add(childType);
									}
								}
								// Each city choice starts a new search from page 1 using the
								// current text and level.
								getSchools(et.getText().toString());

							}
						});

				aliAlertListDialog.show();
			}

			break;
		case R.id.tv_area:

			// The district dialog lists qu, which holds the children of the chosen city.
			if (currentSheng == null || currentShi == null) {
				showToastMsg("请先选择省份和市");
			} else {
				
				itemsQu.clear();
				for (ChildType childType : qu) {
					itemsQu.add(childType.getName());
				}

				aliAlertListDialog = new AlertListDialog(mContext);
				aliAlertListDialog.setTitle("选择区");
				aliAlertListDialog.setItems(itemsQu);
				aliAlertListDialog
						.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

							@Override
							public void onItemSelect(int position) {

								tv_area.setText(qu.get(position).getName());
								currentQu = qu.get(position);

								getSchools(et.getText().toString());
							}
						});

				aliAlertListDialog.show();
			}

			break;
		case R.id.tv_level:

			// currentQu is already set once a city is chosen, so levels can be picked without
			// choosing a district.
			if (currentSheng == null || currentShi == null || currentQu == null) {
				showToastMsg("请先选择行政区");
			} else {
				aliAlertListDialog = new AlertListDialog(mContext);
				aliAlertListDialog.setTitle("选择级别");
				aliAlertListDialog.setItems(level);
				aliAlertListDialog
						.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

							@Override
							public void onItemSelect(int position) {

								tv_level.setText(level.get(position));

								// Numeric levels are looked up by name in the saved level list. If
								// two entries share a name, the last match wins.
								List<SchoolLevel> lists = (List<SchoolLevel>) FileUtil.readFile(mContext,
										"level_info_two");
								for (SchoolLevel schoolLevel : lists) {
									if (schoolLevel.getName().equals(
											level.get(position))) {
										currentLevel = schoolLevel.getLevel();
									}
								}
								getSchools(et.getText().toString());
							}
						});

				aliAlertListDialog.show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Paging state shared by getSchools and loadMoreSchools. mCurrentPage always names the next
	 * page to request.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 20;
	private boolean mHasMore = false;

	
	/**
	 * 按关键字、所选区域和级别获取第一页学校列表
	 * 
	 * @param word 搜索关键字
	 */
	protected void getSchools(String word) {
		// Resetting to 1 makes onSuccess replace the adapter list instead of appending to it.
		this.mCurrentPage = 1;
		GetLevelShoolTask getLevelShoolTask = new GetLevelShoolTask(word,
				currentQu == null ? "" : currentQu.getCode(), currentLevel,
				mCurrentPage);
		getLevelShoolTask
				.setBeanType(
						new TypeReference<BaseListResponse<SchoolInfoTwo>>() {
						}, 2);
		getLevelShoolTask
				.setCallBack(new IHttpResponseHandler<BaseListResponse<SchoolInfoTwo>>() {

					@Override
					public void onSuccess(int statusCode,
							BaseListResponse<SchoolInfoTwo> responseBean) {

						if (responseBean != null && responseBean.getList() != null
								&& responseBean.getList().size() > 0) {

							// A full page means more may follow. With 20 items, mHasMore becomes
							// true and mCurrentPage moves from 1 to 2. With 7 items, load-more is
							// switched off and the page still advances.
							if (responseBean.getList().size() == mPageSize) {
								mHasMore = true;

								lv.setPullLoadEnable(true);
								lv.setAutoLoadMoreEnable(true);
							} else {
								mHasMore = false;

								lv.setPullLoadEnable(false);
								lv.setAutoLoadMoreEnable(false);
							}

							if (mCurrentPage == 1) {
								classInfoAdapter.setList(responseBean.getList());
							} else {
								classInfoAdapter.addList(responseBean.getList());
							}
							mCurrentPage++;

						} else {
							mHasMore = false;

							lv.setPullLoadEnable(false);
							lv.setAutoLoadMoreEnable(false);

							// An empty first page clears the adapter, so results from a previous
							// filter do not stay on screen.
							if (mCurrentPage == 1) {
								classInfoAdapter.setList(null);
							}
						}

					}

					@Override
					public void onStart() {
						showProgreessDialog("正在加载");
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
						// Both indicators are closed whether the request came from refresh,
						// load-more or a picker.
						lv.onRefreshComplete();
						lv.onLoadMoreComplete();
					}

					@Override
					public void onError(int statusCode, String msg) {
						showToastMsg(msg);
					}
				});

		getLevelShoolTask.doPost(mContext);

	}

	/**
	 * 按关键字、所选区域和级别获取下一页学校列表
	 * 
	 * @param word 搜索关键字
	 */
	protected void loadMoreSchools(String word) {
		// No reset here: mCurrentPage was already advanced by the last successful load, so this
		// requests the following page.
		GetLevelShoolTask getLevelShoolTask = new GetLevelShoolTask(word,
				currentQu == null ? "" : currentQu.getCode(), currentLevel,
				mCurrentPage);
		getLevelShoolTask
				.setBeanType(
						new TypeReference<BaseListResponse<SchoolInfoTwo>>() {
						}, 2);
		getLevelShoolTask
				.setCallBack(new IHttpResponseHandler<BaseListResponse<SchoolInfoTwo>>() {

					@Override
					public void onSuccess(int statusCode,
							BaseListResponse<SchoolInfoTwo> responseBean) {

						if (responseBean != null && responseBean.getList() != null
								&& responseBean.getList().size() > 0) {

							if (responseBean.getList().size() == mPageSize) {
								mHasMore = true;

								lv.setPullLoadEnable(true);
								lv.setAutoLoadMoreEnable(true);
							} else {
								mHasMore = false;

								lv.setPullLoadEnable(false);
								lv.setAutoLoadMoreEnable(false);
							}

							// Normally mCurrentPage is above 1 here, so the new page is appended
							// to the list already shown.
							if (mCurrentPage == 1) {
								classInfoAdapter.setList(responseBean.getList());
							} else {
								classInfoAdapter.addList(responseBean.getList());
							}

							mCurrentPage++;

						} else {
							// An empty page stops further loading but keeps the schools already
							// listed.
							mHasMore = false;

							lv.setPullLoadEnable(false);
							lv.setAutoLoadMoreEnable(false);

						}

					}

					@Override
					public void onStart() {
						showProgreessDialog("正在加载");
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
						lv.onRefreshComplete();
						lv.onLoadMoreComplete();
					}

					@Override
					public void onError(int statusCode, String msg) {
						showToastMsg(msg);
					}
				});

		getLevelShoolTask.doPost(mContext);

	}

}
