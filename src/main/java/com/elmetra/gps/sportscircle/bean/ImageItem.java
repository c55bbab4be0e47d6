package com.elmetra.gps.sportscircle.bean;

import java.io.Serializable;

/**
 * 图片 item 信息
 *
 */
public class ImageItem implements Serializable{
	/**
	 * Serializable so a list of items can be passed as the "piclist" extra.
	 */
	public String imageId;//ID
	public String thumbnailPath;//缩略图路径
	public String imagePath;//原图路径
	public boolean isSelected = false;//是否选中
}
