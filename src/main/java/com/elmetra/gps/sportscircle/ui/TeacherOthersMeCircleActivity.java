/*
 * Lets a teacher browse one person's feeds in one class, 10 per page, with a header showing that
 * person's name, signature and head picture from the same response. Tapping to comment arrives as
 * a CommentEvent on EventBus, which opens the send bar and records which feed, and optionally
 * which comment, to answer. Sending posts SendTeacherBbsReplyTask with the URL-encoded text, then
 * appends the returned reply to the matching feed in the adapter. The activity is registered on
 * EventBus in initViews and unregistered in onDestroy. A sticker SDK supplies the emoji panel tied
 * to the input box.
 */
package com.elmetra.gps.sportscircle.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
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
import java.net.URLEncoder;

/**
 * 老师端看某人的空间(OthersMeCircleActivity 的老师版):"child_info" 里的 parents_id 是这个人,
 * class_id 是班级
 */
public class TeacherOthersMeCircleActivity extends BaseActivity implements View.OnClickListener,
        StickerInputView.StickerInputListener {

    /**
     * Comes from "child_info"; its parents_id chooses whose feeds are loaded and its class_id
     * chooses the class.
     */
    private ChildInfo student;
    private CommonActionBarTwo commonActionBar;
    private CircleImageView iv_header;
    private TextView tv_name;
    private TextView tv_sig;
    private XListView mXListView;
    private DataLoadingView mDataLodingLayout;
    private TeacherCircleAdapter mAdapter;
    private int mCurrentPage = 1;
    /**
     * Pages hold 10 feeds, so exactly 10 rows means another page may exist.
     */
    private int mPageSize = 10;
    private boolean mHasMore = false;

    private LinearLayout ll_send;
    private Button mBtnSumbit;
    private StickerEditText mExtSendInfo;
    private StickerButton _btnEmo;
    private StickerInputView _panel;
    /**
     * Filled by onEventMainThread before each send. A fresh ReplyBean stands for a comment on the
     * feed itself rather than a reply to someone.
     */
    private FeedBean currentFeedBean = new FeedBean();
    private ReplyBean currentReplyBean = new ReplyBean();

    /**
     * Delivered on the main thread under greenrobot EventBus naming. Type 1 replies to an existing
     * comment and puts that person's name in the hint; any other type comments on the feed and
     * puts the teacher's own name in the hint.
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
            mExtSendInfo.setHint(TApplication.getInstance().getUserInfoTwo().getTruename() + ":");
        }
        InputTools.ShowKeyboard(mExtSendInfo);
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // The intent must carry extras with "child_info"; without extras getExtras() returns null
        // and this line throws.
        student = (ChildInfo) getIntent().getExtras().getSerializable("child_info");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already called initViews and wired the sticker
        // views.
        StickerConfig.registerApp(this, "YOUR_STICKER_APP_ID", "YOUR_STICKER_APP_SECRET");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sticker SDK is told about each resume and pause of this screen.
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
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_me_circle);
        // From here until onDestroy, CommentEvents posted anywhere in the app reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // The header is inflated without a parent and becomes the list's header view below.
        LinearLayout circle_header = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.circle_header, null);
        iv_header = (CircleImageView) circle_header.findViewById(R.id.iv_header);
        tv_name = (TextView) circle_header.findViewById(R.id.tv_name);
        // The signature view comes from the activity layout, not the inflated header; its edit
        // icon is hidden because the signature is someone else's.
        tv_sig = (TextView) findViewById(R.id.tv_sig);
        // 别人的签名不能编辑
        findViewById(R.id.iv_sig).setVisibility(View.GONE);

        mXListView = (XListView) findViewById(R.id.lv_circle);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                initData(false);
            }

            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    initData(false);
                } else {
                    showToastMsg("没有更多了");
                }
            }
        });
        // Any touch on the list hides an open action popup and closes the send bar with its
        // keyboard. Returning false lets the list still scroll and receive clicks.
        mXListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item tap closes the bar and clears the hint, but leaves the keyboard as it
                // is.
                ll_send.setVisibility(View.GONE);
                mExtSendInfo.setHint("");
            }
        });
        mXListView.addHeaderView(circle_header);
        mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading);

        mAdapter = new TeacherCircleAdapter(this);
        // The adapter gets the class id and shows its action buttons.
        mAdapter.setClassId(student.getClass_id());
        mAdapter.setShowAction(true);
        mXListView.setAdapter(mAdapter);
        // The title switches from "班级圈" to the person's name once the views are built.
        commonActionBar.setActionBarTitle(student.getName());

        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        mBtnSumbit = (Button) findViewById(R.id.btn_send);
        mBtnSumbit.setOnClickListener(this);
        mExtSendInfo = (StickerEditText) findViewById(R.id.conversation_sendinfo);
        mExtSendInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of spaces still enables the button, which is why onClick trims
                // and checks again.
                mBtnSumbit.setEnabled(mExtSendInfo.getText().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        _btnEmo = (StickerButton) findViewById(R.id.btnEmo);
        _panel = (StickerInputView) findViewById(R.id.panelEmo);
        // The panel, button, edit box and root view are linked so the panel inserts stickers into
        // mExtSendInfo and reports selections to didSelectSticker.
        _btnEmo.setStickerInputView(_panel);
        _panel.setRootView(findViewById(R.id.parent));
        _panel.setStickerEditText(mExtSendInfo);
        _panel.setStickerButton(_btnEmo);
        _panel.setStickerInputListener(this);
        _btnEmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel, and the button icon follows: the sticker icon while it is
                // closed, the keyboard icon while it is open.
                if (_panel.isPopup()) {
                    _panel.dismiss();
                    _btnEmo.setBackgroundResource(R.drawable.selector_message_bq);
                } else {
                    _panel.popup();
                    _btnEmo.setBackgroundResource(R.drawable.selector_message_keyboard);
                }
            }
        });
        initData(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String sendContent = mExtSendInfo.getText().toString();
            // Text such as "   " trims to empty and is refused with a toast.
            if (sendContent.trim().equals("")) {
                Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (_panel.isPopup()) {
                _panel.dismiss();
            }
            // The bar and keyboard close before the request; the text is cleared only on success,
            // so after an error it is still in the box.
            ll_send.setVisibility(View.GONE);
            InputTools.HideKeyboard(mExtSendInfo);
            sendComment(sendContent);
        }
    }

    private void sendComment(String sendContent) {
        try {
            // The target feed id, the reply id (that of a fresh bean for a plain comment) and the
            // UTF-8 URL-encoded text are sent.
            SendTeacherBbsReplyTask task = new SendTeacherBbsReplyTask(currentFeedBean.getId(),
                    currentReplyBean.getId(), URLEncoder.encode(sendContent, "UTF-8"));
            task.setBeanClass(ReplyBean.class);
            task.setCallBack(new IHttpResponseHandler<ReplyBean>() {
                @Override
                public void onSuccess(int statusCode, ReplyBean result) {
                    mExtSendInfo.setHint("");
                    mExtSendInfo.setText("");
                    // Finds the feed by id, appends the returned reply to it and redraws, then
                    // stops at the first match. If that feed is no longer in the list, nothing
                    // visible changes.
                    for (FeedBean feedBean : mAdapter.getList()) {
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
                    showToastMsg(error);
                }
            });
            task.doPost(mContext);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didSelectSticker(StickerInfo sticker) {
        // While offline, selecting a sticker shows a warning and leaves the panel open; otherwise
        // the panel closes and the button returns to the sticker icon.
        if (!NetUtil.isNetEnable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.net_break_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        if (_panel.isPopup()) {
            _panel.dismiss();
        }
        _btnEmo.setBackgroundResource(R.drawable.selector_message_bq);
    }

    /** 这个人在该班级的动态,一页10条 */
    private void initData(final boolean showLoading) {
        if (showLoading) {
            mCurrentPage = 1;
        }
        final int page = mCurrentPage;
        // The person and class ids are sent as decimal strings.
        GetTeacherPersonalBbsTask task = new GetTeacherPersonalBbsTask(page, student.getParents_id() + "",
                student.getClass_id() + "");
        task.setBeanType(new TypeReference<BaseListResponse<FeedBean>>() {
        }, 2);
        task.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {
            @Override
            public void onSuccess(int statusCode, BaseListResponse<FeedBean> result) {
                // The header is refreshed from the user block of every page, not just the first.
                if (result != null && result.getUser() != null) {
                    tv_sig.setText(result.getUser().getSignature());
                    tv_name.setText(result.getUser().getTruename());
                    ImageLoader.getInstance().displayImage(result.getUser().getHeadpic(), iv_header,
                            ImageLoaderOptions.TRANSPARENT_OPTION);
                }
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    // Same paging rule as elsewhere: a page of 10 keeps load-more on, and any
                    // shorter page turns it off.
                    mHasMore = result.getList().size() == mPageSize;
                    mXListView.setPullLoadEnable(mHasMore);
                    mXListView.setAutoLoadMoreEnable(mHasMore);
                    if (page == 1) {
                        mAdapter.setList(result.getList());
                    } else {
                        mAdapter.addList(result.getList());
                    }
                    mCurrentPage = page + 1;
                } else {
                    mHasMore = false;
                    mXListView.setPullLoadEnable(false);
                    mXListView.setAutoLoadMoreEnable(false);
                    // Only an empty first page clears the list; an empty later page keeps what is
                    // shown.
                    if (page == 1) {
                        mAdapter.setList(null);
                    }
                }
                mDataLodingLayout.showDataLoadSuccess();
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
                // A failed first load shows the failure view; a failed refresh or load-more only
                // shows a toast.
                if (showLoading) {
                    mDataLodingLayout.showDataLoadFailed(error);
                } else {
                    showToastMsg(error);
                }
            }
        });
        task.doPost(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so this destroyed screen stops receiving
        // CommentEvents.
        EventBus.getDefault().unregister(this);
    }
}
