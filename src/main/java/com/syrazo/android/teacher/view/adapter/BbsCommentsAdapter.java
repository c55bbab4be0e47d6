/*
 * Renders a list of forum replies, either as full rows with avatar, name, floor number, time and
 * decoded content, or (when type is 1) as single bubble lines whose user names are clickable
 * links. A reply with a non-null replies list gets a fresh nested instance of this same adapter in
 * its inner list, set to type 1 and given the same classId, so nested replies render as bubbles.
 * Tapping a nested reply offers deletion when it belongs to the signed-in user; otherwise it posts
 * a BbsCommentEvent on the EventBus for other code to act on. The floor button on a full row posts
 * the same event, but only for other users' replies.
 */
package com.syrazo.android.teacher.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.event.BbsCommentEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.bbs.DeleteBbsReplyTask;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.ui.OthersMeCircleActivity;
import com.elmetra.gps.sportscircle.ui.TeacherOthersMeCircleActivity;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.sportscircle.view.TextViewFixTouchConsume;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.StringUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * type picks the row style and classId is copied into every ChildInfo built for the clickable
 * names, so both should be set before the list is bound.
 */
public class BbsCommentsAdapter extends CommonBaseAdapter<ReplyBean> {

	/**
	 * Single-entry item list for the dialog on the user's own nested replies; the listener maps
	 * which == 0 to this entry.
	 */
	private static final String[] CHOICE = new String[] { "删除" };
	private static final String[] COPY = new String[] { "复制" };
	/**
	 * Replaced by a new dialog on each tap of the user's own nested reply, so it refers only to
	 * the most recent one.
	 */
	private AlertListDialog mAlertListDialog;
	private int type;
	private long classId;
	

	public int getType() {
		return type;
	}

