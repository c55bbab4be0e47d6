package com.syrazo.android.teacher.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.activity.event.NewNotificationEvent;
import com.syrazo.android.teacher.activity.event.UserInfoChangeEvent;
import com.syrazo.android.teacher.activity.message.event.FeedCommentsNumEvent;
import com.syrazo.android.teacher.activity.message.event.HasNewFeedEvent;
import com.syrazo.android.teacher.activity.message.event.NewActivityEvent;
import com.syrazo.android.teacher.activity.reactive.CourseActivity;
import com.syrazo.android.teacher.activity.reactive.NoticeDetailActivity;
import com.syrazo.android.teacher.activity.reactive.SendHomeWorkActivity;
import com.syrazo.android.teacher.activity.reactive.SendPerformActivity;
import com.syrazo.android.teacher.activity.reactive.TeacherNoticeListActivity;
import com.syrazo.android.teacher.activity.teacher.ApplyManageActivity;
import com.syrazo.android.teacher.activity.teacher.TeacherContactsActivity;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.activity.user.MeInfoActivityNew;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.event.LogoutEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.http.entity.reactive.NewLyActivityBean;
import com.syrazo.android.teacher.http.task.parent.NewActivityCountBean;
import com.syrazo.android.teacher.http.task.teacher.TeacherGetActivityTask;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.view.adapter.NewLyApplyListAdapter;
import com.syrazo.android.teacher.view.adapter.NewLyNoticeListAdapter;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.easeui.ui.EaseConversationListFragment.EaseConversationListItemClickListener;
import com.easemob.easeui.ui.EaseConversationListFragment.EaseConversationListItemLongClickListener;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.dialog.AlertListDialog.OnDialogItemSelectListener;
import com.framework.app.component.fragment.BaseFragment;
import com.framework.app.component.optimize.NestRadioGroup;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class TeacherMainFragment extends BaseFragment implements
		OnClickListener {
	private FragmentActionBarTwo mMainActionBar;
	private NoScrollListView lv_apply;
	private NoScrollListView lv_notice;
	NestRadioGroup nestRadioGroup;
	TextView tv_tz;
	private DataLoadingView mDataLodingLayout;
	private EaseConversationListFragment conversationListFragment;
	private NewLyNoticeListAdapter mNoticeAdapter;
	private NewLyApplyListAdapter mApplyAdapter;
	private AlertListDialog mAlertListDialog;
	private static final String[] CHOICE = { "删除", };
	private View view_line2;
	private View view_line1;
	private View rootView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_main, null);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(LogoutEvent e) {
		mNoticeAdapter.setList(null);
		mApplyAdapter.setList(null);
	}

	public void onEventMainThread(NewActivityEvent e) {
		if (e.notice_count > 0) {
			tv_tz.setVisibility(View.VISIBLE);
			if (e.notice_count <= 99) {
				tv_tz.setText(e.notice_count + "");
			} else {
				tv_tz.setText("99+");
			}

		} else {
			tv_tz.setVisibility(View.GONE);
		}
	}

	private void initViews(View view) {
		nestRadioGroup = (NestRadioGroup) view.findViewById(R.id.top_bar);
		tv_tz = (TextView) nestRadioGroup.findViewById(R.id.tv_tz);
		mMainActionBar = (FragmentActionBarTwo) view.findViewById(R.id.action_bar_home);
		mMainActionBar.setActionBarTitle("家校互动");
		if(TApplication.getInstance().getUserInfoTwo() != null
				&& TApplication.getInstance().getUserInfoTwo().getType() == 3) {
			mMainActionBar.setBtnLeft(R.drawable.icon_change_user);
			mMainActionBar.setBtnLeftOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		view_line1 = view.findViewById(R.id.view_line1);
		view_line2 = view.findViewById(R.id.view_line2);
		if (TApplication.getInstance().getUserInfoTwo() != null
				&& TextUtils.isEmpty(TApplication.getInstance()
						.getUserInfoTwo().getHeadpic())) {
			view.findViewById(R.id.ll_alert).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_alert).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityUtil.next(getActivity(),
									MeInfoActivityNew.class);
						}
					});
		} else {
			view.findViewById(R.id.ll_alert).setVisibility(View.GONE);
		}
		
		 Drawable drawable2= getResources().getDrawable(R.drawable.selector_zy);
	        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
	        RadioButton rb2 =  (RadioButton)view.findViewById(R.id.btn_zy);
	        rb2.setCompoundDrawables(null, drawable2, null, null);
	        
	        Drawable drawable3= getResources().getDrawable(R.drawable.selector_bx);
	        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
	        RadioButton rb3 =  (RadioButton)view.findViewById(R.id.btn_bx);
	        rb3.setCompoundDrawables(null, drawable3, null, null);
		
		mDataLodingLayout = (DataLoadingView) view
				.findViewById(R.id.view_loading);
		view.findViewById(R.id.btn_contact).setOnClickListener(this);
		view.findViewById(R.id.btn_tz).setOnClickListener(this);
		view.findViewById(R.id.btn_zy).setOnClickListener(this);
		view.findViewById(R.id.btn_bx).setOnClickListener(this);
		view.findViewById(R.id.btn_kc).setOnClickListener(this);
		lv_apply = (NoScrollListView) view.findViewById(R.id.lv_apply);
		lv_apply.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("apply_infos",
						(Serializable) mApplyAdapter.getList());
				ActivityUtil.next(getActivity(),
						ApplyManageActivity.class, bundle);
			}
		});
		lv_notice = (NoScrollListView) view.findViewById(R.id.lv_notice);
		mNoticeAdapter = new NewLyNoticeListAdapter(getActivity());
		mApplyAdapter = new NewLyApplyListAdapter(getActivity());
		lv_apply.setAdapter(mApplyAdapter);
		lv_notice.setAdapter(mNoticeAdapter);
		lv_notice.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putInt("type_info", 1);
				bundle.putSerializable("notice_info",
						(Serializable) mNoticeAdapter.getItem(arg2));
				ActivityUtil.next(getActivity(),
						NoticeDetailActivity.class, bundle);
			}
		});

	}

	private void getDT(final boolean isFirst) {
		TeacherGetActivityTask parentGetActivityTask = new TeacherGetActivityTask();
		parentGetActivityTask.setBeanClass(NewLyActivityBean.class);
		parentGetActivityTask
				.setCallBack(new IHttpResponseHandler<NewLyActivityBean>() {
					@Override
					public void onSuccess(int statusCode, NewLyActivityBean data) {
						if (getActivity() == null || !TApplication.getInstance().isUserLoginTwo()) {
							return;
						}
						mApplyAdapter.setList(data.getApply());
						mNoticeAdapter.setList(data.getNotice());
						FileUtil.saveFile(getActivity(),"news_num_info_two",data.getCount());
						int bbs_num = 0;
						int home_num = 0;
						for(NewActivityCountBean countBean : data.getCount()) {
							if(TApplication.getInstance().getUserInfoTwo().getClasses() == null) {
								break;
							}
							bbs_num += countBean.getBbs();
							home_num += countBean.getReply();
							
							String class_id = countBean.getClass_id() + "";
							NewCommentsNum mN = (NewCommentsNum) FileUtil.readFile(getActivity(), "new_comment_num_two_" + class_id);
							if(mN != null) {
								mN.setClass_id(class_id);
								mN.setNum(countBean.getReply());
								mN.setTime(System.currentTimeMillis() + "");
								FileUtil.saveFile(getActivity(), "new_comment_num_two_" + class_id, mN);
							}else {
								NewCommentsNum newCommentsNum = new NewCommentsNum();
								newCommentsNum.setClass_id(class_id);
								newCommentsNum.setNum(countBean.getReply());
								newCommentsNum.setTime(System.currentTimeMillis() + "");
								FileUtil.saveFile(getActivity(), "new_comment_num_two_" + class_id, newCommentsNum);
							}
							EventBus.getDefault().post(new FeedCommentsNumEvent());
							
							NewCommentsNum mN_brf = (NewCommentsNum) FileUtil.readFile(getActivity(), "new_feed_two_" + class_id);
							if(mN_brf != null) {
								mN_brf.setClass_id(class_id);
								mN_brf.setNum(countBean.getBbs());
								mN_brf.setTime(System.currentTimeMillis() + "");
								FileUtil.saveFile(getActivity(), "new_feed_two_" + class_id, mN_brf);
							}else {
								NewCommentsNum newFeeds = new NewCommentsNum();
								newFeeds.setClass_id(class_id);
								newFeeds.setNum(countBean.getBbs());
								newFeeds.setTime(System.currentTimeMillis() + "");
								FileUtil.saveFile(getActivity(), "new_feed_two_" + class_id, newFeeds);
							}
							EventBus.getDefault().post(new HasNewFeedEvent());
						}
						EventBus.getDefault().post(new NewActivityEvent(data.getNotice_count(),0 ,0 , bbs_num, home_num));
						if (mApplyAdapter.getList() != null
								&& mApplyAdapter.getList().size() > 0
								&& mNoticeAdapter.getList() != null
								&& mNoticeAdapter.getList().size() > 0) {
							view_line1.setVisibility(View.VISIBLE);
						} else {
							view_line1.setVisibility(View.GONE);
						}
						mDataLodingLayout.showDataLoadSuccess();
						
						if(conversationListFragment == null) {
							conversationListFragment = new EaseConversationListFragment();
							conversationListFragment
									.setConversationListItemClickListener(new EaseConversationListItemClickListener() {
										@Override
										public void onListItemClicked(
												EMConversation conversation) {
											Bundle bundle = new Bundle();
											try {
												bundle.putString(
														"userName",
														conversation.getLastMessage().getStringAttribute(conversation.getUserName() + "_nick"));
											} catch (Exception e) {
												bundle.putString("userName",
														"");
											}
											try {
												bundle.putString(
														"userHead",
														conversation.getLastMessage().getStringAttribute(conversation.getUserName() + "_headpic"));
											} catch (Exception e) {
												bundle.putString("userHead",
														"");
											}
											try {
												bundle.putString("userId",conversation.getUserName());
											} catch (Exception e) {
												bundle.putString("userId",
														"");
											}
										
											ActivityUtil.next(getActivity(),ChatActivity.class, bundle);
										}
									});
							conversationListFragment.setConversationListItemLongClickListener(new EaseConversationListItemLongClickListener() {
								@Override
								public void onListItemLongClicked(
										final EMConversation conversation) {
									mAlertListDialog = new AlertListDialog(
											getActivity());
									mAlertListDialog.setItems(CHOICE);
									mAlertListDialog
											.setOnDialogItemSelectListener(new OnDialogItemSelectListener() {
												@Override
												public void onItemSelect(
														int item) {
													switch (item) {
													case 0:
														EMChatManager
														.getInstance()
														.deleteConversation(
																conversation.getUserName());
														conversationListFragment.refresh();
														if (conversationListFragment.getConversationList() != null&& conversationListFragment.getConversationList().size() > 0) {
															view_line2.setVisibility(View.VISIBLE);
														} else {
															if (mNoticeAdapter.getList() != null&& mNoticeAdapter.getList().size() != 0) {
																view_line2
																		.setVisibility(View.GONE);
															} else {
																if ((conversationListFragment.getConversationList() != null&& conversationListFragment
																		.getConversationList().size() > 0)
																		&& (mApplyAdapter
																				.getList() != null&& mApplyAdapter
																				.getList().size() > 0)) {
																	view_line2
																			.setVisibility(View.VISIBLE);
																} else {
																	view_line2
																			.setVisibility(View.GONE);
																}
															}
														}
														break;
													default:
														mAlertListDialog
																.dismiss();
														break;
													}
												}
											});
									mAlertListDialog.show();
								}
							});
							getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.fragment_container,
									conversationListFragment).commitAllowingStateLoss();
							new Handler().postDelayed(
									new Runnable() {
										public void run() {
											conversationListFragment.refresh();
											if (conversationListFragment.getConversationList() != null
													&& conversationListFragment
															.getConversationList()
															.size() > 0) {
												view_line2
														.setVisibility(View.VISIBLE);
											} else {
												if (mNoticeAdapter.getList() != null
														&& mNoticeAdapter
																.getList()
																.size() != 0) {
													view_line2
															.setVisibility(View.GONE);
												} else {
													if ((conversationListFragment
															.getConversationList() != null && conversationListFragment
															.getConversationList()
															.size() > 0)
															&& (mApplyAdapter
																	.getList() != null && mApplyAdapter
																	.getList()
																	.size() > 0)) {
														view_line2
																.setVisibility(View.VISIBLE);
													} else {
														view_line2
																.setVisibility(View.GONE);
													}
												}
											}
											new Handler()
													.postDelayed(
															new Runnable() {
																public void run() {
																	conversationListFragment
																			.refresh();
																	if (conversationListFragment
																			.getConversationList() != null
																			&& conversationListFragment
																					.getConversationList()
																					.size() > 0) {
																		view_line2
																				.setVisibility(View.VISIBLE);
																	} else {
																		if (mNoticeAdapter
																				.getList() != null
																				&& mNoticeAdapter
																						.getList()
																						.size() != 0) {
																			view_line2
																					.setVisibility(View.GONE);
																		} else {
																			if ((conversationListFragment
																					.getConversationList() != null && conversationListFragment
																					.getConversationList()
																					.size() > 0)
																					&& (mApplyAdapter
																							.getList() != null && mApplyAdapter
																							.getList()
																							.size() > 0)) {
																				view_line2
																						.setVisibility(View.VISIBLE);
																			} else {
																				view_line2
																						.setVisibility(View.GONE);
																			}
																		}
																	}
																}
															},
															500);
										}
									}, 500);
						} else {
							new Handler().postDelayed(
									new Runnable() {
										public void run() {
											conversationListFragment.refresh();
											if (conversationListFragment
													.getConversationList() != null
													&& conversationListFragment
															.getConversationList()
															.size() > 0) {
												view_line2
														.setVisibility(View.VISIBLE);
											} else {
												if (mNoticeAdapter.getList() != null
														&& mNoticeAdapter
																.getList()
																.size() != 0) {
													view_line2
															.setVisibility(View.GONE);
												} else {
													if ((conversationListFragment
															.getConversationList() != null && conversationListFragment
															.getConversationList()
															.size() > 0)
															&& (mApplyAdapter
																	.getList() != null && mApplyAdapter
																	.getList()
																	.size() > 0)) {
														view_line2
																.setVisibility(View.VISIBLE);
													} else {
														view_line2
																.setVisibility(View.GONE);
													}
												}
											}
											new Handler()
													.postDelayed(
															new Runnable() {
																public void run() {
																	conversationListFragment
																			.refresh();
																	if (conversationListFragment
																			.getConversationList() != null
																			&& conversationListFragment
																					.getConversationList()
																					.size() > 0) {
																		view_line2
																				.setVisibility(View.VISIBLE);
																	} else {
																		if (mNoticeAdapter
																				.getList() != null
																				&& mNoticeAdapter
																						.getList()
																						.size() != 0) {
																			view_line2
																					.setVisibility(View.GONE);
																		} else {
																			if ((conversationListFragment
																					.getConversationList() != null && conversationListFragment
																					.getConversationList()
																					.size() > 0)
																					&& (mApplyAdapter
																							.getList() != null && mApplyAdapter
																							.getList()
																							.size() > 0)) {
																				view_line2
																						.setVisibility(View.VISIBLE);
																			} else {
																				view_line2
																						.setVisibility(View.GONE);
																			}
																		}
																	}
																}
															},
															500);
										}
									}, 500);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(int error, String msg) {
						mDataLodingLayout.showDataLoadFailed("");
					}
				});
		parentGetActivityTask.doPost(getActivity());
	}

	@Override
	public void onClick(View v) {
		if(TApplication.getInstance().getUserInfoTwo() == null) {
			showToastMsg("请先登录");
			ActivityUtil.next(getActivity(), LoginActivityTeacher.class);
		} else if(TApplication.getInstance().getUserInfoTwo().getClasses() == null || TApplication.getInstance().getUserInfoTwo().getClasses().size() == 0) {
			showToastMsg("没有班级信息，不能使用该功能");
		} else {
			switch (v.getId()) {
			case R.id.btn_tz:
				ActivityUtil.next(getActivity(), TeacherNoticeListActivity.class);
				break;
			case R.id.btn_zy:
				ActivityUtil.next(getActivity(), SendHomeWorkActivity.class);
				break;
			case R.id.btn_bx:
				ActivityUtil.next(getActivity(), SendPerformActivity.class);
				break;
			case R.id.btn_kc:
				ActivityUtil.next(getActivity(), CourseActivity.class);
				break;
			case R.id.btn_contact:
				ActivityUtil.next(getActivity(), TeacherContactsActivity.class);
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		try {
			if (TApplication.getInstance().getUserInfoTwo() != null
					&& TextUtils.isEmpty(TApplication.getInstance()
							.getUserInfoTwo().getHeadpic())) {
				rootView.findViewById(R.id.ll_alert).setVisibility(
						View.VISIBLE);
				rootView.findViewById(R.id.ll_alert).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityUtil.next(getActivity(),
										MeInfoActivityNew.class);
							}
						});
			} else {
				rootView.findViewById(R.id.ll_alert)
						.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		if (isVisibleToUser) {
			getDT(false);
		}
	}

	public void onEventMainThread(UserInfoChangeEvent e) {
		if (TApplication.getInstance().getUserInfoTwo() != null
				&& TextUtils.isEmpty(TApplication.getInstance()
						.getUserInfoTwo().getHeadpic())) {
			rootView.findViewById(R.id.ll_alert).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_alert).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityUtil.next(getActivity(),
									MeInfoActivityNew.class);
						}
					});
		} else {
			rootView.findViewById(R.id.ll_alert).setVisibility(View.GONE);
		}
	}
	
	public void onEventMainThread(NewNotificationEvent e) {
		refresh();
	}
	
	public void refresh() {
		if (rootView != null && TApplication.getInstance().isUserLoginTwo()) {
			getDT(false);
		}
	}
}
