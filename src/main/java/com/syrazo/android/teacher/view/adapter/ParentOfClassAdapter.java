/*
 * Groups contacts by sort key for an expandable list and renders each contact as a row with an
 * optional checkbox, a delete button and a button that opens XuejiActivity. The constructor and
 * notifyDataSetChanged rebuild keys and data from the held contact list, and every getter reads
 * only those two fields. Selection is kept twice, as contact objects in checkItems and as ids in
 * checkedIds; each checkbox change updates both and posts an ItemCheckedChangeEvent on the default
 * EventBus. Deleting sends a RemoveStudentTask and, on success, removes the contact from the list
 * and regroups, with progress shown in a lazily created dialog.
 */
package com.syrazo.android.teacher.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ItemCheckedChangeEvent;
import com.syrazo.android.teacher.activity.parent.XuejiActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.task.teacher.RemoveStudentTask;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.ToastUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ParentOfClassAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference; the delete flow removes from this same list, so the caller's list shrinks
	 * too.
	 */
	private List<ParentOfClass> mContactList;
	private TreeMap<Integer, List<ParentOfClass>> data = new TreeMap<Integer, List<ParentOfClass>>();

	/**
	 * Distinct keys in first-seen order, with "#" appended last when any contact has exactly that
	 * key.
	 */
	private LinkedHashSet<String> keys = new LinkedHashSet<String>();

	private Context context;
	/**
	 * Created on first use by showProgreessDialog and reused afterwards.
	 */
	private CustomProgressDialog mProgressDialog;
	private boolean showCheckBox=true;//是否显示复选框
	private boolean showDelete=false;//是否显示删除按钮
	private boolean showXueJi=false;//是否显示学籍按钮

	/**
	 * When true, row names get the "家长" suffix treatment; when false they are shown as stored.
	 */
	private boolean isContact=false;
	/**
	 * Ids of selected contacts, kept alongside checkItems; a bound row whose id is here ends up
	 * checked even if its contact object is not in checkItems.
	 */
	private Set<Long> checkedIds=new HashSet<Long>();
	private Set<ParentOfClass> checkItems=new HashSet<ParentOfClass>();//选中的条目


	public Set<ParentOfClass> getCheckItems() {
		return checkItems;
	}

	public void setCheckItems(Set<ParentOfClass> checkItems) {
		this.checkItems = checkItems;
	}

	public ParentOfClassAdapter(Context context, List<ParentOfClass> parentOfClass) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mContactList = parentOfClass;
		keys.clear();
		data.clear();
		// "#" keys are held back and added last so that group comes at the end. A key that
		// contains "#" but is not exactly "#" gets a group of its own.
		boolean has = false;
		for (int i = 0; i < mContactList.size(); i++) {
			if (!mContactList.get(i).getSortKey().equals("#")) {
				keys.add(mContactList.get(i).getSortKey());
			} else {
				has = true;
			}
		}
		if (has) {
			keys.add("#");
		}

		// Example: keys A, #, B, A give keys [A, B, #] and data {0: [both A], 1: [B], 2: [#]}.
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
		// Rebuilds from mContactList like the constructor; the delete callback and setCheckedIds
		// both rely on this to refresh positions before observers redraw.
		keys.clear();
		data.clear();
		boolean has = false;
		for (int i = 0; i < mContactList.size(); i++) {
			if (!mContactList.get(i).getSortKey().equals("#")) {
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
		// The divider under a group's last row is hidden, except in the final group, where the
		// check below shows it for every row.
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
		// Contact mode removes every "家长" and appends one, so "X家长" and "家长X" both become "X家长";
		// otherwise the stored name is shown. Name is preferred over truename in both modes.
		if(isContact()) {
			if (parentOfClass.getName() != null) {
				textView.setText(parentOfClass.getName().replace("家长","")+"家长");
			} else if (parentOfClass.getTruename() != null) {
				textView.setText(parentOfClass.getTruename().replace("家长","")+"家长");
			} else {
				textView.setText("");
			}
		}else{
			if (parentOfClass.getName() != null) {
				textView.setText(parentOfClass.getName());
			} else if (parentOfClass.getTruename() != null) {
				textView.setText(parentOfClass.getTruename());
			} else {
				textView.setText("");
			}
		}
		ImageView iv_sms = (ImageView) contentView.findViewById(R.id.iv_sms);
		ImageView iv_locate = (ImageView) contentView.findViewById(R.id.iv_locate);
		// Type 1 hides both icons whatever the sms and locate flags say; other types show each
		// icon only when its flag is 1.
		if(parentOfClass.getType()==1){
			iv_locate.setVisibility(View.GONE);
			iv_sms.setVisibility(View.GONE);
		}else{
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
		}

		final CheckBox cb=(CheckBox) contentView.findViewById(R.id.cb);
		 if (showCheckBox) {
			 cb.setVisibility(View.VISIBLE);
		 }else{
			 cb.setVisibility(View.GONE);
		 }
		//删除
		if(showDelete){
			contentView.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
			// The listener is attached on every bind so it captures this binding's contact, not
			// whatever the recycled view showed before.
			contentView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the confirm button sends the request; the negative handler is empty, so
					// cancel just closes the dialog.
					new AlertDialog.Builder(context).setTitle("确定移除学生?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The id is taken from parentOfClass, the same contact that is
									// removed below.
									RemoveStudentTask task=new RemoveStudentTask(parentOfClass.getId()+"");
									task.setBeanClass(Object.class);
									task.setCallBack(new IHttpResponseHandler<Object>() {
										@Override
										public void onSuccess(int code, Object obj) {
											showToastMsg("删除成功");
											// Removal goes through the shared list, then
											// notifyDataSetChanged regroups it; a group left with
											// no contacts disappears because its key is no longer
											// collected.
											mContactList.remove(parentOfClass);
											notifyDataSetChanged();
										}

										@Override
										public void onStart() {
											// Shows the lazily created progress dialog; onFinish
											// dismisses it.
											showProgreessDialog("请稍候...");
										}

										@Override
										public void onFinish() {
											dismissProgressDialog();
										}

										@Override
										public void onError(int statusCode, String result) {
											// The result string passed to onError is shown as the
											// toast as is.
											showToastMsg(result);
										}
									});
									task.doPost(context);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();

				}
			});
		}else{
			contentView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		}
		//学籍
		if(showXueJi){
			contentView.findViewById(R.id.btn_xueji).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.btn_xueji).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// The contact id goes to XuejiActivity as a string under "child_info".
					bundle.putString("child_info",parentOfClass.getId()+"");
					// The cast requires the adapter to have been built with an Activity context;
					// any other Context throws ClassCastException here.
					ActivityUtil.next((Activity)context, XuejiActivity.class,bundle);
				}
			});
		}else{
			contentView.findViewById(R.id.btn_xueji).setVisibility(View.GONE);
		}

		//设置选中状态
		if(checkItems.contains(parentOfClass)){
			// The old listener is removed before restoring the box from checkItems, so the restore
			// cannot change either set for the contact this view was last bound to.
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(true);
		}else{
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(false);
		}
		//选中状态改变监听
		 cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					checkItems.add(parentOfClass);
					// Both sets change together, and after each change an ItemCheckedChangeEvent
					// is posted so subscribers can read the selection again.
					checkedIds.add(parentOfClass.getId());
				}else{
					if(checkItems.contains(parentOfClass)) {
						checkItems.remove(parentOfClass);
					}
					if(checkedIds.contains(parentOfClass.getId())){
						checkedIds.remove(parentOfClass.getId());
					}
				}
				EventBus.getDefault().post(new ItemCheckedChangeEvent());//选中状态改变事件
			}
		});
		// Runs after the new listener is attached, so when an id is in checkedIds but its contact
		// is not in checkItems, setChecked(true) fires the listener, adds the contact to
		// checkItems and posts an event. If the box is already checked nothing fires, since
		// CompoundButton only notifies on a real change.
		if(checkedIds.contains(parentOfClass.getId())){
			cb.setChecked(true);
		}
		// With checkboxes shown, tapping anywhere on the row toggles the box, which goes through
		// the listener above.
		if(showCheckBox) {
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cb.setChecked(!cb.isChecked());
				}
			});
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
			// Both sides are lowercased, so "a" finds group "A"; the first match wins.
			if(getGroup(i).toLowerCase().equals(letter.toLowerCase())){
				return i;
			}
		}
		return -1;
	}
 
	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	public boolean isShowXueJi() {
		return showXueJi;
	}
	public void setShowXueJi(boolean showXueJi) {
		this.showXueJi = showXueJi;
	}
	public void showProgreessDialog(String hint) {
		// The dialog and its back-key handler are created once; later calls reuse them.
		if(mProgressDialog==null) {
			mProgressDialog = new CustomProgressDialog(context);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						try {
							  dismissProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// Returning false leaves the back key to normal handling after the dialog is
					// dismissed.
					return false;
				}
			});
		}
		// A call while the dialog is already showing keeps the old message.
		if(!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(hint);
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog(){
		// Does nothing when no dialog has been created yet or it is not showing.
		if(mProgressDialog!=null&&mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	public void showToastMsg(String errorMsg){
		ToastUtil.showMessage(context, errorMsg);
	}


	/**
	 * Returns the live set, not a copy; changes to it affect rows on their next bind.
	 */
	public Set<Long> getCheckedIds() {
		return checkedIds;
	}

	public void setCheckedIds(Set<Long> checkedIds) {
		// Replacing the ids triggers a rebuild and redraw, so rows bound afterwards pick up the
		// new selection through the checkedIds check made after the listener is set.
		this.checkedIds = checkedIds;
		notifyDataSetChanged();
	}

	public boolean isContact() {
		return isContact;
	}

	public void setContact(boolean isContact) {
		// Takes effect on the next bind; no redraw is requested here.
		this.isContact = isContact;
	}
}
