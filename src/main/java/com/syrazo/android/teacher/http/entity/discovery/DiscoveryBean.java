/*
 * Bundles a discovery page's content: banner ads, friend links, a list of hot items and an integer
 * tabloid value, each read and written through plain accessors.
 */
package com.syrazo.android.teacher.http.entity.discovery;

import com.syrazo.android.teacher.http.entity.home.BannerItem;
import com.syrazo.android.teacher.http.entity.home.HotItem;

import java.io.Serializable;
import java.util.List;

public class DiscoveryBean implements Serializable {
	/**
	 * Fixed serial ID; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 4071255557693869802L;
	private List<BannerItem> ads;
	private List<FriendLink> friend_link;
	private List<HotItem> list;
	private int tabloid;

	public List<HotItem> getList() {
		return list;
	}

	public void setList(List<HotItem> list) {
		this.list = list;
	}

	public int getTabloid() {
		return tabloid;
	}

	public void setTabloid(int tabloid) {
		this.tabloid = tabloid;
	}

	public List<BannerItem> getAds() {
		return ads;
	}

	public void setAds(List<BannerItem> ads) {
		this.ads = ads;
	}

	public List<FriendLink> getFriend_link() {
		return friend_link;
	}

	public void setFriend_link(List<FriendLink> friend_link) {
		this.friend_link = friend_link;
	}

}
