/*
 * Daily bean ledger row with a setter for every field, so it can be filled by fastjson or built in
 * code.
 */
package com.syrazo.android.teacher.http.entity.bean;

import java.io.Serializable;

/**
 * 每日爱豆明细项
 */
public class DailyListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private int bean;
	/**
	 * 日期（秒）
	 */
	private long date;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBean() {
		return bean;
	}

	public void setBean(int bean) {
		this.bean = bean;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
