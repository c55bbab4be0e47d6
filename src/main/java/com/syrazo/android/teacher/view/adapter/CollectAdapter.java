/*
 * Renders HotItem records as rows of adapter_view_hot_item, picking the heading, icon and which
 * detail block to show from the item type. Types 0 and 1 show a rating bar, an optional numeric
 * score and a comment count. Type 2 shows an applicant count and an age range instead. After the
 * switch, every row gets its name, address and picture, and the more section is hidden. Views come
 * from a ViewHolder stored as the row tag, so each branch sets visibility explicitly for the views
 * it uses.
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

public class CollectAdapter extends CommonBaseAdapter<HotItem> {

	public CollectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_view_hot_item, null);
			holder = new ViewHolder();
			holder.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
			holder.tv_hot_title = (TextView) convertView.findViewById(R.id.tv_hot_title);
			holder.view_note = (ImageView) convertView.findViewById(R.id.view_note);
			holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.rb_comment_score = (RatingBar) convertView.findViewById(R.id.rb_comment_score);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder.ll_age = (LinearLayout) convertView.findViewById(R.id.ll_age);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only types 0, 1 and 2 are handled; for any other type the heading, icon and detail views
		// keep whatever a recycled row last showed.
		switch (item.getType()) {
		// Type 0 uses the popular-schools heading and the tab2 icon; type 1 below differs only in
		// using the courses heading and the tab3 icon.
		case 0:
			holder.tv_hot_title.setText("热门学校");
			holder.view_note.setImageResource(R.drawable.tab2_normal);
			holder.rb_comment_score.setVisibility(View.VISIBLE);
			holder.rb_comment_score.setRating(item.getScore());
			// A score of 0 hides the number but leaves the rating bar visible at zero stars; a
			// score of 4 shows four stars and the text 4.
			if (item.getScore() == 0)
				holder.tv_score.setVisibility(View.GONE);
			else {
				holder.tv_score.setVisibility(View.VISIBLE);
				holder.tv_score.setText(item.getScore() + "");
			}

			holder.ll_comment.setVisibility(View.VISIBLE);
			holder.ll_age.setVisibility(View.GONE);
			holder.tv_comment_num.setText(item.getComment_count() + "");
			break;
		case 1:
			holder.tv_hot_title.setText("热门课程");
			holder.view_note.setImageResource(R.drawable.tab3_normal);
			holder.rb_comment_score.setVisibility(View.VISIBLE);
			holder.rb_comment_score.setRating(item.getScore());
			if (item.getScore() == 0)
				holder.tv_score.setVisibility(View.GONE);
			else {
				holder.tv_score.setVisibility(View.VISIBLE);
				holder.tv_score.setText(item.getScore() + "");
			}

			holder.ll_comment.setVisibility(View.VISIBLE);
			holder.ll_age.setVisibility(View.GONE);
			holder.tv_comment_num.setText(item.getComment_count() + "");
			break;
		// Type 2 hides the rating bar and the comment block and reuses tv_score for the applicant
		// text: an apply count of 30 reads 已有30人报名. The age line joins start and end ages with 岁,
		// so 3 and 6 give 3-6岁.
		case 2:
			holder.tv_hot_title.setText("热门活动");
			holder.view_note.setImageResource(R.drawable.tab4_normal);
			holder.rb_comment_score.setVisibility(View.GONE);
			holder.rb_comment_score.setRating(item.getScore());
			holder.tv_score.setVisibility(View.VISIBLE);
			holder.tv_score.setText("已有" + item.getApply_count() + "人报名");
			holder.ll_comment.setVisibility(View.GONE);
			holder.ll_age.setVisibility(View.VISIBLE);
			holder.tv_age.setText(item.getStart_age() + "-" + item.getEnd_age() + "岁");
			break;
		}
		// The more section is hidden for every type, after the switch, so no branch has to handle
		// it.
		holder.ll_more.setVisibility(View.GONE);
		holder.tv_title.setText(item.getName() + "");
		holder.tv_content.setText(item.getAddress() + "");
		// Name and address are appended to an empty string so setText gets a String, and the
		// picture loads with display options built from default_icon.
		ImageLoader.getInstance().displayImage(item.getPicture(), holder.iv_icon, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_icon));
		return convertView;
	}

	private final class ViewHolder {
		public LinearLayout	ll_more;
		public TextView		tv_hot_title;
		public ImageView	view_note;
		public CircleImageView	iv_icon;
		public TextView		tv_title;
		public TextView		tv_content;
		public RatingBar	rb_comment_score;
		public TextView		tv_score;
		public LinearLayout	ll_comment;
		public LinearLayout	ll_age;
		public TextView		tv_comment_num;
		public TextView		tv_age;
	}

}
