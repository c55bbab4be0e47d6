package com.elmetra.gps.sportscircle.bean;

import java.util.List;

/**
 * 图片信息
 *
 */
public class ImageBucket {
	/**
	 * Starts at 0 and is not kept in step with imageList by this class.
	 */
	public int count = 0;//数量
	public String bucketName;//名字
	public List<ImageItem> imageList;//图片信息
}
