/*
 * Pairs an item with the delivery details from the last order; both nested objects are parsed in
 * one pass.
 */
package com.syrazo.android.teacher.http.entity.bean;

import java.io.Serializable;

/**
 * 商品详情及收货信息
 */
public class GoodsDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Goods goods;
	/**
	 * Null when the reply has no consignee key, so check it before filling a form.
	 */
	private Consignee consignee;

	public Goods getGoods() {
		return goods;
	}

	public Consignee getConsignee() {
		return consignee;
	}

	/**
	 * 上次填写的收货信息
	 */
	public static class Consignee implements Serializable {

		/**
		 * Consignee is a static nested class, so fastjson can create it without an enclosing
		 * GoodsDetail.
		 */
		private static final long serialVersionUID = 1L;

		private String consignee;
		private String address;
		private String mobile;

		public String getConsignee() {
			return consignee;
		}

		public String getAddress() {
			return address;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