	/**
	 * Read inside getView, so a change affects only rows bound afterwards unless the list is
	 * refreshed.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	public BbsCommentsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ReplyBean replyBean = getItem(position);
		CommentdHoder hoder;
		// Views are inflated and looked up only when no recycled row is given; the holder is kept
		// as the row tag so recycled rows skip the lookups.
		if (convertView == null) {
			hoder = new CommentdHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bbs_comment_item, null);
			hoder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			hoder.rl_user_info = (RelativeLayout) convertView.findViewById(R.id.rl_user_info);
			hoder.tv_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
			hoder.tv_content_title = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content_title);
			hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hoder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
			hoder.ib_floor = (ImageButton) convertView.findViewById(R.id.ib_floor);
			hoder.lv = (NoScrollListView) convertView.findViewById(R.id.lv);
			// Adds one non-selectable header to the inner list per inflated row; the click handler
			// below subtracts header rows to map list positions back to adapter indexes.
			hoder.lv.addHeaderView(LayoutInflater.from(mContext).inflate(R.layout.layout_divider_line, null), null, false);
			convertView.setTag(hoder);
		} else {
			hoder = (CommentdHoder) convertView.getTag();
		}
		
		hoder.tv_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Type 1 hides the user info block and shows only the bubble line from buildComment; the
		// else branch does the reverse, so a recycled row never keeps the other style's
		// visibility.
		if(getType() == 1){//气泡样式显示
			hoder.rl_user_info.setVisibility(View.GONE);
			hoder.tv_content.setVisibility(View.VISIBLE);
			hoder.tv_content.setText(buildComment(hoder.tv_content, replyBean));
		}else{
			hoder.rl_user_info.setVisibility(View.VISIBLE);
			hoder.tv_name.setText(replyBean.getUser_name());
			// The floor label is 1-based: position 0 shows as floor 1.
			hoder.tv_floor.setText((position+1) + "楼");
			hoder.ib_floor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {//回复
					
					// Both ids are turned into strings by concatenation before comparing, so equal
					// values match whatever types the getters return; a match means the reply is
					// the user's own and only a toast is shown.
					if(!(""+replyBean.getUser_id()).equals(""+TApplication.getInstance().getUserInfoTwo().getId())){
						BbsCommentEvent commentEvent = new BbsCommentEvent();
						commentEvent.setReplyBean(replyBean);
						EventBus.getDefault().post(commentEvent);
					}else{
						showToastMsg("不能回复自己的留言");
					}
				}
			});
			// addtime is treated as seconds and multiplied by 1000L in long arithmetic to get
			// milliseconds, e.g. 1,500,000,000 becomes 1,500,000,000,000.
			hoder.tv_time.setText(DateUtil.get_yMdHm_String(replyBean.getAddtime()*1000L));
			ImageLoader.getInstance().displayImage(replyBean.getHeadpic(), hoder.iv_head, ImageLoaderOptions.DEFALT_HEAD_OPTION);
			// A failure while decoding is caught and printed, and setText is then skipped, so the
			// title keeps whatever text the row last held.
			try {
				hoder.tv_content_title.setText(new String(StringUtil.decode(replyBean.getContent().getBytes())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			hoder.tv_content.setVisibility(View.GONE);
		}
		
		// A null replies list hides the inner list; a non-null empty list still shows it with only
		// its header.
		if(replyBean.getReplies() != null){
			hoder.lv.setVisibility(View.VISIBLE);
			// A new nested adapter is built on every bind, so a recycled row never shows another
			// reply's nested items; the cast requires this adapter's context to be an Activity.
			final BbsCommentsAdapter circleCommentsAdapter = new BbsCommentsAdapter((Activity)mContext);
			circleCommentsAdapter.setType(1);
			circleCommentsAdapter.setClassId(getClassId());
			hoder.lv.setAdapter(circleCommentsAdapter);
			circleCommentsAdapter.setList(replyBean.getReplies());
			// Final copy of the holder so the anonymous listener can read the inner list's header
			// count.
			final CommentdHoder hoder1 = hoder;
			hoder1.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int arg2, long l) {
					// Converts the clicked list position to an adapter index. With one header,
					// position 3 gives 2 and position 0 gives 0. With two headers, position 3
					// gives 1, position 1 gives 0 and position 0 stays 0. Any other header count
					// leaves the index at 0.
					int index = 0;
					int headerViewsCount = hoder1.lv.getHeaderViewsCount();
					if (headerViewsCount == 2 && arg2 >= 2) {
		                index = arg2 - headerViewsCount;
		            } else if(headerViewsCount == 2 && arg2 < 2) {
		            	if (arg2 > 0) {
		                    index = arg2 - 1;
		                } else {
		                    index = arg2;
		                }
		            }else if(headerViewsCount == 1 && arg2 > 0){
		                index = arg2 - headerViewsCount;
		            }else if(headerViewsCount == 1 && arg2 == 0){
		            	index = arg2;
		            }
					// This replyBean shadows the outer one and refers to the tapped nested reply.
					final ReplyBean replyBean = circleCommentsAdapter.getItem(index);
					// Only the author of the nested reply gets the delete dialog; anyone else
					// posts a reply event carrying that nested reply.
					if(("" + replyBean.getUser_id()).equals("" + TApplication.getInstance().getUserInfoTwo ().getId())){
						mAlertListDialog = new AlertListDialog(mContext);
						mAlertListDialog.setItems(CHOICE);
						// finalIndex is the row removed from the nested adapter once the server
						// confirms the deletion.
						final int finalIndex = index;
						mAlertListDialog
								.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
									@Override
									public void onItemSelect(int which) {
										switch (which) {
										case 0:// 删除
												// The request is keyed by the reply id as a string;
												// the bean class is Object because onSuccess does
												// not read the result.
												DeleteBbsReplyTask deleteReplyParentBbsTask = new DeleteBbsReplyTask(""+replyBean.getId());
												deleteReplyParentBbsTask.setBeanClass(Object.class);
												deleteReplyParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {
													@Override
													public void onSuccess(
															int statusCode,
															Object result) {
														showToastMsg("删除成功");
														// Removes the row locally and refreshes only the
														// nested list, without reloading from the server.
														circleCommentsAdapter.removeItem(finalIndex);
														circleCommentsAdapter.notifyDataSetChanged();
													}
													@Override
													public void onStart() {
														// The progress dialog opened in onStart is closed in
														// onFinish, which brackets both the success and
														// error callbacks.
														showProgreessDialog("请稍候...");
													}
													@Override
													public void onFinish() {
														dismissProgressDialog();
													}
													@Override
													public void onError(int statusCode,
															String error) {
														showToastMsg(error);
													}
												});
												deleteReplyParentBbsTask.doPost(mContext);
											break;
	
										// The dialog has a single item, so every other index just
										// closes it.
										default:
											mAlertListDialog.dismiss();
											break;
										}
									}
	
								});
						mAlertListDialog.show();
					}else{
						BbsCommentEvent commentEvent = new BbsCommentEvent();
						commentEvent.setReplyBean(replyBean);
						EventBus.getDefault().post(commentEvent);
					}
				}
	
			});
		}else{
			hoder.lv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	
	/**
	 * Builds either "name: content" or "name + str_reply + reply_name: content" and makes each
	 * name a clickable span. Each span carries a ChildInfo holding that person's name, user id (as
	 * parents_id) and classId. The link movement method is set on tv so the spans receive taps. On
	 * any exception it returns what was built so far, possibly an empty string.
	 */
	private SpannableString buildComment(TextViewFixTouchConsume tv,ReplyBean replyBean) {
		
		tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		SpannableString spannableString = new SpannableString("");
		try {
			
			if(TextUtils.isEmpty(replyBean.getReply_name())){
				spannableString = new SpannableString(replyBean.getUser_name()+": "+new String(StringUtil.decode(replyBean.getContent().getBytes())));
				Bundle bundle = new Bundle();
				ChildInfo childInfo = new ChildInfo();
				childInfo.setName(replyBean.getUser_name());
				childInfo.setParents_id(replyBean.getUser_id());
				childInfo.setClass_id(getClassId());
				bundle.putSerializable("child_info", childInfo);
				spannableString.setSpan(new TextViewIntentSpan(mContext,bundle), 0,replyBean.getUser_name().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				spannableString = new SpannableString(replyBean.getUser_name()+mContext.getString(R.string.str_reply)+replyBean.getReply_name()+": "+new String(StringUtil.decode(replyBean.getContent().getBytes())));
				Bundle bundle = new Bundle();
				ChildInfo childInfo = new ChildInfo();
				childInfo.setName(replyBean.getUser_name());
				childInfo.setParents_id(replyBean.getUser_id());
				childInfo.setClass_id(getClassId());
				bundle.putSerializable("child_info", childInfo);
				spannableString.setSpan(new TextViewIntentSpan(mContext,bundle), 0,replyBean.getUser_name().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				Bundle bundle2 = new Bundle();
				ChildInfo childInfo2 = new ChildInfo();
				childInfo2.setName(replyBean.getReply_name());
				childInfo2.setParents_id(replyBean.getReply_user_id());
				childInfo2.setClass_id(getClassId());
				bundle2.putSerializable("child_info", childInfo2);
				// The reply name's span starts two characters past the end of the user name,
				// skipping the str_reply text between the names; e.g. a user name of length 3 and
				// a reply name of length 2 give a span from 5 to 7.
				spannableString.setSpan(new TextViewIntentSpan(mContext,bundle2), replyBean.getUser_name().length()+2,replyBean.getUser_name().length()+2+replyBean.getReply_name().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannableString;
	}
	
	/**
	 * Clickable name span that draws in color_blue_three and, on tap, opens
	 * TeacherOthersMeCircleActivity or OthersMeCircleActivity depending on TApplication.isTeacher,
	 * passing its bundle along.
	 */
	private class TextViewIntentSpan extends ClickableSpan{//可点击的蓝色字体

		private Context _context;
		private Bundle _intent;
		
		public TextViewIntentSpan(Context context, Bundle intent) {
			super();
			_context = context;
			_intent = intent;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the color is set, because super is not called, so the default ClickableSpan
			// underline is not drawn.
			ds.setColor(mContext.getResources().getColor(R.color.color_blue_three));
		}
		
		@Override
		public void onClick(View widget) {
			// A null bundle makes the tap do nothing.
			if(_intent != null){
				if(TApplication.isTeacher){
					ActivityUtil.next((Activity)mContext, TeacherOthersMeCircleActivity.class,_intent);
				}else{
					ActivityUtil.next((Activity)mContext, OthersMeCircleActivity.class,_intent);
				}
			}
		}
		
	};
	
	/**
	 * Holds the row's view references so getView looks them up only once per inflated row.
	 */
	static class CommentdHoder{
		
		public RelativeLayout rl_user_info;
		public CircleImageView iv_head;
		public TextView tv_name;
		public TextViewFixTouchConsume tv_content;
		public TextViewFixTouchConsume tv_content_title;
		public TextView tv_time;
		public TextView tv_floor;
		public ImageButton ib_floor;
		public NoScrollListView lv;
		
	}

	public long getClassId() {
		return classId;
	}

	/**
	 * Read while rows are bound (by buildComment and when nested adapters are created), so it
	 * should be set before the list is shown.
	 */
	public void setClassId(long classId) {
		this.classId = classId;
	}

}
