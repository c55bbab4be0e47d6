/*
 * Carries one grouped response: a list of notice items, a list of apply entries, a list of count
 * entries, a notice count and a tabloid number. It has only accessors. Each list stays null until
 * its setter runs, and the two ints start at 0.
 */
package com.syrazo.android.teacher.http.entity.reactive;

import com.syrazo.android.teacher.http.task.parent.NewActivityCountBean;

import java.io.Serializable;
import java.util.List;

public class NewLyActivityBean implements Serializable{
	private static final long serialVersionUID = -4852710958946846457L;
	private List<HomeWorkBean> notice;
	private List<ApplyBean> apply;
	/**
	 * count and notice_count are not private, so classes in this package can read them directly as
	 * well as through the accessors.
	 */
	List<NewActivityCountBean> count;
	int notice_count;
	private int tabloid;
	public int getTabloid() {
		return tabloid;
	}
	public void setTabloid(int tabloid) {
		this.tabloid = tabloid;
	}
	public List<NewActivityCountBean> getCount() {
		return count;
	}
	public void setCount(List<NewActivityCountBean> count) {
		this.count = count;
	}
	public int getNotice_count() {
		return notice_count;
	}

	public void setNotice_count(int notice_count) {
		this.notice_count = notice_count;
	}

	public List<HomeWorkBean> getNotice() {
		return notice;
	}

	public void setNotice(List<HomeWorkBean> notice) {
		this.notice = notice;
	}

	public List<ApplyBean> getApply() {
		return apply;
	}

	public void setApply(List<ApplyBean> apply) {
		this.apply = apply;
	}

}
