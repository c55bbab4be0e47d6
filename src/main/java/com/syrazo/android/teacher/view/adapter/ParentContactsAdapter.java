/*
 * Groups a list of parent contacts by sort key for an expandable list, with one header per key and
 * one row per contact carrying a selection checkbox. The constructor and notifyDataSetChanged both
 * rebuild keys and data from the held contact list, and getGroup, getChild and the counts read
 * only those two fields, so positions come from the most recent rebuild. Rows add contacts to
 * checkItems or remove them as their boxes change, and callers read the selection back through
 * getCheckItems.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ParentContactsAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied: changes the caller makes to this list show up only after
	 * notifyDataSetChanged regroups it.
	 */
	private List<ParentOfClass> mContactList;
	/**
	 * Maps group position, counting from 0 in the order of keys, to the contacts whose sort key
	 * equals that group's key.
	 */
	private TreeMap<Integer, List<ParentOfClass>> data = new TreeMap<Integer, List<ParentOfClass>>();

	/**
	 * Distinct sort keys in the order each first appears in the contact list, so groups follow
	 * that order rather than any sorting done here; its size is the group count.
	 */
	private LinkedHashSet<String> keys = new LinkedHashSet<String>();

	private Context context;
	private boolean showCheckBox=true;//是否显示复选框
	

	/**
	 * Selection shared by every bound row; the checkbox listeners change this set directly.
	 */
	private Set<ParentOfClass> checkItems=new HashSet<ParentOfClass>();//选中的条目
	
	public Set<ParentOfClass> getCheckItems() {
		return checkItems;
	}

	/**
	 * Replaces the selection without notifying, so visible rows show it only when they are next
	 * bound.
	 */
	public void setCheckItems(Set<ParentOfClass> checkItems) {
		this.checkItems = checkItems;
	}



	public ParentContactsAdapter(Context context,
								 List<ParentOfClass> parentOfClass) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mContactList = parentOfClass;
		keys.clear();
		data.clear();
		// Keys containing "#" get no group of their own; has is set instead, and a single "#" key
		// is appended after the loop so that group comes last.
		boolean has = false;
		for (int i = 0; i < mContactList.size(); i++) {
			if (!mContactList.get(i).getSortKey().contains("#")) {
				keys.add(mContactList.get(i).getSortKey());
			} else {
				has = true;
			}
		}
		if (has) {
			keys.add("#");
		}

		// Example: sort keys B, A, B, # give keys [B, A, #] and data {0: [both B], 1: [A], 2:
		// [#]}. Each key rescans the whole list, so the cost grows with keys times contacts.
		int k = 0;
		for (String key : keys) {
			List<ParentOfClass> list = new ArrayList<ParentOfClass>();
			for (int i = 0; i < mContactList.size(); i++) {
				if (mContactList.get(i).getSortKey().equals(key)) {
					list.add(mContactList.get(i));
				}
			}
			data.put(k, list);
			k++;

		}
	}
	
	 
    
	@Override
	public void notifyDataSetChanged() {
		// Repeats the constructor's grouping on the current mContactList before telling observers,
		// so additions to or removals from that list get new positions.
		keys.clear();
		data.clear();
		boolean has = false;
		for (int i = 0; i < mContactList.size(); i++) {
			if (!mContactList.get(i).getSortKey().contains("#")) {
				keys.add(mContactList.get(i).getSortKey());
			} else {
				has = true;
			}
		}
		if (has) {
			keys.add("#");
		}

		int k = 0;
		for (String key : keys) {
			List<ParentOfClass> list = new ArrayList<ParentOfClass>();
			for (int i = 0; i < mContactList.size(); i++) {
				if (mContactList.get(i).getSortKey().equals(key)) {
					list.add(mContactList.get(i));
				}
			}
			data.put(k, list);
			k++;

		}

		super.notifyDataSetChanged();
	}
    

	@Override
	public ParentOfClass getChild(int groupPosition, int childPosition) {
		// Throws if groupPosition is not a key in data, so positions must come from the current
		// grouping.
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int group, int child) {
		// Ids are plain positions within the group.
		return child;
	}

	@Override
	public View getChildView(final int group, final int child, boolean arg2,
			View contentView, ViewGroup arg4) {
		final ParentOfClass parentOfClass = getChild(group, child);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.adapter_child, null);
		}
		View view_line=contentView.findViewById(R.id.view_line);
		// The divider under the last row of a group is hidden, except in the final group, where
		// the check below turns it back on for every row.
		if(child==getChildrenCount(group)-1){
			view_line.setVisibility(View.GONE);
		}else{
			view_line.setVisibility(View.VISIBLE);
		}
		LoggerUtil.d("zeng", "group:"+group+" getGroupCount:"+(getGroupCount()-1));
		if(group==getGroupCount()-1){
			view_line.setVisibility(View.VISIBLE);
		}
		TextView textView = (TextView) contentView.findViewById(R.id.name);
		if(parentOfClass.getName()!=null){
			// Every "家长" is removed and one is appended, so "X家长" and "家长X" both become "X家长";
			// name is preferred over truename.
			textView.setText(parentOfClass.getName().replace("家长","")+"家长");
		}else if(parentOfClass.getTruename()!=null){
			textView.setText(parentOfClass.getTruename().replace("家长","")+"家长");
		}else{
			textView.setText("");
		}
		final CheckBox cb=(CheckBox) contentView.findViewById(R.id.cb);
		 if (showCheckBox) {
			 cb.setVisibility(View.VISIBLE);
		 }else{
			 cb.setVisibility(View.GONE);
		 }
		 // This listener is set after the recycled row's checked state is restored from
		 // checkItems, so any later change adds the current contact to or
		 // removes it from checkItems.
		 cb.setOnCheckedChangeListener(null);
		 // The listener was cleared just above so that restoring the box here cannot fire a
		 // recycled row's old listener and change the selection for the contact it was last bound
		 // to.
		 cb.setChecked(checkItems.contains(parentOfClass));
		 cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					checkItems.add(parentOfClass);
				}else{
					checkItems.remove(parentOfClass);
				}
				
			}
		});
		ImageView iv_locate = (ImageView) contentView.findViewById(R.id.iv_locate);
		ImageView iv_sms = (ImageView) contentView.findViewById(R.id.iv_sms);
		// Each icon is shown only when its flag equals exactly 1.
		if(parentOfClass.getSms()==1){
			iv_sms.setVisibility(View.VISIBLE);
		}else{
			iv_sms.setVisibility(View.GONE);
		}
		
		if(parentOfClass.getLocate()==1){
			iv_locate.setVisibility(View.VISIBLE);
		}else{
			iv_locate.setVisibility(View.GONE);
		}
		
		CircleImageView iv_head = (CircleImageView) contentView.findViewById(R.id.head);
		ImageLoader.getInstance().displayImage(parentOfClass.getHeadpic(),
				iv_head, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
		return contentView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		// The header text is read from the group's first contact, since all contacts in a group
		// share one key.
		return data.get(groupPosition).get(0).getSortKey();
	}

	@Override
	public int getGroupCount() {
		return keys.size();
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public View getGroupView(int group, boolean arg1, View contentView,
			ViewGroup arg3) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.list_group_item, null);
			contentView.setClickable(true);
		}
		TextView textView = (TextView) contentView.findViewById(R.id.name);
		textView.setText(getGroup(group));
		return contentView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	public boolean isShowCheckBox() {
		return showCheckBox;
	}
	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}
	
	/**
	 * 通过字母获得对应的组位置
	 * @param letter 字母
	 * @return  组的位置，未找到返回 -1
	 */
	public int getPositionByLetter(String letter){
		for(int i=0;i<getGroupCount();i++){
			LoggerUtil.d("zeng", "getGroup:"+getGroup(i));
			// Both sides are lowercased, so "a" finds group "A"; the scan is linear and the first
			// match wins.
			if(getGroup(i).toLowerCase().equals(letter.toLowerCase())){
				return i;
			}
		}
		return -1;
	}
}
