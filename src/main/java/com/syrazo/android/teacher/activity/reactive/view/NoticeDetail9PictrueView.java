/*
 * Lays out up to nine feed pictures as a three-by-three grid of image views and passes taps on
 * them to a listener. After inflation, onFinishInflate finds the nine image views, tags each with
 * its slot index and then calls init. init sizes the cells from the screen width and chains layout
 * params with RIGHT_OF and BELOW rules that read those views' ids. setPictrueUi applies the grid
 * params, caps the count at nine and hands off to otherPictrue, which shows and loads the first
 * slots and hides the rest. The grid sizes sit in static fields, so every instance shares the
 * values from the latest init.
 */
package com.syrazo.android.teacher.activity.reactive.view;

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
 * 朋友圈 列表的 图片
 *
 */
public class NoticeDetail9PictrueView extends RelativeLayout implements View.OnClickListener {

    /**
     * Upper bound on shown pictures, and also the number of image views looked up from the layout.
     */
    private static final int FRIEND_PICTRUE_COUNT = 9;
    private static int WIDGET_INTERVAL_DIP = 13;// 9宫格图片间隔(dip)

    /**
     * Static, so each instance's init overwrites the value that all instances read.
     */
    private static int WIDGET_INTERVAL;// 9宫格图片间隔（实际间隔尺寸）
    private static int FRIEND_PICTRUE_9_WIDTH;// 9宫格图片的宽度

    private int mWidth9Pictrue;

    /**
     * 九张图片的集合
     */
    private ArrayList<ImageView> mFriendPictrues;// 9图

    /**
     * Params 1 to 9 place the grid cells. Column one gets a left margin only, column two gets left
     * and right margins, column three gets none, and every cell gets a bottom margin.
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
     * Alternative placements: a single picture, and two-column arrangements that hang off pictures
     * 1 to 3.
     */
    private RelativeLayout.LayoutParams mFriendOneLParams;// 一张
    private RelativeLayout.LayoutParams mFriendTwoLParams;// 两张
    private RelativeLayout.LayoutParams mFriendThreeLParams;// 三张
    private RelativeLayout.LayoutParams mFriendFourLParams;// 四张
    private RelativeLayout.LayoutParams mFriendTwoLParams1;// 二、五张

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
     * 发现大图集合
     */
    private List<FeedPicBean> mLargeImages;
    /**
     * 发现小图集合
     */
    private List<FeedPicBean> mSmallImages;

    /**
     * Slots filled by the last non-empty setPictrueUi call, from 1 to 9.
     */
    private int mSumCount = 0;
    /**
     * The list last passed to setPictrueUi, handed as is to the click listener.
     */
    private List<FeedPicBean> pics;

    private int mDefaultHeadRes = 0;// 默认头像

    /**
     * Kept because init runs after construction and needs it for the dip conversions.
     */
    private Context mContext;

    public NoticeDetail9PictrueView(Context context) {
        super(context);
        mContext = context;
    }

    public NoticeDetail9PictrueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NoticeDetail9PictrueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Must run after the nine image views are found, because the RIGHT_OF and BELOW rules take
     * their ids. The usable width is the screen width less 12dip on each side, and the gap is
     * converted from dip before the cell width is derived.
     */
    private void init(Context context) {

        int screenWidth = MediaManager.getScreenWidth(context) - MediaManager.dip2px(context, 12 + 12);
        // 9宫格图片间隔换算成像素
        WIDGET_INTERVAL = MediaManager.dip2px(context, WIDGET_INTERVAL_DIP);

        // Three cells share the row with three gap margins. With a 13dip gap of 39px at
        // density 3, each cell is (1008 - 117) / 3 = 297px.
        FRIEND_PICTRUE_9_WIDTH = (screenWidth - 3 * WIDGET_INTERVAL) / 3;

        mWidth9Pictrue = FRIEND_PICTRUE_9_WIDTH;

        // Cell 1 is the top-left anchor and has no rules; its left margin is the first gap of the
        // row.
        mFriendLParams1 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendLParams1.leftMargin = WIDGET_INTERVAL;
        mFriendLParams1.bottomMargin = WIDGET_INTERVAL;

        mFriendLParams2 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendLParams2.rightMargin = WIDGET_INTERVAL;// 图片间隔
        mFriendLParams2.leftMargin = WIDGET_INTERVAL;
        mFriendLParams2.bottomMargin = WIDGET_INTERVAL;
        mFriendLParams2.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue1.getId());

