/*
 * Builds search result rows from adapter_view_common_search_list_item, but fills them from mType
 * rather than from the item at the position. Every row therefore shows the same fixed name and
 * address for the chosen type. The type is set through setmType, which stores the value without
 * refreshing the list, so rows already on screen change only when the adapter is redrawn.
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
import com.syrazo.android.teacher.http.entity.common.CommonSearchListItem;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommonSearchListAdapter extends CommonBaseAdapter<CommonSearchListItem> {
	
	/**
	 * Selects the content branch in getView; only the values 0, 1 and 2 set any text.
	 */
	private int mType;

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public CommonSearchListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonSearchListItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_view_common_search_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.rb_comment_score = (RatingBar) convertView.findViewById(R.id.rb_comment_score);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// fixed sample content per type
		switch (mType) {
		// A type outside 0 to 2 matches no case, so a new row keeps its layout defaults and a
		// recycled row keeps its previous text and image.
		case 0:
			holder.tv_name.setText("新东方烹饪校成都分校");
			holder.tv_address.setText("示例市示例大道88号");
			// displayImage receives a null address, so the image shown is decided by the options
			// built from default_background.
			ImageLoader.getInstance().displayImage(null, holder.iv_logo, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_background));
			break;
		case 1:
			holder.tv_name.setText("少儿泰拳班");
			holder.tv_address.setText("示例市示例大道88号");
			ImageLoader.getInstance().displayImage(null, holder.iv_logo,ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_background));
			break;
		case 2:
			holder.tv_name.setText("暑期夏令营");
			holder.tv_address.setText("示例市示例大道88号");
			ImageLoader.getInstance().displayImage(null, holder.iv_logo,ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_background));
			break;

		}
		
		return convertView;
	}

	/**
	 * Holds the five views looked up once per inflation and reused through the row tag.
	 */
	private final class ViewHolder {
		public TextView		tv_name;
		public TextView		tv_address;
		public TextView		tv_distance;
		public RatingBar	rb_comment_score;
		public ImageView	iv_logo;
	}

}
