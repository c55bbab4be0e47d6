/*
 * Binds a list of ChildInfo records into rows of adapter_view_childinfo. Each row shows the
 * child's name with the class name, the school name and a head picture loaded through ImageLoader.
 * Rows are recycled through a ViewHolder stored as the view tag, so getView resets every view it
 * touches on each bind. The checkbox column is shown or hidden by the showCheckBox flag, and a
 * row's box is ticked when its id matches the current child held in TApplication's user info.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.Set;

public class ChildInfoAdapter extends CommonBaseAdapter<ChildInfo> {

	private boolean	showCheckBox	= false;
	private boolean	showCount		= false;
	private int		selectedItem	= -1;

	public boolean isShowCheckBox() {
		return showCheckBox;
	}

	/**
	 * Only stores the flag; unlike setSelectedItem it does not call notifyDataSetChanged, so rows
	 * already on screen change only when the list is next redrawn.
	 */
	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}

	/**
	 * Stores the index and calls notifyDataSetChanged so the list rebinds its visible rows.
	 */
	public void setSelectedItem(int item) {
		selectedItem = item;
		notifyDataSetChanged();
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public ChildInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildInfo item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_view_childinfo, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			holder.iv_enter = (ImageView) convertView.findViewById(R.id.iv_enter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These two views are given the same state on every bind, so a recycled row cannot keep a
		// different visibility from an earlier use.
		holder.iv_enter.setVisibility(View.VISIBLE);
		holder.tv_count.setVisibility(View.GONE);
		if (showCheckBox) {
			holder.cb.setVisibility(View.VISIBLE);
		} else {
			holder.cb.setVisibility(View.GONE);
		}
		// The current child is checked for null before its id is compared; with no current child
		// every box is cleared. Setting false explicitly keeps a recycled row from staying ticked.
		if (TApplication.getInstance().getUserInfoTwo().getCurrentChild() != null
				&& item.getId() == TApplication.getInstance().getUserInfoTwo().getCurrentChild().getId()) {
			holder.cb.setChecked(true);
		} else {
			holder.cb.setChecked(false);
		}

		// For example, name X and class name Y give the text X(Y); appending an empty string to
		// the school name turns the value into a String for setText.
		holder.tv_name.setText(item.getName() + "(" + item.getClass_name() + ")");
		holder.tv_school_name.setText(item.getSchool_name()+"");
		ImageLoader.getInstance().displayImage(item.getHeadpic(), holder.iv_head,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
		return convertView;
	}

	private final class ViewHolder {
		public TextView		tv_name;
		public TextView		tv_school_name;
		public TextView		tv_count;
		public CircleImageView	iv_head;
		public CheckBox		cb;
		public ImageView	iv_enter;
	}

	Set<ClassInfoTwo>	classInfoTwos	= new HashSet<ClassInfoTwo>();

	public Set<ClassInfoTwo> getClassInfoTwos() {
		return classInfoTwos;
	}

	public boolean isShowCount() {
		return showCount;
	}

	public void setShowCount(boolean showCount) {
		this.showCount = showCount;
	}
}
