/*
 * Shows one forum post with its paged replies, lets the user reply to the post or to a single
 * reply, and lets authors delete their own post or replies. initViews builds the list with the
 * post as a non-selectable header and calls getDetail. A successful getDetail stores the server
 * bean in mFeedBean and calls refresh, which fills the header, binds the click handlers and ends
 * with getReply to load page 1 of replies. Pull-to-refresh repeats that chain and load-more calls
 * getReply alone. EventBus events reload replies, open a reply target or refetch the post after a
 * vote.
 */
package com.syrazo.android.teacher.activity.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.bbs.view.BbsDetailPictrueView;
import com.syrazo.android.teacher.activity.bbs.view.BbsDetailPictrueView.OnFeedPicClickListener;
import com.syrazo.android.teacher.activity.event.VoteEvent;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.event.BbsCommentEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.bbs.DeleteBbsReplyTask;
import com.syrazo.android.teacher.http.task.bbs.DeleteBbsTask;
import com.syrazo.android.teacher.http.task.bbs.GetBbsReplyListTask;
import com.syrazo.android.teacher.http.task.bbs.SendBbsReplyTask;
import com.syrazo.android.teacher.http.task.parent.GetBbsDetailTask;
import com.syrazo.android.teacher.util.InputTools;
import com.syrazo.android.teacher.util.NetUtil;
import com.syrazo.android.teacher.view.adapter.BbsCommentsAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.view.component.GridVoteView;
import com.syrazo.android.teacher.view.component.ListVoteView;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.ui.TeacherOthersMeCircleActivity;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.sportscircle.util.ImagesLandscapeUtil;
import com.elmetra.gps.sportscircle.view.TextViewFixTouchConsume;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.dialog.AlertListDialog.OnDialogItemSelectListener;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.StringUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.DataLoadingView;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BbsDetailActivity extends BaseActivity implements OnClickListener, StickerInputListener {
    public TextView tv_title;
	CommonActionBarTwo commonActionBar;
	LinearLayout circle_header;
	private StickerButton _btnEmo;
	private StickerInputView _panel;
	public TextView tv_views;
	public TextView tv_comment;
	public TextViewFixTouchConsume tv_content;
	public CircleImageView iv_head;
	public BbsDetailPictrueView friend_9_pictrue_view;
	public TextView tv_name;
	public TextView tv_time;
	public TextView btn_delete;
	public View view_line;
	BbsCommentsAdapter circleCommentsAdapter;
	XListView mXListView;
	private DataLoadingView mDataLodingLayout;
	/**
	 * Next reply page to request, starting at 1. Pull-to-refresh and getReply with showLoading
	 * true set it back to 1, and it goes up by one only after a non-empty page arrives.
	 */
	private int mCurrentPage = 1;
	/**
	 * A page holding exactly this many replies (10) is taken to mean more may follow, and a
	 * shorter page ends paging.
	 */
	private int mPageSize = 10;
	/**
	 * Set by the last getReply response and read by onLoadMore to choose between fetching the next
	 * page and showing the no-more toast.
	 */
	private boolean mHasMore = false;
	private LinearLayout ll_send;
	private Button mBtnSumbit;
	private StickerEditText mExtSendInfo;
	private ListVoteView lv_vote_view;// 普通投票样式
	private GridVoteView gv_vote_view;// 图片投票样式

	/**
	 * Starts as the bean from the intent and is replaced by the server copy on each successful
	 * detail fetch. Its id keys the detail, reply-list and send requests.
	 */
	BbsBean mFeedBean;
	private long classId;
	private static final String[] CHOICE ={"删除"};	
	private static final String[] COPY ={"复制"};	

	private AlertListDialog mAlertListDialog;
	private AlertListDialog mAlertListDialogCopy;
	private LinearLayout ll_comment_bbs;
	/**
	 * Gates whether tapping someone else's reply posts a BbsCommentEvent to start a reply to it.
	 */
	private boolean showAction = true;

	ClipboardManager myClipboard;

	/**
	 * Reply target whose id is sent as the parent of a new comment. It is a fresh bean until a
	 * BbsCommentEvent picks a specific reply.
	 */
	private ReplyBean currentReplyBean = new ReplyBean();

	@Override
	protected boolean isHideActionbar() {
		// Keeps the action bar visible so the custom bar installed in initActionBar is shown.
		return false;
	}
	@Override
	protected void initExtras() {
		myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The launching intent must carry extras with a serializable BbsBean under bbs_bean.
		// Without extras, getExtras returns null and this line throws, and the bean's id is needed
		// before any detail fetch succeeds.
		mFeedBean = (BbsBean) getIntent().getExtras().getSerializable("bbs_bean");
		
	}

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("帖子详情");
		commonActionBar.setActionBarTitleOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title acts as back and closes the screen.
				finish();
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	/**
	 * Runs on the main thread for each posted BbsCommentEvent. Type 1 reloads replies from page 1
	 * and keeps the current list until the response replaces it. Any other type turns the bottom
	 * bar into a reply box aimed at the event's reply, puts the author's name in the hint and
	 * shows the keyboard.
	 */
	public void onEventMainThread(BbsCommentEvent event){
		if(event.getType() == 1){
			getReply(true,true);
		}else{
			ll_send.setVisibility(View.VISIBLE);
			ll_comment_bbs.setVisibility(View.GONE);
			currentReplyBean = event.getReplyBean();
			mExtSendInfo.setHint("回复"+currentReplyBean.getUser_name()+":");
			InputTools.ShowKeyboard(mExtSendInfo);
		}
	}
	/**
	 * A vote changes the post's data, so the detail is refetched without the loading view. Its
	 * success path re-renders the header and reloads replies.
	 */
	public void onEventMainThread(VoteEvent event){
		getDetail(false);
	}

	@Override
	protected void initViews() {

		setContentView(R.layout.bbs_detail_activity);
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading_left);
		ll_comment_bbs = (LinearLayout) findViewById(R.id.ll_comment_bbs);
		// The comment strip opens the separate comment screen with the same bean.
		ll_comment_bbs.setOnClickListener(new OnClickListener(){		
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bbs_bean", mFeedBean);
				ActivityUtil.next((Activity) mContext, BbsCommentActivity.class, bundle);
			}
		});
		findViewById(R.id.ll_div).setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A touch on this area collapses an open reply box back to the comment strip and
				// hides the keyboard. Returning false lets the touch continue to the views
				// underneath.
				if(ll_send.getVisibility() == View.VISIBLE){
					ll_send.setVisibility(View.GONE);
					InputTools.HideKeyboard(mExtSendInfo);	
					ll_comment_bbs.setVisibility(View.VISIBLE);
				}		
				return false;
			}		
		});

		// Paired with the unregister in onDestroy. Without it the onEventMainThread handlers never
		// fire.
		EventBus.getDefault().register(this);
		circle_header = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_bbs_header, null);
		iv_head = (CircleImageView) circle_header.findViewById(R.id.iv_head);
		lv_vote_view = (ListVoteView) circle_header.findViewById(R.id.lv_vote_view);
		gv_vote_view = (GridVoteView) circle_header.findViewById(R.id.gv_vote_view);
		friend_9_pictrue_view = (BbsDetailPictrueView) circle_header.findViewById(R.id.friend_9_pictrue_view);
		tv_name = (TextView) circle_header.findViewById(R.id.tv_name);
		tv_content = (TextViewFixTouchConsume) circle_header.findViewById(R.id.tv_content);
		tv_time = (TextView) circle_header.findViewById(R.id.tv_time);
		tv_title = (TextView) circle_header.findViewById(R.id.tv_title);
		tv_views = (TextView) circle_header.findViewById(R.id.tv_views);
		tv_comment = (TextView) circle_header.findViewById(R.id.tv_comment);
		btn_delete = (TextView) circle_header.findViewById(R.id.btn_delete);
		view_line = circle_header.findViewById(R.id.view_line);
		mXListView = (XListView) findViewById(R.id.lv_comments);
		mXListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the post itself. Its success path through refresh calls
				// getReply(true, false), which clears the list and fetches page 1.
				mCurrentPage = 1;
				getDetail(false);
			}

			@Override
			public void onLoadMore() {
				// When mHasMore is false, the load-more gesture only shows a toast and makes no
				// request.
				if (mHasMore) {
					getReply(false,false);
				} else {
					showToastMsg("没有更多了");
				}
			}
		});
		// The header is added as not selectable, but it still counts in getHeaderViewsCount, which
		// the item-click handler subtracts.
		mXListView.addHeaderView(circle_header,null,false);
		circleCommentsAdapter = new BbsCommentsAdapter((Activity) mContext);
		mXListView.setAdapter(circleCommentsAdapter);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		mBtnSumbit = (Button) findViewById(R.id.btn_send);
		mBtnSumbit.setOnClickListener(this);
		mExtSendInfo = (StickerEditText) findViewById(R.id.conversation_sendinfo);
		mExtSendInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Send is enabled for any non-empty text. Whitespace-only text still enables it
				// and is rejected later in onClick.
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

		//隐藏Tab
		View panelMenu = _panel.d.getContentView().findViewById(R.id.emoticons_tab);
		ViewGroup.LayoutParams panelMenuParams = (ViewGroup.LayoutParams)panelMenu.getLayoutParams();
		// The panel's tab strip is collapsed to zero height rather than removed, so the view stays
		// in its layout.
		panelMenuParams.height = 0;
		panelMenu.setLayoutParams(panelMenuParams);

		//反射获取必要的方法
		Class clazz = _panel.getClass();
		try {
			// Calls the panel's declared method a with the panel itself and TAG_EMOJI. Each
			// reflective failure is only logged, so setup continues without that call's effect.
			Method m1 = clazz.getDeclaredMethod("a", StickerInputView.class, String.class);
			m1.invoke(_panel, _panel, "TAG_EMOJI");
		} catch (NoSuchMethodException e) {
			LoggerUtil.i("biaoqing", "NoSuchMethodException" + e.getMessage());
		} catch (IllegalAccessException e) {
			LoggerUtil.i("biaoqing", "IllegalAccessException" + e.getMessage());
		} catch (IllegalArgumentException e) {
			LoggerUtil.i("biaoqing", "IllegalArgumentException" + e.getMessage());
		} catch (InvocationTargetException e) {
			LoggerUtil.i("biaoqing", "InvocationTargetException" + e.getMessage());
		}

		_btnEmo.setStickerInputView(_panel);

		// Wires the panel to the root view, the input field and its toggle button, and routes
		// sticker picks to didSelectSticker.
		_panel.setRootView(findViewById(R.id.parent));
		_panel.setStickerEditText(mExtSendInfo);
		_panel.setStickerButton(_btnEmo);		
		_panel.setStickerInputListener(this);

		_btnEmo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			}
		});	

		//底部表情按钮点击处理		
		_btnEmo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				LoggerUtil.d("zeng", "onClick");
				// Toggles the sticker panel and swaps the button icon: the sticker icon while the
				// panel is closed, the keyboard icon while it is open.
				if (_panel.isPopup()){
					_panel.dismiss();
					//点击切换表情/键盘图标
					if(Build.VERSION.SDK_INT < 16) {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
					} else {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
					}
				} else {
					_panel.popup();
					if(Build.VERSION.SDK_INT < 16) {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_keyboard));
					} else {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_keyboard));
					}
				}
			}
		});	

		// The first load shows the full-screen loading state, while later refetches pass false.
		getDetail(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String sendContent = mExtSendInfo.getText().toString();
			LoggerUtil.d("pic_chat", sendContent);
			// The trim check rejects whitespace-only text, which the text watcher still lets
			// enable the button.
			if (sendContent == null || sendContent.trim().equals("")) {
				Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (_panel.isPopup()){
				_panel.dismiss();
			}
			try {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can be null when nothing holds focus. The catch swallows that
				// and any other failure, so the comment is still sent.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch(Exception e) {
			}
			sendComment(sendContent);
			break;

		default:
			break;
		}
	}
	/**
	 * Posts the text as a reply to the post, with currentReplyBean's id as the parent. On success
	 * the input and hint are reset, the bar collapses back to the comment strip and replies reload
	 * from page 1. On failure a toast shows and the typed text is kept.
	 */
	private void sendComment(String sendContent) {
		try {
			SendBbsReplyTask sendParentBbsReplyTask = new SendBbsReplyTask(mFeedBean.getId(),currentReplyBean.getId(),sendContent);
			sendParentBbsReplyTask.setBeanClass(ReplyBean.class);
			sendParentBbsReplyTask
			.setCallBack(new IHttpResponseHandler<ReplyBean>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onError(int statusCode, String error) {
					LoggerUtil.d("pic_chat", "SendParentBbsReplyTask onError:" + error);
					showToastMsg("回复失败");
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(int statusCode, ReplyBean object) {
					// 获得了返回的数据
					LoggerUtil.d("pic_chat", "SendParentBbsReplyTask Object");
					mExtSendInfo.setHint("评论");
					mExtSendInfo.setText("");
					ll_send.setVisibility(View.GONE);
					ll_comment_bbs.setVisibility(View.VISIBLE);
					// With reload true the visible list stays until page 1 arrives and replaces
					// it.
					getReply(true,true);
				}
			});
			sendParentBbsReplyTask.doPost(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	public void didSelectSticker(StickerInfo sticker) {
		// A picked sticker is not sent from here. With no network a warning toast shows; otherwise
		// the panel closes and the button returns to the sticker icon.
		if (!NetUtil.isNetEnable(mContext)) {
			Toast.makeText(mContext, getResources().getString(R.string.net_break_warning), Toast.LENGTH_SHORT).show();
		} else {
			if (_panel.isPopup()){
				_panel.dismiss();
			}
			if(Build.VERSION.SDK_INT < 16) {
				_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
			} else {
				_btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the sticker SDK after the base onCreate; onResume and onPause below forward
		// lifecycle calls to the same SDK.
		StickerConfig.registerApp(this, "YOUR_STICKER_APP_ID", "YOUR_STICKER_APP_SECRET");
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
	protected void onDestroy() {
		super.onDestroy();
		// Stops event delivery to this finished activity.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * showLoading restarts at page 1. With reload false the adapter is emptied first so old
	 * replies vanish at once, while reload true leaves them until the response replaces them.
	 * showLoading false continues from mCurrentPage for load-more.
	 */
	private void getReply(final boolean showLoading,final boolean reload) {
		if(showLoading){
			mCurrentPage = 1;
			if(!reload){
				circleCommentsAdapter.setList(null);
			}
		}
		GetBbsReplyListTask getParentBbsTask = new GetBbsReplyListTask(mCurrentPage, mFeedBean.getId()+"");
		getParentBbsTask.setBeanType(new TypeReference<BaseListResponse<ReplyBean>>() {
		},2);
		getParentBbsTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ReplyBean>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onError(int statusCode, String error) {
				// A failure shows the error in the loading view whatever showLoading was.
				mDataLodingLayout.showDataLoadFailed(error);
			}

			@Override
			public void onFinish() {

				// Both list spinners are stopped whichever gesture started the request, on success
				// or error.
				mXListView.onRefreshComplete();
				mXListView.onLoadMoreComplete();
				if (showLoading) {
					mDataLodingLayout.showDataLoadSuccess();
				}
			}

			@Override
			public void onSuccess(int statusCode, BaseListResponse<ReplyBean> object) {
				// 获得了返回的数据
				if (object != null && object.getList().size() > 0) {
					if (object.getList().size() == mPageSize) {
						mHasMore = true;
						mXListView.setPullLoadEnable(true);
						mXListView.setAutoLoadMoreEnable(true);
					} else {
						mHasMore = false;
						mXListView.setPullLoadEnable(false);
						mXListView.setAutoLoadMoreEnable(false);
					}
					if (mCurrentPage == 1) {
						circleCommentsAdapter.setList(object.getList());
					} else {
						circleCommentsAdapter.addList(object.getList());
					}
					mCurrentPage++;
				} else {
					// An empty or null response ends paging. On page 1 it also empties the
					// adapter, while on a later page the existing list stays.
					mHasMore = false;
					mXListView.setPullLoadEnable(false);
					mXListView.setAutoLoadMoreEnable(false);
					if (mCurrentPage == 1) {
						circleCommentsAdapter.setList(null);
					}
				}
			}
		});
		getParentBbsTask.doPost(this);
	}
	private void getDetail(final boolean showLoading) {

		// The id comes from mFeedBean, so the intent bean must already carry it before the first
		// fetch.
		GetBbsDetailTask getBbsDetailTask = new GetBbsDetailTask(mFeedBean.getId()+"");
		getBbsDetailTask.setBeanClass(BbsBean.class);
		getBbsDetailTask
		.setCallBack(new IHttpResponseHandler<BbsBean>() {

			@Override
			public void onStart() {
				// onStart and onError touch the loading view only when showLoading is set, so
				// quiet refetches after pull-to-refresh or a vote do not cover the screen.
				if (showLoading) {
					mDataLodingLayout.showDataLoading();
				}
			}

			@Override
			public void onError(int statusCode, String error) {
				// The pull-to-refresh spinner is stopped here because on failure the reply request
				// that would otherwise stop it is never made.
				mXListView.onRefreshComplete();
				if (showLoading) {
					mDataLodingLayout.showDataLoadFailed(error);
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, BbsBean object) {
				// 获得了返回的数据
				
				mFeedBean = object;
				// mFeedBean now holds the server copy, so later requests and views use it instead
				// of the intent bean.
				refresh(mFeedBean);
			}
		});
		getBbsDetailTask.doPost(mContext);
	}

	/**
	 * Binds the header and its click handlers to the given bean, then reloads replies. It runs
	 * after every successful detail fetch, so each listener is replaced rather than stacked, and
	 * the anonymous handlers capture this feedBean.
	 */
	private void refresh(final BbsBean feedBean) {


		mXListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(circleCommentsAdapter == null || circleCommentsAdapter.getCount() == 0){
					return;
				}

				// Converts the list position to an adapter index by removing header rows. With 2
				// headers, position 3 gives index 1 and position 1 gives 0; with 1 header,
				// position 1 gives 0. Position 0 and any other header count give index 0.
				int headerViewNUmb = mXListView.getHeaderViewsCount();
				int index = 0;
				if(headerViewNUmb == 2 && arg2>=2){
					index = arg2 - headerViewNUmb;
				}else if(headerViewNUmb == 2 && arg2<2){
					if(arg2 > 0){
						index = arg2 -1;
					}else{
						index = arg2;
					}
				}
				else if(headerViewNUmb == 1 && arg2 > 0){
					index = (arg2 - headerViewNUmb);
				}else if(headerViewNUmb == 1 && arg2 == 0){
					index = (arg2);
				}
				ReplyBean replyBean = circleCommentsAdapter.getItem(index);
				final ReplyBean finalReplyBean = replyBean;
				final int finalIndex = index;
				// Ids are compared as strings, so the check works whatever numeric types the two
				// beans use. The current user's own reply opens a one-item delete dialog, and
				// anyone else's starts a reply via BbsCommentEvent.
				if((replyBean.getUser_id()+"").equals(TApplication.getInstance().getUserInfoTwo().getId()+"")){
					mAlertListDialog = new AlertListDialog(mContext);
					mAlertListDialog.setItems(CHOICE);
					mAlertListDialog.setOnDialogItemSelectListener(new OnDialogItemSelectListener() {
						@Override
						public void onItemSelect(int which) {
							switch (which) {
							case 0:
								DeleteBbsReplyTask deleteReplyParentBbsTask = new DeleteBbsReplyTask(finalReplyBean.getId()+"");
								deleteReplyParentBbsTask.setBeanClass(Object.class);
								deleteReplyParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {

									@Override
									public void onSuccess(int statusCode,
											Object object) {
										showToastMsg("删除成功");
										// On success the reply is removed locally at the captured
										// index instead of refetching the list.
										circleCommentsAdapter.removeItem(finalIndex);
										circleCommentsAdapter.notifyDataSetChanged();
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
									public void onError(int errorNo,
											String strMsg) {
										showToastMsg(strMsg);
									}
								});
								deleteReplyParentBbsTask.doPost(mContext);
								break;

							default:
								// The dialog has only item 0, so this branch runs only if it
								// reports another index.
								mAlertListDialog.dismiss();
								break;
							}
						}
					});
					mAlertListDialog.show();
				}else{

					if(showAction){
						BbsCommentEvent commentEvent = new BbsCommentEvent();
						commentEvent.setReplyBean(replyBean);
						EventBus.getDefault().post(commentEvent);		
					}
				}
			}
		});
		// The avatar and the name both open the author's circle screen with a ChildInfo built from
		// the post's author and classId.
		iv_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				ChildInfo childInfo = new ChildInfo();
				childInfo.setName(feedBean.getUser_name());
				childInfo.setParents_id(feedBean.getUser_id());
				childInfo.setClass_id(classId);
				bundle.putSerializable("child_info", childInfo);
				ActivityUtil.next((Activity) mContext, TeacherOthersMeCircleActivity.class, bundle);

			}
		});
		tv_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				ChildInfo childInfo = new ChildInfo();
				childInfo.setName(feedBean.getUser_name());
				childInfo.setParents_id(feedBean.getUser_id());
				childInfo.setClass_id(classId);
				bundle.putSerializable("child_info", childInfo);
				ActivityUtil.next((Activity) mContext, TeacherOthersMeCircleActivity.class, bundle);

			}
		});
		// The delete button shows only on the current user's own post.
		if(feedBean.getUser_id() == TApplication.getInstance().getUserInfoTwo().getId()){
            btn_delete.setVisibility(View.VISIBLE);
		}else{
            btn_delete.setVisibility(View.GONE);
		}
        btn_delete.setText("删除");
        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Deletion needs confirmation. On server success the screen closes; on failure a
                // toast shows and the screen stays.
                new AlertDialog.Builder(mContext).setTitle("确定删除吗?")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {
                                DeleteBbsTask deleteParentBbsTask = new DeleteBbsTask(feedBean.getId()+"");
                                deleteParentBbsTask.setBeanClass(Object.class);
                                deleteParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {

                                            @Override
                                            public void onStart() {
                                                showProgreessDialog("请稍候...");
                                            }

                                            @Override
                                            public void onFinish() {
                                                dismissProgressDialog();
                                            }

                                            @Override
                                            public void onError(int errorNo,
                                                                String strMsg) {
                                                showToastMsg("删除失败");
                                                LoggerUtil.d("pic_chat", "DeleteParentBbsTask: onError" + strMsg);
                                            }

                                            @Override
                                            public void onSuccess(int statusCode,
                                                                  Object object) {
                                                LoggerUtil.d("pic_chat", "DeleteParentBbsTask: onSuccess" + object);
                                                showToastMsg("删除成功");
                                                finish();
                                            }
                                        });
                                deleteParentBbsTask.doPost(mContext);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }).show();
            }
        });
		// The fixed suffix is appended to the head picture URL before it is loaded into the avatar
		// with the default head options.
		ImageLoader.getInstance().displayImage(feedBean.getHeadpic()+"!200",
				iv_head, ImageLoaderOptions.DEFALT_HEAD_OPTION);
		tv_name.setText(feedBean.getUser_name());
		try {
			// String concatenation turns a null title into the text null rather than throwing.
			tv_title.setText(feedBean.getTitle()+"");
		} catch (Exception e) {
		}		
		tv_views.setText(feedBean.getViews()+"");
		tv_comment.setText(feedBean.getReplies()+"");
		try {
            // The content's bytes in the platform default charset are passed through
            // StringUtil.decode and rebuilt as a String. On any exception the previous content
            // text stays.
            tv_content.setText(new String(StringUtil.decode(feedBean
                    .getContent().getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// addtime is in seconds and is multiplied by 1000 into milliseconds, e.g. 1,500,000,000
		// becomes 1,500,000,000,000. The long literal keeps the product in long arithmetic.
		tv_time.setText(DateUtil.get_MdHm_String(feedBean.getAddtime() * 1000l));
        final List<FeedPicBean> pics = new ArrayList<FeedPicBean>();
        // pictures is a comma-separated URL list, and empty or whitespace-only values give no
        // pictures. For example, a.jpg,b.jpg yields two beans whose url and pic each hold one
        // entry.
        if(!TextUtils.isEmpty(feedBean.getPictures()) && !TextUtils.isEmpty(feedBean.getPictures().trim())) {
			String[] picUrls = feedBean.getPictures().split(",");
			for(int i=0;i<picUrls.length;i++){
				FeedPicBean feedPicBean = new FeedPicBean();
				feedPicBean.setUrl(picUrls[i]);
				feedPicBean.setPic(feedPicBean.getUrl());
				pics.add(feedPicBean);
			}
        }

		if(pics.size()>0){
			friend_9_pictrue_view.setVisibility(View.VISIBLE);
			// The view is made visible at once, but the pictures and their click handler are bound
			// 500 ms later through a Handler on the calling thread's looper.
			Handler mhandler = new Handler();
			mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					friend_9_pictrue_view.setPictrueUi(pics, null);
					friend_9_pictrue_view.setOnFeedPicClickListener(new OnFeedPicClickListener() {
						@Override
						public void onFeedPicClick(View view, int picposition, List<FeedPicBean> pics) {
							new ImagesLandscapeUtil(mContext).feedPicClick(view, picposition,pics,null);

						}
					});
				}
			}, 500);
		}else{
			friend_9_pictrue_view.setVisibility(View.GONE);
		}

		// A vote block shows only when is_vote is 1 and a vote is present. is_pic 1 picks the
		// picture grid, and any other value picks the plain list.
		if(feedBean.getIs_vote() == 1 && feedBean.getVote() != null){
			if(feedBean.getVote().getIs_pic() == 1){
				gv_vote_view.setData(feedBean);
				gv_vote_view.setVisibility(View.VISIBLE);
			}else{
				lv_vote_view.setData(feedBean);
				lv_vote_view.setVisibility(View.VISIBLE);
			}	
		}
        // Ends the detail chain by clearing the reply list and loading page 1.
        getReply(true,false);
	}
}
