/*
 * Shows each FeedBean in a list as a feed row and runs that row's actions against the server.
 * getView binds the author, the decoded text, the time, a picture grid, the names of users who
 * praised it and a nested comments list. It attaches listeners for like, favourite, delete,
 * comment, copy and profile taps. Server calls go through task objects, and on success the adapter
 * changes the FeedBean or its own list, then rebinds with notifyDataSetChanged. The flags isMe,
 * isCollet, showAction and actionShow, set by the caller, change the layout of every row. Comment
 * requests leave as CommentEvent posts on the default EventBus.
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
import android.text.Spannable;
import android.text.SpannableString;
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
import com.syrazo.android.teacher.http.task.parent.DeleteParentBbsTask;
import com.syrazo.android.teacher.http.task.parent.DeleteReplyParentBbsTask;
import com.syrazo.android.teacher.http.task.parent.FavoriteParentBbsTask;
import com.syrazo.android.teacher.http.task.parent.PraiseParentBbsTask;
import com.elmetra.gps.event.CommentEvent;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.bean.PraiseBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.ui.OthersMeCircleActivity;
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

/**
 * 朋友圈子集圈
 */
@SuppressLint("NewApi")
public class ParentCircleAdapter extends CommonBaseAdapter<FeedBean> {
	/**
	 * One-entry menu for the user's own replies. Index 0 in onItemSelect starts the reply
	 * deletion.
	 */
	private static final String CHOICE[] = { "删除" };
	/**
	 * One-entry menu for the long-press dialog on the feed text. Index 0 copies mCopyText to the
	 * clipboard.
	 */
	private static final String COPY[] = { "复制" };
	/**
	 * Zero means not yet known. getClassId then fills it from the first item's class id. The value
	 * goes into every ChildInfo built for a profile screen and into each comments adapter.
	 */
	private long classId;
	/**
	 * Decides whether btn_action, the button that opens a row's action bar, is shown on each row.
	 */
	private boolean showAction = true;
	/**
	 * True marks the favourites page. Rows there show ib_collect_collect instead of the delete
	 * button, and taps on comments do nothing.
	 */
	private boolean isCollet = false;
	/**
	 * btn_action sets this to false while all rows rebind, and the delayed runnable sets it back
	 * to true 200 ms later. hideAction also sets it to false.
	 */
	private boolean actionShow = true;
	/**
	 * Taken from the constructor's Context once, then used by the copy dialog's listener.
	 */
	ClipboardManager myClipboard;
	
	public boolean isActionShow() {
		return actionShow;
	}

	public void setActionShow(boolean actionShow) {
		this.actionShow = actionShow;
	}


	/**
	 * When true, rows hide the avatar and the name and show a day/month date block in their place.
	 */
	private boolean isMe;

	/**
	 * Created again for each tap on one of the user's own replies. It is kept in a field so the
	 * default branch can dismiss it.
	 */
	private AlertListDialog mAlertListDialog;
	private AlertListDialog mAlertListDialogCopy;
	private String mCopyText;
	/**
	 * Created in the constructor and bound to that thread's Looper. Only used to delay showing the
	 * action bar.
	 */
	private Handler mHandler;
	
	public ParentCircleAdapter(Context context) {
		super(context);
		myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		mHandler = new Handler();
	}
	
	public boolean isShowAction() {
		return showAction;
	}

	public void setShowAction(boolean showAction) {
		this.showAction = showAction;
	}


