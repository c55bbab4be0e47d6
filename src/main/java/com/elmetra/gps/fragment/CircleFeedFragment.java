/*
 * Shows one class's feeds in a paged pull-to-refresh list, opens a bottom comment bar when a
 * CommentEvent arrives, and lets the user publish text with up to nine pictures. Subclasses supply
 * the layout, the adapter, the class id in mClassId and the three HTTP tasks through the abstract
 * factory methods, and they call reloadFeeds once the class is known. Feed loading keeps
 * mCurrentPage and mHasMore between calls. Replies target the feed and comment stored in
 * currentFeedBean and currentReplyBean. Publishing takes the shared Bimp.drr picture list, uploads
 * every picture in parallel, and posts the feed only after all uploads succeed, with the uploaded
 * URLs joined by commas.
 */
package com.elmetra.gps.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.activity.message.event.HasNewFeedEvent;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.BaseHttpTask;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.http.task.circle.UpYunSendSportsCirclePicTask;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.util.InputTools;
import com.syrazo.android.teacher.util.NetUtil;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.elmetra.gps.event.CommentEvent;
import com.elmetra.gps.sportscircle.adapter.ImageGridAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.ImageItem;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.ui.AllPhotoActivity;
import com.elmetra.gps.sportscircle.ui.PhotoActivity;
import com.elmetra.gps.sportscircle.util.Bimp;
import com.elmetra.gps.sportscircle.util.FileUtils;
import com.elmetra.gps.sportscircle.view.FeedPublish9PictrueView;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.fragment.BaseFragment;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;
import com.norromex.show.core.StickerInfo;
import com.norromex.show.sdk.StickerButton;
import com.norromex.show.sdk.StickerEditText;
import com.norromex.show.sdk.StickerInputView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 班级圈:一个班级的动态(分页,新的在前),底部评论栏(响应 CommentEvent),以及发表动态(文字和最多9张图片)。
 * 家长端与老师端的差别(任务、适配器、班级)由子类给出。
 */
