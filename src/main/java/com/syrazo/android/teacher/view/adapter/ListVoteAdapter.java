/*
 * Binds vote options into list rows, each showing its text, its vote count and a progress bar for
 * its share of all votes, and lets the user tick options before voting. Selection state lives in
 * checkItems, keyed by option id, and is shared by getView's binding and the row click listeners.
 * Each click updates the map, then calls notifyDataSetChanged so every row rebinds from it.
 * getCheckedIds reads the same map so a caller can submit the choice. Every bind and click reads
 * bbsBean.getVote(), so the bean must carry a vote before rows are drawn.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.syrazo.android.teacher.http.entity.bbs.VoteItemBean;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListVoteAdapter extends CommonBaseAdapter<VoteItemBean> {

	/**
	 * Maps option id to its checked flag; a deselected option can remain as false, so a missing
	 * entry and false both mean unchecked.
	 */
	private HashMap<Integer, Boolean> checkItems = new HashMap<Integer, Boolean>();

	public ListVoteAdapter(Context context) {
		super(context);
	}

	/**
	 * Vote settings (voted flag, total count, max_items, is_mutiple) read on every bind and click;
	 * a bean passed to setBbsBean is seen by rows on their next bind.
	 */
	private BbsBean bbsBean = new BbsBean();

	public BbsBean getBbsBean() {
		return bbsBean;
	}

	public void setBbsBean(BbsBean bbsBean) {
		this.bbsBean = bbsBean;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VoteItemBean item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_vote_item, null);
			viewHolder = new ViewHolder();
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_vote_num = (TextView) convertView
					.findViewById(R.id.tv_vote_num);
			viewHolder.rl_voted = (RelativeLayout) convertView
					.findViewById(R.id.rl_voted);
			viewHolder.iv_vote_text = (ImageView) convertView
					.findViewById(R.id.iv_vote_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The null test comes first because unboxing a missing entry would throw.
		if (checkItems.get(item.getId()) != null
				&& checkItems.get(item.getId())) {
			viewHolder.cb.setChecked(true);
		} else {
			viewHolder.cb.setChecked(false);
		}
		// Share of total as a whole percentage truncated toward zero, e.g. 3 of 8 votes gives 37.5
		// and sets 37; a zero total skips this to avoid dividing by zero and leaves the bar as it
		// is.
		if (bbsBean.getVote().getCount() != 0) {
			viewHolder.pb.setProgress(Integer.parseInt(""
					+ (new Double(((double) item.getNum()
							/ (double) bbsBean.getVote().getCount() * 100))
							.intValue())));
		}

		viewHolder.tv_vote_num.setText(item.getNum() + "");
		try {
			viewHolder.tv_title
					.setText(TextUtils.isEmpty(item.getText()) ? "" : item
							.getText());
		} catch (Exception e) {
		}
		// Effectively final copy so the anonymous listener can capture this row's holder.
		final ViewHolder holder = viewHolder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing once voted is 1.
				if (bbsBean.getVote().getVoted() != 1) {
					// The limit blocks only adding: an unchecked option is refused when max_items
					// is nonzero and the checked count already reaches it, e.g. max 2 with two
					// checked makes a third tap show the toast; unchecking is always allowed and
					// max_items 0 means no limit.
					if (!holder.cb.isChecked()
							&& bbsBean.getVote().getMax_items() != 0
							&& getCheckedIds().size() >= bbsBean.getVote()
									.getMax_items()) {
						showToastMsg("最多可选" + bbsBean.getVote().getMax_items()
								+ "项");
					} else {
						// In multiple mode only this option's flag is flipped.
						if (bbsBean.getVote().getIs_mutiple() == 1) {
							if (checkItems.get(item.getId()) != null
									&& checkItems.get(item.getId())) {
								checkItems.put(item.getId(), false);
							} else {
								checkItems.put(item.getId(), true);
							}
						} else {
							// single choice: only one item may stay selected
							if (checkItems.get(item.getId()) != null
									&& checkItems.get(item.getId())) {
								// Clearing first drops every other selection, then this option is
								// stored as the opposite of its old flag, so a second tap
								// deselects it.
								checkItems.clear();
								checkItems.put(item.getId(), false);
							} else {
								checkItems.clear();
								checkItems.put(item.getId(), true);
							}
						}
						// Rebinds all rows so other rows' checkboxes reflect the changed map.
						notifyDataSetChanged();
					}
				}
			}
		});
		// After voting the checkbox and iv_vote_text are hidden and the rl_voted panel is shown
		// instead.
		if (bbsBean.getVote().getVoted() == 1) {
			viewHolder.iv_vote_text.setVisibility(View.GONE);
			viewHolder.rl_voted.setVisibility(View.VISIBLE);
			viewHolder.cb.setVisibility(View.GONE);
		} else {
			viewHolder.iv_vote_text.setVisibility(View.VISIBLE);
			viewHolder.cb.setVisibility(View.VISIBLE);
			viewHolder.rl_voted.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Collects ids whose flag is true, in HashMap iteration order rather than list order; returns
	 * an empty list when nothing is checked.
	 */
	public List<Integer> getCheckedIds() {
		List<Integer> items = new ArrayList<Integer>();
		Iterator<Map.Entry<Integer, Boolean>> iter = checkItems.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) iter
					.next();
			Integer key = (Integer) entry.getKey();
			Boolean val = (Boolean) entry.getValue();

			if (val) {
				items.add(key);
			}

		}
		return items;

	}

	/**
	 * View references looked up once per inflated row and reused through the tag; fields not
	 * assigned in getView stay null.
	 */
	private final class ViewHolder {
		public ProgressBar pb;
		public TextView tv_title, tv_vote_num;
		public CheckBox cb;
		public TextView tv_status;
		public CircleImageView iv_head, iv_head_apply;
		public View view_line;
		public RelativeLayout rl_voted;
		public ImageView iv_vote_text;
	}

}
