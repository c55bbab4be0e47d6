/*
 * Lists homework, notice and similar messages, choosing the header icon and subject line from the
 * type set by setType and each item's read flag. In edit mode every row shows a checkbox. Checked
 * rows are tracked by list position in checkedItems, and each check change posts an
 * ItemCheckedChangeEvent on the default EventBus so subscribers can read getCheckedItems.
 * setEditMode and setCheckedItems redraw the list, while setType does not.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ItemCheckedChangeEvent;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class HomeWorkListAdapter extends CommonBaseAdapter<HomeWorkBean>{

	private final static String[] COPY = new String[] { "复制" };
	private AlertListDialog mAlertListDialog;
	ClipboardManager myClipboard;
	private int type;
	private boolean editMode = false;
	/**
	 * Keys and values are both the row position, and only the presence of a key matters. Because
	 * positions are stored rather than item ids, the map refers to rows in the current list order.
	 */
	private HashMap<Integer,Integer> checkedItems = new HashMap<Integer,Integer>();
	
	public HomeWorkListAdapter(Context context) {
		super(context);
		myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HomeWorkBean comment = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_comment_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			holder.view_line = (View) convertView.findViewById(R.id.view_line);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(editMode){
			holder.cb.setVisibility(View.VISIBLE);	
		}else{
			holder.cb.setVisibility(View.GONE);	
		}
		
		// Detaches the old listener before setChecked because a recycled checkbox still carries
		// the listener bound to its previous position. Without this, that stale position would be
		// added to or removed from checkedItems.
		if(checkedItems.containsKey(position)){
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(true);
		}else{
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(false);
		}
		
		// Each bind attaches a fresh listener that captures this row's position.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					checkedItems.put(position,position);
				}else{
					if(checkedItems.containsKey(position)){
						checkedItems.remove(position);
					}
				}
				EventBus.getDefault().post(new ItemCheckedChangeEvent());
				
			}
		});
		
		
		// Only type 1 shows the course name.
		if(getType() == 1){
			holder.tv_subject.setVisibility(View.VISIBLE);
			holder.tv_subject.setText(comment.getCourse());
		}else{
			holder.tv_subject.setVisibility(View.GONE);
		}
		// Uses the sender name whenever the teacher name is null.
		if(comment.getTeacher_name()!=null){
			holder.tv_name.setText(comment.getTeacher_name());
		}else{
			holder.tv_name.setText(comment.getSender_name());
		}
		
		holder.tv_content.setText(comment.getContent());
		holder.tv_time.setText(DateUtil.getDefaultFormatDate(comment.getAddtime()));
		// Types 2, 4 and 5 use fixed icons. Types 1, 3 and 6 pick a read or unread icon from
		// getReaded() == 1. Any other type loads the item's head picture with the default head
		// options.
		if(getType() == 2){
			holder.iv_head.setImageResource(R.drawable.icon_notice_sended);
		}else if(getType() == 3){
			if(comment.getReaded()==1){
				holder.iv_head.setImageResource(R.drawable.icon_notice_readed);
			}else{
				holder.iv_head.setImageResource(R.drawable.icon_notice_unread);
			}
		}else if(getType() == 1){
			if(comment.getReaded()==1){
				holder.iv_head.setImageResource(R.drawable.icon_homework_readed);
			}else{
				holder.iv_head.setImageResource(R.drawable.icon_homework_unread);
			}
		}else if(getType() == 6){
			if(comment.getReaded()==1){
				holder.iv_head.setImageResource(R.drawable.icon_bx_readed);
			}else{
				holder.iv_head.setImageResource(R.drawable.icon_bx_unread);
			}
		}else if(getType() == 4){
			holder.iv_head.setImageResource(R.drawable.icon_homework_sended);
		}else if(getType() == 5){
			holder.iv_head.setImageResource(R.drawable.icon_bx_sended);
		}else{
			ImageLoader.getInstance().displayImage(comment.getHeadpic(), holder.iv_head, ImageLoaderOptions.DEFALT_HEAD_OPTION);
		}

		return convertView;
	}
	

	public HashMap<Integer, Integer> getCheckedItems() {
		return checkedItems;
	}

	/**
	 * Replaces the map that the checkbox listeners write to with the caller's own map, then
	 * redraws so checkboxes follow it.
	 */
	public void setCheckedItems(HashMap<Integer, Integer> checkedItems) {
		this.checkedItems = checkedItems;
		notifyDataSetChanged();
	}

	public int getType() {
		return type;
	}
	
	
	

	/**
	 * Returns the value it assigns. Unlike setEditMode it does not call notifyDataSetChanged, so
	 * rows already drawn keep the old type until the next redraw.
	 */
	public int setType(int type) {
		
		return this.type = type;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	private final class ViewHolder {

		public View view_line;
		public CheckBox	cb;
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_time;
		public TextView tv_subject;
		public CircleImageView iv_head;

	}

}
