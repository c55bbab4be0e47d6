/*
 * Shows one post from a class circle, fetched by the bbs_id of the reply passed in the intent, and
 * lets the user like, favorite, delete, comment on and reply within it. GetBbsDetail loads the
 * post into mFeedBean, and refresh redraws every view from it and rewires the handlers. Comment
 * and reply requests travel as CommentEvent through EventBus back into onEventMainThread of this
 * same activity. That method stores the target in currentFeedBean and currentReplyBean, which
 * sendComment later reads. The sticker panel shares the input bar, and the activity only receives
 * events between initViews and onDestroy.
 */
package com.elmetra.gps.sportscircle.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.GetCircleDetailTask;
import com.syrazo.android.teacher.http.task.teacher.DeleteReplyTeacherBbsTask;
import com.syrazo.android.teacher.http.task.teacher.DeleteTeacherBbsTask;
import com.syrazo.android.teacher.http.task.teacher.FavoriteTeacherBbsTask;
import com.syrazo.android.teacher.http.task.teacher.PraiseTeacherBbsTask;
import com.syrazo.android.teacher.http.task.teacher.SendTeacherBbsReplyTask;
import com.syrazo.android.teacher.util.InputTools;
import com.syrazo.android.teacher.util.NetUtil;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.elmetra.gps.event.CommentEvent;
import com.elmetra.gps.sportscircle.adapter.CircleCommentsAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.bean.PraiseBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.sportscircle.util.ImagesLandscapeUtil;
import com.elmetra.gps.sportscircle.view.Friend9PictrueView;
import com.elmetra.gps.sportscircle.view.Friend9PictrueView.OnFeedPicClickListener;
import com.elmetra.gps.sportscircle.view.TextViewFixTouchConsume;
import com.elmetra.gps.sportscircle.view.TextViewFixTouchConsume.LocalLinkMovementMethod;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.dialog.AlertListDialog.OnDialogItemSelectListener;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norromex.show.core.StickerInfo;
import com.norromex.show.sdk.StickerButton;
import com.norromex.show.sdk.StickerConfig;
import com.norromex.show.sdk.StickerEditText;
import com.norromex.show.sdk.StickerInputView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the send button only, and as the sticker panel's listener through
 * didSelectSticker.
 */
