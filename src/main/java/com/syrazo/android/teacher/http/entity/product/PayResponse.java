/*
 * Serializable result of placing a payment order. It carries two forms side by side: content, a
 * single payment string, and parameter, a nested set of named string fields. A caller picks
 * whichever form its payment route needs, and the other may be null.
 */
package com.syrazo.android.teacher.http.entity.product;

import java.io.Serializable;

/**
 * 支付下单结果
 */
public class PayResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 支付宝支付串
	 */
	private String content;
	/**
	 * 微信支付参数
	 */
	private Parameter parameter;

	public String getContent() {
		return content;
	}

	public Parameter getParameter() {
		return parameter;
	}

	/**
	 * 支付参数
	 */
	public static class Parameter implements Serializable {

		private static final long serialVersionUID = 1L;

		private String appid;
		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		private String sign;
		private String partner;
		private String seller_id;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		/**
		 * Kept as a String, not a number, so its digits are returned exactly as received.
		 */
		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}

		public String getPartner() {
			return partner;
		}

		public String getSeller_id() {
			return seller_id;
		}
	}
}
