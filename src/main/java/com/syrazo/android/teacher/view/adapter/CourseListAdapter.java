/*
 * Binds CourseInfo entries to course list rows showing name, summary, rating, organisation, age
 * range and price, plus a background picture and a round logo loaded by Universal Image Loader.
 * Child views are looked up once per inflated row and cached in a ViewHolder stored in the row's
 * tag, so recycled rows skip findViewById.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseListAdapter extends CommonBaseAdapter<CourseInfo> {
	private final class ViewHolder {
		public TextView tv_course_name;
		public TextView tv_course_intro;
		public RatingBar rb_comment_score;
		public ImageView iv_background;

		public CircleImageView iv_logo;
		public TextView tv_name;
		public TextView tv_age;
		public TextView tv_price;

	}

	public CourseListAdapter(Context context) {
		super(context);

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final CourseInfo courseInfo = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_view_course_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_course_name = (TextView) convertView
					.findViewById(R.id.tv_course_name);
			viewHolder.tv_course_intro = (TextView) convertView
					.findViewById(R.id.tv_course_intro);
			viewHolder.rb_comment_score = (RatingBar) convertView
					.findViewById(R.id.rb_comment_score);
			viewHolder.iv_background = (ImageView) convertView
					.findViewById(R.id.iv_background);
			viewHolder.iv_logo = (CircleImageView) convertView
					.findViewById(R.id.iv_logo);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_age = (TextView) convertView
					.findViewById(R.id.tv_age);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Concatenating with "" turns a null name into the text "null" instead of throwing;
		// summary and organisation name work the same way.
		viewHolder.tv_course_name.setText("" + courseInfo.getName());
		viewHolder.tv_course_intro.setText("" + courseInfo.getSummary());
		viewHolder.rb_comment_score.setRating(courseInfo.getScore());
		viewHolder.tv_name.setText("" + courseInfo.getOrg_name());
		// The age range is built from the two bounds, so a start of 3 and an end of 6 reads
		// "适合年龄3-6岁".
		viewHolder.tv_age.setText("适合年龄" + courseInfo.getStart_age() + "-"
				+ courseInfo.getEnd_age() + "岁");
		// The price is printed as returned, followed by the "元" unit.
		viewHolder.tv_price.setText(courseInfo.getPrice() + "元");

		// Each image call gets display options built by ImageLoaderUtil from a different default
		// drawable, one for the background and one for the logo.
		ImageLoader.getInstance().displayImage(
				courseInfo.getPicture(),
				viewHolder.iv_background,
				ImageLoaderUtil
						.getDisplayImageOptions(R.drawable.default_background));
		ImageLoader.getInstance().displayImage(
				courseInfo.getIcon(),
				viewHolder.iv_logo,
				ImageLoaderUtil
						.getDisplayImageOptions(R.drawable.school_logo_default));

		return convertView;
	}
}
