/*
 * Full view of one redemption order with delivery data and the server's processing result, filled
 * by fastjson and read through getters.
 */
package com.syrazo.android.teacher.http.entity.bean;

import java.io.Serializable;

/**
 * 兑换订单详情
 */
public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_name;
	private String goods_picture;
	private int bean;
	private String consignee;
	private String address;
	private int status;
	/**
	 * Server text, null when the key is missing.
	 */
	private String reason;
	/**
	 * 下单时间（秒）
	 */
	private long addtime;
	/**
	 * 处理时间（秒），0 未处理
	 */
	private long updatetime;

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_picture() {
		return goods_picture;
	}

	public int getBean() {
		return bean;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getAddress() {
		return address;
	}

	public int getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}

	public long getAddtime() {
		return addtime;
	}

	public long getUpdatetime() {
		return updatetime;
	}
}
