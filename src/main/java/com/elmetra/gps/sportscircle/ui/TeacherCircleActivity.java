/*
 * Shows a paged feed of class-circle posts for the teacher passed in the intent and lets the user
 * reply to a post or to another reply. A CommentEvent on the EventBus opens the reply bar and
 * stores the target feed and reply in currentFeedBean and currentReplyBean. The send button checks
 * the text, hides the input, and sendComment posts it, then appends the returned reply to the
 * matching feed in the adapter. initData fetches page mCurrentPage with a teacher or parent task,
 * chosen by TApplication.isTeacher. initActionBar and initViews both read teacher, and initViews
 * sets the title on commonActionBar, so they need initExtras and initActionBar to have run first.
 */
package com.elmetra.gps.sportscircle.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.teacher.Teacher;
import com.syrazo.android.teacher.http.task.parent.GetParentPersonalBbsTask;
import com.syrazo.android.teacher.http.task.teacher.GetTeacherPersonalBbsTask;
import com.syrazo.android.teacher.http.task.teacher.SendTeacherBbsReplyTask;
import com.syrazo.android.teacher.util.InputTools;
import com.syrazo.android.teacher.util.NetUtil;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.elmetra.gps.event.CommentEvent;
import com.elmetra.gps.sportscircle.adapter.TeacherCircleAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.dialog.AlertListDialog.OnDialogItemSelectListener;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;
import com.framework.app.component.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norromex.show.core.StickerInfo;
import com.norromex.show.sdk.StickerButton;
import com.norromex.show.sdk.StickerConfig;
import com.norromex.show.sdk.StickerEditText;
import com.norromex.show.sdk.StickerInputView;
import com.norromex.show.sdk.StickerInputView.StickerInputListener;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TeacherCircleActivity extends BaseActivity implements
		OnClickListener, StickerInputListener {

	CommonActionBarTwo commonActionBar;
	AlertListDialog aliAlertListDialog;
	XListView mXListView;
	private CircleImageView iv_header;
	private TextView tv_sig;
	private ImageView iv_sig;
	DataLoadingView mDataLodingLayout;
	TeacherCircleAdapter mAdapter;
	private Teacher teacher;
	/**
	 * Next page to request. It is reset to 1 on refresh, on a class switch or when a full load
	 * starts, and it goes up by one after each non-empty page arrives.
	 */
	private int mCurrentPage = 1;
	/**
	 * The request does not send this value; it is only compared with the returned list size to
	 * decide whether another page may exist.
	 */
	private int mPageSize = 10;
	private boolean mHasMore = false;
	/**
	 * Class names in the same order as teacher.getClasses(), so the index the picker dialog
	 * returns maps straight back to a class.
	 */
	private List<String> items = new ArrayList<String>();
	private LinearLayout ll_send;
	private StickerEditText mExtSendInfo;// edittext 编辑框
	private StickerButton _btnEmo;
	private StickerInputView _panel;
	/**
	 * Target feed of the next reply, set by CommentEvent; sendComment reads its id and later uses
	 * it to find the feed in the adapter.
	 */
	private FeedBean currentFeedBean = new FeedBean();
	private ReplyBean currentReplyBean = new ReplyBean();
	private Button mBtnSumbit;

	/**
	 * Runs on the main thread for each CommentEvent while the activity is registered (from
	 * initViews until onDestroy), opens the reply bar and shows the keyboard.
	 */
	public void onEventMainThread(CommentEvent event) {

		ll_send.setVisibility(View.VISIBLE);
		// Type 1 means replying to an existing reply, so the hint names that reply's author; any
		// other type replies to the feed itself.
		if (event.getType() == 1) {
			currentReplyBean = event.getReplyBean();
			currentFeedBean = event.getFeedBean();
			mExtSendInfo.setHint("回复" + currentReplyBean.getTruename() + ":");
		} else {
			currentFeedBean = event.getFeedBean();
			// A fresh bean replaces any earlier reply target, so a comment on a feed does not
			// carry over the id of a reply chosen before.
			currentReplyBean = new ReplyBean();
			mExtSendInfo.setHint(TApplication.getInstance().getUserInfoTwo()
					.getTruename() + ":");
		}
		InputTools.ShowKeyboard(mExtSendInfo);

	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// Expects extras holding a Teacher under "child_info"; initActionBar and initViews
		// dereference teacher without checks.
		teacher = (Teacher) getIntent().getExtras().getSerializable(
				"child_info");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the sticker SDK before the base onCreate returns, so the sticker views
		// set up in initViews are wired to a registered app.
		StickerConfig
				.registerApp(this, "YOUR_STICKER_APP_ID","YOUR_STICKER_APP_SECRET");
	}

	@Override
	public void onResume() {
		super.onResume();
		StickerConfig.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StickerConfig.onPause(this);
	}

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("班级圈");
		commonActionBar
				.setActionBarTitleOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The class picker appears only when the teacher has more than one class.
		if (teacher.getClasses() != null && teacher.getClasses().size() > 1) {
			commonActionBar.setBtnRight("选择班级");
			commonActionBar.setBtnRightOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The dialog is built once, on first tap. It holds the items list, which
					// initViews fills, so the names are in place by the time anyone taps.
					if (aliAlertListDialog == null) {
						aliAlertListDialog = new AlertListDialog(mContext);
						aliAlertListDialog.setTitle("选择班级");
						aliAlertListDialog.setItems(items);
						aliAlertListDialog
								.setOnDialogItemSelectListener(new OnDialogItemSelectListener() {
									@Override
									public void onItemSelect(int which) {
										teacher.setCurrentClassInfo(teacher
												.getClasses().get(which));
										commonActionBar
												.setActionBarTitle(teacher
														.getCurrentClassInfo()
														.getName());
										// Passing true restarts at page 1 and shows the full
										// loading view for the newly chosen class.
										initData(true);
									}
								});
					}
					aliAlertListDialog.show();
				}
			});
		}
		this.mSupportActionBar.setCustomView(commonActionBar);

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_me_circle);
		// Registered here and unregistered in onDestroy, so onEventMainThread only receives events
		// while the views it touches exist.
		EventBus.getDefault().register(this);
		iv_header = (CircleImageView) findViewById(R.id.iv_header);
		tv_sig = (TextView) findViewById(R.id.tv_sig);
		iv_sig = (ImageView) findViewById(R.id.iv_sig);
		iv_sig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		iv_sig.setVisibility(View.GONE);
		mXListView = (XListView) findViewById(R.id.lv_circle);
		XListEmptyView xListEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view);
		mXListView.setEmptyView(xListEmptyView);
		mXListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh always starts over at page 1, but without the full loading
				// overlay.
				mCurrentPage = 1;
				initData(false);
			}

			@Override
			public void onLoadMore() {
				// mHasMore is true only when the previous page came back full, so a short page
				// stops further requests.
				if (mHasMore) {
					initData(false);
				} else {
					showToastMsg("没有更多了");
				}
			}
		});
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading);
		mAdapter = new TeacherCircleAdapter(this);
		mXListView.setAdapter(mAdapter);
		commonActionBar.setActionBarTitle(teacher.getCurrentClassInfo()
				.getName());
		// Runs after initActionBar has already given the dialog its reference to items, so adding
		// here fills the list the dialog shows.
		for (ClassInfoTwo courseInfo : teacher.getClasses()) {
			items.add(courseInfo.getName());
		}

		ll_send = (LinearLayout) findViewById(R.id.ll_send);

		mXListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping a list row closes the reply bar and clears the reply hint.
				ll_send.setVisibility(View.GONE);
				mExtSendInfo.setHint("");

			}
		});
		mBtnSumbit = (Button) findViewById(R.id.btn_send);
		mBtnSumbit.setOnClickListener(this);
		mExtSendInfo = (StickerEditText) findViewById(R.id.conversation_sendinfo);
		mExtSendInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button is enabled for any non-empty text, including spaces only;
				// onClick rejects blank input with a toast.
				if (mExtSendInfo.getText().length() > 0) {
					mBtnSumbit.setEnabled(true);
				} else {
					mBtnSumbit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		_btnEmo = (StickerButton) findViewById(R.id.btnEmo);
		_panel = (StickerInputView) findViewById(R.id.panelEmo);
		// Sets the height of the SDK's emoticons_tab view to zero, which hides that tab strip.
		View panelMenu = _panel.d.getContentView().findViewById(
				com.norromex.show.sdk.R.id.emoticons_tab);
		ViewGroup.LayoutParams panelMenuParams = panelMenu.getLayoutParams();
		panelMenuParams.height = 0;
		panelMenu.setLayoutParams(panelMenuParams);
		// Calls the panel's declared method "a" by reflection with the panel and "TAG_EMOJI". Any
		// failure is only logged, and setup goes on without it.
		Class clazz = _panel.getClass();
		Method method;
		try {
			method = clazz.getDeclaredMethod("a", new Class[] {
					StickerInputView.class, String.class });
			method.invoke(_panel, new Object[] { _panel, "TAG_EMOJI" });
		} catch (NoSuchMethodException e) {
			LoggerUtil.i("biaoqing", "NoSuchMethodException" + e.getMessage());
		} catch (IllegalAccessException e) {
			LoggerUtil.i("biaoqing", "IllegalAccessException" + e.getMessage());
		} catch (IllegalArgumentException e) {
			LoggerUtil.i("biaoqing", "IllegalArgumentException"
					+ e.getMessage());
		} catch (InvocationTargetException e) {
			LoggerUtil.i("biaoqing", "InvocationTargetException"
					+ e.getMessage());
		}

		_btnEmo.setStickerInputView(_panel);
		_panel.setRootView(findViewById(R.id.parent));
		_panel.setStickerEditText(mExtSendInfo);

		_panel.setStickerButton(_btnEmo);
		_panel.setStickerInputListener(this);

		_btnEmo.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

			}
		});
		_btnEmo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LoggerUtil.d("zeng", "onClick");
				// Toggles the sticker panel and swaps the button background: the emoticon icon
				// while the panel is closed, the keyboard icon while it is open.
				if (_panel.isPopup()) {
					_panel.dismiss();
					if (android.os.Build.VERSION.SDK_INT < 16) {
						_btnEmo.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_message_bq));
					} else {
						_btnEmo.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_message_bq));
					}
				} else {
					_panel.popup();
					if (android.os.Build.VERSION.SDK_INT < 16) {
						_btnEmo.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.selector_message_keyboard));
					} else {
						_btnEmo.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.selector_message_keyboard));
					}
				}
			}
		});
		// The first load uses the full loading view; it needs the adapter, list listeners and
		// teacher's current class set up above.
		initData(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_send:
			String sendContent = mExtSendInfo.getText().toString();
			LoggerUtil.d("pic_chat", sendContent);
			// Text made only of whitespace is refused here, so it never reaches the network.
			if (sendContent == null || sendContent.trim().equals("")) {
				Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(_panel.isPopup())
			{
				_panel.dismiss();
			}
			ll_send.setVisibility(View.GONE);
			// getCurrentFocus() may return null; any exception from hiding the keyboard is
			// swallowed, so the comment is still sent.
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			sendComment(sendContent);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the text as a reply to currentFeedBean, and to currentReplyBean when one was chosen.
	 * On success the reply is added locally, so the list is not reloaded.
	 */
	private void sendComment(String sendContent) {
		try {
			SendTeacherBbsReplyTask sendParentBbsReplyTask = new SendTeacherBbsReplyTask(
					currentFeedBean.getId(), currentReplyBean.getId(),
					URLEncoder.encode(sendContent, "UTF-8"));
			sendParentBbsReplyTask.setBeanClass(ReplyBean.class);
			sendParentBbsReplyTask
					.setCallBack(new IHttpResponseHandler<ReplyBean>() {

						@Override
						public void onSuccess(int statusCode, ReplyBean result) {

							LoggerUtil
									.d("pic_chat", "SendParentBbsReplyTask Object");
							// The input is cleared only on success. On error it is only logged,
							// and the typed text stays in the field.
							mExtSendInfo.setHint("");
							mExtSendInfo.setText("");
							List<FeedBean> list = mAdapter.getList();
							// Finds the first feed whose id matches the target and appends the
							// server's reply to it. If no feed in the current list matches,
							// nothing visible changes.
							for (FeedBean feedBean : list) {
								if (feedBean.getId() == currentFeedBean.getId()) {
									feedBean.getReply().add(result);
									mAdapter.notifyDataSetChanged();
									break;
								}
							}

						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onError(int statusCode, String error) {
							LoggerUtil.d("pic_chat",
									"SendParentBbsReplyTask onError:" + error);
						}
					});
			sendParentBbsReplyTask.doPost(mContext);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void didSelectSticker(StickerInfo sticker) {
		if (!NetUtil.isNetEnable(mContext)) {
			Toast.makeText(mContext,
					getResources().getString(R.string.net_break_warning),
					Toast.LENGTH_SHORT).show();
		} else {
			if (_panel.isPopup()) {
				_panel.dismiss();
			}
			if (android.os.Build.VERSION.SDK_INT < 16) {
				_btnEmo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_message_bq));
			} else {
				_btnEmo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_message_bq));
			}
		}

	}

	/**
	 * Requests page mCurrentPage for the teacher's current class. With showLoading true it first
	 * resets to page 1 and drives the full-screen loading view; with false, errors show as a toast
	 * instead.
	 */
	private void initData(final boolean showLoading) {

		if (showLoading) {
			mCurrentPage = 1;
		}
		// The teacher and parent branches differ only in the task class; both parse into
		// BaseListResponse<FeedBean> and handle it the same way.
		if (TApplication.isTeacher) {
			GetTeacherPersonalBbsTask getParentBbsTask = new GetTeacherPersonalBbsTask(
					mCurrentPage, teacher.getId() + "", teacher
							.getCurrentClassInfo().getId()
							+ "");
			getParentBbsTask
					.setBeanType(
							new TypeReference<BaseListResponse<FeedBean>>() {
							}, 2);
			getParentBbsTask
					.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {

						@Override
						public void onSuccess(int statusCode,
								BaseListResponse<FeedBean> baseListResponse) {
							// Every page response, not only the first, refreshes the header
							// picture and signature from the response's user.
							tv_sig.setText(baseListResponse.getUser()
									.getSignature());
							ImageLoader.getInstance().displayImage(
									baseListResponse.getUser().getHeadpic(),
									iv_header, ImageLoaderOptions.TRANSPARENT_OPTION);
							List<FeedBean> list = baseListResponse.getList();
							if (baseListResponse != null && list.size() > 0) {
								// A full page implies more may follow. With a page size of 10, a
								// first call returning 10 items sets the list, enables load-more
								// and moves to page 2. A next call returning 4 appends them, turns
								// load-more off and leaves mCurrentPage at 3.
								if (list.size() == mPageSize) {
									mHasMore = true;
									mXListView.setPullLoadEnable(true);
									mXListView.setAutoLoadMoreEnable(true);
								} else {
									mHasMore = false;
									mXListView.setPullLoadEnable(false);
									mXListView.setAutoLoadMoreEnable(false);
								}
								if (mCurrentPage == 1) {
									mAdapter.setList(list);
								} else {
									mAdapter.addList(list);
								}
								mCurrentPage++;
							} else {
								mHasMore = false;
								mXListView.setPullLoadEnable(false);
								mXListView.setAutoLoadMoreEnable(false);
								if (mCurrentPage == 1) {
									mAdapter.setList(null);
								}
							}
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

						// Ends both the refresh and the load-more indicators whichever one started
						// the request.
						@Override
						public void onFinish() {
							mXListView.onRefreshComplete();
							mXListView.onLoadMoreComplete();
						}

						@Override
						public void onError(int statusCode, String error) {
							if (showLoading) {
								mDataLodingLayout.showDataLoadFailed(error);
							} else {
								showToastMsg(error);
							}
						}
					});
			getParentBbsTask.doPost(this);
		} else {
			// Parent-side request, built from the same teacher id, class id and page as the
			// teacher branch.
			GetParentPersonalBbsTask getParentBbsTask = new GetParentPersonalBbsTask(
					mCurrentPage, teacher.getId() + "", teacher
							.getCurrentClassInfo().getId()
							+ "");
			getParentBbsTask
					.setBeanType(
							new TypeReference<BaseListResponse<FeedBean>>() {
							}, 2);
			getParentBbsTask
					.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {

						@Override
						public void onSuccess(int statusCode,
								BaseListResponse<FeedBean> baseListResponse) {
							tv_sig.setText(baseListResponse.getUser()
									.getSignature());
							ImageLoader.getInstance().displayImage(
									baseListResponse.getUser().getHeadpic(),
									iv_header, ImageLoaderOptions.TRANSPARENT_OPTION);
							List<FeedBean> list = baseListResponse.getList();
							if (baseListResponse != null && list.size() > 0) {
								if (list.size() == mPageSize) {
									mHasMore = true;
									mXListView.setPullLoadEnable(true);
									mXListView.setAutoLoadMoreEnable(true);
								} else {
									mHasMore = false;
									mXListView.setPullLoadEnable(false);
									mXListView.setAutoLoadMoreEnable(false);
								}
								if (mCurrentPage == 1) {
									mAdapter.setList(list);
								} else {
									mAdapter.addList(list);
								}
								mCurrentPage++;
							} else {
								mHasMore = false;
								mXListView.setPullLoadEnable(false);
								mXListView.setAutoLoadMoreEnable(false);
								// An empty first page clears the adapter, which lets the list's
								// empty view show.
								if (mCurrentPage == 1) {
									mAdapter.setList(null);
								}
							}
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
							mXListView.onRefreshComplete();
							mXListView.onLoadMoreComplete();
						}

						@Override
						public void onError(int statusCode, String error) {
							// As in the teacher branch, a failed full load is shown in the loading
							// view, and a failed refresh or load-more appears as a toast.
							if (showLoading) {
								mDataLodingLayout.showDataLoadFailed(error);
							} else {
								showToastMsg(error);
							}
						}
					});
			getParentBbsTask.doPost(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initViews, so no CommentEvent reaches this activity
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
