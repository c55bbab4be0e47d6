/*
 * Row of the order list: one redemption with its number, item name and picture, bean cost and
 * status, read-only after parsing.
 */
package com.syrazo.android.teacher.http.entity.bean;

import java.io.Serializable;

/**
 * 兑换订单
 */
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String order_number;
	private String goods_name;
	private String goods_picture;
	private int bean;
	/**
	 * Raw server code; nothing here maps it to text.
	 */
	private int status;
	/**
	 * 下单时间（秒）
	 */
	private long addtime;

	public long getId() {
		return id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_picture() {
		return goods_picture;
	}

	public int getBean() {
		return bean;
	}

	public int getStatus() {
		return status;
	}

	public long getAddtime() {
		return addtime;
	}
}
