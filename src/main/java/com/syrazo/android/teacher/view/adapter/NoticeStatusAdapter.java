/*
 * Lists class members with avatar, name and an optional status, with the columns chosen by a mode
 * set through setType. Mode 2 shows one name with a completed or not completed label decided by
 * complete_time; mode 1 shows truename and name with a read mark; any other mode shows truename
 * and name with no status. Each bind resets status colour and visibilities before applying the
 * mode, so recycled rows don't keep another row's state. Avatars load through the Universal Image
 * Loader singleton with a default-head option set.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NoticeStatusAdapter extends CommonBaseAdapter<ParentOfClass> {

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public NoticeStatusAdapter(Context context) {
		super(context);
	}

	/**
	 * Display mode read on every bind; 0 by default, and rows use a new value on their next bind.
	 */
	private int type = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final ParentOfClass comment = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_comment_list_item_middle_content, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_apply_name = (TextView) convertView
					.findViewById(R.id.tv_apply_name);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			viewHolder.iv_head = (CircleImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.iv_head_apply = (CircleImageView) convertView
					.findViewById(R.id.iv_head_apply);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset on each bind: tv_type is never shown and status starts in the agree colour, so a
		// gray left by an unfinished row does not carry over.
		viewHolder.tv_type.setVisibility(View.GONE);
		viewHolder.tv_status.setTextColor(mContext.getResources().getColor(
				R.color.color_agree));
		// complete_time above zero counts as completed; zero or negative shows the gray not
		// completed label.
		if (type == 2) {
			if (comment.getComplete_time() > 0) {
				viewHolder.tv_status.setText("已完成");
			} else {
				viewHolder.tv_status.setText("未完成");
				viewHolder.tv_status.setTextColor(mContext.getResources()
						.getColor(R.color.color_gray));
			}
		} else if (type == 1) {
			// Only readed equal to 1 shows the read mark; any other value clears the text.
			if (comment.getReaded() == 1) {
				viewHolder.tv_status.setText("已读");
			} else {
				viewHolder.tv_status.setText("");
			}
		} else {
			viewHolder.tv_status.setText("");
		}
		// The second avatar is always hidden and the main one always shown.
		viewHolder.iv_head_apply.setVisibility(View.GONE);
		viewHolder.iv_head.setVisibility(View.VISIBLE);
		// Mode 2 shows only the name in tv_apply_name and hides tv_content.
		if (type == 2) {
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.tv_apply_name.setVisibility(View.VISIBLE);
			viewHolder.tv_apply_name.setText(comment.getName());
			if (comment.getComplete_time() > 0) {
				viewHolder.tv_status.setText("已完成");
			} else {
				viewHolder.tv_status.setText("未完成");
			}
		} else if (type == 1) {
			viewHolder.tv_apply_name.setVisibility(View.VISIBLE);
			viewHolder.tv_apply_name.setText(comment.getTruename());
			viewHolder.tv_content.setText(comment.getName());
			if (comment.getReaded() == 1) {
				viewHolder.tv_status.setText("已读");
			} else {
				viewHolder.tv_status.setText("");
			}
		} else {
			viewHolder.tv_apply_name.setVisibility(View.VISIBLE);
			viewHolder.tv_apply_name.setText(comment.getTruename());
			viewHolder.tv_content.setText(comment.getName());
		}
		// Hides the divider under the last row only.
		if (position == getList().size() - 1) {
			viewHolder.view_line.setVisibility(View.GONE);
		} else {
			viewHolder.view_line.setVisibility(View.VISIBLE);
		}
		// Loads the head picture into the main avatar through the shared ImageLoader using the
		// DEFALT_HEAD_OPTION display options.
		ImageLoader.getInstance().displayImage(comment.getHeadpic(),
				viewHolder.iv_head, ImageLoaderOptions.DEFALT_HEAD_OPTION);

		return convertView;
	}

	private final class ViewHolder {
		public TextView tv_content, tv_apply_name, tv_status, tv_type;
		public CircleImageView iv_head, iv_head_apply;
		public View view_line;
	}

}
