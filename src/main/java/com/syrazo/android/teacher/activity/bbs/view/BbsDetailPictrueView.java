/*
 * Shows up to nine feed pictures stacked in a vertical LinearLayout, one full-width picture per
 * row, using nine ImageViews from the inflated layout. onFinishInflate looks them up, tags each
 * with its 0-based index, makes this view their click listener and then calls init, which sets the
 * orientation and builds a single layout params object. setPictrueUi gives every cell that object,
 * then otherPictrue loads the first pictures through the shared ImageLoader and hides the rest.
 * Clicks go to an optional OnFeedPicClickListener with the cell index and the list last passed in.
 */
package com.syrazo.android.teacher.activity.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrazo.android.teacher.R;
import com.elmetra.gps.logic.MediaManager;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.util.CLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructors only keep the context; orientation, sizes and cell lookups all wait for
 * onFinishInflate, so setPictrueUi needs an inflated instance.
 */
public class BbsDetailPictrueView extends LinearLayout implements View.OnClickListener{
	private static final int FRIEND_PICTRUE_COUNT = 9;
	private static int WIDGET_INTERVAL_DIP = 12;
	/**
	 * Static, so each instance's init rewrites it for all instances; FRIEND_PICTRUE_9_WIDTH
	 * behaves the same way.
	 */
	private static int WIDGET_INTERVAL;
	private static int FRIEND_PICTRUE_9_WIDTH;

	private ImageView mFriendPictrue1;
	private ImageView mFriendPictrue2;
	private ImageView mFriendPictrue3;
	private ImageView mFriendPictrue4;
	private ImageView mFriendPictrue5;
	private ImageView mFriendPictrue6;
	private ImageView mFriendPictrue7;
	private ImageView mFriendPictrue8;
	private ImageView mFriendPictrue9;
	private LinearLayout.LayoutParams mFriendLParams1;
	/**
	 * Number of cells shown: 1 to 9 after a non-empty setPictrueUi call, 0 before any.
	 */
	private int mSumCount = 0;
	private int mDefaultHeadRes = 0;
	private int mHeight9Pictrue;
	private int mWidth9Pictrue;
	private Context mContext;
	private List<FeedPicBean> pics;

	private List<FeedPicBean> mSmallImages;
	private List<FeedPicBean> mLargeImages;

	private ArrayList<ImageView> mFriendPictrues;

	private OnFeedPicClickListener mOnFeedPicClickListener;


	public BbsDetailPictrueView(Context context) {
		super(context);
		mContext = context;
	}

	public BbsDetailPictrueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public BbsDetailPictrueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Each picture is as wide as the screen less 24 dp and a fixed 194 dp tall, with a 12 dp
	 * bottom margin between rows; on a 1080 px screen where 24 dp is 72 px, cells are 1008 px
	 * wide.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		int digamaterPX = MediaManager.getScreenWidth(context)
				- MediaManager.dip2px(context, 24f);
		FRIEND_PICTRUE_9_WIDTH = digamaterPX - 0;
		WIDGET_INTERVAL = MediaManager.dip2px(context, WIDGET_INTERVAL_DIP);
		mWidth9Pictrue = FRIEND_PICTRUE_9_WIDTH;
		mHeight9Pictrue = MediaManager.dip2px(context, 194f);
		// This one object is later shared by all nine cells, so a change to it reaches every cell.
		mFriendLParams1 = new LinearLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendLParams1.bottomMargin = WIDGET_INTERVAL;
	}

	@Override
	protected void onFinishInflate() {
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
			mFriendPictrues.get(i).setTag(i);
		}
		init(mContext);

	}

	public void setPictrueUi(List<FeedPicBean> pics,String[] largeImages) {
		// Stored before the empty check, so after a null or empty call clicks report that null or
		// empty list while the cells keep the previous pictures.
		this.pics = pics;
		if(pics==null||pics.size()==0){
			return;
		}
		// With 3 pictures, cells 1 to 3 are shown and cells 4 to 9 are hidden; anything past 9 is
		// ignored.
		mSumCount = Math.min(pics.size(), FRIEND_PICTRUE_COUNT);
		mSmallImages = pics;
		mLargeImages = pics;
			mFriendPictrue1.setLayoutParams(mFriendLParams1);
			mFriendPictrue2.setLayoutParams(mFriendLParams1);
			mFriendPictrue3.setLayoutParams(mFriendLParams1);
			
			mFriendPictrue4.setLayoutParams(mFriendLParams1);
			mFriendPictrue5.setLayoutParams(mFriendLParams1);
			mFriendPictrue6.setLayoutParams(mFriendLParams1);
			
			mFriendPictrue7.setLayoutParams(mFriendLParams1);
			mFriendPictrue8.setLayoutParams(mFriendLParams1);
			mFriendPictrue9.setLayoutParams(mFriendLParams1);
		otherPictrue(mSumCount);
	}
	
	public void setOnFeedPicClickListener(OnFeedPicClickListener l){
		this.mOnFeedPicClickListener = l;
	}

	/*
	 * 显示前 mSumCount 张图片，隐藏其余的
	 */
	private void otherPictrue(int sumCount) {
		// Every http or https URL gets "!400" appended whatever the count; other schemes, such as
		// local files, load unchanged.
		String picSize="!400";
		for (int i = 0, size = mSumCount; i < size; i++) {
			mFriendPictrues.get(i).setVisibility(View.VISIBLE);
			switch (ImageDownloader.Scheme.ofUri(mSmallImages.get(i).url)) {
			case HTTPS:
			case HTTP:
				if(mSumCount ==1 ){
				ImageLoader.getInstance().displayImage(mSmallImages.get(i).url+picSize,
						mFriendPictrues.get(i),
						ImageLoaderOptions.NORMAL_BBS_OPTION_SMALL);
				}else {
				ImageLoader.getInstance().displayImage(mSmallImages.get(i).url+picSize,
						mFriendPictrues.get(i),
						ImageLoaderOptions.NORMAL_BBS_OPTION_SMALL);
			}
				break;
			default:
				if(mSumCount ==1 ){
					ImageLoader.getInstance().displayImage(mSmallImages.get(i).url,
							mFriendPictrues.get(i),
							ImageLoaderOptions.NORMAL_BBS_OPTION_SMALL);
					}else {
				ImageLoader.getInstance().displayImage(mSmallImages.get(i).url,
						mFriendPictrues.get(i),
						ImageLoaderOptions.NORMAL_BBS_OPTION_SMALL);
					}
				break;
			}
		}
		// Cells from mSumCount up to the ninth are removed from layout, so the stack shrinks to
		// the pictures present.
		for (int i = mSumCount; i < FRIEND_PICTRUE_COUNT; i++) {
			mFriendPictrues.get(i).setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		CLog.i("pic_chat", "click:"+view.getId());
		if (mOnFeedPicClickListener!=null) {
			// The index is the tag set in onFinishInflate, so the top cell reports 0.
			mOnFeedPicClickListener.onFeedPicClick(view,(Integer) view.getTag(), pics);
		}else{
			view.getId();
		}
	}
	
	public interface OnFeedPicClickListener {
		public void onFeedPicClick(View view,int index, List<FeedPicBean> pics);
	}
}
