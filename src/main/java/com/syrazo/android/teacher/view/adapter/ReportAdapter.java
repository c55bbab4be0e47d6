/*
 * Shows each ReportBean as a row of adapter_report with its title and picture. The image options
 * depend on mType, set through setType. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.discovery.ReportBean;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Report articles, picture and title of each; a tap opens its url. The type (1 亲子小报, 2 健康)
 * picks the picture shown while an article's own picture loads or when it has none.
 */
public class ReportAdapter extends CommonBaseAdapter<ReportBean> {

	/**
	 * Starts at 1. Only 2 selects icon_jkys; any other value selects icon_qzxb.
	 */
	private int mType = 1;

	public ReportAdapter(Context context) {
		super(context);
	}

	/**
	 * No notifyDataSetChanged here, so the type must be set before rows are bound, or the list
	 * refreshed afterwards, for shown rows to pick it up.
	 */
	public void setType(int type) {
		mType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportBean item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_report, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(item.getTitle());
		// Evaluated on each bind; for example, mType 2 builds the options with icon_jkys.
		ImageLoader.getInstance().displayImage(item.getPicture(), holder.iv_pic,
				ImageLoaderUtil.getDisplayImageOptions(mType == 2 ? R.drawable.icon_jkys : R.drawable.icon_qzxb));
		return convertView;
	}

	/**
	 * Caches the picture and title views of one row.
	 */
	private final class ViewHolder {
		public ImageView iv_pic;
		public TextView tv_title;
	}
}
