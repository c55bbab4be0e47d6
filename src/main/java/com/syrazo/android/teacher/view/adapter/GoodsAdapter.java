/*
 * Shows each Goods item as a grid cell of adapter_goods: picture, name and price. Cells are
 * recycled through a ViewHolder stored in the view tag, and every field is rewritten on every
 * bind.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.bean.Goods;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The goods beans can be exchanged for, one grid cell each: picture, name and price in beans.
 */
public class GoodsAdapter extends CommonBaseAdapter<Goods> {

	public GoodsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods goods = getItem(position);
		ViewHolder holder;
		// A new cell is inflated only when the grid has none to recycle; otherwise the cached
		// holder is read back from the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_goods, null);
			holder = new ViewHolder();
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_bean = (TextView) convertView.findViewById(R.id.tv_bean);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image options are built with the add_pic_normal drawable rather than a head or icon
		// drawable.
		ImageLoader.getInstance().displayImage(goods.getPicture(), holder.iv_goods,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.add_pic_normal));
		holder.tv_name.setText(goods.getName());
		// The bean count is concatenated with the unit character, so a count of 120 shows as
		// "120豆".
		holder.tv_bean.setText(goods.getBean() + "豆");
		return convertView;
	}

	/**
	 * Caches the picture, name and price views of one cell.
	 */
	private final class ViewHolder {
		public ImageView iv_goods;
		public TextView tv_name;
		public TextView tv_bean;
	}
}
