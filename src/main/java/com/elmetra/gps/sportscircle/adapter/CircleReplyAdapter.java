/*
 * Lists replies as rows with avatar, name, time, decoded text and the first attached picture. In
 * edit mode each row also shows a checkbox for selecting it. The selection lives in checkedItems,
 * keyed by list position: the row checkbox listeners update it, and callers read it through
 * getCheckedItems or replace it through setCheckedItems. Switching edit mode or replacing the map
 * calls notifyDataSetChanged, so every visible row is bound again with the new state.
 */
package com.elmetra.gps.sportscircle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.parent.R;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

@SuppressLint("NewApi")
public class CircleReplyAdapter extends CommonBaseAdapter<ReplyBean> {

	private long classId;
	private boolean editMode = false;
	/**
	 * Key and value are both the position of a checked row, and only the key's presence is read.
	 * Nothing here remaps positions when the list itself changes.
	 */
	private HashMap<Integer, Integer> checkedItems = new HashMap<Integer, Integer>();

	public CircleReplyAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ReplyBean comment = getItem(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.reply_list_item, null);

			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.iv_content = (ImageView) view.findViewById(R.id.iv_content);
			holder.iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
			holder.view_line = view.findViewById(R.id.view_line);
			holder.cb = (CheckBox) view.findViewById(R.id.cb);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// In edit mode the checkbox is shown, otherwise it is GONE and takes no space.
		if (editMode) {
			holder.cb.setVisibility(View.VISIBLE);
		} else {
			holder.cb.setVisibility(View.GONE);
		}

		if (checkedItems.containsKey(position)) 
		{
			// The old listener is detached before setChecked so that, on a recycled row, it does
			// not fire for the position the row showed before and change the map.
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(true);
			
		}else {
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(false);
		}
		
		// A new listener is bound on each bind and captures this row's position. Checking adds the
		// key and unchecking removes it.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) 
				{
					checkedItems.put(position, position);
				}else {
				
					if (checkedItems.containsKey(position)) 
					{
						checkedItems.remove(position);
					}
				}
			}
		});
		holder.tv_name.setText(comment.getTruename());
		// The divider is hidden under the last row only.
		if (position == getList().size() - 1) {
			holder.view_line.setVisibility(View.GONE);
		} else {
			holder.view_line.setVisibility(View.VISIBLE);
		}

		// Type 3 replies show a heart symbol in place of any text content.
		if (comment.getType() == 3) {
			holder.tv_content.setText(" \u2661");
		} else {
			try {
				holder.tv_content.setTextIsSelectable(true);
				holder.tv_content.setText(URLDecoder.decode("" + comment.getContent(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// A malformed "%" escape makes decode throw, so the raw content is shown instead.
				holder.tv_content.setText("" + comment.getContent());
			}
		}
		holder.tv_time.setText(DateUtil.getDefaultFormatDate(comment.getAddtime()));


		ImageLoader.getInstance().displayImage(comment.getHeadpic(), holder.iv_head, ImageLoaderOptions.DEFALT_HEAD_OPTION);

		if(!TextUtils.isEmpty(comment.getPictures())){
			holder.iv_content.setVisibility(View.VISIBLE);
			// Pictures come as a comma-separated list and only the first is shown; "a.jpg,b.jpg"
			// displays a.jpg.
			ImageLoader.getInstance().displayImage(comment.getPictures().split(",")[0], holder.iv_content,ImageLoaderOptions.NORMAL_OPTION_SMALL);
		}else{
			holder.iv_content.setVisibility(View.GONE);
		}
		return view;
	}

	private final class ViewHolder {
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_time;
		public CircleImageView iv_head;
		public View view_line;
		public ImageView iv_content;
		public CheckBox cb;
	}

	public HashMap<Integer, Integer> getCheckedItems() {
		return checkedItems;
	}

	/**
	 * The caller's own map instance is kept, so later checkbox changes write into it. The rows are
	 * then refreshed.
	 */
	public void setCheckedItems(HashMap<Integer, Integer> checkedItems) {
		this.checkedItems = checkedItems;
		this.notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Rebinds all rows so their checkboxes appear or hide at once.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

}
