/*
 * Shows each HotItem as a row of adapter_friend_link_list with its name and picture. A ViewHolder
 * kept in the row's tag lets a recycled row be rebound without looking its views up again.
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
 * The links of one resource group: icon and name of each; a tap opens its url.
 */
public class FriendLinkListAdapter extends CommonBaseAdapter<HotItem> {

	public FriendLinkListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotItem item = getItem(position);
		ViewHolder holder;
		// Only a brand-new row is inflated and given a holder; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_friend_link_list, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and picture are both set on every call, so a reused row never keeps the previous
		// item's icon or text.
		holder.tv_name.setText(item.getName());
		ImageLoader.getInstance().displayImage(item.getPicture(), holder.iv_icon,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_icon));
		return convertView;
	}

	/**
	 * Holds the icon and name views of one row, stored as that row's tag.
	 */
	private final class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
	}
}
