/*
 * Groups a list of Goods with a rule text, an integer bean value and a long date, each reachable
 * directly or through a getter and setter.
 */
package com.syrazo.android.teacher.http.entity.bean;

import java.io.Serializable;
import java.util.List;

public class BeanInfo implements Serializable {
	
	/**
	 * The fields are public, so code can bypass the setters; getters return the live references.
	 */
	public List<Goods> goods;
	public String rule;
	public int bean;
	public long date;
	
	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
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
