/*
 * Shows exchange orders as rows with order number, colour-coded status, goods name, bean count,
 * formatted time and goods picture, caching child views in a ViewHolder stored in the row's tag.
 * Status codes -100, 0 and 100 map to cancelled (red), processing and completed (both green). The
 * type and edit-mode flags are only stored here; setEditMode also redraws the list.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.bean.OrderBean;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class ExChangeListAdapter extends CommonBaseAdapter<OrderBean> {
	private final class ViewHolder {
		public TextView tv_order_id;
		public TextView tv_order_status;
		public TextView tv_name;
		public TextView tv_count;
		public TextView tv_time;
		public ImageView iv_goods;
	}

	private AlertListDialog mAlertListDialog;
	private HashMap<Integer, Integer> checkedItems = new HashMap<Integer, Integer>();

	/**
	 * Fetched once from the system clipboard service in the constructor.
	 */
	ClipboardManager myClipboard;
	private int type;
	private static final String[] COPY = { "复制" };

	public ExChangeListAdapter(Context context) {
		super(context);
		myClipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderBean orderBean = getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.goods_exchange_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_order_id = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			viewHolder.tv_order_status = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.iv_goods = (ImageView) convertView
					.findViewById(R.id.iv_goods);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		viewHolder.tv_order_id.setText("订单号:" + orderBean.getOrder_number());
		// Any other status value sets neither text nor colour, so the row keeps whatever the
		// recycled view last showed.
		switch (orderBean.getStatus()) {
		case -100:
			viewHolder.tv_order_status.setTextColor(mContext.getResources()
					.getColor(R.color.color_red));
			viewHolder.tv_order_status.setText("已取消");
			break;

		case 0:
			viewHolder.tv_order_status.setTextColor(mContext.getResources()
					.getColor(R.color.txt_green_color));
			viewHolder.tv_order_status.setText("处理中");
			break;
		case 100:
			viewHolder.tv_order_status.setTextColor(mContext.getResources()
					.getColor(R.color.txt_green_color));
			viewHolder.tv_order_status.setText("已完成");
			break;

		}

		viewHolder.tv_name.setText(orderBean.getGoods_name());
		// Concatenating with "" turns the numeric bean count into text, since a bare int passed to
		// setText would be taken as a resource id.
		viewHolder.tv_count.setText("" + orderBean.getBean());
		// addtime is in seconds and DateUtil is given milliseconds; the long literal makes the
		// product a long, so 1,500,000 seconds becomes 1,500,000,000 ms without int overflow.
		viewHolder.tv_time.setText(DateUtil.get_yMdHm_String(orderBean
				.getAddtime() * 1000L));

		ImageLoader.getInstance().displayImage(
				orderBean.getGoods_picture(),
				viewHolder.iv_goods,
				ImageLoaderUtil
						.getDisplayImageOptions(R.drawable.add_pic_normal));

		return convertView;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public int setType(int type) {
		// Returns the value just assigned, so callers can store and use it in one expression.
		return this.type = type;
	}

	private boolean editMode = false;

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		// Redraws every row so views can react to the new mode.
		this.editMode = editMode;
		notifyDataSetChanged();
	}

}
