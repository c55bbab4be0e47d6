/*
 * Shows one parent-circle post fetched from the server, and lets the user comment, reply, like,
 * favourite, copy or delete it, or delete their own replies. initExtras reads the "reply_info"
 * extra, whose bbs id GetBbsDetail uses to load the post; success stores it and calls refresh,
 * which binds every view and listener from that bean. The comment button and reply rows post a
 * CommentEvent that this activity receives itself in onEventMainThread, which sets the reply
 * target and opens the input bar. Each successful server action changes the post bean in place and
 * calls refresh again.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import android.view.ViewGroup.LayoutParams;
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
import com.syrazo.android.teacher.http.task.parent.DeleteParentBbsTask;
import com.syrazo.android.teacher.http.task.parent.DeleteReplyParentBbsTask;
import com.syrazo.android.teacher.http.task.parent.FavoriteParentBbsTask;
import com.syrazo.android.teacher.http.task.parent.GetCircleDetailTask;
import com.syrazo.android.teacher.http.task.parent.PraiseParentBbsTask;
import com.syrazo.android.teacher.http.task.parent.SendParentBbsReplyTask;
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
import com.norromex.show.sdk.StickerInputView.StickerInputListener;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ParentFeedDetailActivity extends BaseActivity implements OnClickListener, StickerInputListener {
    /**
     * Custom action-bar view built in initActionBar; tapping its title closes the screen.
     */
    CommonActionBarTwo commonActionBar;

    public ImageView btn_action;
    public TextViewFixTouchConsume tv_content;
    public CircleImageView iv_head;
    public TextView tv_name;
    public TextView btn_like;
    public TextView btn_comment;
    public TextView btn_collect;
    public View view_line;
    public TextView btn_delete;
    public Friend9PictrueView friend_9_pictrue_view;
    public LinearLayout ll_action;
    public TextView tv_time;
    public TextView tv_praise;
    public LinearLayout ll_praise;
    public NoScrollListView lv_comments;

    /**
     * Shows or hides btn_action in refresh, and gates whether tapping another user's reply starts
     * a reply. Nothing in this class reassigns it, so both paths stay enabled.
     */
    private boolean showAction = true;
    /**
     * Copied from the post in refresh, then put into every ChildInfo built for profile navigation
     * and passed to the comments adapter.
     */
    private long classId;
    /**
     * Input bar for comments. onEventMainThread shows it; touching ll_div or sending a comment
     * hides it.
     */
    private LinearLayout ll_send;
    private Button mBtnSumbit;
    private StickerEditText mExtSendInfo;
    private StickerInputView _panel;
    private StickerButton _btnEmo;
    /**
     * System clipboard obtained in initExtras and used by the copy dialog on tv_content.
     */
    ClipboardManager myClipboard;

    /**
     * Both dialogs are created lazily on first use and then reused for the rest of the activity's
     * life.
     */
    private AlertListDialog mAlertListDialog;
    private AlertListDialog mAlertListDialogCopy;

    /**
     * Single-item menus. Only index 0 runs an action; any other index just dismisses the dialog.
     */
    private static final String[] CHOICE = { "删除" };
    private static final String[] COPY = { "复制" };
    /**
     * Target of the next sendComment call. A fresh ReplyBean means a top-level comment on
     * currentFeedBean, and its id is still sent as the parent reply id.
     */
    private FeedBean currentFeedBean = new FeedBean();
    private ReplyBean currentReplyBean = new ReplyBean();

    /**
     * mFeedBean is the post as loaded by GetBbsDetail. mReplyBean is the launching extra, and only
     * its bbs id is read.
     */
    FeedBean mFeedBean;
    ReplyBean mReplyBean;

    /**
     * Delivered on the main thread by EventBus, which finds the method by its name once the
     * activity is registered in initViews. Type 1 means a reply to a specific reply, so both beans
     * are taken from the event and the hint names that reply's author. Any other type is a
     * top-level comment, so the reply target is reset. The keyboard is then opened on the input
     * box.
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
        // Registers this activity with the sticker SDK. onResume and onPause forward the lifecycle
        // to the same SDK.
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

    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // Stored for the copy action bound in refresh.
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Precondition: the launching intent must carry extras that hold a serializable ReplyBean
        // under "reply_info". GetBbsDetail dereferences it.
        mReplyBean = (ReplyBean) getIntent().getExtras().getSerializable("reply_info");
    }

    @Override
    protected void initActionBar() {
        commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("详情");
        commonActionBar.setActionBarTitleOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.feed_detail_activity);

        // Needed for onEventMainThread to receive the CommentEvents that this class posts. It is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Any touch on this area hides the input bar. Returning false leaves the touch unconsumed,
        // so the view's normal touch handling still runs.
        findViewById(R.id.ll_div).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(ll_send.getVisibility() == View.VISIBLE){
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
        view_line = findViewById(R.id.view_line);

        ll_send = (LinearLayout) findViewById(R.id.ll_send);

        mBtnSumbit = (Button) findViewById(R.id.btn_send);
        mBtnSumbit.setOnClickListener(this);
        mExtSendInfo = (StickerEditText) findViewById(R.id.conversation_sendinfo);
        // Enables the send button only while the box has at least one character. A whitespace-only
        // text still enables it, which is why onClick checks the trimmed text again.
        mExtSendInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {

                if (mExtSendInfo.getText().length() > 0) {
                    mBtnSumbit.setEnabled(true);
                } else {
                    mBtnSumbit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
            }
        });
        _btnEmo = (StickerButton) findViewById(R.id.btnEmo);
        _panel = (StickerInputView) findViewById(R.id.panelEmo);
        /** 修改自带表情面板 */
        View panelMenu = _panel.d.getContentView().findViewById(com.norromex.show.sdk.R.id.emoticons_tab);
        // Collapses the sticker panel's tab strip to zero height. The strip is reached through the
        // panel's field d.
        LayoutParams panelMenuParams = panelMenu.getLayoutParams();
        panelMenuParams.height = 0;
        panelMenu.setLayoutParams(panelMenuParams);
        /** 通过反射调用 SDK 内部方法处理 emoji 标签 */
        Class<? extends StickerInputView> clazz = _panel.getClass();
        // Invokes a non-public method on the panel by reflection, passing the panel and
        // "TAG_EMOJI". Every failure type is only logged, and setup continues.
        try {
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
        // Links the button, the panel, the root view and the edit text. Passing this as the
        // listener makes didSelectSticker receive each picked sticker.
        _btnEmo.setStickerInputView(_panel);
        _panel.setRootView(findViewById(R.id.parent));
        _panel.setStickerEditText(mExtSendInfo);
        _panel.setStickerButton(_btnEmo);
        _panel.setStickerInputListener(this);
        _btnEmo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // Toggles the sticker panel and swaps the button background: the keyboard drawable while
        // the panel is open, the emoticon drawable when it closes. Both SDK-version branches set
        // the same drawable.
        _btnEmo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.d("zeng", "onClick");
                if (_panel.isPopup()) {
                    _panel.dismiss();
                    if (Build.VERSION.SDK_INT < 16) {
                        _btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
                    } else {
                        _btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
                    }
                } else {
                    _panel.popup();
                    if (Build.VERSION.SDK_INT < 16) {
                        _btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_keyboard));
                    } else {
                        _btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_keyboard));
                    }
                }

            }
        });
        // Called last, so every view that refresh touches has already been found and wired.
        GetBbsDetail();
    }

    /**
     * Only the send button is handled, because it is the only view given this activity as its
     * click listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send: {

                String sendContent = mExtSendInfo.getText().toString();
                LoggerUtil.d("pic_chat", sendContent);

                // Rejects empty or whitespace-only text with a toast and sends nothing.
                if (null == sendContent || sendContent.trim().equals("")) {
                    Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Closes the sticker panel, the input bar and the soft keyboard before sending.
                // getCurrentFocus can return null, and any exception from hiding the keyboard is
                // swallowed, so the send still happens.
                if (_panel.isPopup()) {
                    _panel.dismiss();
                }
                ll_send.setVisibility(View.GONE);
                try {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                sendComment(sendContent);

            }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts a reply to the server. The text is URL-encoded as UTF-8 first, so "a b" is sent as
     * "a+b". If the encoding is rejected, the stack trace is printed and nothing is sent.
     */
    private void sendComment(String sendContent) {
        try {
            // The post id comes from currentFeedBean and the parent reply id from
            // currentReplyBean, both set by onEventMainThread or by the initial load.
            SendParentBbsReplyTask sendParentBbsReplyTask = new SendParentBbsReplyTask(currentFeedBean.getId(),
                    currentReplyBean.getId(), URLEncoder.encode(sendContent, "UTF-8"));
            sendParentBbsReplyTask.setBeanClass(ReplyBean.class);
            sendParentBbsReplyTask.setCallBack(new IHttpResponseHandler<ReplyBean>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(int statusCode, String error) {
                    LoggerUtil.d("pic_chat", "SendParentBbsReplyTask onError:" + error);

                }

                @Override
                public void onSuccess(int statusCode, ReplyBean result) {
                    LoggerUtil.d("pic_chat", "SendParentBbsReplyTask Object");
                    // Clearing the text also disables the send button through the text watcher.
                    mExtSendInfo.setHint("评论");
                    mExtSendInfo.setText("");
                    // The new reply is appended to the displayed post only when the comment
                    // targeted that same post id. The screen is then redrawn from the updated
                    // bean.
                    if (mFeedBean.getId() == currentFeedBean.getId()) {
                        mFeedBean.getReply().add(result);
                        refresh(mFeedBean);
                    }
                }
            });
            sendParentBbsReplyTask.doPost(mContext);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * A picked sticker is not sent here. With no network the user gets a toast and the panel stays
     * open; otherwise the panel closes and the button goes back to the emoticon drawable.
     */
    @Override
    public void didSelectSticker(StickerInfo paramStickerInfo) {
        if (!NetUtil.isNetEnable(mContext)) {
            Toast.makeText(mContext, this.getResources().getString(R.string.net_break_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        if (_panel.isPopup()) {
            _panel.dismiss();
        }

        if (Build.VERSION.SDK_INT < 16) {
            _btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
        } else {
            _btnEmo.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_message_bq));
        }
    }

    /**
     * Loads the post by the bbs id taken from the launching extra, showing a progress dialog from
     * onStart until onFinish. On error, the server's message is shown as a toast.
     */
    private void GetBbsDetail() {
        GetCircleDetailTask getBbsDetailTask = new GetCircleDetailTask("" + mReplyBean.getBbs_id());
        getBbsDetailTask.setBeanClass(FeedBean.class);
        getBbsDetailTask.setCallBack(new IHttpResponseHandler<FeedBean>() {
            @Override
            public void onStart() {
                showProgreessDialog("请稍后...");
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToastMsg(error);
            }

            @Override
            public void onSuccess(int statusCode, FeedBean result) {
                // The loaded post becomes both the displayed post and the comment target. The
                // reply target is reset, so the next send is a top-level comment.
                mFeedBean = result;
                currentFeedBean = mFeedBean;
                currentReplyBean = new ReplyBean();
                refresh(mFeedBean);
            }
        });
        getBbsDetailTask.doPost(mContext);
    }

    /**
     * Rebinds the whole screen from feedBean. It runs after the initial load and again after every
     * successful like, favourite, comment or reply deletion. Each call replaces all listeners with
     * new ones that close over the same bean, so later actions read and change that bean.
     */
    private void refresh(final FeedBean feedBean) {
        this.classId = feedBean.getClass_id();
        if (showAction) {
            btn_action.setVisibility(View.VISIBLE);
        } else {
            btn_action.setVisibility(View.GONE);
        }
        // Long-press offers a copy menu. Choosing it puts the view's current text on the clipboard
        // as plain text.
        tv_content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (null == mAlertListDialogCopy) {
                    mAlertListDialogCopy = new AlertListDialog(mContext);
                    mAlertListDialogCopy.setItems(COPY);
                    mAlertListDialogCopy.setOnDialogItemSelectListener(new OnDialogItemSelectListener() {
                        @Override
                        public void onItemSelect(int type) {
                            switch (type) {
                                case 0:
                                    ClipData myClip;
                                    myClip = ClipData.newPlainText("text", ((TextView) v).getText().toString());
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
        // Opens the author's circle page. A ChildInfo carries the author's name, user id and
        // classId under "child_info"; tv_name below does the same.
        iv_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ChildInfo childInfo = new ChildInfo();
                childInfo.setName(feedBean.getTruename());
                childInfo.setParents_id(feedBean.getUser_id());
                childInfo.setClass_id(classId);
                bundle.putSerializable("child_info", childInfo);
                ActivityUtil.next((Activity) mContext, OthersMeCircleActivity.class, bundle);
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
                ActivityUtil.next((Activity) mContext, OthersMeCircleActivity.class, bundle);

            }
        });
        // Each refresh hides the like, comment and favourite row again. btn_action toggles it
        // between VISIBLE and INVISIBLE.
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
        // The delete button appears only when the post's user id equals the logged-in user's id.
        if (feedBean.getUser_id() == TApplication.getInstance().getUserInfoTwo().getId()) {
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            btn_delete.setVisibility(View.GONE);
        }

        // The button's label and pressed state mirror the bean's favourite flag, and the like
        // button below mirrors the praised flag the same way. The bean's flags are updated after
        // the server calls succeed.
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
        // Deletion needs confirmation in a dialog. On success the activity finishes; on failure a
        // toast is shown and the screen stays as it is.
        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext).setTitle("确定删除吗?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteParentBbsTask deleteParentBbsTask = new DeleteParentBbsTask("" + feedBean.getId());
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
                            public void onError(int statusCode, String error) {
                                showToastMsg("删除失败");
                                LoggerUtil.d("pic_chat", "DeleteParentBbsTask: onError" + error);
                            }

                            @Override
                            public void onSuccess(int statusCode, Object result) {
                                LoggerUtil.d("pic_chat", "DeleteParentBbsTask: onSuccess" + result);
                                showToastMsg("删除成功");
                                finish();
                            }
                        });
                        deleteParentBbsTask.doPost(mContext);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });

        /* 赞 */
        btn_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is 0 to remove a like when the post is already praised, and
                // 1 to add one otherwise.
                PraiseParentBbsTask praiseParentBbsTask = new PraiseParentBbsTask("" + feedBean.getId(), feedBean.isPraised() ? 0
                        : 1);
                praiseParentBbsTask.setBeanClass(PraiseBean.class);
                praiseParentBbsTask.setCallBack(new IHttpResponseHandler<PraiseBean>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        LoggerUtil.d("pic_chat", "PraiseParentBbsTask onError:" + error);
                        showToastMsg("点赞失败");

                    }

                    @Override
                    public void onSuccess(int statusCode, PraiseBean result) {
                        LoggerUtil.d("pic_chat", "PraiseParentBbsTask: onSuccess" + result);
                        // Adding a like: the local list is searched for the current user's id
                        // first. A like is appended only if none is found, built from the user's
                        // id and head picture plus the name returned by the server. If one is
                        // found, the user is told they already liked it and no redraw happens.
                        if (!feedBean.isPraised()) {
                            boolean has = false;
                            for (int i = 0; i < feedBean.getPraise().size(); i++) {
                                if (feedBean.getPraise().get(i).getUser_id() == TApplication.getInstance().getUserInfoTwo().getId()) {
                                    has = true;
                                    break;
                                }
                            }
                            if (!has) {
                                PraiseBean pb = new PraiseBean();
                                pb.setUser_id(TApplication.getInstance().getUserInfoTwo().getId());
                                pb.setHeadpic(TApplication.getInstance().getUserInfoTwo().getHeadpic());
                                pb.setTruename(result.getTruename());
                                feedBean.getPraise().add(pb);
                                feedBean.setPraised(true);
                                showToastMsg(feedBean.isPraised() ? "点赞成功" : "取消点赞成功");
                                refresh(feedBean);
                            } else {
                                showToastMsg("你已经赞过了");
                            }

                        } else {
                            // Removing a like: only the first entry with the current user's id is
                            // removed and the flag is cleared. The view is redrawn even if no
                            // entry matched.
                            for (int i = 0; i < feedBean.getPraise().size(); i++) {
                                if (feedBean.getPraise().get(i).getUser_id() == TApplication.getInstance().getUserInfoTwo().getId()) {
                                    feedBean.getPraise().remove(i);
                                    feedBean.setPraised(false);
                                    showToastMsg(feedBean.isPraised() ? "点赞成功" : "取消点赞成功");
                                    break;
                                }
                            }
                            refresh(feedBean);
                        }

                    }
                });
                praiseParentBbsTask.doPost(mContext);

            }
        });
        /* 评论 */
        btn_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_action.setVisibility(View.GONE);
                // The event has the default type, so onEventMainThread treats it as a top-level
                // comment on this post and opens the input bar.
                CommentEvent commentEvent = new CommentEvent();
                commentEvent.setFeedBean(feedBean);
                EventBus.getDefault().post(commentEvent);
            }
        });
        /* 收藏 */
        btn_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 0 to remove the favourite and 1 to add it, chosen from the current flag.
                FavoriteParentBbsTask favoriteParentBbsTask = new FavoriteParentBbsTask("" + feedBean.getId(),
                        feedBean.isFavorite() ? 0 : 1);
                favoriteParentBbsTask.setBeanClass(Object.class);
                favoriteParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        LoggerUtil.d("pic_chat", "FavoriteParentBbsTask onError:" + error);
                        showToastMsg("收藏失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Object result) {
                        LoggerUtil.d("pic_chat", "FavoriteParentBbsTask: onSuccess" + result);
                        // The toast text is chosen before the flag is flipped, so it reflects the
                        // action just done. The bean is then flipped and redrawn.
                        showToastMsg(feedBean.isFavorite() ? "取消收藏成功" : "收藏成功");
                        feedBean.setFavorite(!feedBean.isFavorite());
                        refresh(feedBean);
                    }
                });
                favoriteParentBbsTask.doPost(mContext);

            }
        });

        // "!200" is appended to the avatar URL before loading, with the shared default head
        // options.
        ImageLoader.getInstance().displayImage(feedBean.getHeadpic() + "!200", iv_head,
                ImageLoaderOptions.DEFALT_HEAD_OPTION);
        tv_name.setText(feedBean.getTruename());
        // The stored content is URL-decoded as UTF-8. If it has a malformed escape, the decoder
        // throws IllegalArgumentException and the raw content is shown instead.
        try {
            tv_content.setTextIsSelectable(true);
            tv_content.setText(URLDecoder.decode("" + feedBean.getContent(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            tv_content.setText("" + feedBean.getContent());
        }
        // addtime is in seconds, so it is multiplied by 1000 for a millisecond timestamp. For
        // example, 1000 becomes 1000000 ms.
        tv_time.setText(DateUtil.get_MdHm_String(feedBean.getAddtime() * 1000L));
        final List<FeedPicBean> pics = new ArrayList<FeedPicBean>();
        // Pictures arrive as one comma-separated string. "a.jpg,b.jpg" becomes two FeedPicBean
        // entries in order; an empty or null string gives none.
        if (!TextUtils.isEmpty(feedBean.getPictures())) {
            String pictures[] = feedBean.getPictures().split(",");
            for (int i = 0; i < pictures.length; i++) {
                FeedPicBean feedPicBean = new FeedPicBean();
                feedPicBean.setUrl(pictures[i]);
                pics.add(feedPicBean);
            }
        }
        if (pics.size() > 0) {
            friend_9_pictrue_view.setVisibility(View.VISIBLE);
            // The grid is made visible at once, but its pictures and click listener are bound 500
            // ms later on the main thread. A tap on a picture opens the landscape viewer for that
            // position.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    friend_9_pictrue_view.setPictrueUi(pics, null);
                    friend_9_pictrue_view.setOnFeedPicClickListener(new OnFeedPicClickListener() {
                        @Override
                        public void onFeedPicClick(View view, int picposition, List<FeedPicBean> pics) {
                            (new ImagesLandscapeUtil(mContext)).feedPicClick(view, picposition, pics, feedBean);
                        }

                    });
                }
            }, 500L);

        } else {
            friend_9_pictrue_view.setVisibility(View.GONE);
        }
        // 点赞的人
        String praise = "";
        // Every name is followed by a space, so this string is only used to test emptiness. Any
        // praise entry at all makes it non-empty and shows the row.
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
        // A new adapter is created on every refresh. It is attached before its list is set at the
        // end of this method.
        final CircleCommentsAdapter circleCommentsAdapter = new CircleCommentsAdapter((Activity) mContext);
        circleCommentsAdapter.setClassId(classId);
        lv_comments.setAdapter(circleCommentsAdapter);
        lv_comments.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Tapping your own reply (user ids compared as strings) offers deletion. Tapping
                // anyone else's starts a reply to it when showAction is set.
                ReplyBean replyBean = ((CircleCommentsAdapter) parent.getAdapter()).getItem(position);
                if (("" + replyBean.getUser_id()).equals("" + TApplication.getInstance().getUserInfoTwo().getId())) {
                    if (null == mAlertListDialog) {
                        mAlertListDialog = new AlertListDialog(mContext);
                        mAlertListDialog.setItems(CHOICE);
                    }
                    // 每次点击都重新绑定，保证删除的是当前点击的评论
                    mAlertListDialog.setOnDialogItemSelectListener(new OnDialogItemSelectListener() {
                        @Override
                        public void onItemSelect(int type) {
                            switch (type) {
                                case 0:
                                    // Deletes the reply at the tapped position as read from this
                                    // refresh's adapter.
                                    DeleteReplyParentBbsTask deleteReplyParentBbsTask = new DeleteReplyParentBbsTask(""
                                            + ((ReplyBean) circleCommentsAdapter.getItem(position)).getId());
                                    deleteReplyParentBbsTask.setBeanClass(Object.class);
                                    deleteReplyParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {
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

                                        @Override
                                        public void onSuccess(int statusCode, Object result) {
                                            showToastMsg("删除成功");
                                            // On success the reply is removed locally, the
                                            // adapter's list is written back into the bean, and
                                            // the screen is redrawn without reloading from the
                                            // server.
                                            circleCommentsAdapter.removeItem(position);
                                            circleCommentsAdapter.notifyDataSetChanged();
                                            feedBean.setReply(circleCommentsAdapter.getList());
                                            refresh(feedBean);
                                        }
                                    });
                                    deleteReplyParentBbsTask.doPost(mContext);
                                    break;

                                default:
                                    mAlertListDialog.dismiss();
                                    break;
                            }
                        }
                    });
                    mAlertListDialog.show();
                } else {
                    if (showAction) {
                        // Type 1 makes onEventMainThread target this reply and put its author's
                        // name in the hint.
                        CommentEvent commentEvent = new CommentEvent();
                        commentEvent.setReplyBean(((CircleCommentsAdapter) parent.getAdapter()).getItem(position));
                        commentEvent.setFeedBean(feedBean);
                        commentEvent.setType(1);
                        EventBus.getDefault().post(commentEvent);
                    }
                }
            }
        });
        // The adapter shows the post's replies directly. New replies and deletions reach it only
        // through the refresh calls above.
        circleCommentsAdapter.setList(feedBean.getReply());

    }

    /**
     * Adapter over praise entries that shows each one's avatar, with "!200" appended to its URL,
     * in the item_head layout.
     */
    public class GridViewAdapter extends BaseAdapter {
        List<PraiseBean> list;
        Context context;

        public GridViewAdapter(Context _context, List<PraiseBean> _list) {
            list = _list;
            context = _context;

        }

        /**
         * Replaces the list and notifies observers so attached views redraw.
         */
        public void setList(List<PraiseBean> _list) {
            list = _list;
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new item_head view on each call and loads the avatar for the entry at that
         * position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head, null);
            CircleImageView iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            ImageLoader.getInstance().displayImage(list.get(position).getHeadpic() + "!200", iv_head,
                    ImageLoaderOptions.DEFALT_HEAD_OPTION);
            return convertView;
        }
    }

    /**
     * Clickable span used by buildComment for each liker's name. It colours the text and opens
     * that person's circle page with the given bundle.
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
            // Only the text colour is set. No underline is applied to the paint.
            ds.setColor(mContext.getResources().getColor(R.color.color_circle_delete));
        }

        @Override
        public void onClick(View widget) {
            // With a null bundle the tap does nothing.
            if (_intent != null) {
                ActivityUtil.next((Activity) mContext, OthersMeCircleActivity.class, _intent);
            }
        }
    }

    /**
     * Builds the likers line: each name followed by one space, with each name made clickable. For
     * "Ann" and "Bo" the text is "Ann Bo ", with spans on 0–3 and 4–6.
     */
    private SpannableString buildComment(TextView tv, List<PraiseBean> praises) {
        // Needed so the ClickableSpans receive taps inside tv_praise.
        tv.setMovementMethod(LocalLinkMovementMethod.getInstance());
        String c = "";
        for (PraiseBean praiseBean : praises) {
            c += praiseBean.getTruename() + " ";
        }
        if (TextUtils.isEmpty(c)) {
            c = "";
        }

        SpannableString spannableString = new SpannableString(c);
        int start = 0;
        for (PraiseBean praiseBean : praises) {
            Bundle bundle = new Bundle();
            ChildInfo childInfo = new ChildInfo();
            childInfo.setName(praiseBean.getTruename());
            childInfo.setParents_id(praiseBean.getUser_id());
            childInfo.setClass_id(classId);
            bundle.putSerializable("child_info", childInfo);
            // The span covers exactly the name and not its trailing space.
            spannableString.setSpan(new TextViewIntentSpan(mContext, bundle), start, praiseBean.getTruename().length()
                    + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Moves past the name and its one separator space, which keeps the offsets in step
            // with how c was joined above.
            start += praiseBean.getTruename().length() + " ".length();
        }

        return spannableString;
    }

}