@SuppressLint("NewApi")
public class TeacherFeedDetailActivity extends BaseActivity implements
		OnClickListener, StickerInputView.StickerInputListener {
	/**
	 * View fields stay null until initViews binds them, so refresh and the event handler must not
	 * run before that.
	 */
	public CircleImageView iv_head;
	public LinearLayout ll_action;
	private LinearLayout ll_send;

	public LinearLayout ll_praise;
	public TextView tv_praise;
	public Friend9PictrueView friend_9_pictrue_view;
	public TextView tv_name;
	public TextViewFixTouchConsume tv_content;
	public TextView tv_time;
	public TextView btn_delete;
	public TextView btn_like;
	public TextView btn_comment;
	public TextView btn_collect;
	public NoScrollListView lv_comments;
	public View view_line;
	public ImageView btn_action; // 按钮操作
	/**
	 * Only read, never reassigned: it keeps btn_action visible in refresh and lets taps on other
	 * users' replies start a reply.
	 */
	private boolean showAction = true;

	private Button mBtnSumbit;

	/**
	 * The delete dialog is rebuilt on every reply tap so its handler captures the tapped position;
	 * the copy dialog is built once, lazily.
	 */
	private AlertListDialog mAlertListDialog;
	private AlertListDialog mAlertListDialogCopy;
	/**
	 * One-item option lists, so index 0 is the only choice the dialog handlers act on.
	 */
	private static final String[] CHOICE = { "删除" };
	private static final String[] COPY = { "复制" };

	/**
	 * Copied from the loaded post in refresh, then passed to the comments adapter and into each
	 * profile ChildInfo.
	 */
	private long classId;

	private StickerButton _btnEmo;
	private StickerInputView _panel;

	private StickerEditText mExtSendInfo;

	/**
	 * Target of the next send: a fresh ReplyBean means a top-level comment on the post, and its id
	 * is what sendComment passes as the reply id.
	 */
	private FeedBean currentFeedBean = new FeedBean();
	private ReplyBean currentReplyBean = new ReplyBean();

	/**
	 * Delivered on the main thread while registered. Type 1 targets a specific reply and shows its
	 * author in the hint; any other type comments on the post and resets the reply target. Either
	 * way it shows the input bar and raises the keyboard.
	 */
	public void onEventMainThread(CommentEvent event) {
		ll_send.setVisibility(View.VISIBLE);
		if (event.getType() == 1) {
			currentReplyBean = event.getReplyBean();
			currentFeedBean = event.getFeedBean();
			mExtSendInfo.setHint("回复" + currentReplyBean.getTruename() + ":");
		} else {
			currentFeedBean = event.getFeedBean();
			currentReplyBean = new ReplyBean();
			mExtSendInfo.setHint("评论");
		}
		InputTools.ShowKeyboard(mExtSendInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the sticker SDK before initViews creates the sticker panel; onResume and
		// onPause forward the lifecycle to it.
		StickerConfig.registerApp(this, "YOUR_STICKER_APP_ID",
				"YOUR_STICKER_APP_SECRET");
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
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// The intent must carry extras holding a "reply_info" ReplyBean; GetBbsDetail reads its
		// bbs_id, so this has to run before initViews.
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		mReplyBean = (ReplyBean) getIntent().getExtras().getSerializable(
				"reply_info");
	}

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("详情");
		// Tapping the title closes the screen, acting as a back action.
		commonActionBar
				.setActionBarTitleOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.feed_detail_activity);
		// Registration here pairs with the unregister in onDestroy; CommentEvents posted in
		// refresh reach onEventMainThread only while registered.
		EventBus.getDefault().register(this);
		// Any touch on this area hides the input bar. Returning false lets the touch continue to
		// the views beneath, so scrolling and taps still work.
		findViewById(R.id.ll_div).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ll_send.getVisibility() == View.VISIBLE) {
					ll_send.setVisibility(View.GONE);
				}
				return false;
			}
		});
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
		btn_action = (ImageView) findViewById(R.id.btn_action);
		ll_action = (LinearLayout) findViewById(R.id.ll_action);
		friend_9_pictrue_view = (Friend9PictrueView) findViewById(R.id.friend_9_pictrue_view);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextViewFixTouchConsume) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_delete = (TextView) findViewById(R.id.btn_delete);
		btn_like = (TextView) findViewById(R.id.btn_like);
		btn_comment = (TextView) findViewById(R.id.btn_comment);
		btn_collect = (TextView) findViewById(R.id.btn_collect);
		lv_comments = (NoScrollListView) findViewById(R.id.lv_comments);
		view_line = (View) findViewById(R.id.view_line);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		mBtnSumbit = (Button) findViewById(R.id.btn_send);
		mBtnSumbit.setOnClickListener(this);
		mExtSendInfo = (StickerEditText) findViewById(R.id.conversation_sendinfo);
		// Keeps the send button enabled only while the box holds at least one character;
		// whitespace-only text is still rejected later in onClick.
		mExtSendInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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

		// 表情的始末
		_btnEmo = (StickerButton) findViewById(R.id.btnEmo);

		_panel = (StickerInputView) findViewById(R.id.panelEmo);
		// Looks up the SDK's emoticons_tab view inside the panel and collapses it to zero height,
		// so the tab strip takes no space.
		View panelMenu = _panel.d.getContentView().findViewById(
				com.norromex.show.sdk.R.id.emoticons_tab);
		ViewGroup.LayoutParams panelMenuParams = panelMenu.getLayoutParams();
		panelMenuParams.height = 0;
		panelMenu.setLayoutParams(panelMenuParams);

		// 通过反射切换到 emoji 标签页
		Class<? extends StickerInputView> clazz = _panel.getClass();

		// Calls the panel's declared method "a" by reflection with the panel and "TAG_EMOJI". Each
		// failure is only logged, and setup goes on with whatever tab the panel opens on.
		try {
			Method method2_param = clazz.getDeclaredMethod("a",
					StickerInputView.class, String.class);
			method2_param.invoke(_panel, _panel, "TAG_EMOJI");
		} catch (NoSuchMethodException e) {
			LoggerUtil.i("biaoqing", "NoSuchMethodException" + e.getMessage());
		} catch (IllegalAccessException e) {
			LoggerUtil
					.i("biaoqing", "IllegalAccessException" + e.getMessage());
		} catch (IllegalArgumentException e) {
			LoggerUtil.i("biaoqing", "IllegalArgumentException"
					+ e.getMessage());
		} catch (InvocationTargetException e) {
			LoggerUtil.i("biaoqing", "InvocationTargetException"
					+ e.getMessage());
		}

		// Links the button, panel, edit box and root view so the panel can pop up over the layout
		// and write into mExtSendInfo.
		_btnEmo.setStickerInputView(_panel);
		_panel.setRootView(findViewById(R.id.parent));
		_panel.setStickerEditText(mExtSendInfo);
		_panel.setStickerButton(_btnEmo);
		_panel.setStickerInputListener(this);

		_btnEmo.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		// Toggles the panel. After dismissing it the button shows the emoji icon, and after
		// popping it up it shows the keyboard icon, so the icon always points to what the next tap
		// opens.
		_btnEmo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoggerUtil.d("zeng", "onClick");
				if (_panel.isPopup()) {
					_panel.dismiss();
					if (Build.VERSION.SDK_INT < 16) {
						_btnEmo.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_message_bq));
					} else {
						_btnEmo.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.selector_message_bq));
					}

				} else {
					_panel.popup();
					if (Build.VERSION.SDK_INT < 16) {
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

		// Fetches the post last, after every view is bound, because the success callback calls
		// refresh on them.
		GetBbsDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String sendContent = mExtSendInfo.getText().toString();

			LoggerUtil.d("pic_chat", sendContent);
			if (sendContent == null || sendContent.trim().equals("")) {
				Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (_panel.isPopup()) {
				_panel.dismiss();
			}

			ll_send.setVisibility(View.GONE);
			try {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 2);
			} catch (Exception localException) {

			}
			// The untrimmed text is sent, so leading and trailing spaces are kept.
			sendComment(sendContent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so EventBus no longer delivers CommentEvents to this finished activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sends the text URL-encoded as UTF-8, e.g. "好 ok" becomes "%E5%A5%BD+ok", which refresh
	 * decodes when it shows post content. The post id and reply id come from currentFeedBean and
	 * currentReplyBean as set by the last event or load.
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
						public void onStart() {
						}

						@Override
						public void onFinish() {

						}

						// The box is cleared only on success; on error the failure is just logged
						// and the typed text stays in the hidden input bar. The new reply is
						// appended locally and redrawn only when it belongs to the loaded post.
						@Override
						public void onSuccess(int statusCode, ReplyBean _replyBean) {
							LoggerUtil.d("pic_chat", "SendParentBbsReplyTask Object");
							mExtSendInfo.setHint("评论");
							mExtSendInfo.setText("");
							if (mFeedBean.getId() == currentFeedBean.getId()) {
								mFeedBean.getReply().add(_replyBean);
								refresh(mFeedBean);
							}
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
			return;
		} else {
			if (_panel.isPopup()) {
				_panel.dismiss();
			}
			if (Build.VERSION.SDK_INT < 16) {
				_btnEmo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_message_bq));
			} else {
				_btnEmo.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.selector_message_bq));
			}

		}

	}

	/**
	 * Requests the post whose id comes from the intent's reply, converted to a string. A progress
	 * dialog covers the request from start to finish, and errors show the server's message.
	 */
	private void GetBbsDetail() {
		GetCircleDetailTask getBbsDetailTask = new GetCircleDetailTask(""
				+ mReplyBean.getBbs_id());
		getBbsDetailTask.setBeanClass(FeedBean.class);
		getBbsDetailTask
				.setCallBack(new IHttpResponseHandler<FeedBean>() {

					@Override
					public void onStart() {
						showProgreessDialog("请稍后...");
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, FeedBean _feedbean) {
						// Replaces the shown post and resets the comment target to a top-level
						// comment on it, discarding any earlier reply target.
						mFeedBean = _feedbean;
						currentFeedBean = mFeedBean;
						currentReplyBean = new ReplyBean();
						refresh(mFeedBean);
					}

					@Override
					public void onError(int statusCode, String error) {
						showToastMsg(error);
					}
				});
		getBbsDetailTask.doPost(mContext);
	}

	/**
	 * Null until GetBbsDetail succeeds; sendComment's success handler reads it.
	 */
	FeedBean mFeedBean;

	ClipboardManager myClipboard;
	CommonActionBarTwo commonActionBar;
	ReplyBean mReplyBean;

	/**
	 * Rebinds every view and handler from feedBean. It runs after load and again after each like,
	 * favorite, comment or reply deletion, replacing the previous listeners and adapter each time.
	 * Handlers capture this feedBean and change it in place, so local state stays in step with
	 * what is shown.
	 */
	private void refresh(final FeedBean feedBean) {
		classId = feedBean.getClass_id();
		if (showAction) {
			btn_action.setVisibility(View.VISIBLE);
		} else {
			btn_action.setVisibility(View.GONE);
		}
		/**
		 * 长按复制
		 */
		tv_content.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				// Built on the first long press only; choosing item 0 copies the pressed view's
				// text to the clipboard and shows a toast.
				if (mAlertListDialogCopy == null) {
					mAlertListDialogCopy = new AlertListDialog(mContext);
					mAlertListDialogCopy.setItems(COPY);
					mAlertListDialogCopy
							.setOnDialogItemSelectListener(new OnDialogItemSelectListener() {
								@Override
								public void onItemSelect(int which) {
									switch (which) {
									case 0:
										ClipData myClip = ClipData.newPlainText("text",
												((TextView) v).getText()
														.toString());
										myClipboard.setPrimaryClip(myClip);
										showToastMsg("复制成功");
										break;

									default:
										mAlertListDialogCopy.dismiss();
										break;
									}
								}
							});
				}
				mAlertListDialogCopy.show();
				return true;
			}
		});
		// Avatar and name open the author's circle with a ChildInfo holding the name, the author's
		// user id as parents_id, and classId.
		iv_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				ChildInfo childInfo = new ChildInfo();
				childInfo.setName(feedBean.getTruename());
				childInfo.setParents_id(feedBean.getUser_id());
				childInfo.setClass_id(classId);
				bundle.putSerializable("child_info", childInfo);
				ActivityUtil.next((Activity) mContext,
						TeacherOthersMeCircleActivity.class, bundle);
			}
		});
		tv_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				ChildInfo childInfo = new ChildInfo();
				childInfo.setName(feedBean.getTruename());
				childInfo.setParents_id(feedBean.getUser_id());
				childInfo.setClass_id(classId);
				bundle.putSerializable("child_info", childInfo);
				ActivityUtil.next((Activity) mContext,
						TeacherOthersMeCircleActivity.class, bundle);
			}
		});

		// The action menu starts hidden after each redraw. btn_action toggles it, and INVISIBLE
		// keeps its layout space.
		ll_action.setVisibility(View.INVISIBLE);
		btn_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_action.getVisibility() != View.VISIBLE) {
					ll_action.setVisibility(View.VISIBLE);
				} else {
					ll_action.setVisibility(View.INVISIBLE);
				}

			}
		});
		// 设置按钮
		if (feedBean.getUser_id() == TApplication.getInstance()
				.getUserInfoTwo().getId()) {
			btn_delete.setVisibility(View.VISIBLE);
		} else {
			btn_delete.setVisibility(View.GONE);
		}
		// When the post is already favorited or liked, each button shows the cancel label and a
		// pressed state, so the next tap undoes it.
		if (feedBean.isFavorite()) {
			btn_collect.setText("取消");
			btn_collect.setPressed(true);
		} else {
			btn_collect.setText("收藏");
			btn_collect.setPressed(false);
		}
		if (feedBean.isPraised()) {
			btn_like.setText("取消");
			btn_like.setPressed(true);
		} else {
			btn_like.setPressed(false);
			btn_like.setText("赞");
		}
		btn_delete.setText("删除");
		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation, then deletes the whole post; on success the screen
				// closes, and on failure only a toast and log follow.
				new AlertDialog.Builder(mContext)
						.setTitle("确定删除吗?")
						.setPositiveButton("删除",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										DeleteTeacherBbsTask deleteParentBbsTask = new DeleteTeacherBbsTask(
												"" + feedBean.getId());
										deleteParentBbsTask
												.setBeanClass(Object.class);
										deleteParentBbsTask
												.setCallBack(new IHttpResponseHandler<Object>() {

													@Override
													public void onStart() {
														showProgreessDialog("请稍候...");
													}

													@Override
													public void onSuccess(
															int statusCode,
															Object object) {
														LoggerUtil
																.d("pic_chat",
																		"DeleteParentBbsTask: onSuccess"
																				+ object);
														showToastMsg("删除成功");
														finish();
													}

													@Override
													public void onFinish() {
														dismissProgressDialog();
													}

													@Override
													public void onError(
															int statusCode,
															String error) {
														showToastMsg("删除失败");
														LoggerUtil
																.d("pic_chat",
																		"DeleteParentBbsTask: onError"
																				+ error);
													}
												});
										deleteParentBbsTask.doPost(mContext);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		});
		btn_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends 0 to remove an existing like and 1 to add one, chosen from the flag as it
				// stood at tap time.
				PraiseTeacherBbsTask praiseParentBbsTask = new PraiseTeacherBbsTask(
						"" + feedBean.getId(), feedBean.isPraised() ? 0 : 1);
				praiseParentBbsTask.setBeanClass(PraiseBean.class);
				praiseParentBbsTask
						.setCallBack(new IHttpResponseHandler<PraiseBean>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode,
									PraiseBean object) {
								LoggerUtil.d("pic_chat",
										"PraiseParentBbsTask: onSuccess"
												+ object);
								// Adding a like: if the list has no entry with the user's id, it
								// appends one with the user's id and avatar and the name from the
								// server's response, then sets the flag. If the list already
								// contains the user, it only shows the "already liked" toast, with
								// no refresh. Example: likes [A] by user B ends as [A, B].
								if (!feedBean.isPraised()) {
									boolean has = false;
									for (int i = 0; i < feedBean.getPraise()
											.size(); i++) {
										if (feedBean
												.getPraise()
												.get(i)
												.getUser_id() == TApplication
												.getInstance().getUserInfoTwo()
												.getId()) {
											has = true;
											break;
										}
									}
									if (!has) {
										PraiseBean praiseBean = new PraiseBean();
										praiseBean
												.setUser_id(TApplication
														.getInstance()
														.getUserInfoTwo()
														.getId());
										praiseBean.setHeadpic(TApplication
												.getInstance().getUserInfoTwo()
												.getHeadpic());
										praiseBean.setTruename(object
												.getTruename());
										feedBean.getPraise().add(praiseBean);
										feedBean.setPraised(true);
										showToastMsg(feedBean.isPraised() ? "点赞成功"
												: "取消点赞成功");
										refresh(feedBean);
									} else {
										showToastMsg("你已经赞过了");
									}
								} else {
									// Removing a like: drops the first entry whose user id matches
									// and clears the flag. The view is redrawn even when no entry
									// matched, and then the flag stays set.
									for (int i = 0; i < feedBean.getPraise()
											.size(); i++) {
										if (feedBean
												.getPraise()
												.get(i)
												.getUser_id() == TApplication
												.getInstance().getUserInfoTwo()
												.getId()) {
											feedBean.getPraise().remove(i);
											feedBean.setPraised(false);
											showToastMsg(feedBean.isPraised() ? "点赞成功"
													: "取消点赞成功");
											break;
										}
									}
									refresh(feedBean);
								}
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onError(int statusCode, String error) {
								LoggerUtil.d("pic_chat",
										"PraiseParentBbsTask onError:" + error);
								showToastMsg("点赞失败");
							}
						});
				praiseParentBbsTask.doPost(mContext);
			}
		});
		// Hides the menu and posts a CommentEvent with no type set; onEventMainThread in this
		// activity treats any type but 1 as a comment on the post.
		btn_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ll_action.setVisibility(View.GONE);
				CommentEvent commentEvent = new CommentEvent();
				commentEvent.setFeedBean(feedBean);
				EventBus.getDefault().post(commentEvent);
			}
		});
		btn_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends 0 to unfavorite and 1 to favorite. On success the toast is picked before
				// the flag flips, so it names the action just done.
				FavoriteTeacherBbsTask favoriteParentBbsTask = new FavoriteTeacherBbsTask(
						"" + feedBean.getId(), feedBean.isFavorite() ? 0 : 1);
				favoriteParentBbsTask.setBeanClass(Object.class);
				favoriteParentBbsTask
						.setCallBack(new IHttpResponseHandler<Object>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode, Object object) {
								LoggerUtil.d("pic_chat",
										"FavoriteParentBbsTask: onSuccess"
												+ object);
								showToastMsg(feedBean.isFavorite() ? "取消收藏成功"
										: "收藏成功");
								feedBean.setFavorite(!feedBean.isFavorite());
								refresh(feedBean);
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onError(int statusCode, String error) {
								LoggerUtil
										.d("pic_chat",
												"FavoriteParentBbsTask onError:"
														+ error);
								showToastMsg("收藏失败");
							}
						});
				favoriteParentBbsTask.doPost(mContext);
			}
		});

		// The "!200" suffix is appended as-is to the avatar URL, as GridViewAdapter does too.
		ImageLoader.getInstance().displayImage(feedBean.getHeadpic() + "!200",
				iv_head, ImageLoaderOptions.DEFALT_HEAD_OPTION);
		tv_name.setText(feedBean.getTruename());
		// Content is shown URL-decoded to match the encoding used when sending. Malformed escapes
		// raise IllegalArgumentException, and the raw text is shown instead; a null content
		// becomes the text "null" through the + "".
		try {
			tv_content.setTextIsSelectable(true);
			tv_content.setText(URLDecoder.decode(feedBean.getContent() + "",
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			tv_content.setText(feedBean.getContent() + "");
		}
		// addtime is in seconds. Multiplying by 1000L does the math in long, so 1500000000 becomes
		// 1500000000000 ms without int overflow.
		tv_time.setText(DateUtil.get_MdHm_String(feedBean.getAddtime() * 1000L));

		final List<FeedPicBean> pics = new ArrayList<FeedPicBean>();

		// Pictures arrive as one comma-separated string, e.g. "a.jpg,b.jpg" gives two entries.
		// Inner empty pieces become empty URLs, and split drops trailing ones.
		if (!TextUtils.isEmpty(feedBean.getPictures())) {
			String[] picUrls = feedBean.getPictures().split(",");
			for (int i = 0; i < picUrls.length; i++) {
				FeedPicBean feedPicBean = new FeedPicBean();
				feedPicBean.setUrl(picUrls[i]);
				pics.add(feedPicBean);
			}
		}

		if (pics.size() > 0) {
			friend_9_pictrue_view.setVisibility(View.VISIBLE);
			// The grid is visible at once, but its pictures and click handler are set 500 ms later
			// on the main thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					friend_9_pictrue_view.setPictrueUi(pics, null);
					friend_9_pictrue_view
							.setOnFeedPicClickListener(new OnFeedPicClickListener() {

								@Override
								public void onFeedPicClick(View view,
										int picposition, List<FeedPicBean> pics) {
									new ImagesLandscapeUtil(mContext)
											.feedPicClick(view, picposition,
													pics, feedBean);
								}
							});
				}
			}, 500);

		} else {
			friend_9_pictrue_view.setVisibility(View.GONE);
		}
		// Names are joined with a trailing space each. An empty list hides the like row, and
		// otherwise buildComment turns the names into links.
		String praise = "";
		List<PraiseBean> praises = feedBean.getPraise();
		for (PraiseBean praiseBean : praises) {
			praise += praiseBean.getTruename() + " ";
		}
		if (!TextUtils.isEmpty(praise)) {
			ll_praise.setVisibility(View.VISIBLE);
			tv_praise.setText(buildComment(tv_praise, praises));
		} else {
			ll_praise.setVisibility(View.GONE);
			tv_praise.setText("");
		}
		// A new adapter is created on each redraw. Its list is set at the end of refresh from
		// feedBean's replies, so changes to that list show after the next refresh.
		final CircleCommentsAdapter circleCommentsAdapter = new CircleCommentsAdapter(
				(Activity) mContext);
		circleCommentsAdapter.setClassId(classId);
		lv_comments.setAdapter(circleCommentsAdapter);
		lv_comments.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Tapping the user's own reply offers deletion; tapping another user's reply posts
				// a type-1 CommentEvent, but only while showAction is set.
				ReplyBean replyBean = ((CircleCommentsAdapter) parent
						.getAdapter()).getItem(position);
				if ((replyBean.getUser_id() + "").equals(TApplication
						.getInstance().getUserInfoTwo().getId() + "")) {
					// 每次新建，使删除对应当前点击的评论
					mAlertListDialog = new AlertListDialog(mContext);
					mAlertListDialog.setItems(CHOICE);
					mAlertListDialog
							.setOnDialogItemSelectListener(new OnDialogItemSelectListener() {

								@Override
								public void onItemSelect(int which) {
									switch (which) {
									case 0:
										// Deletes the reply at the tapped position. On success it
										// removes that row, writes the adapter's list back into
										// feedBean, and redraws.
										DeleteReplyTeacherBbsTask deleteReplyParentBbsTask = new DeleteReplyTeacherBbsTask(
												""
														+ ((ReplyBean) circleCommentsAdapter
																.getItem(position))
																.getId());
										deleteReplyParentBbsTask
												.setBeanClass(Object.class);
										deleteReplyParentBbsTask
												.setCallBack(new IHttpResponseHandler<Object>() {

													@Override
													public void onStart() {
														showProgreessDialog("请稍候...");
													}

													@Override
													public void onSuccess(
															int statusCode,
															Object object) {
														showToastMsg("删除成功");
														circleCommentsAdapter
																.removeItem(position);
														circleCommentsAdapter
																.notifyDataSetChanged();
														feedBean.setReply(circleCommentsAdapter
																.getList());
														refresh(feedBean);
													}

													@Override
													public void onFinish() {
														dismissProgressDialog();
													}

													@Override
													public void onError(
															int statusCode,
															String error) {
														showToastMsg(error);
													}
												});
										deleteReplyParentBbsTask
												.doPost(mContext);

										break;

									default:
										mAlertListDialog.dismiss();
										break;
									}
								}
							});
					mAlertListDialog.show();
				} else if (showAction) {
					CommentEvent commentEvent = new CommentEvent();
					commentEvent
							.setReplyBean(((CircleCommentsAdapter) parent
									.getAdapter()).getItem(position));
					commentEvent.setFeedBean(feedBean);
					commentEvent.setType(1);
					EventBus.getDefault().post(commentEvent);

				}
			}
		});
		circleCommentsAdapter.setList(feedBean.getReply());
	}

	/**
	 * Builds the like text and one link per name, mirroring the join in refresh so offsets line
	 * up. For "Ann" and "Bo" the text is "Ann Bo "; spans cover 0–3 and 4–6, since each step
	 * advances by the name length plus one space.
	 */
	private SpannableString buildComment(TextView tv, List<PraiseBean> praises) {
		tv.setMovementMethod(LocalLinkMovementMethod.getInstance());
		String praise = "";
		for (PraiseBean praiseBean : praises) {
			praise += praiseBean.getTruename() + " ";
		}
		if (TextUtils.isEmpty(praise)) {
			praise = "";
		}
		SpannableString spannableString = new SpannableString(praise);
		int length = 0;
		for (PraiseBean praiseBean : praises) {
			Bundle bundle = new Bundle();
			ChildInfo childInfo = new ChildInfo();
			childInfo.setName(praiseBean.getTruename());
			childInfo.setParents_id(praiseBean.getUser_id());
			childInfo.setClass_id(classId);
			bundle.putSerializable("child_info", childInfo);
			spannableString.setSpan(
					new TextViewIntentSpan(mContext, bundle), length, length
							+ praiseBean.getTruename().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			length += praiseBean.getTruename().length() + (" ").length();
		}
		return spannableString;
	}

	/**
	 * Lists the avatars of a praise list, inflating a fresh item_head view for each position
	 * rather than reusing convertView.
	 */
	public class GridViewAdapter extends BaseAdapter {
		List<PraiseBean> list;
		Context context;

		public GridViewAdapter(Context _context, List<PraiseBean> _list) {
			this.list = _list;
			this.context = _context;
		}

		public void setList(List<PraiseBean> _list) {
			this.list = _list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_head, null);
			CircleImageView iv_head = (CircleImageView) view
					.findViewById(R.id.iv_head);
			ImageLoader.getInstance().displayImage(
					list.get(position).getHeadpic() + "!200", iv_head,
					ImageLoaderOptions.DEFALT_HEAD_OPTION);
			return view;
		}
	}

	/**
	 * A span that opens OthersMeCircleActivity with the given bundle, doing nothing if the bundle
	 * is null.
	 */
	private class TextViewIntentSpan extends ClickableSpan {
		private Context _context;
		private Bundle _intent;

		public TextViewIntentSpan(Context context, Bundle intent) {
			_context = context;
			_intent = intent;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the color is set; the default ClickableSpan styling, which adds an underline,
			// is not applied.
			ds.setColor(mContext.getResources().getColor(
					R.color.color_circle_delete));
		}

		@Override
		public void onClick(View widget) {
			if (_intent != null) {
				ActivityUtil.next((Activity) mContext,
						OthersMeCircleActivity.class, _intent);
			}
		}
	}
}
