/*
 * Renders a list of ParentOfClass entries as rows with a display name, an optional checkbox, SMS
 * and locate icons and a round head picture. Checked state is kept in a set of ids rather than in
 * the row views, so it survives row recycling. getView restores each box from that set, and any
 * box change updates the set and posts an ItemCheckedEvent on the default EventBus. When
 * checkboxes are shown, tapping the whole row toggles its box, which goes through the same
 * listener.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ItemCheckedEvent;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class ContactsSearchAdapter extends CommonBaseAdapter<ParentOfClass> {
	private boolean showCheckBox = false;

	private boolean showCount = false;

	/**
	 * Starts at -1, which is no valid list position; setSelectedItem stores the position and
	 * redraws every row.
	 */
	private int selectedItem = -1;

	public boolean isShowCheckBox() {
		return showCheckBox;
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}

	public void setSelectedItem(int position) {
		selectedItem = position;
		notifyDataSetChanged();
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public ContactsSearchAdapter(Context context) {
		super(context);
	}

	/**
	 * Keyed by ParentOfClass id rather than by position, so a check stays with its entry when rows
	 * are recycled or the list is reordered; setCheckedIds replaces the set object itself.
	 */
	private Set<Long> checkedIds = new HashSet<Long>();

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final ParentOfClass parentOfClass = getItem(position);
		if (contentView == null) {
			// No view holder is used, so each call looks up the child views again with
			// findViewById.
			contentView = mLayoutInflater.inflate(R.layout.adapter_child, null);
		}

		TextView textView = (TextView) contentView.findViewById(R.id.name);

		// Name is preferred, then truename; the explicit empty string clears text left over from a
		// recycled row.
		if (parentOfClass.getName() != null) {
			textView.setText(parentOfClass.getName());
		} else if (parentOfClass.getTruename() != null) {
			textView.setText(parentOfClass.getTruename());
		} else {
			textView.setText("");
		}

		final CheckBox cb = (CheckBox) contentView.findViewById(R.id.cb);
		if (showCheckBox) {
			cb.setVisibility(View.VISIBLE);
		} else {
			cb.setVisibility(View.GONE);
		}
		// Removing the old listener before restoring the checked state keeps setChecked from
		// firing the previous row's listener, which would add or remove the previous entry's id
		// and post an event for a change the user never made.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(checkedIds.contains(parentOfClass.getId()));

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					checkedIds.add(parentOfClass.getId());
				} else {
					checkedIds.remove(parentOfClass.getId());
				}
				EventBus.getDefault().post(new ItemCheckedEvent());
			}
		});
		if (showCheckBox) {
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggling the box, not the set directly, routes the change through the
					// listener so the set and the posted event stay in step.
					cb.setChecked(!cb.isChecked());
				}
			});
		}
		ImageView iv_locate = (ImageView) contentView
				.findViewById(R.id.iv_locate);
		ImageView iv_sms = (ImageView) contentView.findViewById(R.id.iv_sms);

		// Only a value of exactly 1 shows the icon; any other value hides it, and the same rule
		// applies to locate below.
		if (parentOfClass.getSms() == 1) {
			iv_sms.setVisibility(View.VISIBLE);
		} else {
			iv_sms.setVisibility(View.GONE);
		}

		if (parentOfClass.getLocate() == 1) {
			iv_locate.setVisibility(View.VISIBLE);
		} else {
			iv_locate.setVisibility(View.GONE);
		}
		CircleImageView head = (CircleImageView) contentView
				.findViewById(R.id.head);
		ImageLoader.getInstance().displayImage(
				parentOfClass.getHeadpic(),
				head,
				ImageLoaderUtil
						.getDisplayImageOptions(R.drawable.default_head));
		return contentView;
	}

	public boolean isShowCount() {
		return showCount;
	}

	public void setShowCount(boolean showCount) {
		this.showCount = showCount;
	}

	public Set<Long> getCheckedIds() {
		return checkedIds;
	}

	public void setCheckedIds(Set<Long> checkedIds) {
		this.checkedIds = checkedIds;
	}
}
