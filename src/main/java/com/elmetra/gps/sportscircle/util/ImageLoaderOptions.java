/*
 * Collects Universal Image Loader display settings, each naming the drawable shown while loading,
 * for an empty URI and on failure, plus memory and disk caching and decoding. The static fields
 * are built once and shared by every caller. Each get_ method builds a new DisplayImageOptions
 * with its own BitmapFactory.Options, so a sample size set in one cannot leak into another. Many
 * use RGB_565, which stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
 * the cost of alpha.
 */
package com.elmetra.gps.sportscircle.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syrazo.android.parent.R;
import com.elmetra.gps.util.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.IOException;

public final class ImageLoaderOptions {

	/**
	 * No bitmapConfig is set here, so the library default applies.
	 */
	public static final DisplayImageOptions NORMAL_OPTION = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_feed_pic_9)
			.showImageForEmptyUri(R.drawable.default_feed_pic_9)
			.showImageOnFail(R.drawable.default_feed_pic_9).cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	
	/**
	 * Same settings as NORMAL_OPTION_SMALL; each field still holds its own built instance.
	 */
	public static final DisplayImageOptions NORMAL_OPTION_ONE_LARGE = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.add_pic_normal)
	.showImageForEmptyUri(R.drawable.add_pic_normal)
	.showImageOnFail(R.drawable.add_pic_normal).cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true)
	.build();
	
	public static final DisplayImageOptions NORMAL_OPTION_SMALL =new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.add_pic_normal)
	.showImageForEmptyUri(R.drawable.add_pic_normal)
	.showImageOnFail(R.drawable.add_pic_normal).cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true)
	.build();
	
	public static final DisplayImageOptions NORMAL_BBS_OPTION_SMALL =new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.img_bbs_default)
	.showImageForEmptyUri(R.drawable.img_bbs_default)
	.showImageOnFail(R.drawable.img_bbs_default).cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true)
	.build();

	
	/**
	 * Unlike NORMAL_BBS_OPTION_SMALL, this sets no loading image, only the empty-URI and failure
	 * images.
	 */
	public static final DisplayImageOptions NORMAL_BBS_VOTE_OPTION_SMALL =new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.img_bbs_default)
	.showImageOnFail(R.drawable.img_bbs_default).cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheOnDisk(true)
	.build();
	
	
	/**
	 * Replaces the default displayer, so every loaded bitmap is passed through
	 * Common.getRoundedBitmap with 10.0F before it is set on the view. The placeholders come from
	 * another module's R class, not the app's.
	 */
	public static final DisplayImageOptions ROUND_OPTION = new DisplayImageOptions.Builder()
			.showImageOnLoading(com.norromex.show.sdk.R.drawable.ic_launcher)
			.showImageForEmptyUri(com.norromex.show.sdk.R.drawable.ic_launcher)
			.showImageOnFail(com.norromex.show.sdk.R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new BitmapDisplayer(){
				@Override
				public void display(Bitmap bitmap, ImageAware imageAware,
						LoadedFrom loadedFrom) {
					imageAware.setImageBitmap(Common.getRoundedBitmap(bitmap, 10.0F));
				}
				})
			
			.build();
	
	public static final DisplayImageOptions DEFALT_HEAD_OPTION = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * Like DEFALT_HEAD_OPTION without the loading image, so only the empty-URI and failure cases
	 * show the default head drawable.
	 */
	public static final DisplayImageOptions TRANSPARENT_OPTION = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.default_head)
	.showImageOnFail(R.drawable.default_head)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	
	/**
	 * 通知头像使用
	 */
	public static final DisplayImageOptions NOTICE_HEAD_OPTION = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_notice_new)
			.showImageForEmptyUri(R.drawable.icon_notice_new)
			.showImageOnFail(R.drawable.icon_notice_new)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * Builds new options on each call with sample size 3 and no disk caching. IN_SAMPLE_INT lets
	 * the loader scale by whole-number sample sizes, and considerExifParams applies the EXIF
	 * orientation.
	 */
	public static final DisplayImageOptions get_PUBLISHER_SMALL_OPTION(){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 3 asks the decoder to keep about one pixel in three per side, so a
		// 3000x1500 image goes toward 1000x500.
		options.inSampleSize = 3;

		DisplayImageOptions PUBLISHER_SMALL_OPTION = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_feed_pic_9)
				.showImageForEmptyUri(R.drawable.default_feed_pic_9)
				.showImageOnFail(R.drawable.default_feed_pic_9).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(options)
				.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		return PUBLISHER_SMALL_OPTION;
	};

    /**
     * Leaves the BitmapFactory.Options at their defaults, so no sample size is forced. Unlike
     * get_PUBLISHER_SMALL_OPTION, it caches on disk and uses the other module's launcher icon as
     * its placeholder.
     */
    public static final DisplayImageOptions get_IMAGE_AND_URL_SMALL_OPTION(){
        BitmapFactory.Options options = new BitmapFactory.Options();

        DisplayImageOptions PUBLISHER_SMALL_OPTION = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.norromex.show.sdk.R.drawable.ic_launcher)
                .showImageForEmptyUri(com.norromex.show.sdk.R.drawable.ic_launcher)
                .showImageOnFail(com.norromex.show.sdk.R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(options)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        return PUBLISHER_SMALL_OPTION;
    }

	/**
	 * Skips the memory cache but keeps the disk cache, so decoded bitmaps are not held in memory
	 * by the loader.
	 */
	public static final DisplayImageOptions get_PUBLISHER_SMALL_OPTION_NO_CACHE(){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Sample size 8 is the strongest reduction here: a 4000x3000 image is asked to decode at
		// 500x375.
		options.inSampleSize = 8;

		DisplayImageOptions PUBLISHER_SMALL_OPTION = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.add_pic_normal)
				.showImageForEmptyUri(R.drawable.add_pic_normal)
				.showImageOnFail(R.drawable.add_pic_normal).cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(options)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		return PUBLISHER_SMALL_OPTION;
	};

	/**
	 * Starts from sample size 3, then replaces it with the inSampleSize from
	 * Bimp.getRevitionImageSize for the given path and 800. If that call throws IOException, the 3
	 * stays and the error is only logged.
	 */
	public static final DisplayImageOptions get_PUBLISHER_Large_OPTION(String path){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 3;
		try {
			options.inSampleSize = Bimp.getRevitionImageSize(path, 800).inSampleSize;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// There is no cacheOnDisk call here, so only the memory cache is enabled.
		DisplayImageOptions PUBLISHER_LARGE_OPTION = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_feed_pic_9)
				.showImageForEmptyUri(R.drawable.default_feed_pic_9)
				.showImageOnFail(R.drawable.default_feed_pic_9).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(options)
				.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		return PUBLISHER_LARGE_OPTION;
		
	};

	/**
	 * Same sample-size lookup as get_PUBLISHER_Large_OPTION, but with both caches off, so every
	 * display reloads and decodes the image from its source.
	 */
	public static final DisplayImageOptions get_PUBLISHER_Large_OPTION_NO_CACHE(String path){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 3;
		try {
			options.inSampleSize = Bimp.getRevitionImageSize(path, 800).inSampleSize;
		} catch (IOException e) {
			e.printStackTrace();
		}

		DisplayImageOptions PUBLISHER_LARGE_OPTION = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_feed_pic_9)
				.showImageForEmptyUri(R.drawable.default_feed_pic_9)
				.showImageOnFail(R.drawable.default_feed_pic_9).cacheInMemory(false)
				.cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(options)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		return PUBLISHER_LARGE_OPTION;

	};

	/**
	 * Sample size 4 halves each side twice, so a 4000x3000 image is asked for at 1000x750.
	 */
	public static final DisplayImageOptions get_LOCAL_FEED_SMALL_OPTION(){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;

		DisplayImageOptions PUBLISHER_SMALL_OPTION = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.add_pic_normal)
				.showImageForEmptyUri(R.drawable.add_pic_normal)
				.showImageOnFail(R.drawable.add_pic_normal).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(options).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		return PUBLISHER_SMALL_OPTION;
	};

	/**
	 * Identical settings to get_LOCAL_FEED_SMALL_OPTION; the two differ only in name, and each
	 * call still returns a new object.
	 */
	public static final DisplayImageOptions get_LOCAL_FEED_Large_OPTION(){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;

		DisplayImageOptions PUBLISHER_LARGE_OPTION = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.add_pic_normal)
				.showImageForEmptyUri(R.drawable.add_pic_normal)
				.showImageOnFail(R.drawable.add_pic_normal).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(options).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		return PUBLISHER_LARGE_OPTION;
	};

}
