/*
 * Binds each FeedBean of the adapter's list to a recycled row that shows the author, the
 * percent-decoded text, a picture grid, a clickable list of praiser names and a nested reply list.
 * Buttons in each row send delete, praise, favorite and reply-delete requests through the http
 * task classes, and on success they change the shared FeedBean or the adapter list and rebind.
 * Comment requests are not sent here but posted as CommentEvent objects on the default EventBus.
 * Flags set by the owning screen (isMe, isCollet, showAction, actionShow) pick which controls each
 * bind shows, and the class id is either set by the caller or read lazily from the first item.
 */
package com.elmetra.gps.sportscircle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.teacher.DeleteReplyTeacherBbsTask;
import com.syrazo.android.teacher.http.task.teacher.DeleteTeacherBbsTask;
import com.syrazo.android.teacher.http.task.teacher.FavoriteTeacherBbsTask;
import com.syrazo.android.teacher.http.task.teacher.PraiseTeacherBbsTask;
import com.elmetra.gps.event.CommentEvent;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.bean.PraiseBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.ui.TeacherOthersMeCircleActivity;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.sportscircle.util.ImagesLandscapeUtil;
import com.elmetra.gps.sportscircle.view.Friend9PictrueView;
import com.elmetra.gps.sportscircle.view.TextViewFixTouchConsume;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TeacherCircleAdapter extends CommonBaseAdapter<FeedBean> {

    /**
     * Read and reset by the action-button handler and hideAction; a rebind while it is false and
     * the branch in getView that reads it hide the row's action panel.
     */
    private boolean actionShow = true;
    /**
     * Reply-delete menu, rebuilt on every reply click so its listener captures the reply that was
     * clicked.
     */
    private AlertListDialog mAlertListDialog;
    private AlertListDialog mAlertListDialogCopy;
    /**
     * When true the adapter lists favorited posts: each row shows the unfavorite image button in
     * place of delete, and a success removes the row.
     */
    private boolean isCollet = false;
    /**
     * Hides both the per-row action toggle and the reply-to-reply event when false.
     */
    private boolean showAction = true;
    ClipboardManager myClipboard;

    /**
     * One-entry menus; only index 0 of each does work in the dialog listeners.
     */
    private static final String[] CHOICE = {"删除"};
    private static final String[] COPY = {"复制"};
    /**
     * Zero means unknown; getClassId then tries to fill it from the first item.
     */
    private long classId;


    public TeacherCircleAdapter(Context context) {
        super(context);
        myClipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The no-argument Handler binds to the Looper of the thread that builds the adapter, so
        // the delayed panel reveal in getView runs on that thread.
        mHandler = new Handler();
    }

    public boolean isActionShow() {
        return actionShow;
    }

    public void setActionShow(boolean actionShow) {
        this.actionShow = actionShow;
    }

    private Handler mHandler;

    /**
     * Listeners are reattached on every bind and capture this call's feedBean, so a recycled row
     * never acts on the post it showed before.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final FeedBean feedBean = getItem(position);

        final FeedHoder hoder;
        // View holder pattern: lookups run only when a row is first inflated, and the holder
        // travels with the view in its tag.
        if (convertView == null) {
            hoder = new FeedHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sports_circle_moment, null);
            hoder.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
            hoder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            hoder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            hoder.btn_action = (ImageView) convertView.findViewById(R.id.btn_action);
            hoder.ll_action = (LinearLayout) convertView.findViewById(R.id.ll_action);
            hoder.friend_9_pictrue_view = (Friend9PictrueView) convertView.findViewById(R.id.friend_9_pictrue_view);
            hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hoder.tv_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
            hoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            hoder.btn_delete = (TextView) convertView.findViewById(R.id.btn_delete);
            hoder.btn_like = (TextView) convertView.findViewById(R.id.btn_like);
            hoder.btn_comment = (TextView) convertView.findViewById(R.id.btn_comment);
            hoder.btn_collect = (TextView) convertView.findViewById(R.id.btn_collect);
            hoder.lv_comments = (NoScrollListView) convertView.findViewById(R.id.lv_comments);
            hoder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            hoder.ll_name = (LinearLayout) convertView.findViewById(R.id.ll_name);
            hoder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            hoder.ll_praise_comment = (LinearLayout) convertView.findViewById(R.id.ll_praise_comment);
            hoder.view_line = convertView.findViewById(R.id.view_line);
            hoder.ib_collect_collect = (ImageButton) convertView.findViewById(R.id.ib_collect_collect);

            convertView.setTag(hoder);
        } else {
            hoder = (FeedHoder) convertView.getTag();
        }
        // 控制是否显示回复操作按钮
        if (actionShow) {
            hoder.ll_action.setVisibility(View.VISIBLE);
        } else {
            hoder.ll_action.setVisibility(View.GONE);
        }

        // The divider is dropped under the last row only; with one item, position 0 equals size -
        // 1 and no line shows.
        if (position == getList().size() - 1) {
            hoder.view_line.setVisibility(View.GONE);
        } else {
            hoder.view_line.setVisibility(View.VISIBLE);
        }

        // 是否显示回复动作按钮
        if (isShowAction()) {
            hoder.btn_action.setVisibility(View.VISIBLE);
        } else {
            hoder.btn_action.setVisibility(View.GONE);
        }

        // A long press returns true so the press is consumed and no normal click follows it.
        hoder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View view) {
                // 每次长按重新创建，以便复制当前长按的内容
                mAlertListDialogCopy = new AlertListDialog(mContext);
                mAlertListDialogCopy.setItems(COPY);
                mAlertListDialogCopy.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
                    @Override
                    public void onItemSelect(int which) {
                        // Index 0 copies the full text of the pressed view, read at the moment of
                        // selection; any other index only closes the dialog.
                        switch (which) {
                            case 0:
                                // Creates a new text clip to put on the clipboard
                                ClipData myClip = ClipData.newPlainText("text", ((TextView) view).getText().toString());
                                // Set the clipboard's primary clip.
                                myClipboard.setPrimaryClip(myClip);
                                showToastMsg("复制成功");
                                break;
                            default:
                                mAlertListDialogCopy.dismiss();
                                break;
                        }
                    }
                });
                mAlertListDialogCopy.show();

                return true;
            }
        });


        // 头像的跳转
        hoder.iv_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ChildInfo childInfo = new ChildInfo();
                childInfo.setName(feedBean.getTruename());
                childInfo.setParents_id(feedBean.getUser_id());
                childInfo.setClass_id(classId);
                bundle.putSerializable("child_info", childInfo);
                ActivityUtil.next((Activity) mContext, TeacherOthersMeCircleActivity.class, bundle);
            }
        });

        // 姓名的跳转
        hoder.tv_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ChildInfo childInfo = new ChildInfo();
                childInfo.setName(feedBean.getTruename());
                childInfo.setParents_id(feedBean.getUser_id());
                childInfo.setClass_id(classId);
                bundle.putSerializable("child_info", childInfo);
                ActivityUtil.next((Activity) mContext, TeacherOthersMeCircleActivity.class, bundle);
            }
        });


        // Whatever actionShow chose above, each bind ends with the panel INVISIBLE, so it appears
        // only through the delayed reveal in the btn_action handler below.
        hoder.ll_action.setVisibility(View.INVISIBLE);
        final FeedHoder hoderCopy = hoder;
        // 触发回复动作按钮时显示隐藏操作按钮
        hoder.btn_action.setOnClickListener(new View.OnClickListener() {

            // Opening first rebinds every row with actionShow false so any other open panel
            // closes, then 200 ms later shows this row's panel and sets actionShow back to true; a
            // second click on an open panel just hides it.
            @Override
            public void onClick(View v) {
                if (hoderCopy.ll_action.getVisibility() != View.VISIBLE) {
                    actionShow = false;
                    notifyDataSetChanged();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hoderCopy.ll_action.setVisibility(View.VISIBLE);
                            actionShow = true;
                        }
                    }, 200);

                } else {
                    hoderCopy.ll_action.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 删除按钮操作
        if (feedBean.getUser_id() == TApplication.getInstance().getUserInfoTwo().getId()) {
            hoder.btn_delete.setVisibility(View.VISIBLE);
        } else {
            hoder.btn_delete.setVisibility(View.GONE);
        }
        // 收藏按钮显示
        if (feedBean.isFavorite()) {
            hoder.btn_collect.setText("取消");
            hoder.btn_collect.setPressed(true);
            hoder.ib_collect_collect.setPressed(true);
        } else {
            hoder.btn_collect.setText("收藏");
            hoder.btn_collect.setPressed(false);
            hoder.ib_collect_collect.setPressed(false);
        }
        // 赞按钮显示
        if (feedBean.isPraised()) {
            hoder.btn_like.setText("取消");
            hoder.btn_like.setPressed(true);
        } else {
            hoder.btn_like.setPressed(false);
            hoder.btn_like.setText("赞");
        }

        // 收藏按钮
        if (isCollet()) {
            hoder.btn_delete.setVisibility(View.GONE);
            hoder.ib_collect_collect.setVisibility(View.VISIBLE);
            hoder.ib_collect_collect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flag 0 is passed unconditionally here, and success removes the post from the
                    // list instead of flipping its flag.
                    FavoriteTeacherBbsTask favoriteParentBbsTask = new FavoriteTeacherBbsTask("" + feedBean.getId(), 0);
                    favoriteParentBbsTask.setBeanClass(Object.class);
                    favoriteParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {

                        @Override
                        public void onSuccess(int statusCode, Object t) {
                            LoggerUtil.d("pic_chat", "FavoriteParentBbsTask: onSuccess" + t);
                            showToastMsg("取消收藏成功");
                            getList().remove(feedBean);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onError(int statusCode, String content) {
                            LoggerUtil.d("pic_chat", "FavoriteParentBbsTask onError:" + content);
                            showToastMsg("取消收藏失败");
                        }
                    });
                    favoriteParentBbsTask.doPost(mContext);
                }
            });
        } else {
            hoder.ib_collect_collect.setVisibility(View.GONE);
            hoder.btn_delete.setText("删除");
            // The delete request runs only after the confirm dialog's positive button; the
            // negative button does nothing beyond closing.
            hoder.btn_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext).setTitle("确定删除吗?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // A progress dialog spans onStart to onFinish, and on success the same
                            // FeedBean object is removed from the backing list before the rebind.
                            DeleteTeacherBbsTask deleteParentBbsTask = new DeleteTeacherBbsTask("" + feedBean.getId());
                            deleteParentBbsTask.setBeanClass(Object.class);
                            deleteParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {

                                @Override
                                public void onSuccess(int statusCode, Object t) {
                                    LoggerUtil.d("pic_chat", "DeleteParentBbsTask: onSuccess" + t);
                                    showToastMsg("删除成功");
                                    getList().remove(feedBean);
                                    notifyDataSetChanged();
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
                                public void onError(int statusCode, String content) {
                                    showToastMsg("删除失败");
                                    LoggerUtil.d("pic_chat", "DeleteParentBbsTask: onError" + content);
                                }
                            });
                            deleteParentBbsTask.doPost(mContext);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
                }
            });
        }

        // 赞操作
        hoder.btn_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag sent is the reverse of the current state: 1 when not yet praised, 0
                // when already praised.
                PraiseTeacherBbsTask praiseParentBbsTask = new PraiseTeacherBbsTask("" + feedBean.getId(), feedBean.isPraised() ? 0 : 1);
                praiseParentBbsTask.setBeanClass(PraiseBean.class);
                praiseParentBbsTask.setCallBack(new IHttpResponseHandler<PraiseBean>() {

                    @Override
                    public void onSuccess(int statusCode, PraiseBean data) {
                        LoggerUtil.d("pic_chat", "PraiseParentBbsTask: onSuccess" + data);

                        // The local list is updated to match the server: the user is appended when
                        // not already present, or the first entry with the user's id is removed.
                        if (!feedBean.isPraised()) {
                            boolean isHas = false;
                            for (int i = 0; i < feedBean.getPraise().size(); i++) {
                                if (feedBean.getPraise().get(i).getUser_id() == TApplication.getInstance().getUserInfoTwo().getId()) {
                                    isHas = true;
                                    break;
                                }
                            }

                            // The new entry takes the display name from the response body, since
                            // the local user id alone does not give the name shown in the praise
                            // line.
                            if (!isHas) {
                                PraiseBean praiseBean = new PraiseBean();
                                praiseBean.setUser_id(TApplication.getInstance().getUserInfoTwo().getId());
                                praiseBean.setTruename(data.getTruename());
                                feedBean.getPraise().add(praiseBean);

                                feedBean.setPraised(true);

                                showToastMsg(feedBean.isPraised() ? "点赞成功" : "取消点赞成功");
                                notifyDataSetChanged();
                            } else {
                                // Returning here skips the rebind, so the praised flag stays false
                                // even though the user's name is already listed.
                                showToastMsg("你已经赞过了");
                                return;
                            }
                        } else {
                            for (int i = 0; i < feedBean.getPraise().size(); i++) {
                                if (feedBean.getPraise().get(i).getUser_id() == TApplication.getInstance().getUserInfoTwo().getId()) {
                                    feedBean.getPraise().remove(i);

                                    feedBean.setPraised(false);

                                    // Runs after setPraised(false), so in this branch the cancel
                                    // message is chosen.
                                    showToastMsg(feedBean.isPraised() ? "点赞成功" : "取消点赞成功");
                                    break;
                                }
                            }
                            // The rebind runs even when no entry with the user's id was found in
                            // the list.
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(int statusCode, String content) {
                        LoggerUtil.d("pic_chat", "PraiseParentBbsTask onError:" + content);
                        showToastMsg("点赞失败");
                    }
                });
                praiseParentBbsTask.doPost(mContext);
            }
        });

        // 评论操作
        hoder.btn_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentEvent commentEvent = new CommentEvent();
                // The item is read again by position when clicked; subscribers on the default
                // EventBus handle the comment input.
                commentEvent.setFeedBean(getItem(position));
                EventBus.getDefault().post(commentEvent);
                notifyDataSetChanged();
            }
        });

        // 收藏操作
        hoder.btn_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As with praise, the flag sent is the reverse of the current favorite state.
                FavoriteTeacherBbsTask favoriteParentBbsTask = new FavoriteTeacherBbsTask("" + feedBean.getId(), feedBean.isFavorite() ? 0 : 1);
                favoriteParentBbsTask.setBeanClass(Object.class);
                favoriteParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {

                    @Override
                    public void onSuccess(int statusCode, Object t) {
                        LoggerUtil.d("pic_chat", "FavoriteParentBbsTask: onSuccess" + t);
                        // The message is picked before the flag flips, so a post that was a
                        // favorite reports a cancel.
                        showToastMsg(feedBean.isFavorite() ? "取消收藏成功" : "收藏成功");
                        feedBean.setFavorite(!feedBean.isFavorite());
                        notifyDataSetInvalidated();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(int statusCode, String content) {
                        LoggerUtil.d("pic_chat", "FavoriteParentBbsTask onError:" + content);
                        showToastMsg("收藏失败");
                    }
                });
                favoriteParentBbsTask.doPost(mContext);
            }
        });

        // 配置文字
        if (isMe()) {
            hoder.tv_name.setVisibility(View.GONE);
            hoder.iv_head.setVisibility(View.INVISIBLE);
            hoder.ll_name.setVisibility(View.VISIBLE);
            // addtime is multiplied as seconds to milliseconds; the L suffix forces long
            // arithmetic, so 1,700,000,000 seconds gives 1,700,000,000,000 ms with no int
            // overflow.
            hoder.tv_day.setText(DateUtil.get_Day_String(feedBean.getAddtime() * 1000L));
            hoder.tv_month.setText(DateUtil.get_Month_String(feedBean.getAddtime() * 1000L));
        } else {
            hoder.tv_name.setVisibility(View.VISIBLE);
            hoder.ll_name.setVisibility(View.GONE);
            hoder.iv_head.setVisibility(View.VISIBLE);
            // The suffix is appended as-is to the stored avatar URL before loading.
            ImageLoader.getInstance().displayImage(feedBean.getHeadpic() + "!200", hoder.iv_head, ImageLoaderOptions.DEFALT_HEAD_OPTION);
        }
        hoder.tv_name.setText(feedBean.getTruename());
        try {
            hoder.tv_content.setTextIsSelectable(true);
            // 将不构成转义序列的 % 先转成 %25，避免解码失败
            hoder.tv_content.setText(URLDecoder.decode("" + feedBean.getContent().replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        hoder.tv_time.setText(DateUtil.get_MdHm_String(feedBean.getAddtime() * 1000L));

        // 配置图片
        List<FeedPicBean> pics = new ArrayList<>();

        if (!TextUtils.isEmpty(feedBean.getPictures())) {
            String[] array = feedBean.getPictures().split(",");
            for (int i = 0; i < array.length; i++) {
                FeedPicBean mFeedPicBean = new FeedPicBean();
                mFeedPicBean.setUrl(array[i]);
                pics.add(mFeedPicBean);
            }
        }

        if (pics.size() > 0) {
            hoder.friend_9_pictrue_view.setVisibility(View.VISIBLE);
            hoder.friend_9_pictrue_view.setPictrueUi(pics, null);
            hoder.friend_9_pictrue_view.setOnFeedPicClickListener(new Friend9PictrueView.OnFeedPicClickListener() {
                @Override
                public void onFeedPicClick(View v, int position, List<FeedPicBean> pics) {
                    // The listener's position parameter shadows the row position and refers to the
                    // tapped picture's index in the grid.
                    new ImagesLandscapeUtil(mContext).feedPicClick(v, position, pics, feedBean);
                }
            });
        } else {
            hoder.friend_9_pictrue_view.setVisibility(View.GONE);
        }

        // 设置赞列表
        String praiseString = "";
        List<PraiseBean> praiseList = feedBean.getPraise();
        for (PraiseBean item : praiseList) {
            praiseString = praiseString + item.getTruename() + " ";
        }

        if (!TextUtils.isEmpty(praiseString)) {
            hoder.ll_praise.setVisibility(View.VISIBLE);
            hoder.tv_praise.setText(buildComment(hoder.tv_praise, praiseList));
        } else {
            hoder.ll_praise.setVisibility(View.GONE);
            hoder.tv_praise.setText("");
        }


        // 评论控制器
        final CircleCommentsAdapter circleCommentsAdapter = new CircleCommentsAdapter((Activity) mContext);
        circleCommentsAdapter.setClassId(getClassId());
        hoder.lv_comments.setAdapter(circleCommentsAdapter);

        hoder.lv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                final ReplyBean tempBean = ((CircleCommentsAdapter) parent.getAdapter()).getItem(index);
                // Ids are compared as strings; a reply written by the current user opens the
                // delete menu, and anyone else's reply becomes a reply-to-reply event instead.
                if (("" + tempBean.getUser_id()).equals(TApplication.getInstance().getUserInfoTwo().getId() + "")) {
                    mAlertListDialog = new AlertListDialog(mContext);
                    mAlertListDialog.setItems(CHOICE);
                    mAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
                        @Override
                        public void onItemSelect(int which) {

                            switch (which) {
                                case 0:
                                    // The reply is looked up again by index when the menu item is
                                    // chosen, using the adapter captured from this bind.
                                    DeleteReplyTeacherBbsTask deleteReplyParentBbsTask = new DeleteReplyTeacherBbsTask("" + circleCommentsAdapter.getItem(index).getId());
                                    deleteReplyParentBbsTask.setBeanClass(Object.class);
                                    deleteReplyParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {

                                        @Override
                                        public void onSuccess(int statusCode, Object t) {
                                            showToastMsg("删除成功");
                                            // After removal, the comments adapter's list is stored
                                            // back into feedBean so the next bind of the outer row
                                            // shows the shortened reply list.
                                            circleCommentsAdapter.removeItem(index);
                                            circleCommentsAdapter.notifyDataSetChanged();
                                            feedBean.setReply(circleCommentsAdapter.getList());
                                            notifyDataSetChanged();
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
                                        public void onError(int statusCode, String content) {
                                            // The server's error content is shown as the toast
                                            // text directly.
                                            showToastMsg(content);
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
                } else if (isShowAction()) {
                    CommentEvent commentEvent = new CommentEvent();
                    commentEvent.setReplyBean(((CircleCommentsAdapter) parent.getAdapter()).getItem(index));
                    commentEvent.setFeedBean(feedBean);
                    // Type 1 marks the event as a reply to an existing reply, with both the reply
                    // and its post attached.
                    commentEvent.setType(1);
                    EventBus.getDefault().post(commentEvent);
                }
            }
        });

        // The shared praise-and-comment block hides only when there are no praise names and the
        // reply list is null or empty.
        if (TextUtils.isEmpty(praiseString) && (feedBean.getReply() == null || feedBean.getReply().size() <= 0)) {
            hoder.ll_praise_comment.setVisibility(View.GONE);
        } else {
            hoder.ll_praise_comment.setVisibility(View.VISIBLE);
        }

        // The list is set after the adapter is attached and the empty check is done, so the nested
        // list fills with this post's replies.
        circleCommentsAdapter.setList(feedBean.getReply());

        return convertView;
    }

    public boolean isCollet() {
        return isCollet;
    }

    public void setCollet(boolean isCollet) {
        this.isCollet = isCollet;
    }

    /**
     * Lazily caches the first item's class id when none is set; an exception while reading the
     * first item, for example on an empty list, is ignored and 0 is returned. A nonzero value is
     * never replaced here.
     */
    public long getClassId() {
        try {
            if (classId == 0) {
                setClassId(getItem(0).getClass_id());
            }
        } catch (Exception e) {
        }

        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    /**
     * Holds the row's child views so getView can rebind without repeated findViewById calls; it is
     * stored as the tag of the row view.
     */
    static class FeedHoder {
        public TextView tv_name;
        public TextViewFixTouchConsume tv_content;
        public Friend9PictrueView friend_9_pictrue_view;
        public TextView tv_time;
        public TextView btn_delete;
        public TextView btn_like;
        public TextView btn_comment;
        public TextView btn_collect;
        public CircleImageView iv_head;
        public ImageView btn_action;// 回复按钮
        public LinearLayout ll_action;// 操作按钮背景
        public NoScrollListView lv_comments;// 评论
        public TextView tv_praise;// 点赞
        public LinearLayout ll_praise;// 点赞
        public TextView tv_day;
        public LinearLayout ll_name;
        public TextView tv_month;
        public LinearLayout ll_praise_comment;
        public View view_line;
        public ImageButton ib_collect_collect;

    }

    /**
     * Joins praiser names with a trailing space and puts a clickable span over each name. Example:
     * "Li" and "Wang" give "Li Wang " with spans over [0,2) and [3,7), because the offset moves by
     * each name's length plus one for the space.
     */
    private SpannableString buildComment(TextView tv, List<PraiseBean> list) {

        // Without a link movement method the ClickableSpans would draw but ignore taps.
        tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

        String praiseString = "";
        for (PraiseBean praiseBean : list) {
            praiseString = praiseString + praiseBean.getTruename() + " ";
        }

        if (TextUtils.isEmpty(praiseString)) {
            praiseString = "";
        }

        SpannableString spanStr = new SpannableString(praiseString);// 创建要处理的文本

        int length = 0;
        for (PraiseBean praiseBean : list) {
            Bundle bundle = new Bundle();
            ChildInfo childInfo = new ChildInfo();
            childInfo.setName(praiseBean.getTruename());
            childInfo.setParents_id(praiseBean.getUser_id());
            childInfo.setClass_id(getClassId());
            bundle.putSerializable("child_info", childInfo);

            // Each span carries its own bundle, so a tap opens the circle page of the person whose
            // name was tapped.
            TextViewIntentSpan clickSpan = new TextViewIntentSpan(mContext, bundle);
            spanStr.setSpan(clickSpan, length, length + praiseBean.getTruename().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            length = length + praiseBean.getTruename().length() + " ".length();
        }

        return spanStr;
    }

    private class TextViewIntentSpan extends ClickableSpan {
        private Context _context;
        private Bundle _intent;

        public TextViewIntentSpan(Context context, Bundle intent) {
            _context = context;
            _intent = intent;
        }

        /**
         * Overriding without calling the superclass skips ClickableSpan's default link color and
         * underline; only the text color is set.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.color_circle_delete));
        }

        @Override
        public void onClick(View widget) {
            // Navigation goes through the adapter's mContext cast to Activity, and the stored
            // _context is not used.
            if (_intent != null) {

                ActivityUtil.next((Activity) mContext, TeacherOthersMeCircleActivity.class, _intent);
            }
        }
    };

    public boolean isShowAction() {
        return showAction;
    }

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    private boolean isMe;

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }


    /**
     * Closes any open action panel in every row by rebinding with actionShow false; nothing here
     * sets it back to true.
     */
    public void hideAction() {
        actionShow = false;
        notifyDataSetChanged();
    }

}
