/*
 * Fills layout_child_info rows from ChildInfo records with name, interests, birthday, sex and head
 * picture, reusing row views through a ViewHolder kept as the view tag. The adapter also stores a
 * current item index and a ListView reference that callers set and read through its accessors.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.view.component.TwoChoiceBar;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChildListAdapter extends CommonBaseAdapter<ChildInfo> {
	private int		currentItem;
	private ListView	listView;

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public ChildListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildInfo item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_child_info, null);
			holder = new ViewHolder();
			holder.et_name = (TextView) convertView.findViewById(R.id.et_name);
			holder.et_hobby = (TextView) convertView.findViewById(R.id.et_hobby);
			holder.et_birthday = (TextView) convertView.findViewById(R.id.et_birthday);
			holder.tcb_sex = (TwoChoiceBar) convertView.findViewById(R.id.tcb_sex);
			holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A birthday of 0 counts as unset and clears the field, so a recycled row does not keep an
		// old date. Otherwise the seconds value is multiplied by 1000L in long arithmetic; this
		// matters because 3,000,000 seconds times 1000 is 3,000,000,000, which is past the int
		// maximum of 2,147,483,647.
		holder.et_name.setText(item.getName());
		// birthday is stored in seconds
		if (item.getBirthday() != 0)
			holder.et_birthday.setText(DateUtil.get_YYMMDD_String_With_Devider(item.getBirthday() * 1000L) + "");
		else
			holder.et_birthday.setText("");
		// ImageLoader loads the head picture asynchronously into the circle view, using display
		// options built from default_head.
		ImageLoader.getInstance().displayImage(item.getHeadpic(), holder.iv_head,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
		holder.tcb_sex.setSelected(item.getSex());
		holder.et_hobby.setText(item.getInterest());

		return convertView;
	}

	/**
	 * Caches the five looked-up views so findViewById runs only when a row is first inflated.
	 */
	private final class ViewHolder {
		private TextView		et_name;
		private CircleImageView	iv_head;
		private TextView		et_hobby;
		private TextView		et_birthday;
		private TwoChoiceBar	tcb_sex;
	}
}
