/*
 * Renders each SchoolInfo item as a list row with name, address, distance, rating, comment count,
 * a background picture and a round logo. getView inflates the row layout only when no view is
 * recycled, caches its child views in a ViewHolder kept as the view's tag, and rebinds every field
 * from the item on each call.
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
import com.syrazo.android.teacher.http.entity.product.SchoolInfo;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.utils.StringUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SchoolListAdapter extends CommonBaseAdapter<SchoolInfo> {

	public SchoolListAdapter(Context context) {
		super(context);
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById; it is stored in the view's
	 * tag and read back from there.
	 */
	private final class ViewHolder {
		public ImageView iv_background;
		public CircleImageView iv_logo;
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_comment_num;
		public TextView tv_distance;
		public RatingBar rb_comment_score;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SchoolInfo schoolInfo = getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_view_school_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.rb_comment_score = (RatingBar) convertView
					.findViewById(R.id.rb_comment_score);
			viewHolder.iv_background = (ImageView) convertView
					.findViewById(R.id.iv_background);
			viewHolder.iv_logo = (CircleImageView) convertView
					.findViewById(R.id.iv_logo);
			viewHolder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view is expected to be one this method inflated, which carries its
			// ViewHolder as the tag.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Concatenating with "" turns each value into text; a null name or address shows as
		// "null".
		viewHolder.tv_title.setText(schoolInfo.getName() + "");
		viewHolder.tv_content.setText(schoolInfo.getAddress() + "");
		// The distance is divided by 1000 as a float, made non-negative, formatted by
		// StringUtil.toRetainTwoDecimal and suffixed with "km"; e.g. 2350 becomes 2.35 before
		// formatting.
		viewHolder.tv_distance.setText(StringUtil.toRetainTwoDecimal(Math.abs(schoolInfo.getDistance()/(float)1000))+"km");
		viewHolder.rb_comment_score.setRating(schoolInfo.getScore());
		viewHolder.tv_comment_num.setText(schoolInfo.getComment_count() + "");
		// Background and logo load through the shared ImageLoader, each with its own default
		// drawable passed in the display options.
		ImageLoader.getInstance().displayImage(
				schoolInfo.getPicture(),
				viewHolder.iv_background,
				ImageLoaderUtil
						.getDisplayImageOptions(R.drawable.default_background));
		ImageLoader.getInstance().displayImage(schoolInfo.getIcon(),
				viewHolder.iv_logo,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.school_logo_default));
		return convertView;
	}

}
