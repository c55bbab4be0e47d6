/*
 * Shows each HomeWorkBean as a row of adapter_newly_notice_list: the sender's picture, a text that
 * starts with the sender's name, the formatted time and an unread marker. A ViewHolder kept in the
 * row's tag lets recycled rows rebind without looking views up again.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The newest notices on the main page: sender's picture, "sender: text", time, and a red dot
 * while unread.
 */
public class NewLyNoticeListAdapter extends CommonBaseAdapter<HomeWorkBean> {

	public NewLyNoticeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeWorkBean notice = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_newly_notice_list, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// view_unread is kept as a plain View because only its visibility is ever changed.
			holder.view_unread = convertView.findViewById(R.id.view_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(notice.getHeadpic(), holder.iv_head,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
		// a teacher's notice names the teacher, others name the sender
		String sender = notice.getTeacher_name() != null ? notice.getTeacher_name() : notice.getSender_name();
		// The teacher's name takes precedence whenever it is non-null, even if empty; otherwise
		// the sender's name is used. Sender "S" and content "C" give "S：C"; with both names null
		// the text is just the content.
		holder.tv_content.setText((sender == null ? "" : sender + "：") + notice.getContent());
		// Like the comment list, addtime is passed to getDefaultFormatDate, which reads seconds.
		holder.tv_time.setText(DateUtil.getDefaultFormatDate(notice.getAddtime()));
		// Only readed == 1 hides the marker; 0 or any other value shows it. Both branches set
		// visibility so recycled rows stay correct.
		holder.view_unread.setVisibility(notice.getReaded() == 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Caches the picture, text, time and unread views of one row.
	 */
	private final class ViewHolder {
		public ImageView iv_head;
		public TextView tv_content;
		public TextView tv_time;
		public View view_unread;
	}
}
