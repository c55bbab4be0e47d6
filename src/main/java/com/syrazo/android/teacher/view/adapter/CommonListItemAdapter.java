/*
 * Shows CommonListItem records as rows with a name, optional extra text and a right-hand element
 * that is either text or an arrow-style icon. Rows are recycled through a ViewHolder tag, so each
 * optional field is reset on every bind.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.common.CommonListItem;
import com.framework.app.component.adapter.CommonBaseAdapter;

public class CommonListItemAdapter extends CommonBaseAdapter<CommonListItem> {

	public CommonListItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonListItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_extra = (TextView) convertView.findViewById(R.id.tv_extra);
			holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(item.getName());
		// A null extra clears the field instead of leaving text from a recycled row.
		if (item.getExtra() != null) {
			holder.tv_extra.setText(item.getExtra());
		} else {
			holder.tv_extra.setText("");
		}
		// Exactly one of tv_right and iv_right is visible. A non-null right value is shown as text
		// and hides the icon; a null value hides the text and shows the icon, so both branches
		// must set both views.
		if (item.getRight() != null) {
			holder.iv_right.setVisibility(View.GONE);
			holder.tv_right.setVisibility(View.VISIBLE);
			holder.tv_right.setText(item.getRight());
		} else {
			holder.tv_right.setVisibility(View.GONE);
			holder.iv_right.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private final class ViewHolder {
		public TextView		tv_name;
		public TextView		tv_extra;
		public TextView		tv_right;
		public ImageView	iv_right;
	}

}
