/*
 * Binds forum posts to list rows, showing the author, title, view and reply counts, posting time,
 * vote and pinned badges, avatar and up to three picture thumbnails. For posts whose user id
 * equals the signed-in user's id, the row shows a delete control that asks for confirmation, sends
 * a DeleteBbsTask and, on success, removes that post from the adapter's list and refreshes.
 * Tapping a thumbnail opens BbsDetailActivity with the whole post. Rows are recycled through a
 * ViewHolder in the view tag, so every visibility and listener is set again on each bind.
 */
package com.syrazo.android.teacher.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.bbs.BbsDetailActivity;
import com.syrazo.android.teacher.activity.bbs.view.Bbs9PictrueView;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.syrazo.android.teacher.http.task.bbs.DeleteBbsTask;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BbsAdapter extends CommonBaseAdapter<BbsBean> {

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BbsAdapter(Context context) {
		super(context);
	}

	/**
	 * Reuses the holder from a recycled view when one is given and inflates layout_bbs_item
	 * otherwise. The bound post is final, so the click listeners below capture the post at this
	 * position rather than whatever post the row shows later.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final BbsBean comment = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bbs_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_vote = (TextView) convertView.findViewById(R.id.tv_vote);
			viewHolder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
			viewHolder.tv_views = (TextView) convertView.findViewById(R.id.tv_views);
			viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.friend_9_pictrue_view = (Bbs9PictrueView) convertView
					.findViewById(R.id.friend_9_pictrue_view);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_name.setText(comment.getUser_name());
		try {
			viewHolder.tv_content.setText(comment.getTitle());
		} catch (Exception e) {
		}
		viewHolder.tv_views.setText(comment.getViews() + "");
		viewHolder.tv_comment.setText(comment.getReplies() + "");
		// The stored time is scaled by 1000 into milliseconds before formatting; for example,
		// 1,600,000,000 becomes 1,600,000,000,000. The long literal makes this a long
		// multiplication.
		viewHolder.tv_time.setText(DateUtil.get_yMdHm_String(comment.getAddtime() * 1000l));
		// Only the final row hides its divider.
		if (position == getList().size() - 1) {
			viewHolder.view_line.setVisibility(View.GONE);
		} else {
			viewHolder.view_line.setVisibility(View.VISIBLE);
		}
		// A badge shows only when its flag is exactly 1; any other value hides it.
		if (comment.getIs_vote() == 1) {
			viewHolder.tv_vote.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_vote.setVisibility(View.GONE);
		}
		if (comment.getIs_top() == 1) {
			viewHolder.tv_top.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_top.setVisibility(View.GONE);
		}

		// A new listener is set on every bind because the row may have been recycled from another
		// post; for other users' posts the button is hidden instead.
		if (comment.getUser_id() == TApplication.getInstance().getUserInfoTwo().getId()) {
			viewHolder.tv_delete.setVisibility(View.VISIBLE);
			viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mContext).setTitle("确定删除吗?")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The post id is passed to the task as a string.
									DeleteBbsTask deleteParentBbsTask = new DeleteBbsTask(
											comment.getId() + "");
									// The response body is taken as a plain Object, since only
									// success or failure is acted on.
									deleteParentBbsTask.setBeanClass(Object.class);
									// The progress dialog brackets the request: onStart shows it
									// and onFinish dismisses it.
									deleteParentBbsTask.setCallBack(new IHttpResponseHandler<Object>() {
										@Override
										public void onSuccess(int statusCode, Object result) {
											LoggerUtil.d("pic_chat",
													"DeleteParentBbsTask: onSuccess" + result);
											showToastMsg("删除成功");
											// The post itself is removed, as the list may have
											// changed before the request finished.
											getList().remove(comment);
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
										public void onError(int statusCode, String error) {
											showToastMsg("删除失败");
											LoggerUtil.d("pic_chat",
													"DeleteParentBbsTask: onError" + error);
										}
									});
									// Nothing is sent until the positive button is pressed.
									deleteParentBbsTask.doPost(mContext);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								// Cancel does nothing beyond closing the dialog, which AlertDialog
								// buttons do by default.
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			});
		} else {
			viewHolder.tv_delete.setVisibility(View.GONE);
		}

		// The avatar is loaded asynchronously from the post's headpic URL, using the default head
		// options.
		ImageLoader.getInstance().displayImage(comment.getHeadpic(), viewHolder.iv_head,
				ImageLoaderOptions.DEFALT_HEAD_OPTION);
		// The thumbnail list is rebuilt on each bind from the comma-separated pictures string.
		List<FeedPicBean> pics = new ArrayList<FeedPicBean>();
		// Both checks are needed: the second skips strings made only of whitespace, such as " ",
		// which are not empty but would split into a single blank URL.
		if (!TextUtils.isEmpty(comment.getPictures()) && !TextUtils.isEmpty(comment.getPictures().trim())) {
			// For example, "a.jpg,b.jpg,c.jpg,d.jpg" splits into four URLs, of which a.jpg, b.jpg
			// and c.jpg are kept.
			String[] picUrls = comment.getPictures().split(",");
			// at most three pictures are shown in the list item
			for (int i = 0; i < (picUrls.length > 3 ? 3 : picUrls.length); i++) {
				FeedPicBean feedPicBean = new FeedPicBean();
				feedPicBean.setUrl(picUrls[i]);
				// The same URL fills both fields of the picture bean.
				feedPicBean.setPic(feedPicBean.getUrl());
				pics.add(feedPicBean);
			}
		}
		// With no URLs the picture grid is hidden, so a recycled row does not keep showing another
		// post's pictures.
		if (pics.size() > 0) {
			viewHolder.friend_9_pictrue_view.setVisibility(View.VISIBLE);
			viewHolder.friend_9_pictrue_view.setPictrueUi(pics, null);
			viewHolder.friend_9_pictrue_view
					.setOnFeedPicClickListener(new Bbs9PictrueView.OnFeedPicClickListener() {
						// Whichever thumbnail is tapped, the same detail screen opens with the
						// post under the key bbs_bean. The cast requires the adapter to have been
						// created with an Activity context.
						@Override
						public void onFeedPicClick(View v, int position, List<FeedPicBean> pics) {

							Bundle bundle = new Bundle();
							bundle.putSerializable("bbs_bean", comment);
							ActivityUtil.next((Activity) mContext, BbsDetailActivity.class, bundle);
						}
					});
		} else {
			viewHolder.friend_9_pictrue_view.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so each one is looked up only once, at inflation.
	 */
	private final class ViewHolder {
		public TextView tv_content;
		public TextView tv_name;
		public TextView tv_vote;
		public TextView tv_top;
		public TextView tv_views;
		public TextView tv_comment;
		public TextView tv_time;
		public TextView tv_delete;

		public CircleImageView iv_head;
		public Bbs9PictrueView friend_9_pictrue_view;

		public View view_line;
	}

}
