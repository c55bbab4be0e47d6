package com.syrazo.android.teacher.activity.message.event;

/**
 * Number of new items in the find tab's 亲子小报 (the "tabloid" count).
 */
public class NewFindEvent {

	public int qzxb_count;

	/**
	 * Carries the new tabloid count for the find tab.
	 */
	public NewFindEvent(int qzxb_count) {
		this.qzxb_count = qzxb_count;
	}
}
