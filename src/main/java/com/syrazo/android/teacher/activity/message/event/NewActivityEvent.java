package com.syrazo.android.teacher.activity.message.event;

/**
 * Unread counts for the current class: notices, homework and behaviour records for the activity
 * tab, new bbs posts and replies for the circle tab.
 */
public class NewActivityEvent {

	public int notice_count;
	public int homework_count;
	public int behaviour_count;
	public int bbs_count;
	public int reply_count;

	/**
	 * Arguments follow the field order: notices, homework, behaviour, bbs posts, replies.
	 */
	public NewActivityEvent(int notice_count, int homework_count, int behaviour_count, int bbs_count, int reply_count) {
		this.notice_count = notice_count;
		this.homework_count = homework_count;
		this.behaviour_count = behaviour_count;
		this.bbs_count = bbs_count;
		this.reply_count = reply_count;
	}
}
