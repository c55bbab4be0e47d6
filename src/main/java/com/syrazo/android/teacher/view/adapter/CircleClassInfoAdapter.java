/*
 * Lists classes by name and shows a badge on each row, built from two counts that FileUtil has
 * saved under keys made from the class id. The comment count takes priority, and any positive
 * comment count is shown as a number. Only when that count is absent or not positive is the feed
 * count checked, and a positive feed count shows an empty badge.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.util.FileUtil;
import com.framework.app.component.adapter.CommonBaseAdapter;

public class CircleClassInfoAdapter extends CommonBaseAdapter<ClassInfoTwo> {

	public CircleClassInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ClassInfoTwo item = getItem(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_view_circle_classinfo, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.iv_new_comments = (TextView) view.findViewById(R.id.iv_new_comments);
			holder.ll_new_comments = (RelativeLayout) view.findViewById(R.id.ll_new_comments);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_name.setText(item.getName());
		// The key joins the prefix with the id, so id 12 gives new_comment_num_two_12; the stored
		// object is cast to NewCommentsNum, and a null result skips to the feed check.
		NewCommentsNum newCommentsNum = (NewCommentsNum) FileUtil.readFile(mContext, "new_comment_num_two_" + item.getId());
		if (newCommentsNum != null && newCommentsNum.getNum() > 0) {
			holder.ll_new_comments.setVisibility(View.VISIBLE);
			// Counts above 99 are shortened: 150 shows ..., while 42 shows 42.
			if (newCommentsNum.getNum() > 99) {
				holder.iv_new_comments.setText("...");
			} else {
				holder.iv_new_comments.setText(newCommentsNum.getNum() + "");
			}
		} else {
			// no new comments: show an empty badge if there are new feeds
			newCommentsNum = (NewCommentsNum) FileUtil.readFile(mContext, "new_feed_two_" + item.getId());
			if (newCommentsNum != null && newCommentsNum.getNum() > 0) {
				holder.ll_new_comments.setVisibility(View.VISIBLE);
				holder.iv_new_comments.setText("");
			} else {
				// INVISIBLE rather than GONE keeps the badge's space, so the row layout stays the
				// same with or without a badge.
				holder.ll_new_comments.setVisibility(View.INVISIBLE);
			}

		}

		return view;
	}

	private final class ViewHolder {
		public TextView			tv_name;
		public RelativeLayout	ll_new_comments;
		public TextView			iv_new_comments;
	}

}
