/*
 * Binds vote options into grid cells, each showing the option image, text, vote count and share of
 * the total. The user's selection is kept in a map from option id to a checked flag. Tapping a
 * cell's row changes that map under the vote rules of the BbsBean given to setBbsBean: multiple or
 * single choice, a maximum count, and no changes once voted. It then redraws every cell so each
 * checkbox follows the map. getCheckedIds reads the same map for the caller, and tapping the image
 * opens it full screen through ImagesLandscapeUtil.
 */
package com.syrazo.android.teacher.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.syrazo.android.teacher.http.entity.bbs.VoteItemBean;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.sportscircle.util.ImagesLandscapeUtil;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.DensityUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridVoteAdapter extends CommonBaseAdapter<VoteItemBean> {

	/**
	 * Maps option id to a checked flag. An entry set to false counts as unchecked, so
	 * getCheckedIds filters on the value instead of taking the key set.
	 */
	private HashMap<Integer, Boolean> checkItems = new HashMap<Integer, Boolean>();
	private BbsBean bbsBean = new BbsBean();

	public GridVoteAdapter(Context context) {
		super(context);
	}

	public BbsBean getBbsBean() {
		return bbsBean;
	}

	public void setBbsBean(BbsBean bbsBean) {
		this.bbsBean = bbsBean;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VoteItemBean item = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_vote_item, null);
			holder = new ViewHolder();
			holder.ll_vote = (LinearLayout) convertView
					.findViewById(R.id.ll_vote);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_vote_num = (TextView) convertView
					.findViewById(R.id.tv_vote_num);
			holder.rl_voted = (RelativeLayout) convertView
					.findViewById(R.id.rl_voted);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The checkbox is set only from checkItems, so a recycled cell never keeps the previous
		// option's check state.
		if (checkItems.get(item.getId()) != null
				&& checkItems.get(item.getId()) == true) {
			holder.cb.setChecked(true);
		} else {
			holder.cb.setChecked(false);
		}
		// Gives the percentage of all votes, truncated toward zero: 3 of 8 votes gives 0.375 * 100
		// = 37.5, shown as 37. A zero total skips the division.
		if(bbsBean.getVote().getCount()!=0){
			holder.pb.setProgress((int)(((double)item.getNum()/(double)bbsBean.getVote().getCount())*100));
		}
		holder.tv_vote_num.setText(item.getNum()+"");
		
		// Makes the image a square half the screen width on each side. The cast means mContext
		// must be an Activity, or a ClassCastException is thrown.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth((Activity)mContext)/2,DensityUtil.getScreenWidth((Activity)mContext)/2);
		holder.iv_pic.setLayoutParams(layoutParams);
		ImageLoader.getInstance().displayImage(item.getPic(), holder.iv_pic,ImageLoaderOptions.NORMAL_BBS_VOTE_OPTION_SMALL);
		
		
		
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a one-picture gallery whose caption is the option text, or empty when the
				// text is empty or null, and opens it at index 0.
				List<FeedPicBean> pics = new ArrayList<FeedPicBean>();
				FeedPicBean feedPicBean = new FeedPicBean();
				feedPicBean.setPic(item.getPic());
				feedPicBean.setUrl(item.getPic());
				try {
					feedPicBean.setInfo(TextUtils.isEmpty(item.getText()) ? "" : item.getText());
				} catch (Exception e) {
					
				}
				pics.add(feedPicBean);
				new ImagesLandscapeUtil(GridVoteAdapter.this.mContext).feedPicClick(holder.iv_pic, 0, pics,null);
			}
		});
		
		
		try {
			holder.tv_title.setText(TextUtils.isEmpty(item.getText())?"":item.getText());
		} catch (Exception e) {
		}

		holder.ll_vote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once the user has voted (voted == 1), taps change nothing.
				if (bbsBean.getVote().getVoted() != 1) {
					// Refuses a new selection when the limit is reached: with max_items 2 and two
					// ids already checked, tapping a third unchecked option only shows the toast.
					// Unchecking is not limited, and max_items 0 means no limit.
					if (!holder.cb.isChecked()
							&& bbsBean.getVote().getMax_items() != 0
							&& getCheckedIds().size() >= bbsBean.getVote()
									.getMax_items()) {
						showToastMsg("最多可选"
								+ bbsBean.getVote().getMax_items() + "项");
					} else {
						// Multiple choice flips only this id and leaves the others as they are.
						if (bbsBean.getVote().getIs_mutiple() == 1) {
							if (checkItems.get(item.getId()) != null
									&& checkItems.get(item.getId()) == true) {
								checkItems.put(item.getId(), false);
							} else {
								checkItems.put(item.getId(), true);
							}
						} else {
							// Single choice clears every other id first, so at most one entry is
							// true. Tapping the option that is already selected leaves it stored
							// as false.
							if (checkItems.get(item.getId()) != null
									&& checkItems.get(item.getId()) == true) {
								checkItems.clear();
								checkItems.put(item.getId(), false);
							} else {
								checkItems.clear();
								checkItems.put(item.getId(), true);
							}
						}
						// Redraws all cells because a single-choice tap can uncheck a different
						// cell from the one tapped.
						notifyDataSetChanged();
					}
				}
			}
		});
		
		// After voting, the result overlay takes the checkbox's place.
		if(bbsBean.getVote().getVoted()==1){
			holder.rl_voted.setVisibility(View.VISIBLE);
			holder.cb.setVisibility(View.GONE);
			
		}else{
			holder.cb.setVisibility(View.VISIBLE);
			holder.rl_voted.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Returns the ids whose flag is true, in HashMap iteration order, so the order of the list
	 * carries no meaning.
	 */
	public List<Integer> getCheckedIds() {
		List<Integer> items = new ArrayList<Integer>();
		Iterator<Map.Entry<Integer, Boolean>> iter = checkItems.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) iter
					.next();
			Integer key = entry.getKey();
			Boolean val = entry.getValue();
			if (val) {
				items.add(key);
			}
		}
		return items;
	}

	private final class ViewHolder {
		public View view_line;
		public CheckBox	cb;
		public LinearLayout ll_vote;
		public ImageView iv_pic;
		public TextView tv_title;
		public CircleImageView iv_head_apply;
		public TextView tv_status;
		public TextView tv_vote_num;
		public ProgressBar pb;
		public RelativeLayout rl_voted;
	}

}
