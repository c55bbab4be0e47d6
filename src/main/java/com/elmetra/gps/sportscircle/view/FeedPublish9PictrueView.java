/*
 * Lays out up to nine picture cells in a three-by-three grid and fills them from a list of image
 * paths, putting an add-picture cell after the last picture when there are fewer than nine. When
 * inflation finishes, the nine child ImageViews are found by id, each is tagged with its index and
 * wired to this view's click handler, and then init sizes the cells from the screen width and
 * chains their layout rules. setPictrueUi applies those layout params and calls otherPictrue,
 * which shows, loads or hides each cell. Clicks go to a registered listener along with the cell
 * index and the current picture list.
 */
package com.elmetra.gps.sportscircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrazo.android.parent.R;
import com.bumptech.glide.Glide;
import com.elmetra.gps.logic.MediaManager;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.util.CLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedPublish9PictrueView extends RelativeLayout implements
		View.OnClickListener {

	private OnFeedPublishPicClickListener mOnFeedPublishPicClickListener;
	/**
	 * Holds the list last passed to setPictrueUi, including null, and is handed unchanged to the
	 * click listener.
	 */
	private List<String> pics;

	public void setOnFeedPublishPicClickListener(
			OnFeedPublishPicClickListener onFeedPublishPicClickListener) {
		mOnFeedPublishPicClickListener = onFeedPublishPicClickListener;
	}

	private static final int FRIEND_PICTRUE_COUNT = 9;
	private RelativeLayout.LayoutParams mFriendLParams1;
	private RelativeLayout.LayoutParams mFriendLParams2;
	private RelativeLayout.LayoutParams mFriendLParams3;
	private RelativeLayout.LayoutParams mFriendLParams4;
	private RelativeLayout.LayoutParams mFriendLParams5;
	private RelativeLayout.LayoutParams mFriendLParams6;
	private RelativeLayout.LayoutParams mFriendLParams7;
	private RelativeLayout.LayoutParams mFriendLParams8;
	private RelativeLayout.LayoutParams mFriendLParams9;
	private ImageView mFriendPictrue1,mFriendPictrue2,mFriendPictrue3,mFriendPictrue4,
	mFriendPictrue5,mFriendPictrue6,mFriendPictrue7,mFriendPictrue8,mFriendPictrue9;
	
	private Context mContext;
	private ArrayList<ImageView> mFriendPictrues;
	/**
	 * Number of cells showing pictures, capped at nine by setPictrueUi.
	 */
	private int mSumCount = 0;
	private int mWidth9Pictrue;
	/**
	 * Static, so every instance shares it, and each init recomputes it.
	 */
	private static int FRIEND_PICTRUE_9_WIDTH;

	private List<String> mSmallImages;

	/**
	 * In pixels, converted from WIDGET_INTERVAL_DIP each time init runs.
	 */
	private static int WIDGET_INTERVAL;//间隙
	private static int WIDGET_INTERVAL_DIP = 5;
	

	public FeedPublish9PictrueView(Context context) {
		super(context);
		mContext = context;
	}

	public FeedPublish9PictrueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FeedPublish9PictrueView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Reads the ids of cells 1 to 8 to build the relative rules, so it must run after
	 * onFinishInflate has assigned those fields.
	 */
	private void init(Context context) {
		int widgetMargin = MediaManager.dip2px(context, 11);

		int width = MediaManager.getScreenWidth(context) - widgetMargin;
		
		WIDGET_INTERVAL = MediaManager.dip2px(mContext, WIDGET_INTERVAL_DIP);
		
		// Seven intervals are taken off before dividing by three. If dip2px returned 33 for the
		// margin and 15 for the gap on a 1080 px screen, this gives (1047 - 105) / 3 = 314 px per
		// side.
		FRIEND_PICTRUE_9_WIDTH = (width - WIDGET_INTERVAL * 7) / 3;

		mWidth9Pictrue = FRIEND_PICTRUE_9_WIDTH;

		// Cell 1 gets no placement rule, so it sits at the top-left corner; each other cell is
		// placed right of or below a neighbour.
		mFriendLParams1 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams1.leftMargin = WIDGET_INTERVAL;
		mFriendLParams1.bottomMargin = WIDGET_INTERVAL;

		mFriendLParams2 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams2.leftMargin = WIDGET_INTERVAL;
		mFriendLParams2.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams2.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue1.getId());

		mFriendLParams3 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams3.leftMargin = WIDGET_INTERVAL;
		mFriendLParams3.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams3.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue2.getId());

		// Only a BELOW rule, so cell 4 starts the second row at the left edge; cell 7 does the
		// same for the third row.
		mFriendLParams4 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams4.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams4.leftMargin = WIDGET_INTERVAL;
		mFriendLParams4.addRule(RelativeLayout.BELOW,
				mFriendPictrue1.getId());

		mFriendLParams5 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams5.leftMargin = WIDGET_INTERVAL;
		mFriendLParams5.bottomMargin = WIDGET_INTERVAL;
		// Cell 5 needs both rules: below cell 2 puts it in the second row, and right of cell 4
		// puts it in the middle column.
		mFriendLParams5.addRule(RelativeLayout.BELOW,
				mFriendPictrue2.getId());
		mFriendLParams5.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue4.getId());

		mFriendLParams6 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams6.leftMargin = WIDGET_INTERVAL;
		mFriendLParams6.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams6.addRule(RelativeLayout.BELOW,
				mFriendPictrue3.getId());
		mFriendLParams6.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue5.getId());

		mFriendLParams7 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams7.leftMargin = WIDGET_INTERVAL;
		mFriendLParams7.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams7.addRule(RelativeLayout.BELOW,
				mFriendPictrue4.getId());

		mFriendLParams8 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams8.leftMargin = WIDGET_INTERVAL;
		mFriendLParams8.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams8.addRule(RelativeLayout.BELOW,
				mFriendPictrue5.getId());
		mFriendLParams8.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue7.getId());

		mFriendLParams9 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams9.leftMargin = WIDGET_INTERVAL;
		mFriendLParams9.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams9.addRule(RelativeLayout.BELOW,
				mFriendPictrue6.getId());
		mFriendLParams9.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue8.getId());

	}

	@Override
	protected void onFinishInflate() {
		// The order of the adds sets the index of each cell, which every later loop and the click
		// tag rely on.
		mFriendPictrues = new ArrayList<ImageView>(FRIEND_PICTRUE_COUNT);
		mFriendPictrue1 = (ImageView) findViewById(R.id.friend_pictrue_1);
		mFriendPictrues.add(mFriendPictrue1);

		mFriendPictrue2 = (ImageView) findViewById(R.id.friend_pictrue_2);
		mFriendPictrues.add(mFriendPictrue2);

		mFriendPictrue3 = (ImageView) findViewById(R.id.friend_pictrue_3);
		mFriendPictrues.add(mFriendPictrue3);
		mFriendPictrue4 = (ImageView) findViewById(R.id.friend_pictrue_4);
		mFriendPictrues.add(mFriendPictrue4);
		mFriendPictrue5 = (ImageView) findViewById(R.id.friend_pictrue_5);
		mFriendPictrues.add(mFriendPictrue5);
		mFriendPictrue6 = (ImageView) findViewById(R.id.friend_pictrue_6);
		mFriendPictrues.add(mFriendPictrue6);
		mFriendPictrue7 = (ImageView) findViewById(R.id.friend_pictrue_7);
		mFriendPictrues.add(mFriendPictrue7);
		mFriendPictrue8 = (ImageView) findViewById(R.id.friend_pictrue_8);
		mFriendPictrues.add(mFriendPictrue8);
		mFriendPictrue9 = (ImageView) findViewById(R.id.friend_pictrue_9);
		mFriendPictrues.add(mFriendPictrue9);
		for (int i = 0; i < FRIEND_PICTRUE_COUNT; i++) {
			mFriendPictrues.get(i).setOnClickListener(this);
			// The index is stored as an Integer under R.id.abb; onClick casts it back to report
			// the position.
			mFriendPictrues.get(i).setTag(R.id.abb,i);
		}

		// Called here, not in the constructors, because the layout rules need the child views
		// found above.
		init(mContext);

	}

	/**
	 * With a null list, only pics is cleared and the cells keep what they showed before.
	 */
	public void setPictrueUi(List<String> _pics,String[] large) {
		pics = _pics;
		if(pics!=null){
	
			// A list of twelve paths shows nine of them.
			mSumCount = Math.min(pics.size(), FRIEND_PICTRUE_COUNT);
			mSmallImages = pics;
	
			mFriendPictrue1.setLayoutParams(mFriendLParams1);
			mFriendPictrue2.setLayoutParams(mFriendLParams2);
			mFriendPictrue3.setLayoutParams(mFriendLParams3);
			mFriendPictrue4.setLayoutParams(mFriendLParams4);
			mFriendPictrue5.setLayoutParams(mFriendLParams5);
			mFriendPictrue6.setLayoutParams(mFriendLParams6);
			mFriendPictrue7.setLayoutParams(mFriendLParams7);
			mFriendPictrue8.setLayoutParams(mFriendLParams8);
			mFriendPictrue9.setLayoutParams(mFriendLParams9);
	
			otherPictrue(mSumCount);
		}

	}



	/**
	 * Shows the first mSumCount paths; the branch decides whether there is room for the add cell.
	 */
	private void otherPictrue(int count) {
		// With three paths, cells 0 to 2 get pictures, cell 3 becomes the add cell, and cells 4 to
		// 8 are hidden. With zero paths, only cell 0 shows, as the add cell.
		if (mSumCount < FRIEND_PICTRUE_COUNT) {
			for (int i = 0; i < mSumCount; i++) {
				mFriendPictrues.get(i).setVisibility(View.VISIBLE);
				mFriendPictrues.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Paths containing share_tmp_for_group are loaded through Universal Image Loader
				// with the publisher small option. All other paths go through Glide, which shows a
				// thumbnail at a tenth of full size first.
				if(mSmallImages.get(i).contains("share_tmp_for_group"))
					ImageLoader.getInstance().displayImage(mSmallImages.get(i), mFriendPictrues.get(i), ImageLoaderOptions.get_PUBLISHER_SMALL_OPTION_NO_CACHE());
				else
					Glide.with(mContext)
						 .load(mSmallImages.get(i))
						 .thumbnail(0.1f)
						 .into(mFriendPictrues.get(i));
			}
			mFriendPictrues.get(mSumCount).setVisibility(View.VISIBLE);
			// FIT_XY stretches the add drawable to fill the square cell instead of cropping it.
			mFriendPictrues.get(mSumCount).setScaleType(ImageView.ScaleType.FIT_XY);
			mFriendPictrues.get(mSumCount).setImageDrawable(
					mContext.getResources().getDrawable(
							R.drawable.selector_add_pic));
			for (int i = mSumCount + 1; i < FRIEND_PICTRUE_COUNT; i++) {
				mFriendPictrues.get(i).setVisibility(View.GONE);
			}
		} else {
			for (int i = 0; i < mSumCount; i++) {
				mFriendPictrues.get(i).setVisibility(View.VISIBLE);
				mFriendPictrues.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
				if(mSmallImages.get(i).contains("share_tmp_for_group"))
					ImageLoader.getInstance().displayImage(mSmallImages.get(i), mFriendPictrues.get(i), ImageLoaderOptions.get_PUBLISHER_SMALL_OPTION_NO_CACHE());
				else
					Glide.with(mContext)
						 .load(mSmallImages.get(i))
						 .thumbnail(0.1f)
						 .into(mFriendPictrues.get(i));
			}
			// Since mSumCount is nine here, this loop runs zero times.
			for (int i = mSumCount; i < FRIEND_PICTRUE_COUNT; i++) {
				mFriendPictrues.get(i).setVisibility(View.GONE);
			}
		}

	}

	public interface OnFeedPublishPicClickListener {

		/**
		 * The position is the cell index from 0 to 8. For the add cell, it equals the number of
		 * pictures shown.
		 */
		public void onFeedPublishPicClick(View view, int position,List<String> pictures);

	}

	@Override
	public void onClick(View v) {
		CLog.i("pic_chat", "click:"+v.getId());
		if (mOnFeedPublishPicClickListener != null) {
			// The tag is read with R.id.abb, which is the key onFinishInflate used, so every cell
			// has a value here.
			mOnFeedPublishPicClickListener.onFeedPublishPicClick(v,(Integer)v.getTag(R.id.abb),pics);
		}else {
			// With no listener set, a click has no effect beyond the log line, because none of
			// these cases does anything.
			switch (v.getId()) {
			case R.id.friend_pictrue_1:
				
				break;
			case R.id.friend_pictrue_2:
			
				break;
			case R.id.friend_pictrue_3:
				
				break;
			case R.id.friend_pictrue_4:
				
				break;
			case R.id.friend_pictrue_5:
				
				break;
			case R.id.friend_pictrue_6:
				
				break;
			case R.id.friend_pictrue_7:
				
				break;
			case R.id.friend_pictrue_8:
				
				break;
			case R.id.friend_pictrue_9:
				
				break;

			}
		}
		
	}

}
