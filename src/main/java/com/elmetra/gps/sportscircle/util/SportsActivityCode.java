/*
 * Integer request and result codes for screen navigation; they arrive in separate onActivityResult
 * arguments, so both groups can use the value 2.
 */
package com.elmetra.gps.sportscircle.util;

/**
 * activity请求码与返回码
 * 
 */
public class SportsActivityCode {

	/***
	 * activity request 
	 * ***/

	// 请求发表feed
	public static final int REQUEST_FEED_PUBLISH = 1;
	// 请求feed详情
	public static final int REQUEST_FEED_DETAIL = 2;

	/**
	 * activity result
	 */

	public static final int RESULT_BACK_TO_SPORTS = 2;
	
    public static final int RESULT_PICTURE_MORE = 3;
    
    // 已发表feed
	public static final int RESULT_FEED_PUBLISHED = 4;
	
	// 删除Feed
	public static final int RESULT_FEED_DELETED = 5;
    
}
