/*
 * Holds a vote's option list and several integer and time fields that pass unchanged through
 * setters and getters. Only the total count is derived: each getCount call recomputes it from the
 * options instead of returning what setCount stored.
 */
package com.syrazo.android.teacher.http.entity.bbs;

import java.io.Serializable;
import java.util.List;

public class VoteBean implements Serializable {
	
	private int is_mutiple;
	private long endtime;
	private int is_pic;
	private List<VoteItemBean> items;
	private int users;
	private int max_items;
	private int voted;
	private int count;
	

	public int getIs_mutiple() {
		return is_mutiple;
	}


	public void setIs_mutiple(int is_mutiple) {
		this.is_mutiple = is_mutiple;
	}


	public long getEndtime() {
		return endtime;
	}


	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}


	public int getIs_pic() {
		return is_pic;
	}


	public void setIs_pic(int is_pic) {
		this.is_pic = is_pic;
	}


	public List<VoteItemBean> getItems() {
		return items;
	}


	public void setItems(List<VoteItemBean> items) {
		this.items = items;
	}


	public int getUsers() {
		return users;
	}


	public void setUsers(int users) {
		this.users = users;
	}


	public int getMax_items() {
		return max_items;
	}


	public void setMax_items(int max_items) {
		this.max_items = max_items;
	}


	public int getVoted() {
		return voted;
	}


	public void setVoted(int voted) {
		this.voted = voted;
	}


	/**
	 * Resets count to 0 and adds getNum() of each item. With items of 3, 5 and 2 it stores and
	 * returns 10, and a null items list gives 0.
	 */
	public int getCount() {
		count=0;
		if(getItems()!=null){
			for (VoteItemBean item : items) {
				count+=item.getNum();
			}
		}
		return count;
	}


	/**
	 * The next getCount call overwrites this value, so it never reaches a caller.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
}
