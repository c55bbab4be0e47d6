/*
 * Carousel slide that keeps pic and picture as separate fields; neither getter falls back to the
 * other, so callers choose which one to read.
 */
package com.syrazo.android.teacher.http.entity.home;

import java.io.Serializable;

/**
 * 轮播图
 */
public class BannerItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String pic;
	private String picture;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getPicture() {
		return picture;
	}

	public String getUrl() {
		return url;
	}
}
