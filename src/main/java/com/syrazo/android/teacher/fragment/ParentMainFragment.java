/*
 * Builds the parent's home tab and keeps it current. A refresh can come from activity creation,
 * the tab becoming visible, or a NewNotificationEvent, and posts ParentGetActivityTask only when a
 * user is logged in. The answer fills the applications and notices lists, writes per-class
 * counters to files and posts EventBus events, and only then adds or refreshes the chat
 * conversation list. The fragment also receives the NewActivityEvent it posts, which is how the
 * badge counts on the notice, homework and behaviour buttons are set. Button taps open the child's
 * screens only after checks on login, approved children and the child's class.
 */
package com.syrazo.android.teacher.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.activity.event.NewNotificationEvent;
import com.syrazo.android.teacher.activity.event.UserInfoChangeEvent;
import com.syrazo.android.teacher.activity.message.event.FeedCommentsNumEvent;
import com.syrazo.android.teacher.activity.message.event.HasNewFeedEvent;
import com.syrazo.android.teacher.activity.message.event.NewActivityEvent;
import com.syrazo.android.teacher.activity.parent.ParentContactsActivity;
import com.syrazo.android.teacher.activity.parent.ReApplyActivity;
import com.syrazo.android.teacher.activity.reactive.GetCourseActivity;
import com.syrazo.android.teacher.activity.reactive.GetHomeWorkActivity;
import com.syrazo.android.teacher.activity.reactive.GetNoticeActivity;
import com.syrazo.android.teacher.activity.reactive.GetPerformActivity;
import com.syrazo.android.teacher.activity.reactive.NoticeDetailActivity;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.MeInfoActivityNew;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.event.LogoutEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.http.entity.reactive.NewLyActivityBean;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.http.task.parent.NewActivityCountBean;
import com.syrazo.android.teacher.http.task.parent.ParentGetActivityTask;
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
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The parent's home tab: the parent's applications and the newest notices from
 * ParentGetActivityTask, the chat conversations, and the buttons to the current child's notices,
 * homework, behaviour records, timetable and class contacts.
 */
