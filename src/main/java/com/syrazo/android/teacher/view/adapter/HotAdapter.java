/*
 * Shows a mixed list of hot schools, courses and activities. Each item's type decides the section
 * title and icon. It also decides whether the row shows a star rating with a comment count, or an
 * enrolment count with an age range. A section header is shown whenever an item's type differs
 * from the previous item's type, so items of one type form a single section only when they sit
 * next to each other. Name, address and picture are bound the same way for every type.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.home.HotItem;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotAdapter extends CommonBaseAdapter<HotItem> {

	public HotAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotItem hotItem = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_view_hot_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_more = (LinearLayout) convertView
					.findViewById(R.id.ll_more);
			viewHolder.tv_hot_title = (TextView) convertView
					.findViewById(R.id.tv_hot_title);
			viewHolder.view_note = (ImageView) convertView
					.findViewById(R.id.view_note);
			viewHolder.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);

			viewHolder.rb_comment_score = (RatingBar) convertView
					.findViewById(R.id.rb_comment_score);
			viewHolder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);
			viewHolder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			viewHolder.ll_age = (LinearLayout) convertView
					.findViewById(R.id.ll_age);
			viewHolder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			viewHolder.tv_age = (TextView) convertView
					.findViewById(R.id.tv_age);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		switch (hotItem.getType()) {

		case 0:// 热门学校
			viewHolder.tv_hot_title.setText("热门学校");
			viewHolder.view_note.setImageResource(R.drawable.icon_hot_school);
			viewHolder.rb_comment_score.setVisibility(View.VISIBLE);
			viewHolder.rb_comment_score.setRating(hotItem.getScore());
			// A zero score hides the numeric label while the rating bar stays visible with no
			// stars filled.
			if (hotItem.getScore() == 0) {
				viewHolder.tv_score.setVisibility(View.GONE);
			} else {
				viewHolder.tv_score.setVisibility(View.VISIBLE);
				viewHolder.tv_score.setText(hotItem.getScore() + "");
			}
			viewHolder.ll_comment.setVisibility(View.VISIBLE);
			viewHolder.ll_age.setVisibility(View.GONE);
			viewHolder.tv_comment_num.setText(hotItem.getComment_count() + "");
			break;
		case 1:// 热门课程
			viewHolder.tv_hot_title.setText("热门课程");
			viewHolder.view_note.setImageResource(R.drawable.icon_hot_course);
			viewHolder.rb_comment_score.setVisibility(View.VISIBLE);
			viewHolder.rb_comment_score.setRating(hotItem.getScore());
			if (hotItem.getScore() == 0) {
				viewHolder.tv_score.setVisibility(View.GONE);
			} else {
				viewHolder.tv_score.setVisibility(View.VISIBLE);
				viewHolder.tv_score.setText(hotItem.getScore() + "");
			}
			viewHolder.ll_comment.setVisibility(View.VISIBLE);
			viewHolder.ll_age.setVisibility(View.GONE);
			viewHolder.tv_comment_num.setText(hotItem.getComment_count() + "");
			break;
		case 2:// 热门活动
			viewHolder.tv_hot_title.setText("热门活动");
			viewHolder.view_note
					.setImageResource(R.drawable.icon_hot_activities);
			// Activities hide the rating bar and reuse tv_score for the enrolment count. In place
			// of the comment count they show an age range built from start and end age, such as
			// 3-6.
			viewHolder.rb_comment_score.setVisibility(View.GONE);
			viewHolder.rb_comment_score.setRating(hotItem.getScore());
			viewHolder.tv_score.setVisibility(View.VISIBLE);
			viewHolder.tv_score.setText("已有" + hotItem.getApply_count() + "人报名");
			viewHolder.ll_comment.setVisibility(View.GONE);
			viewHolder.ll_age.setVisibility(View.VISIBLE);
			viewHolder.tv_age.setText(hotItem.getStart_age() + "-"
					+ hotItem.getEnd_age() + "岁");
			break;

		default:
			break;
		}

		// Header visibility compares each item with the previous one: types 0, 0, 1, 2 show the
		// header on rows 0, 2 and 3.
		if (position == 0) {
			viewHolder.ll_more.setVisibility(View.VISIBLE);
		} else {
			if (hotItem.getType() != getItem(position - 1).getType()) {
				viewHolder.ll_more.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_more.setVisibility(View.GONE);
			}
		}

		viewHolder.tv_title.setText(hotItem.getName() + "");
		viewHolder.tv_content.setText(hotItem.getAddress() + "");
		// Loads the picture into the circular icon, using display options built around
		// default_icon.
		ImageLoader.getInstance().displayImage(
				hotItem.getPicture(),
				viewHolder.iv_icon,
				ImageLoaderUtil
						.getDisplayImageOptions(R.drawable.default_icon));

		return convertView;
	}

	private final class ViewHolder {
		public LinearLayout ll_more;
		public TextView tv_hot_title;
		public ImageView view_note;
		public CircleImageView iv_icon;
		public TextView tv_title;
		public TextView tv_content;
		public RatingBar rb_comment_score;
		public TextView tv_score;
		public LinearLayout ll_comment;
		public LinearLayout ll_age;
		public TextView tv_comment_num;
		public TextView tv_age;
	}
}
