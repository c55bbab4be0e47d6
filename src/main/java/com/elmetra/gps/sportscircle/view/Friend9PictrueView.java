/*
 * Lays out up to nine feed pictures inside a RelativeLayout, either as a three-column grid or as
 * one larger square when only one picture is given. onFinishInflate finds the nine ImageView
 * children by id, tags each with its index, makes this view their click listener, and then calls
 * init. init sizes the grid cells from the screen width and builds the layout params, which chain
 * each cell to the right of or below its neighbours. setPictrueUi chooses the single or grid
 * params, and otherPictrue loads the images with Universal Image Loader and hides the unused
 * cells. Clicks go to an optional OnFeedPicClickListener together with the tapped index.
 */
package com.elmetra.gps.sportscircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrazo.android.parent.R;
import com.elmetra.gps.logic.MediaManager;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.util.CLog;
import com.framework.app.component.utils.DensityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class Friend9PictrueView extends RelativeLayout implements View.OnClickListener{
	/**
	 * Both lists are set to the same list passed to setPictrueUi, and only mSmallImages is read
	 * when loading images.
	 */
	private List<FeedPicBean> mSmallImages;
	private List<FeedPicBean> mLargeImages;
	
	public static interface OnFeedPicClickListener{
		public void onFeedPicClick(View view, int index,List<FeedPicBean> beans);
	}	

	
	/**
	 * Cap on the number of cells shown; entries past the ninth are not displayed.
	 */
	private static final int FRIEND_PICTRUE_COUNT = 9;
	/**
	 * These sizes are static, so every instance shares them and each call to init overwrites them.
	 */
	private static int WIDGET_INTERVAL_DIP = 5;
	private static int WIDGET_INTERVAL;
	private static int FRIEND_PICTRUE_9_WIDTH;
	private int mWidth9Pictrue;
	/**
	 * Number of cells shown, min(list size, 9), set by setPictrueUi and read by otherPictrue.
	 */
	private int mSumCount = 0;
	
	private LayoutParams  mFriendLParams1;
	private LayoutParams  mFriendLParams2;
	private LayoutParams  mFriendLParams3;
	private LayoutParams  mFriendLParams4;
	private LayoutParams  mFriendLParams5;
	private LayoutParams  mFriendLParams6;
	private LayoutParams  mFriendLParams7;
	private LayoutParams  mFriendLParams8;
	private LayoutParams  mFriendLParams9;
	private LayoutParams  mFriendOneLParams;
	private LayoutParams  mFriendTwoLParams;
	private LayoutParams  mFriendTwoLParams1;
	private LayoutParams  mFriendThreeLParams;
	private LayoutParams  mFriendFourLParams;
		
	private ImageView mFriendPictrue1;
	private ImageView mFriendPictrue2;
	private ImageView mFriendPictrue3;
	private ImageView mFriendPictrue4;
	private ImageView mFriendPictrue5;
	private ImageView mFriendPictrue6;
	private ImageView mFriendPictrue7;
	private ImageView mFriendPictrue8;
	private ImageView mFriendPictrue9;
	/**
	 * Ordered so that list position, tag value and picture index all match for cells 1 to 9.
	 */
	private ArrayList<ImageView> mFriendPictrues;
	
	private Context mContext;
	private int      mDefaultHeadRes = 0;

	
	public Friend9PictrueView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public Friend9PictrueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public Friend9PictrueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	
	/**
	 * The last list given to setPictrueUi, stored even when null or empty, and handed untruncated
	 * to the click listener.
	 */
	private List<FeedPicBean> pics;
	
	
	/**
	 * Cell size example at density 2 on a 1080px-wide screen: 134dp gives 268px, so sw = 812 and
	 * the 5dp gap is 10px; the cell is (812 - 20) / 3 = 264px square.
	 */
	private void init(Context context){
		
		int pmarginleft = MediaManager.dip2px(context, 134);
		
		
		
		// Width left for the grid after reserving 134dp beside it.
		int sw = MediaManager.getScreenWidth(context) - pmarginleft;
		
		
		WIDGET_INTERVAL = MediaManager.dip2px(context, WIDGET_INTERVAL_DIP);
		
		// Three columns have two gaps between them; integer division drops any leftover pixels.
		FRIEND_PICTRUE_9_WIDTH = (sw - 2 * WIDGET_INTERVAL) / 3;
		
		mWidth9Pictrue = FRIEND_PICTRUE_9_WIDTH;
		
		mFriendLParams1 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		// Left and middle columns get a left margin, the middle column also gets a right margin,
		// and the right column gets none, so the cells are spaced by WIDGET_INTERVAL.
		mFriendLParams1.leftMargin = WIDGET_INTERVAL;
		mFriendLParams1.bottomMargin = WIDGET_INTERVAL;
		
		mFriendLParams2 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams2.rightMargin = WIDGET_INTERVAL;
		mFriendLParams2.leftMargin = WIDGET_INTERVAL;
		mFriendLParams2.bottomMargin = WIDGET_INTERVAL;
		// Uses the ids of the child views, so the views must already have been found; that is why
		// init runs at the end of onFinishInflate.
		mFriendLParams2.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue1.getId());
		
		mFriendLParams3 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams3.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams3.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue2.getId());

		mFriendLParams4 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams4.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams4.leftMargin = WIDGET_INTERVAL;
		// Each row anchors below the cell directly above it, and each cell after the first in a
		// row anchors right of its left neighbour.
		mFriendLParams4.addRule(RelativeLayout.BELOW, mFriendPictrue1.getId());
		
		mFriendLParams5 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams5.rightMargin = WIDGET_INTERVAL;
		mFriendLParams5.leftMargin = WIDGET_INTERVAL;
		mFriendLParams5.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams5.addRule(RelativeLayout.BELOW, mFriendPictrue2.getId());
		mFriendLParams5.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue4.getId());
	
		mFriendLParams6 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams6.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams6.addRule(RelativeLayout.BELOW, mFriendPictrue3.getId());
		mFriendLParams6.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue5.getId());
	
		mFriendLParams7 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams7.leftMargin = WIDGET_INTERVAL;
		mFriendLParams7.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams7.addRule(RelativeLayout.BELOW, mFriendPictrue4.getId());
	
		mFriendLParams8 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams8.rightMargin = WIDGET_INTERVAL;
		mFriendLParams8.leftMargin = WIDGET_INTERVAL;
		mFriendLParams8.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams8.addRule(RelativeLayout.BELOW, mFriendPictrue5.getId());
		mFriendLParams8.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue7.getId());
		
		mFriendLParams9 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendLParams9.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams9.addRule(RelativeLayout.BELOW, mFriendPictrue6.getId());
		mFriendLParams9.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue8.getId());
		
		// The single-picture size is a fixed 200dp square and does not depend on the screen width.
		mFriendOneLParams = new LayoutParams(  DensityUtil.dip2px(mContext , 200) , DensityUtil.dip2px(mContext , 200));
		
		
		mFriendTwoLParams = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendTwoLParams.rightMargin = WIDGET_INTERVAL;
		mFriendTwoLParams.bottomMargin = WIDGET_INTERVAL;
		
		mFriendTwoLParams1 = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendTwoLParams1.bottomMargin = WIDGET_INTERVAL;
		mFriendTwoLParams1.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue1.getId());
		
		
		mFriendThreeLParams = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendThreeLParams.rightMargin = WIDGET_INTERVAL;
		mFriendThreeLParams.bottomMargin = WIDGET_INTERVAL;
		mFriendThreeLParams.addRule(RelativeLayout.BELOW, mFriendPictrue1.getId());
		
		
		mFriendFourLParams = new LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
		mFriendFourLParams.bottomMargin = WIDGET_INTERVAL;
		mFriendFourLParams.addRule(RelativeLayout.BELOW, mFriendPictrue2.getId());
		mFriendFourLParams.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue3.getId());
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Repeating the inflate setup recomputes the cell sizes, but the new params only take
		// effect on the next setPictrueUi call.
		LoggerUtil.d("zeng", "onSizeChanged");
		// 尺寸变化后重新获取子控件并重算布局参数
		onFinishInflate();

	}


	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		LoggerUtil.d("zeng", "onFinishInflate");
		// Rebuilt on every call so that repeated runs from onSizeChanged do not add duplicate
		// entries.
		mFriendPictrues = new ArrayList<ImageView>(9);
		mFriendPictrue1 = (ImageView)findViewById(R.id.friend_pictrue_1);
		mFriendPictrues.add(mFriendPictrue1);
		mFriendPictrue2 = (ImageView)findViewById(R.id.friend_pictrue_2);
		mFriendPictrues.add(mFriendPictrue2);
		mFriendPictrue3 = (ImageView)findViewById(R.id.friend_pictrue_3);
		mFriendPictrues.add(mFriendPictrue3);
		mFriendPictrue4 = (ImageView)findViewById(R.id.friend_pictrue_4);
		mFriendPictrues.add(mFriendPictrue4);
		mFriendPictrue5 = (ImageView)findViewById(R.id.friend_pictrue_5);
		mFriendPictrues.add(mFriendPictrue5);
		mFriendPictrue6 = (ImageView)findViewById(R.id.friend_pictrue_6);
		mFriendPictrues.add(mFriendPictrue6);
		mFriendPictrue7 = (ImageView)findViewById(R.id.friend_pictrue_7);
		mFriendPictrues.add(mFriendPictrue7);
		mFriendPictrue8 = (ImageView)findViewById(R.id.friend_pictrue_8);
		mFriendPictrues.add(mFriendPictrue8);
		mFriendPictrue9 = (ImageView)findViewById(R.id.friend_pictrue_9);
		mFriendPictrues.add(mFriendPictrue9);
		
		for(int i = 0 ; i < 9 ; i ++ ){
			mFriendPictrues.get(i).setOnClickListener(this);
			// The index is stored as an Integer tag, and onClick casts it back to report which
			// picture was tapped.
			mFriendPictrues.get(i).setTag(i);
		}
		
		init(mContext);
	}

	
	
	
	/**
	 * 设置要显示的图片，最多显示9张。
	 */
	public void setPictrueUi(List<FeedPicBean> urls,String[] large){
		this.pics = urls;
		// With no pictures the method returns before changing any cell, so whatever was shown
		// before stays visible.
		if(pics==null||pics.size()==0){
			return;
		}
		// For example, 12 pictures give mSumCount = 9.
		mSumCount = Math.min(pics.size(), FRIEND_PICTRUE_COUNT);
		
		mSmallImages = urls;				
		mLargeImages = urls;
		
		// With one picture only cell 1 gets the 200dp params; otherPictrue hides the other eight.
		if(mSumCount == 1){
			mFriendPictrue1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mFriendPictrue1.setLayoutParams(mFriendOneLParams);
		}
		else{
			mFriendPictrue1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mFriendPictrue1.setLayoutParams(mFriendLParams1);
			mFriendPictrue2.setLayoutParams(mFriendLParams2);
			mFriendPictrue3.setLayoutParams(mFriendLParams3);
			mFriendPictrue4.setLayoutParams(mFriendLParams4);
			mFriendPictrue5.setLayoutParams(mFriendLParams5);
			mFriendPictrue6.setLayoutParams(mFriendLParams6);
			mFriendPictrue7.setLayoutParams(mFriendLParams7);
			mFriendPictrue8.setLayoutParams(mFriendLParams8);
			mFriendPictrue9.setLayoutParams(mFriendLParams9);
		}
		
		otherPictrue(mSumCount);
	}
	
	private OnFeedPicClickListener mOnFeedPicClickListener;
	public void setOnFeedPicClickListener(OnFeedPicClickListener onFeedPicClickListener){
		mOnFeedPicClickListener = onFeedPicClickListener;
	}
		
	private void otherPictrue(int count){
		
		// Suffix appended to remote URLs only: "!200" for grid cells and "!400" when a single
		// picture is shown.
		String picSize = "!200";
		if (mSumCount==1) {
			picSize = "!400";
		}
		
		int i = 0;
		for(; i < mSumCount ; i ++ ){
			
			mFriendPictrues.get(i).setVisibility(View.VISIBLE);
			// Scheme.ofUri classifies the URL by its prefix. HTTP and HTTPS get the suffix and the
			// network display options; every other scheme is loaded unchanged with the local
			// options.
			switch(ImageDownloader.Scheme.ofUri(mSmallImages.get(i).url)){
			case HTTP:
			case HTTPS:
				{
					if(mSumCount == 1)
				    	 ImageLoader.getInstance().displayImage(mSmallImages.get(i).url + picSize, mFriendPictrues.get(i), ImageLoaderOptions.NORMAL_OPTION_ONE_LARGE);
				     else
				    	 
				    	 ImageLoader.getInstance().displayImage(mSmallImages.get(i).url+picSize, mFriendPictrues.get(i), ImageLoaderOptions.NORMAL_OPTION_SMALL);
				}
				break;
			default:
				 if(mSumCount == 1)
					 ImageLoader.getInstance().displayImage(mSmallImages.get(i).url, mFriendPictrues.get(i), ImageLoaderOptions.get_LOCAL_FEED_Large_OPTION());
			     else
			    	 ImageLoader.getInstance().displayImage(mSmallImages.get(i).url, mFriendPictrues.get(i), ImageLoaderOptions.get_LOCAL_FEED_SMALL_OPTION());
				break;
			}
		}
		

		// i continues from mSumCount, so with 4 pictures cells 5 to 9 are set to GONE and take no
		// space in the layout.
		for(; i < FRIEND_PICTRUE_COUNT ; i ++ ){
			mFriendPictrues.get(i).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a registered listener, a click does nothing beyond this log line.
		CLog.i("pic_chat", "click:"+v.getId());
		if(mOnFeedPicClickListener!=null){
			// Passes the full stored list, which may hold more than nine entries; the index always
			// refers to one of the shown cells.
			mOnFeedPicClickListener.onFeedPicClick(v, (Integer)v.getTag(),pics);
		}else{
			switch(v.getId()){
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
