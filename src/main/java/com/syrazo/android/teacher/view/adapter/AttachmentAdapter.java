/*
 * Renders each attachment as a list row showing its name and an icon chosen from the file
 * extension at the end of its URL. Rows are recycled through a ViewHolder kept in the view's tag,
 * so getView resets every field it shows on each bind and hides the divider under the last row.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.reactive.AttachMentBean;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.widget.CircleImageView;

public class AttachmentAdapter extends CommonBaseAdapter<AttachMentBean> {

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AttachmentAdapter(Context context) {
		super(context);
	}

	/**
	 * Inflates a row only when no recycled view is given; otherwise it reuses the holder stored in
	 * the tag, which avoids repeating the findViewById lookups.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AttachMentBean comment = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_comment_list_item_middle_content, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_apply_name = (TextView) convertView.findViewById(R.id.tv_apply_name);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.iv_head_apply = (CircleImageView) convertView.findViewById(R.id.iv_head_apply);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each of these properties is set on every bind, not only at inflation, because a recycled
		// row still carries the state of whatever item it showed before.
		viewHolder.tv_type.setVisibility(View.GONE);
		viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_agree));
		viewHolder.tv_status.setText("");
		viewHolder.iv_head_apply.setVisibility(View.GONE);
		viewHolder.iv_head.setVisibility(View.VISIBLE);
		viewHolder.tv_apply_name.setVisibility(View.VISIBLE);
		viewHolder.tv_apply_name.setText(comment.getName());
		// Only the final row drops its divider: with three items, position 2 hides it and
		// positions 0 and 1 show it.
		if (position == getList().size() - 1) {
			viewHolder.view_line.setVisibility(View.GONE);
		} else {
			viewHolder.view_line.setVisibility(View.VISIBLE);
		}

		// The URL must be non-null, and matching is case-sensitive and on the suffix only, so
		// "a/report.docx" gets the Word icon while "a/REPORT.DOCX" or "a/photo.jpeg" fall through
		// to the unknown icon.
		if (comment.getUrl().endsWith(".doc") || comment.getUrl().endsWith(".docx")) {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_word);
		} else if (comment.getUrl().endsWith(".ppt") || comment.getUrl().endsWith(".pptx")) {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_ppt);
		} else if (comment.getUrl().endsWith(".xls") || comment.getUrl().endsWith(".xlsx")) {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_xls);
		} else if (comment.getUrl().endsWith(".jpg")) {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_jpg);
		} else if (comment.getUrl().endsWith(".png")) {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_png);
		} else if (comment.getUrl().endsWith(".bmp")) {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_bmp);
		} else if (comment.getUrl().endsWith(".txt")) {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_txt);
		} else if (comment.getUrl().endsWith(".mov")) {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_mov);
		} else if (comment.getUrl().endsWith(".mp3")) {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_mp3);
		} else {
			viewHolder.iv_head.setImageResource(R.drawable.attachment_unknow);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views after one lookup; a new instance is stored in the tag of each
	 * inflated row.
	 */
	private final class ViewHolder {
		public TextView tv_content;
		public TextView tv_type;
		public TextView tv_status;
		public TextView tv_apply_name;
		public CircleImageView iv_head;
		public CircleImageView iv_head_apply;
		public View view_line;
	}

}
