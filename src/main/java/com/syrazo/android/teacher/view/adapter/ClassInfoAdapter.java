/*
 * Single-choice class list. Each row shows the class name, an optional student count such as
 * "32人", and an optional check box. The selected position is held in the adapter. Each setter
 * calls notifyDataSetChanged so visible rows redraw at once, and getView applies the flags and the
 * selection to every row, fresh or recycled.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.framework.app.component.adapter.CommonBaseAdapter;

/**
 * A class list to pick one class from: name, the number of students (setShowCount) and a check
 * box (setShowCheckBox) ticked on the selected row. Both are shown unless turned off.
 */
public class ClassInfoAdapter extends CommonBaseAdapter<ClassInfoTwo> {

	private boolean mShowCount = true;
	private boolean mShowCheckBox = true;
	/** -1 while no row is selected. */
	private int mSelectedItem = -1;

	public ClassInfoAdapter(Context context) {
		super(context);
	}

	public void setShowCount(boolean showCount) {
		mShowCount = showCount;
		// Redraws all rows so the new visibility takes effect on rows already on screen.
		notifyDataSetChanged();
	}

	public void setShowCheckBox(boolean showCheckBox) {
		mShowCheckBox = showCheckBox;
		notifyDataSetChanged();
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}

	/**
	 * Replaces the previous selection, so at most one row is checked; callers usually pass the
	 * clicked position.
	 */
	public void setSelectedItem(int selectedItem) {
		mSelectedItem = selectedItem;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassInfoTwo item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_class_info, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view is reset on each bind because recycled rows keep the previous row's text,
		// visibility and check state.
		holder.tv_name.setText(item.getName());
		holder.tv_count.setVisibility(mShowCount ? View.VISIBLE : View.GONE);
		// The count is appended to a fixed suffix, e.g. 32 shows as "32人"; the text is set even
		// while hidden.
		holder.tv_count.setText(item.getStudent_count() + "人");
		holder.cb_select.setVisibility(mShowCheckBox ? View.VISIBLE : View.GONE);
		// Only the row whose position equals mSelectedItem is checked; with -1, no row is checked.
		holder.cb_select.setChecked(position == mSelectedItem);
		return convertView;
	}

	/**
	 * Holds the three views looked up once when a row is inflated.
	 */
	private final class ViewHolder {
		public TextView tv_name;
		public TextView tv_count;
		public CheckBox cb_select;
	}
}
