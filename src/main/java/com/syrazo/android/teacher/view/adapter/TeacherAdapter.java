/*
 * Shows each ParentOfClass as a row of adapter_teacher with a picture and a display name. A
 * ViewHolder kept in the row's tag avoids repeated view lookups on recycled rows.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The teachers of the child's class in the parent's contacts: picture and name.
 */
public class TeacherAdapter extends CommonBaseAdapter<ParentOfClass> {

	public TeacherAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParentOfClass teacher = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_teacher, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The picture is rebound on every call so a recycled row does not keep another teacher's
		// head.
		ImageLoader.getInstance().displayImage(teacher.getHeadpic(), holder.iv_head,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
		// The real name wins whenever it is non-null, even if empty; only a null truename falls
		// back to getName.
		holder.tv_name.setText(teacher.getTruename() != null ? teacher.getTruename() : teacher.getName());
		return convertView;
	}

	/**
	 * Caches the picture and name views of one row.
	 */
	private final class ViewHolder {
		public ImageView iv_head;
		public TextView tv_name;
	}
}
