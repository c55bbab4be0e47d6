/*
 * Serializable picture entry. url and info are public fields that also have setters; pic can be
 * set but has no getter here.
 */
package com.elmetra.gps.sportscircle.bean;

import java.io.Serializable;

/**
 * 图片项
 */
public class FeedPicBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;
	public String info;
	private String pic;

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
