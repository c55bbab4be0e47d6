/*
 * Lays out bean records as an alternating timeline. Even positions show the date and "+amount" on
 * the right side; odd positions show them on the left, and the opposite side and its line are
 * hidden. Dates are stored in seconds and converted to milliseconds before DateUtil formats them.
 * Rows are recycled through a ViewHolder kept in the row tag.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.bean.BeanInfo;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.DateUtil;

import java.util.HashMap;

public class BeanDetailAdapter extends CommonBaseAdapter<BeanInfo> {

	private static final String[] COPY = new String[] { "复制" };
	private boolean editMode = false;// 编辑模式
	private AlertListDialog mAlertListDialog;
	private HashMap<Integer, Integer> checkedItems = new HashMap<Integer, Integer>();
	private int type;
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final BeanInfo comment = getItem(position);
		ViewHolder viewHolder;
		// Inflate and look up views only for a new row; recycled rows get their holder back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bean_detail_item,null);
			viewHolder = new ViewHolder();
			viewHolder.tv_date_left = (TextView) convertView.findViewById(R.id.tv_date_left);
			viewHolder.tv_count_left = (TextView) convertView.findViewById(R.id.tv_count_left);
			
			viewHolder.tv_date_right = (TextView) convertView.findViewById(R.id.tv_date_right);
			viewHolder.tv_count_right = (TextView) convertView.findViewById(R.id.tv_count_right);
			
			viewHolder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
			viewHolder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
			
			viewHolder.line_left = (View) convertView.findViewById(R.id.line_left);
			viewHolder.line_right = (View) convertView.findViewById(R.id.line_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set all four visibility values, which a recycled row needs since it may
		// come from the other side; positions 0 and 2 go right, while 1 and 3 go left.
		if(position%2 == 0){
			viewHolder.ll_left.setVisibility(View.GONE);
			viewHolder.line_left.setVisibility(View.GONE);
			viewHolder.ll_right.setVisibility(View.VISIBLE);
			viewHolder.line_right.setVisibility(View.VISIBLE);
			
			// Seconds times 1000L give milliseconds, e.g. 1,600,000,000 becomes 1,600,000,000,000,
			// before the day text is formatted.
			viewHolder.tv_date_right.setText(DateUtil.get_Day_Chinese_String(comment.getDate()*1000L));
			viewHolder.tv_count_right.setText("+"+comment.getBean());
			
		}else{
			viewHolder.ll_left.setVisibility(View.VISIBLE);
			viewHolder.line_left.setVisibility(View.VISIBLE);
			
			// Left-side rows use the same conversion and "+" prefix as the right side, only into
			// the left views.
			viewHolder.tv_date_left.setText(DateUtil.get_Day_Chinese_String(comment.getDate()*1000L));
			viewHolder.tv_count_left.setText("+"+comment.getBean());
			
			viewHolder.ll_right.setVisibility(View.GONE);
			viewHolder.line_right.setVisibility(View.GONE);
		}
		return convertView;
	}

	public int getType() {
		return type;
	}
	
	/**
	 * Returns the value just stored, since an assignment expression yields the assigned value.
	 */
	public int setType(int type) {
		return this.type = type;
	}
	
	/**
	 * The clipboard service is fetched once here and kept in myClipboard.
	 */
	public BeanDetailAdapter(Context context) {
		super(context);
		myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	ClipboardManager myClipboard;
	
	public boolean isEditMode() {
		return editMode;
	}
	
	
	
	/**
	 * Calls notifyDataSetChanged so the visible rows are rebound after the flag changes.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}
	
	/**
	 * Holds both sides' views so either side can be filled or hidden without further lookups.
	 */
	private final class ViewHolder {
		public TextView tv_date_left;
		public TextView tv_count_left;
		public TextView tv_date_right;
		public TextView tv_count_right;
		public LinearLayout ll_left;
		public LinearLayout ll_right;
		public View line_left;
		public View line_right;
	}
}
