/*
 * Serializable holder of counters for one class: a class id plus five int counts for homework,
 * behaviour, bbs, reply and notice entries, each with a plain getter and setter.
 */
package com.syrazo.android.teacher.http.task.parent;

import java.io.Serializable;

public class NewActivityCountBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after edits that would
	 * otherwise change the computed default.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The fields are package-private and have no initializers, so an unset count reads as 0 and an
	 * unset class_id reads as 0L.
	 */
	long class_id;
	int homework;
	int behaviour;
	int bbs;
	int reply;
	int notice;

	public long getClass_id() {
		return class_id;
	}

	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}

	public int getHomework() {
		return homework;
	}

	public void setHomework(int homework) {
		this.homework = homework;
	}

	public int getBehaviour() {
		return behaviour;
	}

	public void setBehaviour(int behaviour) {
		this.behaviour = behaviour;
	}

	public int getBbs() {
		return bbs;
	}

	public void setBbs(int bbs) {
		this.bbs = bbs;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public int getNotice() {
		return notice;
	}

	public void setNotice(int notice) {
		this.notice = notice;
	}

}