public class ParentMainFragment extends BaseFragment implements OnClickListener {
	private NoScrollListView lv_apply;
	private NoScrollListView lv_notice;
	private TextView tv_tz;
	private TextView tv_zy;
	private TextView tv_bx;
	private DataLoadingView mDataLodingLayout;
	private EaseConversationListFragment conversationListFragment;
	private NewLyNoticeListAdapter mNoticeAdapter;
	private NewLyApplyListAdapter mApplyAdapter;
	private AlertListDialog mAlertListDialog;
	/**
	 * The long-press menu has this single entry, and index 0 is the only one acted on.
	 */
	private static final String[] CHOICE = { "删除", };
	private View view_line1;
	private View view_line2;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept because refresh() and setUserVisibleHint use it to tell whether the
		// view exists yet.
		rootView = inflater.inflate(R.layout.fragment_main_parent, container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroyView, so bus events only arrive while a
		// view exists.
		EventBus.getDefault().register(this);
		refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	private void initViews(View view) {
		FragmentActionBarTwo actionBar = (FragmentActionBarTwo) view.findViewById(R.id.action_bar_home);
		actionBar.setActionBarTitle("家校互动");
		tv_tz = (TextView) view.findViewById(R.id.tv_tz);
		tv_zy = (TextView) view.findViewById(R.id.tv_zy);
		tv_bx = (TextView) view.findViewById(R.id.tv_bx);
		view_line1 = view.findViewById(R.id.view_line1);
		view_line2 = view.findViewById(R.id.view_line2);
		view.findViewById(R.id.ll_alert).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.next(getActivity(), MeInfoActivityNew.class);
			}
		});
		// showHeadAlert reads rootView, which onCreateView sets before calling initViews.
		showHeadAlert();
		mDataLodingLayout = (DataLoadingView) view.findViewById(R.id.view_loading);
		view.findViewById(R.id.btn_tz).setOnClickListener(this);
		view.findViewById(R.id.btn_zy).setOnClickListener(this);
		view.findViewById(R.id.btn_bx).setOnClickListener(this);
		view.findViewById(R.id.btn_kc).setOnClickListener(this);
		view.findViewById(R.id.btn_contact).setOnClickListener(this);

		lv_apply = (NoScrollListView) view.findViewById(R.id.lv_apply);
		lv_notice = (NoScrollListView) view.findViewById(R.id.lv_notice);
		mApplyAdapter = new NewLyApplyListAdapter(getActivity());
		mNoticeAdapter = new NewLyNoticeListAdapter(getActivity());
		lv_apply.setAdapter(mApplyAdapter);
		lv_notice.setAdapter(mNoticeAdapter);
		lv_apply.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				// The tapped application is passed whole to ReApplyActivity.
				bundle.putSerializable("apply_infos", mApplyAdapter.getItem(position));
				ActivityUtil.next(getActivity(), ReApplyActivity.class, bundle);
			}
		});
		lv_notice.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				// Notices open NoticeDetailActivity with type_info 1, the same value the teacher's
				// notice screen uses.
				bundle.putInt("type_info", 1);
				bundle.putSerializable("notice_info", mNoticeAdapter.getItem(position));
				ActivityUtil.next(getActivity(), NoticeDetailActivity.class, bundle);
			}
		});
	}

	/** The prompt to set a head picture shows while the parent has none. */
	private void showHeadAlert() {
		UserInfoTwo user = TApplication.getInstance().getUserInfoTwo();
		// The prompt is hidden when no user is logged in, as well as when a head picture exists.
		rootView.findViewById(R.id.ll_alert).setVisibility(
				user != null && TextUtils.isEmpty(user.getHeadpic()) ? View.VISIBLE : View.GONE);
	}

	private void getDT() {
		ParentGetActivityTask parentGetActivityTask = new ParentGetActivityTask();
		parentGetActivityTask.setBeanClass(NewLyActivityBean.class);
		parentGetActivityTask.setCallBack(new IHttpResponseHandler<NewLyActivityBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, NewLyActivityBean data) {
				// The answer can arrive after the fragment has left its activity; in that case
				// nothing is touched.
				if (getActivity() == null) {
					return;
				}
				mApplyAdapter.setList(data.getApply());
				mNoticeAdapter.setList(data.getNotice());
				// The counts are written and announced before the conversations are shown.
				saveCounts(data.getCount());
				// The line between the two lists shows only when both have rows.
				view_line1.setVisibility(mApplyAdapter.getCount() > 0 && mNoticeAdapter.getCount() > 0
						? View.VISIBLE : View.GONE);
				mDataLodingLayout.showDataLoadSuccess();
				// Conversations are only shown after a successful load, so if the very first load
				// fails, the conversation list is never added.
				showConversations();
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(int statusCode, String msg) {
				if (getActivity() != null) {
					// A failure shows the failed state with an empty message.
					mDataLodingLayout.showDataLoadFailed("");
				}
			}
		});
		parentGetActivityTask.doPost(getActivity());
	}

	/**
	 * Keeps the per-class counts as ParentMeCircleActivity and the shell read them: the list under
	 * "news_num_info_two", each class's new replies and new feeds, and the current child's class
	 * counts as a NewActivityEvent.
	 */
	private void saveCounts(List<NewActivityCountBean> counts) {
		// The raw list is passed to saveFile before the null check, so it is written even when
		// null.
		FileUtil.saveFile(getActivity(), "news_num_info_two", counts);
		if (counts == null) {
			return;
		}
		UserInfoTwo user = TApplication.getInstance().getUserInfoTwo();
		for (NewActivityCountBean countBean : counts) {
			// For example, class 12 writes the files "new_comment_num_two_12" (replies) and
			// "new_feed_two_12" (feeds).
			String class_id = countBean.getClass_id() + "";
			saveNum("new_comment_num_two_" + class_id, class_id, countBean.getReply());
			saveNum("new_feed_two_" + class_id, class_id, countBean.getBbs());
		}
		if (user == null || user.getCurrentChild() == null) {
			return;
		}
		// These two events carry no data, and they and NewActivityEvent are only posted when a
		// current child is set.
		EventBus.getDefault().post(new FeedCommentsNumEvent());
		EventBus.getDefault().post(new HasNewFeedEvent());
		for (NewActivityCountBean countBean : counts) {
			// Only the first count whose class matches the current child's class is posted. With
			// no match, no NewActivityEvent goes out and the badges keep their last values.
			if (countBean.getClass_id() == user.getCurrentChild().getClass_id()) {
				EventBus.getDefault().post(new NewActivityEvent(countBean.getNotice(), countBean.getHomework(),
						countBean.getBehaviour(), countBean.getBbs(), countBean.getReply()));
				break;
			}
		}
	}

	private void saveNum(String file, String class_id, int num) {
		NewCommentsNum newCommentsNum = new NewCommentsNum();
		newCommentsNum.setClass_id(class_id);
		newCommentsNum.setNum(num);
		// The save time is stored as the current epoch milliseconds, written as a string.
		newCommentsNum.setTime(System.currentTimeMillis() + "");
		FileUtil.saveFile(getActivity(), file, newCommentsNum);
	}

	/** Shows the chat conversations below the lists, added once and refreshed after. */
	private void showConversations() {
		// The fragment is created and attached once; later calls only refresh it.
		if (conversationListFragment == null) {
			conversationListFragment = new EaseConversationListFragment();
			conversationListFragment.setConversationListItemClickListener(new EaseConversationListItemClickListener() {
				@Override
				public void onListItemClicked(EMConversation conversation) {
					Bundle bundle = new Bundle();
					try {
						// The chat partner's nickname and head picture are message attributes
						// keyed by the conversation's user name plus a suffix. Any exception, such
						// as a missing attribute, gives an empty string instead.
						bundle.putString("userName", conversation.getLastMessage().getStringAttribute(conversation.getUserName() + "_nick"));
					} catch (Exception e) {
						bundle.putString("userName", "");
					}
					try {
						bundle.putString("userHead", conversation.getLastMessage().getStringAttribute(conversation.getUserName() + "_headpic"));
					} catch (Exception e) {
						bundle.putString("userHead", "");
					}
					bundle.putString("userId", conversation.getUserName());
					ActivityUtil.next(getActivity(), ChatActivity.class, bundle);
				}
			});
			conversationListFragment.setConversationListItemLongClickListener(new EaseConversationListItemLongClickListener() {
				@Override
				public void onListItemLongClicked(final EMConversation conversation) {
					mAlertListDialog = new AlertListDialog(getActivity());
					mAlertListDialog.setItems(CHOICE);
					mAlertListDialog.setOnDialogItemSelectListener(new OnDialogItemSelectListener() {
						@Override
						public void onItemSelect(int item) {
							if (item == 0) {
								// The conversation is removed from the chat manager, then the list
								// and its separator are redrawn.
								EMChatManager.getInstance().deleteConversation(conversation.getUserName());
								refreshConversations();
							}
						}
					});
					mAlertListDialog.show();
				}
			});
			// commitAllowingStateLoss avoids the exception a plain commit throws when this runs,
			// from a network callback, after the activity saved its state.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, conversationListFragment).commitAllowingStateLoss();
			// Running the pending transaction now attaches the fragment before
			// refreshConversations below calls into it.
			getChildFragmentManager().executePendingTransactions();
		}
		refreshConversations();
	}

	private void refreshConversations() {
		conversationListFragment.refresh();
		// The second separator shows only when there are conversations and at least one of the two
		// lists above has rows.
		view_line2.setVisibility(conversationListFragment.getConversationList() != null
				&& conversationListFragment.getConversationList().size() > 0
				&& (mApplyAdapter.getCount() > 0 || mNoticeAdapter.getCount() > 0) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		UserInfoTwo user = TApplication.getInstance().getUserInfoTwo();
		if (user == null) {
			showToastMsg("请先登录");
			ActivityUtil.next(getActivity(), LoginActivityParent.class);
		} else if (user.getChildren() == null || user.getChildren().size() == 0) {
			showToastMsg("未通过审核，不能使用该功能");
		} else if (user.getCurrentChild().getClass_id() == -1) {
			showToastMsg("该孩子已被踢出班级，不能使用该功能");
		} else {
			switch (v.getId()) {
			case R.id.btn_tz:
				ActivityUtil.next(getActivity(), GetNoticeActivity.class);
				break;
			case R.id.btn_zy:
				ActivityUtil.next(getActivity(), GetHomeWorkActivity.class);
				break;
			case R.id.btn_bx:
				ActivityUtil.next(getActivity(), GetPerformActivity.class);
				break;
			case R.id.btn_kc:
				ActivityUtil.next(getActivity(), GetCourseActivity.class);
				break;
			case R.id.btn_contact:
				ActivityUtil.next(getActivity(), ParentContactsActivity.class);
				break;
			}
		}
	}

	public void onEventMainThread(NewActivityEvent e) {
		showCount(tv_tz, e.notice_count);
		showCount(tv_zy, e.homework_count);
		showCount(tv_bx, e.behaviour_count);
	}

	private void showCount(TextView badge, int count) {
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// A count of 0 hides the badge, and anything above 99 shows "99+"; for example, 150 shows
		// "99+".
		badge.setText(count <= 99 ? count + "" : "99+");
	}

	public void onEventMainThread(LogoutEvent e) {
		// Logout empties both lists; the conversation list is left as it is.
		mNoticeAdapter.setList(null);
		mApplyAdapter.setList(null);
	}

	public void onEventMainThread(UserInfoChangeEvent e) {
		showHeadAlert();
	}

	public void onEventMainThread(NewNotificationEvent e) {
		refresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before the view exists or after the fragment has detached, hence both
		// checks.
		if (isVisibleToUser && rootView != null && getActivity() != null) {
			showHeadAlert();
			refresh();
		}
	}

	public void refresh() {
		// Without a view or a logged-in user nothing is fetched, and the lists keep their current
		// content.
		if (rootView != null && TApplication.getInstance().isUserLoginTwo()) {
			getDT();
		}
	}
}
