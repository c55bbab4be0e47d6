/*
 * List adapter that shows each HotItem's title and picture. Rows are recycled through a ViewHolder
 * stored in the view's tag, and the picture is loaded through the shared ImageLoader with options
 * built from a default drawable.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.home.HotItem;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The bbs categories of the campus page: picture and title of each.
 */
public class BbsCategoryAdapter extends CommonBaseAdapter<HotItem> {

	public BbsCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotItem item = getItem(position);
		ViewHolder holder;
		// Only a fresh row is inflated and looked up; a recycled row reuses the holder saved in
		// its tag.
		if (convertView == null) {
			// Inflated without a parent, so the row's own root layout parameters are not applied.
			convertView = mLayoutInflater.inflate(R.layout.adapter_bbs_category, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call because a recycled row still shows the previous item's title.
		holder.tv_title.setText(item.getTitle());
		// Loaded asynchronously on every bind, with options from ImageLoaderUtil built around
		// img_bbs_default.
		ImageLoader.getInstance().displayImage(item.getPicture(), holder.iv_icon,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.img_bbs_default));
		return convertView;
	}

	/**
	 * Caches the two child views so findViewById runs once per row, not on every scroll.
	 */
	private final class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_title;
	}
}
