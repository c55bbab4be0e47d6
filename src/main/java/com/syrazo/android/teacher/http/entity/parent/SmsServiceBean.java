/*
 * SMS package offered for purchase; the price stays a String, so the amount is shown exactly as
 * sent, with no float rounding.
 */
package com.syrazo.android.teacher.http.entity.parent;

import java.io.Serializable;

/**
 * 短信服务
 */
public class SmsServiceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 套餐id，支付时作为 case_id */
	private long id;
	/** 套餐名称 */
	private String name;
	/** 价格（元） */
	private String price;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
