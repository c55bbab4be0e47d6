/*
 * Renders application rows in two modes chosen by the static TApplication.isTeacher flag. In
 * teacher mode getCount reports a single row whenever the list is non-empty, and getView turns it
 * into a summary with the number of applications shown in red. Otherwise each item gets its own
 * row, with a message picked first by status and then by type, some ending in a red highlight.
 * Because getCount and getView both read the same flag, teacher mode only ever binds position 0.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.entity.reactive.ApplyBean;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.widget.CircleImageView;

public class NewLyApplyListAdapter extends CommonBaseAdapter<ApplyBean> {

	public NewLyApplyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ApplyBean comment = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_comment_list_item_middle_content, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.iv_head = (CircleImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only position 0 is bound in this mode, so comment is the first item, and its updatetime
		// dates the summary.
		if (TApplication.isTeacher) {
			viewHolder.view_line.setVisibility(View.GONE);
			// The span ends at 2 plus the digit count of the list size, e.g. 12 applications
			// colour indices 2 to 4, covering exactly the characters "12".
			SpannableString spannableString = new SpannableString("您有"
					+ getList().size() + "个审核申请需要处理，点击进入申请管理");
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					mContext.getResources().getColor(R.color.color_red));
			// highlight the count right after the two-character prefix
			spannableString.setSpan(foregroundColorSpan, 2, 2
					+ (getList().size() + "").length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			viewHolder.tv_content.setText(spannableString);
			viewHolder.tv_time.setText(DateUtil
					.getDefaultFormatDate(comment.getUpdatetime()));
			// The row icon is fixed to the apply-management drawable rather than a per-item image.
			viewHolder.iv_head.setImageResource(R.drawable.icon_apply_manage);
			try {
				viewHolder.iv_head.setImageResource(R.drawable.icon_apply_manage);
			} catch (Exception e) {
			}
		} else {
			// Hides the divider under the last row only.
			if (position == getList().size() - 1) {
				viewHolder.view_line.setVisibility(View.GONE);
			} else {
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}
			// status 0, 1 and -1 each choose a message set; within each, type 1 and types other
			// than 1 and 2 name fixed application kinds, while type 2 builds the text from student
			// name and remark.
			switch (comment.getStatus()) {
			case 0:
				if (comment.getType() == 1) {
					viewHolder.tv_content.setText("您有一份资料修改申请正在等待老师的审核，请稍等。");
				} else if (comment.getType() == 2) {
					// The text ends with the five-character suffix of a comma plus four
					// characters, so length minus 4 starts just after the comma and colours only
					// the four trailing characters.
					SpannableString spannableString = new SpannableString(
							comment.getStudent_name() + comment.getRemark()
									+ ",重新申请");
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							mContext.getResources().getColor(R.color.color_red));
					spannableString.setSpan(foregroundColorSpan,
							spannableString.length() - 4,
							spannableString.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					viewHolder.tv_content.setText(spannableString);
				} else {
					viewHolder.tv_content.setText("您有一份入班申请正在等待老师的审核，请稍等。");
				}
				break;
			case 1:
				if (comment.getType() == 1) {
					viewHolder.tv_content.setText(comment.getStudent_name()
							+ "的资料修改申请已通过");
				} else if (comment.getType() == 2) {
					// Same construction as in status 0: name plus remark plus the suffix, with the
					// last four characters in red.
					SpannableString spannableString = new SpannableString(
							comment.getStudent_name() + comment.getRemark()
									+ ",重新申请");
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							mContext.getResources().getColor(R.color.color_red));
					spannableString.setSpan(foregroundColorSpan,
							spannableString.length() - 4,
							spannableString.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					viewHolder.tv_content.setText(spannableString);
				} else {
					viewHolder.tv_content.setText(comment.getStudent_name()
							+ "的入班申请已通过");
				}
				break;
			case -1:
				if (comment.getType() == 1) {
					// The fixed sentence ends with the same four characters as the other suffix,
					// so length minus 4 highlights exactly them.
					SpannableString spannableString = new SpannableString(
							comment.getStudent_name() + "的资料修改申请被拒绝,请点击此处重新申请");
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							mContext.getResources().getColor(R.color.color_red));
					spannableString.setSpan(foregroundColorSpan,
							spannableString.length() - 4,
							spannableString.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					viewHolder.tv_content.setText(spannableString);
				} else if (comment.getType() == 2) {
					SpannableString spannableString = new SpannableString(
							comment.getStudent_name() + comment.getRemark()
									+ ",重新申请");
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							mContext.getResources().getColor(R.color.color_red));
					spannableString.setSpan(foregroundColorSpan,
							spannableString.length() - 4,
							spannableString.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					viewHolder.tv_content.setText(spannableString);
				} else {
					// Same tail highlight as the other rejection branch, built from the student
					// name plus a fixed sentence.
					SpannableString spannableString = new SpannableString(
							comment.getStudent_name() + "的入班申请被拒绝,请点击此处重新申请");
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							mContext.getResources().getColor(R.color.color_red));
					spannableString.setSpan(foregroundColorSpan,
							spannableString.length() - 4,
							spannableString.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					viewHolder.tv_content.setText(spannableString);
				}
				break;
			}
			// Non-teacher rows are dated by addtime, whereas the teacher summary uses updatetime.
			viewHolder.tv_time
					.setText(DateUtil.getDefaultFormatDate(comment.getAddtime()));

			try {
				viewHolder.iv_head.setImageResource(R.drawable.icon_apply_manage);
			} catch (Exception e) {
			}
		}
		return convertView;
	}

	// teachers see a single summary row instead of the full list
	@Override
	public int getCount() {
		// A non-empty list collapses to one summary row; an empty list falls through to the base
		// count so nothing extra appears.
		if (TApplication.isTeacher) {
			if (getList().size() > 0) {
				return 1;
			} else {
				return super.getCount();
			}
		} else {
			return super.getCount();
		}
	}

	/**
	 * Cached row views; the same layout as NoticeStatusAdapter, of which only four views are used
	 * here.
	 */
	private final class ViewHolder {
		public TextView tv_content, tv_time;
		public CircleImageView iv_head;
		public View view_line;
	}

}
