/*
 * Lists SchoolInfoTwo items as rows of adapter_level_of_school with name, address and class count.
 * The check box reflects a single selected position. setShowCount and setSelectedItem both store a
 * value and call notifyDataSetChanged, so every visible row is rebound and getView reads the new
 * state.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.school.SchoolInfoTwo;
import com.framework.app.component.adapter.CommonBaseAdapter;

/**
 * The schools of a region and level to pick one from: name, address, the number of classes
 * (setShowCount, shown unless turned off) and a check box ticked on the selected row.
 */
public class LevelOfShoolAdapter extends CommonBaseAdapter<SchoolInfoTwo> {

	/**
	 * When false, the count line is hidden on every row; the count text is still written.
	 */
	private boolean mShowCount = true;
	/** -1 while no row is selected. */
	private int mSelectedItem = -1;

	public LevelOfShoolAdapter(Context context) {
		super(context);
	}

	/**
	 * The notify makes visible rows rebind at once with the new visibility.
	 */
	public void setShowCount(boolean showCount) {
		mShowCount = showCount;
		notifyDataSetChanged();
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}

	/**
	 * Any int is accepted; a value outside 0 to count-1, such as -1, leaves every box unticked.
	 */
	public void setSelectedItem(int selectedItem) {
		mSelectedItem = selectedItem;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolInfoTwo item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_level_of_school, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(item.getName());
		holder.tv_address.setText(item.getAddress());
		// Set on every bind so a recycled row follows the current flag.
		holder.tv_count.setVisibility(mShowCount ? View.VISIBLE : View.GONE);
		// For example, a class_count of 2 shows as "2个班级".
		holder.tv_count.setText(item.getClass_count() + "个班级");
		// Checked only when this row's position equals the selected one, so at most one box is
		// ticked. A recycled row also loses its old tick.
		holder.cb_select.setChecked(position == mSelectedItem);
		return convertView;
	}

	/**
	 * Caches the four child views of one row.
	 */
	private final class ViewHolder {
		public TextView tv_name;
		public TextView tv_address;
		public TextView tv_count;
		public CheckBox cb_select;
	}
}
