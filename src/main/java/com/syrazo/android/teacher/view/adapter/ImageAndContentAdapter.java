/*
 * Shows each ImageAndContentBean as a cell of adapter_image_and_content with its name and picture.
 * The image options depend on mType, which the caller sets through setType. Cells are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.bean.ImageAndContentBean;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Report categories, picture and name of each. The type (1 亲子小报, 2 健康) picks the picture shown
 * while a category's own picture loads or when it has none.
 */
public class ImageAndContentAdapter extends CommonBaseAdapter<ImageAndContentBean> {

	/**
	 * Starts at 1. Only the value 2 selects icon_jkys; every other value, 1 included, selects
	 * icon_qzxb.
	 */
	private int mType = 1;

	public ImageAndContentAdapter(Context context) {
		super(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep the drawable they were
	 * bound with until they are bound again. Set the type before the data is shown.
	 */
	public void setType(int type) {
		mType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageAndContentBean item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_image_and_content, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(item.getName());
		// The type is read on each bind; for example, mType 2 builds the options with icon_jkys,
		// and mType 1 or 3 builds them with icon_qzxb.
		ImageLoader.getInstance().displayImage(item.getPicture(), holder.iv_pic,
				ImageLoaderUtil.getDisplayImageOptions(mType == 2 ? R.drawable.icon_jkys : R.drawable.icon_qzxb));
		return convertView;
	}

	/**
	 * Caches the picture and name views of one cell.
	 */
	private final class ViewHolder {
		public ImageView iv_pic;
		public TextView tv_name;
	}
}