public abstract class CircleFeedFragment extends BaseFragment implements View.OnClickListener,
        StickerInputView.StickerInputListener {

    /**
     * onActivityResult compares these request codes to tell a finished pick from a finished
     * preview.
     */
    private static final int REQUEST_PICK_PICTURE = 1;
    private static final int REQUEST_PREVIEW_PICTURE = 2;
    /**
     * A page holding exactly this many feeds means more may follow. A shorter page ends paging.
     */
    private static final int PAGE_SIZE = 10;

    protected FragmentActionBarTwo mActionBar;
    protected XListView mXListView;
    protected DataLoadingView mDataLoadingView;
    protected CommonBaseAdapter<FeedBean> mAdapter;
    protected View ll_publish;
    /**
     * Class whose feeds are shown. Subclasses set it before reloadFeeds, and the load callback
     * compares it so that answers for a class no longer shown are dropped.
     */
    protected long mClassId;

    /**
     * Next page to request. Page 1 replaces the list; any later page is appended.
     */
    private int mCurrentPage = 1;
    private boolean mHasMore = false;
    /**
     * Set at the end of onCreateView, so setUserVisibleHint, which can be called before the views
     * exist, calls onShownAgain only once they do.
     */
    private boolean inited = false;

    private LinearLayout ll_send;
    private StickerEditText mExtSendInfo;
    private Button mBtnSumbit;
    private StickerButton _btnEmo;
    private StickerInputView _panel;
    /**
     * Target of the next comment. When commenting on the feed itself rather than replying, a fresh
     * ReplyBean takes the reply slot.
     */
    private FeedBean currentFeedBean = new FeedBean();
    private ReplyBean currentReplyBean = new ReplyBean();

    private EditText et_publish;
    private FeedPublish9PictrueView mPublishPictures;
    private Button btn_publish;
    /**
     * Holds one slot per picture, filled by pic_id. Each publish creates a new array, and a
     * failure sets the field to null. Callbacks holding an older array then see a mismatch and do
     * nothing. mUploadCount counts the filled slots.
     */
    private String[] mUploaded;
    private int mUploadCount;
    /**
     * Upload callbacks are posted through this handler, so the shared upload state and the views
     * are only touched on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected abstract int getLayoutId();

    protected abstract CommonBaseAdapter<FeedBean> createAdapter();

    /** 收起列表中展开的操作按钮 */
    protected abstract void hideFeedActions();

    /**
     * Factory for the list request. Pages count from 1, and classId arrives as a decimal string.
     */
    protected abstract BaseHttpTask<BaseListResponse<FeedBean>> newFeedsTask(int page, String classId);

    /**
     * bbsId is the feed id and replyId is the comment being answered. The content arrives already
     * URL-encoded.
     */
    protected abstract BaseHttpTask<ReplyBean> newReplyTask(long bbsId, long replyId, String content);

    /**
     * pictures is the comma-joined list of uploaded URLs, or an empty string when none were
     * chosen.
     */
    protected abstract BaseHttpTask<Object> newIssueTask(String classId, String content, String pictures);

    /** 界面建好后,子类决定先显示什么 */
    protected abstract void onViewsReady(View view);

    /** 页面再次可见时 */
    protected abstract void onShownAgain();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // Registered here and unregistered in onDestroyView, so CommentEvent only reaches a
        // fragment whose views exist.
        EventBus.getDefault().register(this);
        mActionBar = (FragmentActionBarTwo) view.findViewById(R.id.action_bar_home);
        mActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublish(true);
            }
        });
        // The left button goes through onBtnLeft so that subclasses can give it another meaning.
        mActionBar.setBtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnLeft();
            }
        });

        mXListView = (XListView) view.findViewById(R.id.lv_circle);
        mXListView.setEmptyView((XListEmptyView) view.findViewById(R.id.xlist_empty_view));
        mDataLoadingView = (DataLoadingView) view.findViewById(R.id.view_loading);
        mAdapter = createAdapter();
        mXListView.setAdapter(mAdapter);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 without the full-screen loading view. Load more
                // requests mCurrentPage, which the last non-empty load advanced.
                mCurrentPage = 1;
                loadFeeds(false);
            }

            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    loadFeeds(false);
                } else {
                    showToastMsg("没有更多了");
                }
            }
        });
        // Any touch on the list closes open feed actions and the comment bar. Returning false lets
        // the list still scroll and handle clicks.
        mXListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideFeedActions();
                hideSendBar();
                return false;
            }
        });

        initSendBar(view);

        ll_publish = view.findViewById(R.id.ll_publish);
        et_publish = (EditText) view.findViewById(R.id.et_publish);
        btn_publish = (Button) view.findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(this);
        mPublishPictures = (FeedPublish9PictrueView) view.findViewById(R.id.publish_pictures);
        mPublishPictures.setOnFeedPublishPicClickListener(new FeedPublish9PictrueView.OnFeedPublishPicClickListener() {
            @Override
            public void onFeedPublishPicClick(View v, int position, List<String> pictures) {
                // A slot below the number of chosen pictures opens that picture's preview; any
                // other slot opens the picker. Example: with 3 chosen, positions 0 to 2 preview
                // and position 3 picks.
                if (position < Bimp.drr.size()) {
                    Intent intent = new Intent(getActivity(), PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, REQUEST_PREVIEW_PICTURE);
                } else {
                    pickPictures();
                }
            }
        });

        // Subclasses choose the class and start the first load here. inited is set afterwards, so
        // onShownAgain never runs before this.
        onViewsReady(view);
        inited = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can fire before onCreateView, and inited keeps onShownAgain from
        // touching views that are still null.
        if (isVisibleToUser && inited) {
            onShownAgain();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /** 左侧按钮:发表时为取消 */
    protected void onBtnLeft() {
        showPublish(false);
    }

    /** 显示或收起发表动态的面板 */
    protected void showPublish(boolean show) {
        // Opening clears the shared picture list and the text, so each publish starts empty.
        // Closing hides the keyboard and restores the browsing title bar through showFeedBar,
        // which subclasses may extend.
        if (show) {
            Bimp.drr.clear();
            et_publish.setText("");
            mPublishPictures.setPictrueUi(Bimp.drr, null);
            ll_publish.setVisibility(View.VISIBLE);
            mActionBar.setBtnLeft("取消");
            mActionBar.getmBtnRight().setVisibility(View.GONE);
        } else {
            InputTools.HideKeyboard(et_publish);
            ll_publish.setVisibility(View.GONE);
            showFeedBar();
        }
    }

    /** 浏览动态时的标题栏 */
    protected void showFeedBar() {
        mActionBar.setBtnLeftVisible(false);
        mActionBar.setBtnRight("发布");
    }

    /** 从第一页重新读取当前班级的动态 */
    protected void reloadFeeds(boolean showLoading) {
        mCurrentPage = 1;
        loadFeeds(showLoading);
    }

    private void loadFeeds(final boolean showLoading) {
        // classId and page are captured at call time. The callback uses them to drop an answer for
        // another class and to choose between replacing and appending.
        final long classId = mClassId;
        final int page = mCurrentPage;
        BaseHttpTask<BaseListResponse<FeedBean>> task = newFeedsTask(page, "" + classId);
        task.setBeanType(new TypeReference<BaseListResponse<FeedBean>>() {
        }, 2);
        task.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {
            @Override
            public void onStart() {
                if (showLoading) {
                    mDataLoadingView.showDataLoading();
                }
            }

            @Override
            public void onSuccess(int statusCode, BaseListResponse<FeedBean> result) {
                // Drops results that arrive after the fragment detached, or after the user
                // switched class while the request ran.
                if (getActivity() == null || classId != mClassId) {
                    return;
                }
                List<FeedBean> list = result == null ? null : result.getList();
                if (list != null && list.size() > 0) {
                    // Example with PAGE_SIZE 10: a page of 10 keeps pull-up loading on, and a page
                    // of 7 turns it off.
                    mHasMore = list.size() == PAGE_SIZE;
                    mXListView.setPullLoadEnable(mHasMore);
                    mXListView.setAutoLoadMoreEnable(mHasMore);
                    if (page == 1) {
                        mAdapter.setList(list);
                    } else {
                        mAdapter.addList(list);
                    }
                    // Advances only on a non-empty page, so an empty load asks for the same page
                    // next time.
                    mCurrentPage = page + 1;
                } else {
                    mHasMore = false;
                    mXListView.setPullLoadEnable(false);
                    mXListView.setAutoLoadMoreEnable(false);
                    // An empty first page clears the list so the empty view shows. An empty later
                    // page keeps what is already shown.
                    if (page == 1) {
                        mAdapter.setList(null);
                    }
                }
                // Only a first-page load marks the class's new feeds as seen.
                if (page == 1) {
                    feedsSeen(classId);
                }
                mDataLoadingView.showDataLoadSuccess();
            }

            @Override
            public void onFinish() {
                // Ends both pull animations, because this callback does not know whether a refresh
                // or a load more started the request.
                mXListView.onRefreshComplete();
                mXListView.onLoadMoreComplete();
            }

            @Override
            public void onError(int statusCode, String error) {
                // When the loading view was not shown, an error appears as a toast instead of
                // replacing the list.
                if (showLoading) {
                    mDataLoadingView.showDataLoadFailed(error);
                } else {
                    showToastMsg(error);
                }
            }
        });
        task.doPost(getActivity());
    }

    /** 第一页读过后,该班级的新动态数清零 */
    private void feedsSeen(long classId) {
        // Reads the per-class counter file "new_feed_two_<classId>". Only when the file exists
        // with a positive count is the count zeroed, time-stamped, saved and announced, so
        // listeners hear only of real changes.
        NewCommentsNum newFeeds = (NewCommentsNum) FileUtil.readFile(getActivity(), "new_feed_two_" + classId);
        if (newFeeds != null && newFeeds.getNum() > 0) {
            newFeeds.setNum(0);
            newFeeds.setTime(System.currentTimeMillis() + "");
            FileUtil.saveFile(getActivity(), "new_feed_two_" + classId, newFeeds);
            EventBus.getDefault().post(new HasNewFeedEvent());
        }
    }

    private void initSendBar(View view) {
        ll_send = (LinearLayout) view.findViewById(R.id.ll_send);
        mBtnSumbit = (Button) view.findViewById(R.id.btn_send);
        mBtnSumbit.setOnClickListener(this);
        mExtSendInfo = (StickerEditText) view.findViewById(R.id.conversation_sendinfo);
        // Sending is possible only while the text is non-empty.
        mExtSendInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBtnSumbit.setEnabled(mExtSendInfo.getText().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        _btnEmo = (StickerButton) view.findViewById(R.id.btnEmo);
        _panel = (StickerInputView) view.findViewById(R.id.panelEmo);
        _btnEmo.setStickerInputView(_panel);
        // The sticker panel is wired to the edit text, its button and the root view, and calls
        // back to this fragment through didSelectSticker.
        _panel.setRootView(view.findViewById(R.id.parent));
        _panel.setStickerEditText(mExtSendInfo);
        _panel.setStickerButton(_btnEmo);
        _panel.setStickerInputListener(this);
        // The same button toggles the panel and swaps its background between the sticker and
        // keyboard icons.
        _btnEmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_panel.isPopup()) {
                    _panel.dismiss();
                    _btnEmo.setBackgroundResource(R.drawable.selector_message_bq);
                } else {
                    _panel.popup();
                    _btnEmo.setBackgroundResource(R.drawable.selector_message_keyboard);
                }
            }
        });
    }

    private void hideSendBar() {
        // Does nothing when the bar is already gone, so running it on every list touch costs
        // little. Clearing the hint removes the previous reply target's name.
        if (ll_send.getVisibility() == View.VISIBLE) {
            ll_send.setVisibility(View.GONE);
            mExtSendInfo.setHint("");
            InputTools.HideKeyboard(mExtSendInfo);
        }
    }

    /** 列表里点了评论或某条评论:打开评论栏 */
    public void onEventMainThread(CommentEvent event) {
        // 其他界面在前台时,由那个界面回应
        if (!isResumed() || !getUserVisibleHint()) {
            return;
        }
        // Type 1 replies to the given comment and shows its author in the hint. Any other type
        // comments on the feed itself, using a fresh ReplyBean and the user's own name.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String sendContent = mExtSendInfo.getText().toString();
                // Whitespace-only text is rejected, but the untrimmed text is what gets sent.
                if (sendContent.trim().equals("")) {
                    Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (_panel.isPopup()) {
                        _panel.dismiss();
                    }
                    // The bar and keyboard close before the request, so they stay hidden even if
                    // sending fails. The typed text is kept until a success clears it.
                    ll_send.setVisibility(View.GONE);
                    InputTools.HideKeyboard(mExtSendInfo);
                    sendComment(sendContent);
                }
                break;
            case R.id.btn_publish:
                publish();
                break;
            default:
                break;
        }
    }

    private void sendComment(String sendContent) {
        // Uses the targets stored by the last CommentEvent.
        BaseHttpTask<ReplyBean> task = newReplyTask(currentFeedBean.getId(), currentReplyBean.getId(), encode(sendContent));
        task.setBeanClass(ReplyBean.class);
        task.setCallBack(new IHttpResponseHandler<ReplyBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ReplyBean result) {
                mExtSendInfo.setHint("");
                mExtSendInfo.setText("");
                // The returned reply names its feed in bbs_id. The reply is appended to that feed
                // only if the feed is in the loaded list; otherwise only the input is cleared.
                for (FeedBean feedBean : mAdapter.getList()) {
                    if (feedBean.getId() == result.getBbs_id()) {
                        feedBean.getReply().add(result);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int statusCode, String error) {
                showToastMsg(error);
            }
        });
        task.doPost(getActivity());
    }

    @Override
    public void didSelectSticker(StickerInfo sticker) {
        // With no network, a warning shows and the panel stays open. Otherwise the panel closes
        // and the button shows the sticker icon again.
        if (!NetUtil.isNetEnable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.net_break_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        if (_panel.isPopup()) {
            _panel.dismiss();
        }
        _btnEmo.setBackgroundResource(R.drawable.selector_message_bq);
    }

    /** 打开图片选择:手机相册和本应用保存图片的目录里的图片,新的在前 */
    private void pickPictures() {
        List<File> files = new ArrayList<File>();
        findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        findPictures(new File(FileUtils.getSportsPicturesPath(getActivity())), files);
        // Comparing b to a gives descending lastModified order, so the newest file comes first.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (File file : files) {
            ImageItem item = new ImageItem();
            // imageId is the item's index in the sorted list.
            item.imageId = "" + items.size();
            item.imagePath = "file://" + file.getAbsolutePath();
            item.thumbnailPath = item.imagePath;
            items.add(item);
        }
        if (items.isEmpty()) {
            showToastMsg("没有找到图片");
            return;
        }
        // Clears the picker's shared selection before opening, so earlier picks are not counted
        // again. onActivityResult reads this selection and clears it after.
        ImageGridAdapter.map.clear();
        ImageGridAdapter.selectTotal = 0;
        Intent intent = new Intent(getActivity(), AllPhotoActivity.class);
        intent.putExtra("piclist", items);
        intent.putExtra("ID", 0);
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    private void findPictures(File dir, List<File> found) {
        // listFiles returns null for a missing or unreadable folder, which ends that branch.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findPictures(file, found);
            } else if (!found.contains(file) && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                found.add(file);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from the picker copies the picks.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == 1) {
            // 选中的图片压缩后存一份到动态图片目录,发表时上传这份
            FileUtils fileUtils = FileUtils.getInstance(getActivity());
            for (String picked : ImageGridAdapter.map.values()) {
                // Stops at nine chosen pictures. Example: with 7 already chosen and 4 picked, only
                // 2 are added.
                if (Bimp.drr.size() >= 9) {
                    break;
                }
                String path = picked.startsWith("file://") ? picked.substring("file://".length()) : picked;
                try {
                    // Decodes with the options from getRevitionImageSize(path, 1024). A null
                    // bitmap means the file could not be decoded, and it is skipped.
                    Bitmap bitmap = BitmapFactory.decodeFile(path, Bimp.getRevitionImageSize(path, 1024));
                    if (bitmap == null) {
                        continue;
                    }
                    String name = new File(path).getName();
                    // Strips the extension only when the dot is not the first character. Example:
                    // "IMG_1.png" is saved as "IMG_1.JPEG", while ".hidden" is kept whole.
                    if (name.lastIndexOf(".") > 0) {
                        name = name.substring(0, name.lastIndexOf("."));
                    }
                    fileUtils.saveBitmap(bitmap, name + ".JPEG");
                    // Two picks with the same base name resolve to the same copy file.
                    Bimp.drr.add("file://" + fileUtils.getFeedSharePhotosPath(getActivity()) + File.separator + name + ".JPEG");
                } catch (Exception e) {
                    showToastMsg("图片读取失败");
                }
            }
            ImageGridAdapter.map.clear();
            ImageGridAdapter.selectTotal = 0;
        }
        // After any pick, including a cancelled one, and after a preview, the grid is redrawn from
        // the shared list.
        if (requestCode == REQUEST_PICK_PICTURE || requestCode == REQUEST_PREVIEW_PICTURE) {
            mPublishPictures.setPictrueUi(Bimp.drr, null);
        }
    }

    /** 先上传图片,全部成功后发表 */
    private void publish() {
        final String content = et_publish.getText().toString();
        // Refuses only when the text is blank and no picture is chosen. Text alone or pictures
        // alone are enough.
        if (TextUtils.isEmpty(content.trim()) && Bimp.drr.isEmpty()) {
            showToastMsg("请输入内容或添加图片");
            return;
        }
        // Stays disabled until the post request finishes or an upload fails, which prevents a
        // second submit meanwhile.
        btn_publish.setEnabled(false);
        // Uploads a copy, so later changes to the shared list cannot shift indexes during the
        // upload.
        final List<String> pictures = new ArrayList<String>(Bimp.drr);
        if (pictures.isEmpty()) {
            sendFeed(content, "");
            return;
        }
        mUploaded = new String[pictures.size()];
        mUploadCount = 0;
        // Each callback compares this captured array with mUploaded. A failure nulls mUploaded and
        // a new publish replaces it, so late callbacks of an abandoned attempt are ignored.
        final String[] uploaded = mUploaded;
        UpYunSendSportsCirclePicTask.IUpYunCallBack callBack = new UpYunSendSportsCirclePicTask.IUpYunCallBack() {
            @Override
            public void onSuccess(final String url, long local_feed_id, long feed_id, final int pic_id) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploaded != mUploaded) {
                            return;
                        }
                        // pic_id is the index passed as the task's last argument, so the URLs keep
                        // the chosen order even when uploads finish out of order. Example: with 3
                        // pictures finishing as 2, 0, 1, the third success makes the count 3 and
                        // sends "u0,u1,u2".
                        uploaded[pic_id] = url;
                        if (++mUploadCount == uploaded.length) {
                            sendFeed(content, TextUtils.join(",", Arrays.asList(uploaded)));
                        }
                    }
                });
            }

            @Override
            public void onFail(long local_feed_id, long feed_id, int pic_id) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploaded != mUploaded) {
                            return;
                        }
                        // The first failure abandons the whole publish. Results from the remaining
                        // uploads are ignored, and the button comes back for a retry.
                        mUploaded = null;
                        btn_publish.setEnabled(true);
                        showToastMsg("图片上传失败");
                    }
                });
            }
        };
        // Each upload task gets a class info with only the id set.
        ClassInfoTwo classInfo = new ClassInfoTwo();
        classInfo.setId(mClassId);
        for (int i = 0; i < pictures.size(); i++) {
            String picture = pictures.get(i);
            UpYunSendSportsCirclePicTask task = new UpYunSendSportsCirclePicTask();
            task.setClassInfo(classInfo);
            task.setUpYunCallBack(callBack);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    picture.startsWith("file://") ? picture.substring("file://".length()) : picture, "0", "0", "" + i);
        }
    }

    private void sendFeed(String content, String pictures) {
        BaseHttpTask<Object> task = newIssueTask("" + mClassId, encode(content), pictures);
        task.setBeanClass(Object.class);
        task.setCallBack(new IHttpResponseHandler<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Object result) {
                // On success, the shared list and the panel are reset and the feed reloads from
                // page 1, so the new post shows.
                if (getActivity() == null) {
                    return;
                }
                showToastMsg("发表成功");
                Bimp.drr.clear();
                showPublish(false);
                reloadFeeds(false);
            }

            @Override
            public void onFinish() {
                // Publishing is enabled again when the request ends.
                btn_publish.setEnabled(true);
            }

            @Override
            public void onError(int statusCode, String error) {
                showToastMsg(error);
            }
        });
        task.doPost(getActivity());
    }

    /**
     * URL-encodes as UTF-8, which every Java platform supports. The raw text is returned only if
     * the encoding throws.
     */
    private static String encode(String content) {
        try {
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return content;
        }
    }
}
