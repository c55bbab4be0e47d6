/*
 * Request fields for posting a comment on a feed, optionally addressed to another user.
 */
package com.elmetra.gps.sportscircle.bean;

import java.io.Serializable;

public class SendCommentRequestBean implements Serializable{
	public String user_id;
	public long feed_id;
	public String content;
	public String to_user_id;
}
