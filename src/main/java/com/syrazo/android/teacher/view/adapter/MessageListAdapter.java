/*
 * Shows each MessageInfo as a row of adapter_message_list holding only its title. The row's single
 * TextView is stored directly as the tag instead of in a holder class.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.message.MessageInfo;
import com.framework.app.component.adapter.CommonBaseAdapter;

/**
 * Messages and class notices by title; a tap opens the message's url.
 */
public class MessageListAdapter extends CommonBaseAdapter<MessageInfo> {

	public MessageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo item = getItem(position);
		TextView tv_title;
		// With one field to bind, the tag holds the TextView itself; a recycled row casts its tag
		// straight back to TextView.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_message_list, null);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(tv_title);
		} else {
			tv_title = (TextView) convertView.getTag();
		}
		// Set on every bind so a reused row shows the current message's title.
		tv_title.setText(item.getTitle());
		return convertView;
	}
}
