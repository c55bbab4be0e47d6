/*
 * Shows one child's class-circle posts, fetched by the child's parents_id and class_id, and lets
 * the viewer comment on a post or reply to a comment. initViews wires the list, the header, the
 * input bar and the sticker panel, then calls initData(true) to load the first page. initData
 * pages through the feed using mCurrentPage and mHasMore, and picks the teacher or parent request
 * from TApplication.isTeacher. A CommentEvent from the EventBus chooses the target post and
 * optional reply and opens the input bar. The send button passes the text to sendComment, whose
 * success appends the new reply to the matching post in the adapter.
 */
package com.elmetra.gps.sportscircle.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.GetParentPersonalBbsTask;
import com.syrazo.android.teacher.http.task.parent.SendParentBbsReplyTask;
import com.syrazo.android.teacher.http.task.teacher.GetTeacherPersonalBbsTask;
import com.syrazo.android.teacher.util.InputTools;
import com.syrazo.android.teacher.util.NetUtil;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.elmetra.gps.event.CommentEvent;
import com.elmetra.gps.sportscircle.adapter.ParentCircleAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListView;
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
import java.net.URLEncoder;

public class OthersMeCircleActivity extends BaseActivity implements
		View.OnClickListener,StickerInputView.StickerInputListener{
	private LinearLayout ll_send;
	private CircleImageView iv_header;
	private TextView tv_name;
	private Button  mBtnSumbit;
	XListView mXListView;
	private TextView tv_sig;
	LinearLayout circle_header;
	private ImageView iv_sig;
	CommonActionBarTwo commonActionBar;
	FragmentActionBarTwo action_bar_home;
	/**
	 * Next page to request. It starts at 1, is reset to 1 on the first load and on
	 * pull-to-refresh, and goes up by one after each successful non-empty page.
	 */
	private int mCurrentPage = 1;
	/**
	 * A page holding exactly this many items means more may follow. For example, 10 items sets
	 * mHasMore to true, while 7 items sets it to false.
	 */
	private int mPageSize = 10;
	/**
	 * Decides whether onLoadMore requests the next page or only shows a toast.
	 */
	private boolean mHasMore = false;
	private StickerEditText mExtSendInfo;
	private StickerButton _btnEmo;// 贴图按钮
	private StickerInputView _panel;// 贴图面板
	private ChildInfo student;
	DataLoadingView mDataLodingLayout;
	ParentCircleAdapter mAdapter;

	/**
	 * Target of the next comment, set by onEventMainThread. sendComment reads both ids from these
	 * two fields.
	 */
	private FeedBean currentFeedBean = new FeedBean();
	/**
	 * A fresh ReplyBean means the comment goes to the post itself rather than to an existing
	 * reply.
	 */
	private ReplyBean currentReplyBean = new ReplyBean();

	/**
	 * EventBus calls this on the main thread because of the method name, and only while the
	 * activity is registered, from initViews until onDestroy. Type 1 replies to a comment and
	 * shows its author in the hint. Any other type comments on the post and shows the current
	 * user's name.
	 */
	public void onEventMainThread(CommentEvent event) {
		ll_send.setVisibility(View.VISIBLE);
		// 类型1为回复某条评论
		if (event.getType() == 1) {
			currentReplyBean = event.getReplyBean();
			currentFeedBean = event.getFeedBean();
			mExtSendInfo.setHint("回复" + currentReplyBean.getTruename() + ":");
		} else {
			currentFeedBean = event.getFeedBean();
			// Clears any earlier reply target so a later plain comment is not sent as a reply.
			currentReplyBean = new ReplyBean();
			mExtSendInfo.setHint(TApplication.getInstance().getUserInfoTwo()
					.getTruename()
					+ ":");
		}

		InputTools.ShowKeyboard(mExtSendInfo);

	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// initViews reads class_id, parents_id and name from this object, so the "child_info"
		// extra must be present.
		student = (ChildInfo) getIntent().getExtras().getSerializable(
				"child_info");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 贴图初始化
		StickerConfig.registerApp(this, "YOUR_STICKER_APP_ID",
				"YOUR_STICKER_APP_KEY");

	}
	@Override
	public void onResume() {
		super.onResume();
		// 贴图onResume
		StickerConfig.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 贴图onPause
		StickerConfig.onPause(this);
	}

	@Override
	protected void initActionBar() {
		// 初始化ActionBar
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("班级圈");
		commonActionBar
				.setActionBarTitleOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});
		// The custom bar's title click closes the activity. initViews later replaces the title
		// with the child's name.
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_me_circle);
		// Inflated without a parent and added as a list header further down, so the avatar and
		// name scroll with the posts.
		circle_header = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.circle_header, null);
		iv_header = (CircleImageView) circle_header.findViewById(R.id.iv_header);
		tv_name = (TextView) circle_header.findViewById(R.id.tv_name);
		// Balanced by the unregister call in onDestroy.
		EventBus.getDefault().register(this);

		tv_sig = (TextView) findViewById(R.id.tv_sig);
		
		iv_sig = (ImageView) findViewById(R.id.iv_sig);
		iv_sig.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		iv_sig.setVisibility(View.GONE);
		
		// 初始话控件
		mXListView = (XListView) findViewById(R.id.lv_circle);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 makes onSuccess replace the list through setList instead of
				// appending to it.
				mCurrentPage = 1;
				initData(false);
			}

			@Override
			public void onLoadMore() {
				// Uses the mCurrentPage value already advanced by the last successful load.
				if (mHasMore) {
					initData(false);
				} else {
					showToastMsg("没有更多了");
				}
			}
		});

		// Any touch on the list closes the adapter's action popup and the input bar. Returning
		// false lets scrolling and item clicks go on as usual.
		mXListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// mAdapter is assigned further down in this method, but this listener runs only on
				// a touch, after setup has finished.
				if (mAdapter.isActionShow()) {
					mAdapter.hideAction();
				}
				if (ll_send.getVisibility() == View.VISIBLE) {
					ll_send.setVisibility(View.GONE);
					mExtSendInfo.setHint("");
					InputTools.HideKeyboard(mExtSendInfo);

				}
				return false;
			}
		});

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
			}

		});
		mXListView.addHeaderView(circle_header);
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading);

		mAdapter = new ParentCircleAdapter(this);
		mAdapter.setClassId(student.getClass_id());
		mAdapter.setShowAction(true);
		mXListView.setAdapter(mAdapter);
		commonActionBar.setActionBarTitle(student.getName());

		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		// A ListView holds one item click listener, so this one replaces the empty listener set
		// above.
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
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

				// Any text at all enables sending, including only spaces. onClick checks the
				// trimmed text again.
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
		
		// 隐藏表情面板的分类标签栏
		View panelMenu = _panel.d.getContentView().findViewById(com.norromex.show.sdk.R.id.emoticons_tab);
		// Setting the height to 0 collapses the panel's category tab bar without removing it.
		ViewGroup.LayoutParams panelMenuParams = (ViewGroup.LayoutParams)panelMenu.getLayoutParams();
		panelMenuParams.height = 0;
		panelMenu.setLayoutParams(panelMenuParams);
	
		// 通过反射切换到emoji分类
		Class clazz = _panel.getClass();
		try {
			Method method = clazz.getDeclaredMethod("a", StickerInputView.class,  String.class);
			method.invoke(_panel, _panel, "TAG_EMOJI");
		} catch (NoSuchMethodException e) {
			LoggerUtil.i("biaoqing", "NoSuchMethodException"+e.getMessage());   
		} catch (IllegalAccessException e) {
			LoggerUtil.i("biaoqing", "IllegalAccessException"+e.getMessage());   
		} catch (IllegalArgumentException e) {
			LoggerUtil.i("biaoqing", "IllegalArgumentException"+e.getMessage());
		} catch (InvocationTargetException e) {
			LoggerUtil.i("biaoqing", "InvocationTargetException"+e.getMessage());
		}
		
		// 设置需要控制的多个控件：表情按钮、编辑栏、键盘切换按钮、面板
		_btnEmo.setStickerInputView(_panel);
		_panel.setRootView(findViewById(R.id.parent));
		_panel.setStickerEditText(mExtSendInfo);
		_panel.setStickerButton(_btnEmo);
		// 监听贴图选择动作
		_panel.setStickerInputListener(this);
		// 处理面板状态接口
		_btnEmo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		// 处理表情面板弹出动作
		_btnEmo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				LoggerUtil.d("zeng", "onClick");
				// Toggles the panel and swaps the button background: the keyboard icon while the
				// panel is open, the emoji icon while it is closed.
				if (_panel.isPopup()) {
					// 隐藏表情选择面板
					_panel.dismiss();
					if (android.os.Build.VERSION.SDK_INT  < 16) {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.selector_message_bq));
					}else{
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(
				                R.drawable.selector_message_bq));
					}
				} else {
					// 显示表情选择面板
					_panel.popup();
					if (android.os.Build.VERSION.SDK_INT < 16) {
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.selector_message_keyboard));
					}else{
						_btnEmo.setBackgroundDrawable(getResources().getDrawable(
				                R.drawable.selector_message_keyboard));
					}
					
				}
				
			}});

		initData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String sendContent = mExtSendInfo.getText().toString();
			LoggerUtil.d("pic_chat", sendContent);
			// getText().toString() on an Editable is not null, so in practice the trim check is
			// what rejects blank input such as "   ".
			if (sendContent == null || sendContent.trim().equals("")) {
				Toast.makeText(mContext, "评论不能为空", 0).show();
			} else {
				// Closes the sticker panel before sending so it does not stay open over the list.
				if (_panel.isPopup()) {
					// 隐藏表情选择面板
					_panel.dismiss();
				}
				ll_send.setVisibility(View.GONE);
				// getCurrentFocus() can return null. The resulting exception is swallowed so that
				// sending still goes ahead.
				try {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}

				// The input bar is already hidden at this point. The text is cleared only on
				// success, so after an error it stays in the field.
				sendComment(sendContent);
			}

			break;

		default:
			break;
		}
	}

	private void sendComment(String sendContent) {
		try {
			// The text is URL-encoded as UTF-8. For a top-level comment the reply id comes from
			// the fresh ReplyBean set in onEventMainThread.
			SendParentBbsReplyTask sendParentBbsReplyTask = new SendParentBbsReplyTask(
					currentFeedBean.getId(), currentReplyBean.getId(),
					URLEncoder.encode(sendContent, "UTF-8"));
			sendParentBbsReplyTask.setBeanClass(ReplyBean.class);
			sendParentBbsReplyTask
					.setCallBack(new IHttpResponseHandler<ReplyBean>() {
						@Override
						public void onSuccess(int code, ReplyBean t) {
							LoggerUtil.d("pic_chat",
									"SendParentBbsReplyTask Object");
							mExtSendInfo.setHint("");
							mExtSendInfo.setText("");
							// Appends the server's reply to the first loaded post whose id matches
							// the target, then redraws. If that post is not in the list, nothing
							// visible changes.
							for (FeedBean feedBean : mAdapter.getList()) {
								if (feedBean.getId() == currentFeedBean.getId()) {
									feedBean.getReply().add(t);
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
						public void onError(int status, String msg) {

							LoggerUtil.d("pic_chat",
									"SendParentBbsReplyTask onError:" + msg);
						}
					});
			sendParentBbsReplyTask.doPost(mContext);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void didSelectSticker(StickerInfo sticker) {
		// When offline, shows a toast and returns, leaving the panel open.
		if (!NetUtil.isNetEnable(mContext)) {
			Toast.makeText(mContext, getResources().getString(R.string.net_break_warning), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Closes the panel and restores the emoji icon, matching the closed state used by the
		// button's click handler.
		if (_panel.isPopup()) {
			// 隐藏表情选择面板
			_panel.dismiss();
		}
		if (android.os.Build.VERSION.SDK_INT < 16) {
			_btnEmo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_message_bq));
		}else{
			_btnEmo.setBackgroundDrawable(getResources().getDrawable(
	                R.drawable.selector_message_bq));
		}

	}


	/**
	 * showLoading is true only for the first load. It resets paging and routes progress and errors
	 * to the full-screen loading view. The teacher and parent branches differ only in which task
	 * class they create.
	 */
	private void initData(final boolean showLoading) {
		if (showLoading) {
			mCurrentPage = 1;
		}
		if (TApplication.isTeacher) {
			GetTeacherPersonalBbsTask getParentBbsTask = new GetTeacherPersonalBbsTask(
					mCurrentPage, student.getParents_id() + "",
					student.getClass_id() + "");
			// The TypeReference keeps the generic BaseListResponse<FeedBean> type for fastjson
			// parsing.
			getParentBbsTask
					.setBeanType(
							new TypeReference<BaseListResponse<FeedBean>>() {
							}, 2);
			getParentBbsTask
					.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {
						
						@Override
						public void onSuccess(int statusCode,
								BaseListResponse<FeedBean> result) {
							// The header is refreshed from result.getUser() on every page,
							// including later ones.
							if (result != null) {
								tv_sig.setText(result.getUser().getSignature());
								tv_name.setText(result.getUser().getTruename());
								ImageLoader.getInstance().displayImage(
										result.getUser().getHeadpic(), iv_header,
										ImageLoaderOptions.TRANSPARENT_OPTION);
							}
							// Example: page 1 returns 10 posts, so setList runs, mHasMore becomes
							// true and mCurrentPage becomes 2. Load-more then returns 4, so
							// addList runs, mHasMore becomes false and mCurrentPage becomes 3.
							if (result != null
									&& result.getList().size() > 0) {
								if (result.getList().size() == mPageSize) {
									mHasMore = true;
									mXListView.setPullLoadEnable(true);
									mXListView.setAutoLoadMoreEnable(true);
								} else {
									mHasMore = false;
									mXListView.setPullLoadEnable(false);
									mXListView.setAutoLoadMoreEnable(false);
								}
								if (mCurrentPage == 1) {
									mAdapter.setList(result.getList());
								} else {
									mAdapter.addList(result.getList());
								}
								mCurrentPage++;
							} else {
								// A null or empty result ends paging. On page 1 it also clears the
								// list, while on later pages the posts already shown stay.
								mHasMore = false;
								mXListView.setPullLoadEnable(false);
								mXListView.setAutoLoadMoreEnable(false);
								if (mCurrentPage == 1) {
									mAdapter.setList(null);
								}

							}
							
							// Only the first load shows the loading view, so only that load needs
							// to dismiss it.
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

							// Ends both the refresh and the load-more indicators after every
							// request, whether it succeeded or failed.
							mXListView.onRefreshComplete();
							mXListView.onLoadMoreComplete();

						}

						@Override
						public void onError(int status, String msg) {
							// Errors on the first load appear in the loading view. Errors on
							// refresh or load-more appear as a toast.
							if (showLoading) {
								mDataLodingLayout.showDataLoadFailed(msg);
							} else {
								showToastMsg(msg);
							}

						}
					});
			getParentBbsTask.doPost(this);
		} else {
			// Same handling as the teacher branch above, using the parent request.
			GetParentPersonalBbsTask  getParentBbsTask=new GetParentPersonalBbsTask(mCurrentPage,
					student.getParents_id() + "", student.getClass_id() + "");
			getParentBbsTask
					.setBeanType(
							new TypeReference<BaseListResponse<FeedBean>>() {
							}, 2);
			getParentBbsTask
					.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {

						@Override
						public void onSuccess(int statusCode,
								BaseListResponse<FeedBean> result) {
							if (result != null) {
								tv_sig.setText(result.getUser().getSignature());
								tv_name.setText(result.getUser().getTruename());
								ImageLoader.getInstance().displayImage(
										result.getUser().getHeadpic(), iv_header,
										ImageLoaderOptions.TRANSPARENT_OPTION);
							}
							if (result != null
									&& result.getList().size() > 0) {
								if (result.getList().size() == mPageSize) {
									mHasMore = true;
									mXListView.setPullLoadEnable(true);
									mXListView.setAutoLoadMoreEnable(true);
								} else {
									mHasMore = false;
									mXListView.setPullLoadEnable(false);
									mXListView.setAutoLoadMoreEnable(false);
								}
								if (mCurrentPage == 1) {
									mAdapter.setList(result.getList());
								} else {
									mAdapter.addList(result.getList());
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

						@Override
						public void onFinish() {

							mXListView.onRefreshComplete();
							mXListView.onLoadMoreComplete();

						}

						@Override
						public void onError(int status, String msg) {
							if (showLoading) {
								mDataLodingLayout.showDataLoadFailed(msg);
							} else {
								showToastMsg(msg);
							}

						}
					});
			getParentBbsTask.doPost(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops CommentEvent delivery once the activity is destroyed.
		EventBus.getDefault().unregister(this);
	}

}
