/*
 * Shows up to nine feed pictures in a fixed three-by-three grid inside a RelativeLayout whose nine
 * ImageViews come from the inflated layout. onFinishInflate looks the views up, tags each with its
 * 0-based index, makes this view their click listener and then runs init, which sizes the cells
 * from the screen width and builds one layout params object per cell. setPictrueUi applies those
 * params and hands off to otherPictrue, which loads the first pictures through the shared
 * ImageLoader and hides the unused cells. A click is passed to an optional OnFeedPicClickListener
 * with the cell index and the list last given to setPictrueUi.
 */
package com.syrazo.android.teacher.activity.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;
import com.elmetra.gps.logic.MediaManager;
import com.elmetra.gps.sportscircle.bean.FeedPicBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.util.CLog;
import com.framework.app.component.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructors only keep the context; the cell fields and their layout params are filled in
 * only once onFinishInflate has run, so setPictrueUi needs an inflated instance.
 */
public class Bbs9PictrueView extends RelativeLayout implements View.OnClickListener{
	private static final int FRIEND_PICTRUE_COUNT = 9;
	private static int WIDGET_INTERVAL_DIP = 5;
	/**
	 * Static and rewritten by every instance's init, so all instances share whatever the most
	 * recent init computed; FRIEND_PICTRUE_9_WIDTH behaves the same way.
	 */
	private static int WIDGET_INTERVAL;
	private static int FRIEND_PICTRUE_9_WIDTH;

	/**
	 * The nine cells in grid order, row by row; mFriendPictrues holds the same views, so list
	 * index 0 to 8 maps to cell 1 to 9.
	 */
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
	 * One params object per cell; cells 2, 5 and 8 carry left and right margins, which form the
	 * gaps between the three columns, and every cell has a bottom margin that spaces the rows.
	 */
	private RelativeLayout.LayoutParams mFriendLParams1;
	private RelativeLayout.LayoutParams mFriendLParams2;
	private RelativeLayout.LayoutParams mFriendLParams3;
	private RelativeLayout.LayoutParams mFriendLParams4;
	private RelativeLayout.LayoutParams mFriendLParams5;
	private RelativeLayout.LayoutParams mFriendLParams6;
	private RelativeLayout.LayoutParams mFriendLParams7;
	private RelativeLayout.LayoutParams mFriendLParams8;
	private RelativeLayout.LayoutParams mFriendLParams9;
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

	private RelativeLayout.LayoutParams mFriendOneLParams;
	private RelativeLayout.LayoutParams mFriendTwoLParams;
	private RelativeLayout.LayoutParams mFriendTwoLParams1;

	private RelativeLayout.LayoutParams mFriendFourLParams;
	
	private RelativeLayout.LayoutParams mFriendThreeLParams;
	
	/**
	 * Optional receiver of cell clicks; while null, clicks are only logged.
	 */
	private OnFeedPicClickListener mOnFeedPicClickListener;


	public Bbs9PictrueView(Context context) {
		super(context);
		mContext = context;
	}

