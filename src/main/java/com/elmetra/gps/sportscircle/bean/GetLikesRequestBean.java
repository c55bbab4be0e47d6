/*
 * Request fields for fetching one page of likes on a feed.
 */
package com.elmetra.gps.sportscircle.bean;

import java.io.Serializable;

public class GetLikesRequestBean implements Serializable {
	public long feed_id;
	public int page;
	public int limit;
}