        mFriendLParams3 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendLParams3.bottomMargin = WIDGET_INTERVAL;
        mFriendLParams3.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue2.getId());

        mFriendLParams4 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendLParams4.bottomMargin = WIDGET_INTERVAL;
        mFriendLParams4.leftMargin = WIDGET_INTERVAL;
        // Row two hangs below the matching row-one cell, and its column two and three cells also
        // sit RIGHT_OF their left neighbour.
        mFriendLParams4.addRule(RelativeLayout.BELOW, mFriendPictrue1.getId());

        mFriendLParams5 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendLParams5.rightMargin = WIDGET_INTERVAL;// 图片间隔
        mFriendLParams5.leftMargin = WIDGET_INTERVAL;
        mFriendLParams5.bottomMargin = WIDGET_INTERVAL;
        mFriendLParams5.addRule(RelativeLayout.BELOW, mFriendPictrue2.getId());
        mFriendLParams5.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue4.getId());
        // 图5
        mFriendLParams6 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendLParams6.bottomMargin = WIDGET_INTERVAL;
        mFriendLParams6.addRule(RelativeLayout.BELOW, mFriendPictrue3.getId());
        mFriendLParams6.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue5.getId());
        // 图6

        mFriendLParams7 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendLParams7.leftMargin = WIDGET_INTERVAL;
        mFriendLParams7.bottomMargin = WIDGET_INTERVAL;
        mFriendLParams7.addRule(RelativeLayout.BELOW, mFriendPictrue4.getId());
        // 图7

        mFriendLParams8 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendLParams8.rightMargin = WIDGET_INTERVAL;// 图片间隔
        mFriendLParams8.leftMargin = WIDGET_INTERVAL;
        mFriendLParams8.bottomMargin = WIDGET_INTERVAL;
        mFriendLParams8.addRule(RelativeLayout.BELOW, mFriendPictrue5.getId());
        mFriendLParams8.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue7.getId());
        // 图8

        mFriendLParams9 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendLParams9.bottomMargin = WIDGET_INTERVAL;
        mFriendLParams9.addRule(RelativeLayout.BELOW, mFriendPictrue6.getId());
        mFriendLParams9.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue8.getId());

        // A lone picture uses a fixed 200dip square instead of a grid cell.
        mFriendOneLParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(mContext, 200),
                DensityUtil.dip2px(mContext, 200));
        mFriendTwoLParams = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendTwoLParams.rightMargin = WIDGET_INTERVAL;// 图片间隔
        mFriendTwoLParams.bottomMargin = WIDGET_INTERVAL;

        // Second picture of a pair: right of picture 1, with no side margin of its own.
        mFriendTwoLParams1 = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendTwoLParams1.bottomMargin = WIDGET_INTERVAL;
        mFriendTwoLParams1.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue1.getId());

        // Third and fourth pictures form a second row below pictures 1 and 2.
        mFriendThreeLParams = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendThreeLParams.rightMargin = WIDGET_INTERVAL;// 图片间隔
        mFriendThreeLParams.bottomMargin = WIDGET_INTERVAL;
        mFriendThreeLParams.addRule(RelativeLayout.BELOW, mFriendPictrue1.getId());

        mFriendFourLParams = new RelativeLayout.LayoutParams(mWidth9Pictrue, mWidth9Pictrue);
        mFriendFourLParams.bottomMargin = WIDGET_INTERVAL;
        mFriendFourLParams.addRule(RelativeLayout.BELOW, mFriendPictrue2.getId());
        mFriendFourLParams.addRule(RelativeLayout.RIGHT_OF, mFriendPictrue3.getId());
    }

    /**
     * Collects the nine image views in slot order, so list index i holds picture i+1. Each view
     * gets this view as its click listener and its index as a tag, which onClick later casts back
     * to Integer. init runs last because its layout rules read these views' ids.
     */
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

        for (int i = 0; i < mFriendPictrues.size(); i++) {
            mFriendPictrues.get(i).setOnClickListener(this);
            mFriendPictrues.get(i).setTag(i);
        }

        init(mContext);
    }

    /**
     * 设置 布局
     *
     * @param _pics 图片集合
     * @param large 未使用
     */
    public void setPictrueUi(List<FeedPicBean> _pics, String[] large) {
        // Stored before the empty check, so a null or empty list becomes what onClick passes on,
        // while the views keep the layout from the previous call.
        pics = _pics;

        if (pics == null || pics.size() == 0) {
            return;
        }

        // For example, 12 pictures fill all 9 slots, and 4 pictures fill slots 0 to 3.
        mSumCount = Math.min(pics.size(), FRIEND_PICTRUE_COUNT);

        // Both fields point at the same list; loading reads the small one.
        mSmallImages = pics;
        mLargeImages = pics;

        // Every call resets all nine cells to the grid params, whatever the count.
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

    /**
     * Replaces any earlier listener; with null, a tap only logs.
     */
    public void setOnFeedPicClickListener(OnFeedPicClickListener onFeedPicClickListener) {
        mOnFeedPicClickListener = onFeedPicClickListener;
    }

    private OnFeedPicClickListener mOnFeedPicClickListener;

    /**
     * 图片设置
     *
     * @param count 图片数量
     */
    private void otherPictrue(int count) {
        // Remote URLs get a size suffix appended, and the larger one is used when a single picture
        // is shown.
        String picSize = "!200"; // 图片尺寸后缀
        if (mSumCount == 1) {
            picSize = "!400";
        }

        // Slots below mSumCount are made visible before loading, so a slot hidden by an earlier
        // call with fewer pictures shows again.
        for (int i = 0; i < mSumCount; i++) {
            // 显示该图片
        	mFriendPictrues.get(i).setVisibility(View.VISIBLE);
            // 加载图片

            switch (ImageDownloader.Scheme.ofUri(mSmallImages.get(i).url)) {
                // http and https URLs load with the suffix and the network options. Any other
                // scheme, such as a local file, loads the URL unchanged with the local feed
                // options.
                case HTTP:
                case HTTPS:
                    if (mSumCount == 1) {
                        ImageLoader.getInstance().displayImage(mSmallImages.get(i).url + picSize,
                        		mFriendPictrues.get(i), ImageLoaderOptions.NORMAL_OPTION_ONE_LARGE);
                    } else {
                        ImageLoader.getInstance().displayImage(mSmallImages.get(i).url + picSize,
                        		mFriendPictrues.get(i), ImageLoaderOptions.NORMAL_OPTION_SMALL);
                    }
                    break;
                default:
                    if (mSumCount == 1) {
                        ImageLoader.getInstance().displayImage(mSmallImages.get(i).url,
                        		mFriendPictrues.get(i), ImageLoaderOptions.get_LOCAL_FEED_Large_OPTION());
                    } else {
                        ImageLoader.getInstance().displayImage(mSmallImages.get(i).url,
                        		mFriendPictrues.get(i), ImageLoaderOptions.get_LOCAL_FEED_SMALL_OPTION());
                    }
                    break;
            }
        }

        // 隐藏其他的九宫格图
        for (int i = mSumCount; i < FRIEND_PICTRUE_COUNT; i++) {
        	// With 4 pictures this hides slots 4 to 8; with 9 it hides none.
        	mFriendPictrues.get(i).setVisibility(View.GONE);
        }

    }

    /**
     * Logs the tapped view's id, then gives the listener the view, its slot index from the tag set
     * in onFinishInflate, and the whole list from the last setPictrueUi call.
     */
    @Override
    public void onClick(View v) {
        CLog.i("pic_chat", "click:" + v.getId());
        if (mOnFeedPicClickListener != null) {
            mOnFeedPicClickListener.onFeedPicClick(v, (Integer) v.getTag(), pics);
        } else {
            v.getId();
        }
    }

    /**
     * 内部点击事件接口，自用
     */
    public static interface OnFeedPicClickListener {

        /**
         * index is zero-based and equals the position in pics, since slot i shows item i of the
         * list.
         */
        void onFeedPicClick(View view, int index, List<FeedPicBean> pics);
    }

}