	public Bbs9PictrueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public Bbs9PictrueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Must run after the cells are looked up, because the RIGHT_OF and BELOW rules read the cell
	 * ids; the cell height is a fixed 74 dp while the width follows the screen, so cells are not
	 * square.
	 */
	private void init(Context context) {
		// Width available to the whole grid: the screen width less 48 dp.
		int digamaterPX = MediaManager.getScreenWidth(context)
				- MediaManager.dip2px(context, 48f);
		WIDGET_INTERVAL = MediaManager.dip2px(context, WIDGET_INTERVAL_DIP);
		// three pictures per row
		FRIEND_PICTRUE_9_WIDTH = (digamaterPX - WIDGET_INTERVAL * 2)
				/ 3;
		// Two gaps separate three columns, so on a 1080 px screen where 48 dp and 5 dp convert to
		// 144 px and 15 px, each cell is (936 - 30) / 3 = 302 px wide; integer division drops any
		// remainder.
		mWidth9Pictrue = FRIEND_PICTRUE_9_WIDTH;
		mHeight9Pictrue = MediaManager.dip2px(context, 74f);
		// Row one: cell 1 takes the top-left corner, cell 2 sits right of it with a gap on each
		// side, and cell 3 sits right of cell 2.
		mFriendLParams1 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendLParams1.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams2 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendLParams2.setMargins(WIDGET_INTERVAL, 0, WIDGET_INTERVAL,
				WIDGET_INTERVAL);
		mFriendLParams2.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue1.getId());
		mFriendLParams3 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendLParams3.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams3.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue2.getId());
		
		// Rows two and three hang below the cell above (4 below 1, 5 below 2, and so on) and chain
		// rightward as row one does; cells 4 and 7 also get a left margin that cell 1 does not
		// have.
		mFriendLParams4 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
	    mFriendLParams4.setMargins(WIDGET_INTERVAL, 0, 0,
				WIDGET_INTERVAL);
		mFriendLParams4.addRule(RelativeLayout.BELOW, mFriendPictrue1.getId());
	    

		mFriendLParams5 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendLParams5.setMargins(WIDGET_INTERVAL, 0, WIDGET_INTERVAL,
				WIDGET_INTERVAL);
		mFriendLParams5.addRule(RelativeLayout.BELOW, mFriendPictrue2.getId());
		mFriendLParams5.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue4.getId());

		mFriendLParams6 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendLParams6.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams6.addRule(RelativeLayout.BELOW, mFriendPictrue3.getId());
		mFriendLParams6.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue5.getId());

		mFriendLParams7 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendLParams7.setMargins(WIDGET_INTERVAL, 0, 0,
				WIDGET_INTERVAL);
		mFriendLParams7.addRule(RelativeLayout.BELOW, mFriendPictrue4.getId());

		mFriendLParams8 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendLParams8.setMargins(WIDGET_INTERVAL, 0, WIDGET_INTERVAL,
				WIDGET_INTERVAL);
		mFriendLParams8.addRule(RelativeLayout.BELOW, mFriendPictrue5.getId());
		mFriendLParams8.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue7.getId());

		mFriendLParams9 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendLParams9.bottomMargin = WIDGET_INTERVAL;
		mFriendLParams9.addRule(RelativeLayout.BELOW, mFriendPictrue6.getId());
		mFriendLParams9.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue8.getId());

		// These five params describe other placements: a 200 dp square for a single picture, and a
		// two-by-two block in which one cell sits right of cell 1, one below cell 1, and one below
		// cell 2 and right of cell 3.
		mFriendOneLParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(
				mContext, 200f), DensityUtil.dip2px(mContext, 200f));
		
		mFriendTwoLParams = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendTwoLParams.setMargins(0, 0, WIDGET_INTERVAL,
				WIDGET_INTERVAL);
		
		mFriendTwoLParams1 = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendTwoLParams1.bottomMargin = WIDGET_INTERVAL;
		mFriendTwoLParams1.addRule(RelativeLayout.RIGHT_OF,
				mFriendPictrue1.getId());
		
		mFriendThreeLParams = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendThreeLParams.setMargins(0, 0, WIDGET_INTERVAL,
				WIDGET_INTERVAL);
		mFriendThreeLParams.addRule(RelativeLayout.BELOW, mFriendPictrue1.getId());
		
		mFriendFourLParams = new RelativeLayout.LayoutParams(mWidth9Pictrue,
				mHeight9Pictrue);
		mFriendFourLParams.setMargins(0, 0, 0,
				WIDGET_INTERVAL);
		mFriendFourLParams.addRule(RelativeLayout.BELOW, mFriendPictrue2.getId());
		mFriendFourLParams.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue3.getId());

	
	}

	@Override
	protected void onFinishInflate() {
		// Filled in cell order, so list position i is cell i + 1 and matches the tag set below.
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
			// The tag is the boxed index that onClick casts back to Integer and reports to the
			// listener.
			mFriendPictrues.get(i).setTag(i);
		}
		init(mContext);

	}

	public void setPictrueUi(List<FeedPicBean> pics,String[] largeImages) {
		// Stored before the empty check, so after a null or empty call clicks report that null or
		// empty list while the cells keep whatever the previous call showed.
		this.pics = pics;
		if(pics==null||pics.size()==0){
			return;
		}
		// A list of 12 pictures shows only the first 9; a list of 4 shows 4 and hides the other 5.
		mSumCount = Math.min(pics.size(), FRIEND_PICTRUE_COUNT);
		mSmallImages = pics;
		mLargeImages = pics;
			// The grid params are applied again on every call, so any other placement set on the
			// cells is replaced.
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
	
	public void setOnFeedPicClickListener(OnFeedPicClickListener l){
		this.mOnFeedPicClickListener = l;
	}

	/*
	 * 显示前 mSumCount 张图片，隐藏其余的
	 */
	private void otherPictrue(int sumCount) {
		// The suffix is added only to http and https URLs: "!400" when exactly one picture is
		// shown, "!200" otherwise.
		String picSize="!200";
		if(mSumCount ==1 ){
			picSize="!400";
		}
		// The bound is mSumCount, which equals the argument as setPictrueUi calls it; every index
		// below it is valid because mSumCount never exceeds the list size.
		for (int i = 0, size = mSumCount; i < size; i++) {
			mFriendPictrues.get(i).setVisibility(View.VISIBLE);
			// Universal Image Loader's scheme parse decides whether the URL is remote; for
			// example, each http URL in a two-picture post is requested with "!200" appended.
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
			// Any other scheme, such as a local file or content URI, is handed to the loader
			// unchanged.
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
		// Cells from mSumCount up to the ninth are removed from layout; with nine pictures this
		// loop does nothing.
		for (int i = mSumCount; i < FRIEND_PICTRUE_COUNT; i++) {
			mFriendPictrues.get(i).setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		CLog.i("pic_chat", "click:"+view.getId());
		if (mOnFeedPicClickListener!=null) {
			// The index comes from the tag set in onFinishInflate, so cell 1 reports 0; the list
			// is whatever setPictrueUi last stored.
			mOnFeedPicClickListener.onFeedPicClick(view,(Integer) view.getTag(), pics);
		}else{
			view.getId();
		}
	}
	
	/**
	 * Implemented by callers to learn which picture was tapped; the index is 0-based into the
	 * reported list.
	 */
	public interface OnFeedPicClickListener {
		public void onFeedPicClick(View view,int index, List<FeedPicBean> pics);
	}
}