	/**
	 * Reuses the inflated row through the FeedHoder tag. It then resets every visible part and
	 * every listener on each call, so a recycled row keeps nothing from the feed it showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the anonymous listeners below capture the bean for this position.
		final FeedBean feedBean =  getItem(position);
	    final FeedHoder hoder1;
		FeedHoder hoder = null;
		if (convertView == null) {
			hoder =  new FeedHoder();
			// Inflated with a null parent, so the root's layout params from the XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sports_circle_moment, null);
			hoder.ll_praise =  (LinearLayout) convertView.findViewById(R.id.ll_praise);
			hoder.iv_head =  (CircleImageView) convertView.findViewById(R.id.iv_head);
			hoder.tv_praise =  (TextView) convertView.findViewById(R.id.tv_praise);
			hoder.btn_action =  (ImageView) convertView.findViewById(R.id.btn_action);
			hoder.ll_action =  (LinearLayout) convertView.findViewById(R.id.ll_action);
			hoder.friend_9_pictrue_view = (Friend9PictrueView) convertView.findViewById(R.id.friend_9_pictrue_view);
			hoder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);
			hoder.tv_content =  (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
			hoder.tv_time =  (TextView) convertView.findViewById(R.id.tv_time);
			hoder.btn_delete =  (TextView) convertView.findViewById(R.id.btn_delete);
			hoder.btn_like =  (TextView) convertView.findViewById(R.id.btn_like);
			hoder.btn_comment =  (TextView) convertView.findViewById(R.id.btn_comment);
			hoder.btn_collect =  (TextView) convertView.findViewById(R.id.btn_collect);
			hoder.lv_comments =  (NoScrollListView) convertView.findViewById(R.id.lv_comments);
			hoder.view_line = convertView.findViewById(R.id.view_line);
			hoder.ll_name = (LinearLayout) convertView.findViewById(R.id.ll_name);
			hoder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			hoder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			hoder.ll_praise_comment =  (LinearLayout) convertView.findViewById(R.id.ll_praise_comment);
			hoder.ib_collect_collect= (ImageButton) convertView.findViewById(R.id.ib_collect_collect);
			
			// The holder rides on the view so a recycled convertView skips all the findViewById
			// lookups.
			convertView.setTag(hoder);
		}else{
			hoder = (FeedHoder)convertView.getTag();
		}
		if(actionShow){
			hoder.ll_action.setVisibility(View.VISIBLE);
		}else{
			hoder.ll_action.setVisibility(View.GONE);
		}
		
		// The last row in the list drops its divider line.
		if (position == getList().size() - 1) {
			hoder.view_line.setVisibility(View.GONE);
		} else {
			hoder.view_line.setVisibility(View.VISIBLE);
		}
		if (isShowAction()) {
			hoder.btn_action.setVisibility(View.VISIBLE);
		} else {
			hoder.btn_action.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind. Returning true consumes the long-press.
		hoder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				// The copy dialog is built once and shared by all rows. Each long-press stores the
				// pressed view's text, and the listener copies that stored text.
				mCopyText = ((TextView)view).getText().toString();
				// On the first long-press the dialog is built, then reused by all later presses.
				if (mAlertListDialogCopy == null) {
					mAlertListDialogCopy = new AlertListDialog(mContext);
					mAlertListDialogCopy.setItems(COPY);
					mAlertListDialogCopy
							.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
								@Override
								public void onItemSelect(int which) {
									switch (which) {
									case 0:
										//复制代码
										ClipData myClip;
						                String text = mCopyText;
						                myClip = ClipData.newPlainText("text", text);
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
		
		// 点击头像和昵称
		hoder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the author's profile. The user id goes in as parents_id. classId is read
				// when the tap happens; by then the same getView has called getClassId while
				// setting up the comments list, which fills it when it was zero.
				Bundle bundle = new Bundle();
				ChildInfo user = new ChildInfo();
				user.setName(feedBean.getTruename());
				user.setParents_id(feedBean.getUser_id());
				user.setClass_id(classId);
				bundle.putSerializable("child_info", user);
				ActivityUtil.next((Activity) mContext, OthersMeCircleActivity.class, bundle);
			}
		});

		// Same profile navigation as the avatar tap, so the name and the head lead to the same
		// screen.
		hoder.tv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				ChildInfo user = new ChildInfo();
				user.setName(feedBean.getTruename());
				user.setParents_id(feedBean.getUser_id());
				user.setClass_id(classId);
				bundle.putSerializable("child_info", user);
				ActivityUtil.next((Activity) mContext, OthersMeCircleActivity.class, bundle);

			}
		});

		// 点击拉出操作按钮
		hoder.ll_action.setVisibility(View.INVISIBLE);
		// hoder is reassigned above, so the anonymous classes need this final copy.
		hoder1 = hoder;

		hoder.btn_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening a bar first rebinds every visible row, and each rebind hides its own
				// bar. Only after 200 ms does this row's bar appear. Showing it at once would be
				// undone by that rebind.
				if (hoder1.ll_action.getVisibility() != View.VISIBLE) {
					actionShow = false;
					notifyDataSetChanged();
					
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							hoder1.ll_action.setVisibility(View.VISIBLE);
							actionShow = true;
						}
					}, 200);

				} else {
					// A second tap on an open bar just hides it. No rebind happens.
					hoder1.ll_action.setVisibility(View.INVISIBLE);
				}

			}

		});

		// Delete is offered only when the feed's user_id equals the logged-in user's id. The
		// favourites branch below may hide it again.
		if (feedBean.getUser_id() == TApplication.getInstance()
				.getUserInfoTwo().getId()) {
			hoder.btn_delete.setVisibility(View.VISIBLE);
		} else {
			hoder.btn_delete.setVisibility(View.GONE);
		}

		// Favourite state drives the button label, "cancel" when already a favourite and
		// "favourite" when not. The pressed state marks it as active on both the text button and
		// the image button.
		if (feedBean.isFavorite()) {
			hoder.btn_collect.setText("取消");
			hoder.btn_collect.setPressed(true);
			hoder.ib_collect_collect.setPressed(true);
		} else {
			hoder.btn_collect.setText("收藏");
			hoder.btn_collect.setPressed(false);
			hoder.ib_collect_collect.setPressed(false);
		}

		// Same scheme for praise: a "cancel" label and the pressed state when isPraised is true,
		// the "like" label otherwise.
		if (feedBean.isPraised()) {
			hoder.btn_like.setText("取消");
			hoder.btn_like.setPressed(true);
		} else {
			hoder.btn_like.setPressed(false);
			hoder.btn_like.setText("赞");
		}
		// On the favourites page the image button removes the favourite, and the delete button is
		// always hidden.
		if (isCollet()) {// 表示该页面为我的收藏页面
			
			
			hoder.btn_delete.setVisibility(View.GONE);
			hoder.ib_collect_collect.setVisibility(View.VISIBLE);
			hoder.ib_collect_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The second argument 0 asks the server to drop the favourite. The btn_collect
					// handler below sends 1 when the feed is not yet a favourite.
					final FavoriteParentBbsTask favoriteParentBbsTask = new FavoriteParentBbsTask("" + feedBean.getId(), 0);
					favoriteParentBbsTask.setBeanClass(Object.class);
					favoriteParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {
								@Override
								public void onStart() {
								}

								@Override
								public void onSuccess(int statusCode, Object result) {
									LoggerUtil.d("pic_chat", "FavoriteParentBbsTask: onSuccess" + result);
									showToastMsg("取消收藏成功");
									// The feed itself is removed, wherever it stands when this
									// reply arrives.
									getList().remove(feedBean);
									notifyDataSetInvalidated();
								}

								@Override
								public void onFinish() {
								}

								@Override
								public void onError(int statusCode, String error) {
									LoggerUtil.d("pic_chat", "FavoriteParentBbsTask onError:" + error);
									showToastMsg("取消收藏失败");
								}
							});
					favoriteParentBbsTask.doPost(mContext);
				}

			});
		} else {
			hoder.ib_collect_collect.setVisibility(View.GONE);
			// The label and listener are set again on each bind because the favourites branch
			// leaves them untouched.
			hoder.btn_delete.setText("删除");
			hoder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks for confirmation before the server call is made. The negative button
					// only closes the dialog.
					new AlertDialog.Builder(mContext)
							.setTitle("确定删除吗?")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											final DeleteParentBbsTask deleteParentBbsTask = new DeleteParentBbsTask(
													"" + feedBean.getId());
											deleteParentBbsTask
													.setBeanClass(Object.class);

											deleteParentBbsTask
													.setCallBack(new IHttpResponseHandler<Object>() {
														@Override
														public void onStart() {
															// The progress dialog opens in onStart and is closed
															// in onFinish, which runs after either success or
															// error.
															showProgreessDialog("请稍候...");
														}

														@Override
														public void onSuccess(
																int statusCode,
																Object result) {
															LoggerUtil
																	.d("pic_chat",
																			"DeleteParentBbsTask: onSuccess"
																					+ result);
															showToastMsg("删除成功");

															// The feed itself is removed here too.
															getList().remove(feedBean);
															notifyDataSetChanged();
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
											deleteParentBbsTask
													.doPost(mContext);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();

				}

			});
		}


		hoder.btn_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action is chosen from the state at tap time: 1 to praise, 0 to withdraw the
				// praise.
				final PraiseParentBbsTask praiseParentBbsTask = new PraiseParentBbsTask("" + feedBean.getId(),(feedBean.isPraised() ? 0: 1));
				praiseParentBbsTask.setBeanClass(PraiseBean.class);
				praiseParentBbsTask
						.setCallBack(new IHttpResponseHandler<PraiseBean>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode,
									PraiseBean result) {
								LoggerUtil.d("pic_chat",
										"PraiseParentBbsTask: onSuccess"
												+ result);
								
								// The branch reads isPraised again when the reply arrives, so it
								// follows the flag as it stands at that moment.
								if (!feedBean.isPraised()) {
									boolean isPrased = false;
									// Scans for an entry that already carries the current user's
									// id, so the name is not added twice. Example: praise list [id
									// 5], user 5, isPraised false gives isPrased true, a "you
									// already liked this" toast, and no change.
									for(int i = 0;i<feedBean.getPraise().size();i++){
										if((feedBean.getPraise().get(i).getUser_id() == TApplication.getInstance()
												.getUserInfoTwo().getId())){
											isPrased = true;
											break;
										}
									}
									if(!isPrased){
										PraiseBean praiseBean = new PraiseBean();
										praiseBean.setUser_id(TApplication.getInstance().getUserInfoTwo().getId());
										// The displayed name comes from the server's PraiseBean
										// result. The id comes from the local user info.
										praiseBean.setTruename(result.getTruename());
										feedBean.getPraise().add(praiseBean);
										feedBean.setPraised(true);
										// setPraised(true) has just run, so this always shows the
										// "like succeeded" message.
										showToastMsg(feedBean.isPraised() ? "点赞成功"
												: "取消点赞成功");
										notifyDataSetChanged();
									}else{
										showToastMsg("你已经赞过了");
									}
								} else {
									// Only the first entry with the current user's id is removed.
									// If none matches, isPraised stays true and the rows are still
									// rebound.
									for(int i = 0;i<feedBean.getPraise().size();i++){
										if((feedBean.getPraise().get(i).getUser_id() == TApplication.getInstance()
												.getUserInfoTwo().getId())){
											feedBean.getPraise().remove(i);
											feedBean.setPraised(false);
											showToastMsg(feedBean.isPraised() ? "点赞成功"
													: "取消点赞成功");
											break;
										}
									}
									notifyDataSetChanged();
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

		hoder.btn_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts the row's bean with no type set. Replies to a specific comment further
				// down use setType(1). getItem(position) is read at tap time, not at bind time.
				CommentEvent comment = new CommentEvent();
				comment.setFeedBean(getItem(position));
				EventBus.getDefault().post(comment);
				notifyDataSetChanged();
			}
		});

		hoder.btn_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends 0 to drop the favourite when it is already one, and 1 to add it otherwise.
				final FavoriteParentBbsTask favoriteParentBbsTask = new FavoriteParentBbsTask("" + feedBean.getId(), (feedBean.isFavorite() ? 0 : 1));
				favoriteParentBbsTask.setBeanClass(Object.class);
				favoriteParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode, Object result) {
								LoggerUtil.d("pic_chat", "FavoriteParentBbsTask: onSuccess" + result);
								
								// The message is picked before the flag flips, so it names the
								// action just done. Example: isFavorite true shows "unfavourite
								// succeeded", then the flag becomes false.
								showToastMsg(feedBean.isFavorite() ? "取消收藏成功"
										: "收藏成功");
								feedBean.setFavorite(!feedBean.isFavorite());
								notifyDataSetChanged();
							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onError(int statusCode, String error) {
								LoggerUtil.d("pic_chat", "FavoriteParentBbsTask onError:" + error);
								showToastMsg("收藏失败");
							}
						});
				favoriteParentBbsTask.doPost(mContext);
			}
		});
		if(isMe()){//我的朋友圈本人隐藏头像和名字
			hoder.tv_name.setVisibility(View.GONE);
			// INVISIBLE, not GONE, so the avatar keeps its space and the date block lines up in
			// it.
			hoder.iv_head.setVisibility(View.INVISIBLE);
			hoder.ll_name.setVisibility(View.VISIBLE);
			// addtime is in seconds. The cast to long comes before the multiply by 1000, so the
			// millisecond value is computed in 64 bits and cannot wrap as an int product would.
			hoder.tv_day.setText(DateUtil.get_Day_String(((long)feedBean.getAddtime())*1000));
			hoder.tv_month.setText(DateUtil.get_Month_String(((long)feedBean.getAddtime())*1000));
		}else{
			hoder.tv_name.setVisibility(View.VISIBLE);
			hoder.ll_name.setVisibility(View.GONE);
			hoder.iv_head.setVisibility(View.VISIBLE);
			// 加载头像
			ImageLoader.getInstance().displayImage(feedBean.getHeadpic() + "!200",
					hoder.iv_head, ImageLoaderOptions.DEFALT_HEAD_OPTION);
		}
		// Set even when tv_name is hidden, so switching isMe back needs no extra bind.
		hoder.tv_name.setText(feedBean.getTruename());
		try {
			hoder.tv_content.setTextIsSelectable(true);
			// URLDecoder throws on a '%' that is not followed by two hex digits, so such a '%' is
			// first escaped as %25. Example: "50% off" becomes "50%25 off", which decodes to "50%
			// off". Any '+' is still decoded to a space.
			hoder.tv_content.setText(URLDecoder.decode("" +feedBean.getContent().replaceAll("%(?![0-9a-fA-F]{2})", "%25"),"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		hoder.tv_time.setText(DateUtil.get_MdHm_String(((long)feedBean.getAddtime())*1000));

		// Pictures arrive as one comma-separated string. Example: "a.jpg,b.jpg" gives two
		// FeedPicBean items. String.split drops trailing empty pieces, so "a.jpg," gives one.
		List<FeedPicBean> pics = new ArrayList<FeedPicBean>();
		if (!TextUtils.isEmpty(feedBean.getPictures())) {
			String urls[] = feedBean.getPictures().split(",");
			for (int j = 0; j < urls.length; j++) {
				FeedPicBean feedPicBean = new FeedPicBean();
				feedPicBean.setUrl(urls[j]);
				pics.add(feedPicBean);
			}
		}
		
		if (pics.size() > 0) {
			hoder.friend_9_pictrue_view.setVisibility(View.VISIBLE);
			hoder.friend_9_pictrue_view.setPictrueUi(pics, null);
			hoder.friend_9_pictrue_view.setOnFeedPicClickListener(new Friend9PictrueView.OnFeedPicClickListener() {
				@Override
				public void onFeedPicClick(View v, int j,List<FeedPicBean> pics) {
					// A new ImagesLandscapeUtil is made per click and given the tapped index j,
					// the whole picture list and the feed.
					new ImagesLandscapeUtil(mContext).feedPicClick(v, j, pics, feedBean);
				}
			});
		} else {
			hoder.friend_9_pictrue_view.setVisibility(View.GONE);
		}

		// The joined names only serve as a test for whether any praise exists. An empty list gives
		// "", which hides the praise block.
		String praiseFrom = "";
		List<PraiseBean> PraiseBeans = feedBean.getPraise();
		for (PraiseBean PraiseBean : PraiseBeans) {
			praiseFrom += PraiseBean.getTruename() + " ";
		}
		if (!TextUtils.isEmpty(praiseFrom)) {
			hoder.ll_praise.setVisibility(View.VISIBLE);
			hoder.tv_praise.setText(buildComment(hoder.tv_praise, PraiseBeans));
		}else{
			hoder.ll_praise.setVisibility(View.GONE);
			hoder.tv_praise.setText("");
		}
		
		// Each bind makes a fresh comments adapter and passes it the class id. The adapter gets
		// its data only at the end, after the praise/comment container visibility has been
		// decided.
		final CircleCommentsAdapter circleCommentsAdapter = new CircleCommentsAdapter((Activity) mContext);
		circleCommentsAdapter.setClassId(getClassId());
		hoder.lv_comments.setAdapter(circleCommentsAdapter);
		hoder.lv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// The favourites page ignores comment taps entirely.
				if(!isCollet()){
					final ReplyBean ReplyBean  = ((CircleCommentsAdapter) arg0.getAdapter()).getItem(index);
					// The ids are compared as decimal strings. Only the user's own replies get the
					// delete menu.
					if (("" + ReplyBean.getUser_id()).equals("" + TApplication.getInstance().getUserInfoTwo().getId())) {
						mAlertListDialog = new AlertListDialog(mContext);
						mAlertListDialog.setItems(CHOICE);
						mAlertListDialog
								.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
									@Override
									public void onItemSelect(int which) {
										switch (which) {
										case 0:
											// The reply is looked up again by index when the menu
											// item is chosen, using the index captured from the
											// tap.
											final DeleteReplyParentBbsTask deleteReplyParentBbsTask = new DeleteReplyParentBbsTask(
													""
															+ circleCommentsAdapter
																	.getItem(index)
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
																Object result) {
															showToastMsg("删除成功");
															// After the server confirms, the reply is removed
															// from the nested adapter, and that adapter's list
															// is written back into feedBean so later rebinds of
															// this row show the change.
															circleCommentsAdapter
																	.removeItem(index);
															circleCommentsAdapter
																	.notifyDataSetChanged();
															feedBean.setReply(circleCommentsAdapter.getList());
															notifyDataSetChanged();
														}

														@Override
														public void onFinish() {
															dismissProgressDialog();
														}

														@Override
														public void onError(
																int statusCode,
																String error) {
															// The server's error text is shown to the user as it
															// is.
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
					} else {
						// Other users' replies start a reply only when showAction is true. The
						// CommentEvent carries both the reply and the feed, with type 1.
						if (isShowAction()) {
							
							CommentEvent comment = new CommentEvent();
							comment.setReplyBean(((CircleCommentsAdapter) arg0
									.getAdapter()).getItem(index));
							comment.setFeedBean(feedBean);
							comment.setType(1);
							EventBus.getDefault().post(comment);
						}
					}
				}
			}
		});
		// The shared praise/comment box is hidden only when there are no praise names and the
		// reply list is null or empty.
		if(TextUtils.isEmpty(praiseFrom)&&(feedBean.getReply() == null|| feedBean.getReply().size() <= 0)){
			hoder.ll_praise_comment.setVisibility(View.GONE);
		}else{
			hoder.ll_praise_comment.setVisibility(View.VISIBLE);
		}
		circleCommentsAdapter.setList(feedBean.getReply());

		return convertView;
	}

	/**
	 * Lazily takes the class id from the first item when the field is zero. On an empty list,
	 * getItem(0) throws, the exception is swallowed and 0 is returned. A real class id of 0
	 * therefore triggers the lookup on every call.
	 */
	public long getClassId() {
		try {
			if (classId == 0) {
				setClassId(getItem(0).getClass_id());
				return classId;
			}
		} catch (Exception e) {

		}
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public boolean isCollet() {
		return isCollet;
	}

	public void setCollet(boolean isCollet) {
		this.isCollet = isCollet;
	}
	
	

	/**
	 * Joins the praiser names, each followed by a space, and puts a profile-opening span over each
	 * name. Example: "Li" and "Wang" give "Li Wang " with spans at [0,2) and [3,7). The movement
	 * method set on tv is what lets those spans receive taps.
	 */
	private SpannableString buildComment(TextView tv,
			List<PraiseBean> PraiseBeans) {
		tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
				.getInstance());

		String praiseFrom = "";
		for (PraiseBean PraiseBean : PraiseBeans) {
			praiseFrom += PraiseBean.getTruename() + " ";

		}
		if(TextUtils.isEmpty(praiseFrom)){
			praiseFrom = "";
		}
		SpannableString textSpan = new SpannableString(praiseFrom);

		int start = 0;
		int end = 0;
		for (PraiseBean PraiseBean : PraiseBeans) {

			Bundle bundle = new Bundle();
			ChildInfo user = new ChildInfo();
			user.setName(PraiseBean.getTruename());
			user.setParents_id(PraiseBean.getUser_id());
			// Calls getClassId rather than reading the field, so a zero id is filled from the
			// first item before the bundle is built.
			user.setClass_id(getClassId());
			bundle.putSerializable("child_info", user);

			start = end;
			end = end + PraiseBean.getTruename().length();
			textSpan.setSpan(new TextViewIntentSpan(mContext, bundle), start,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Skips the one-character separator, so the next span starts at the next name.
			end = end + " ".length();
		}
		return textSpan;
	}

	// 将点赞人名字设置点击跳转
	private class TextViewIntentSpan extends ClickableSpan {
		private Context _context;
		private Bundle _intent;

		public TextViewIntentSpan(Context context, Bundle intent) {
			_context = context;
			_intent = intent;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super.updateDrawState is not called, so the span gets the app's color but none of
			// ClickableSpan's default link color or underline.
			ds.setColor(mContext.getResources().getColor(R.color.color_circle_delete));
		}

		@Override
		public void onClick(View widget) {
			// Opens the profile with the adapter's mContext cast to Activity. The stored _context
			// is not used for this.
			if (_intent != null) {
				ActivityUtil.next((Activity) mContext, OthersMeCircleActivity.class,_intent);
			}
		}
	}

	/**
	 * Holds the views found once per inflated row, kept as the row's tag so recycled views skip
	 * the lookups.
	 */
	static class FeedHoder {
		public CircleImageView iv_head;
		public Friend9PictrueView friend_9_pictrue_view;
		public TextView tv_name;
		public TextViewFixTouchConsume tv_content;
		public TextView tv_time;
		public TextView btn_delete;
		public ImageView btn_action;
		public TextView btn_like;
		public TextView btn_comment;
		public TextView btn_collect;
		public NoScrollListView lv_comments;
		public View view_line;
		public LinearLayout ll_action;
		public LinearLayout ll_praise;
		public TextView tv_praise;
		public LinearLayout ll_name;
		public TextView tv_day;
		public TextView tv_month;
		public LinearLayout ll_praise_comment;
		public ImageButton ib_collect_collect;
	}

	public boolean isMe() {
		return isMe;
	}

	public void setMe(boolean isMe) {
		this.isMe = isMe;
	}

	/**
	 * Hides every open action bar: each rebind sets ll_action to INVISIBLE. actionShow stays false
	 * until a btn_action tap's delayed runnable sets it back to true.
	 */
	public void hideAction() {
		actionShow = false;
		notifyDataSetChanged();
	}

}
