/*
 * Displays a daily log of bean rewards. Each DailyListBean row shows a label and icon chosen by
 * its type code, a formatted date, and the earned amount prefixed with "+". Rows are recycled
 * through a ViewHolder kept in the row tag, and switching edit mode triggers a full rebind.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.bean.DailyListBean;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.DateUtil;

import java.util.HashMap;

public class BeanDailyDetailAdapter extends CommonBaseAdapter<DailyListBean> {

	private static final String[] COPY = new String[] { "复制" };
	private boolean editMode = false;// 编辑模式

	
	private AlertListDialog mAlertListDialog;
	private HashMap<Integer, Integer> checkedItems = new HashMap<Integer, Integer>();
	private int type;
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final DailyListBean comment = getItem(position);
		ViewHolder viewHolder;
		// Inflate and look up views only for a new row; recycled rows get their holder back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bean_daily_item,null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.view_line = (View) convertView.findViewById(R.id.view_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Type codes 0 to 6 each set a fixed label and icon. Any other code sets neither, so a
		// recycled row keeps its previous label and icon.
		switch (comment.getType()) {
			case 0: { // 设置课程表
				viewHolder.tv_name.setText("设置课程表");
				viewHolder.iv_head.setImageResource(R.drawable.icon_daily_bean_course);
				break;
			}
			case 1: { // 发通知 
				viewHolder.tv_name.setText("发通知");
				viewHolder.iv_head.setImageResource(R.drawable.icon_daily_bean_notice);
				break;
			}
			case 2: { // 发表现
				viewHolder.tv_name.setText("发表现");
				viewHolder.iv_head.setImageResource(R.drawable.icon_daily_bean_bx);
				break;
			}
			case 3: { // 发作业
				viewHolder.tv_name.setText("发作业");
				viewHolder.iv_head.setImageResource(R.drawable.icon_daily_bean_homework);
				break;
			}
			case 4: { // 班级圈发帖子
				viewHolder.tv_name.setText("班级圈发帖子");
				viewHolder.iv_head.setImageResource(R.drawable.icon_daily_bean_publish);
				break;
			}
			case 5: { // 班级圈点赞
				viewHolder.tv_name.setText("班级圈点赞");
				viewHolder.iv_head.setImageResource(R.drawable.icon_daily_bean_praise);
				break;
			}
			case 6: { // 班级圈评论
				viewHolder.tv_name.setText("班级圈评论");
				viewHolder.iv_head.setImageResource(R.drawable.icon_daily_bean_comment);
				break;
			}
		}
		// date is treated as seconds and multiplied by 1000L to get milliseconds before
		// formatting, e.g. 1,600,000,000 becomes 1,600,000,000,000.
		viewHolder.tv_content.setText(DateUtil.get_YYMMDD_String_With_Devider(comment.getDate()*1000L));
		// The amount is shown with a leading plus sign, e.g. a bean value of 5 shows as "+5".
		viewHolder.tv_subject.setText("+" + comment.getBean());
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
	 * The clipboard service is fetched once here and kept in myClipboard for the adapter's
	 * lifetime.
	 */
	public BeanDailyDetailAdapter(Context context) {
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
	 * Holds the row's view references so lookups happen only when a row is inflated.
	 */
	private final class ViewHolder {
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_subject;
		public TextView tv_time;
		public ImageView iv_head;
		public CheckBox cb;
		public View view_line;
	}
}
