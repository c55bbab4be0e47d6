/*
 * Carries seven integer counts, one per category, each with a plain getter and setter and no logic
 * between fields.
 */
package com.syrazo.android.teacher.http.entity.bean;

import java.io.Serializable;

public class DailyBean implements Serializable {
	/**
	 * These fields are package-private, so classes in this package can read or write them without
	 * the accessors; a count that is never set stays 0.
	 */
	int notice;
	int behaviour;
	int homework;
	int praise;
	int reply;
	int issue;
	int course;
	public int getNotice() {
		return notice;
	}
	public void setNotice(int notice) {
		this.notice = notice;
	}
	public int getBehaviour() {
		return behaviour;
	}
	public void setBehaviour(int behaviour) {
		this.behaviour = behaviour;
	}
	public int getHomework() {
		return homework;
	}
	public void setHomework(int homework) {
		this.homework = homework;
	}
	public int getPraise() {
		return praise;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	public int getReply() {
		return reply;
	}
	public void setReply(int reply) {
		this.reply = reply;
	}
	public int getIssue() {
		return issue;
	}
	public void setIssue(int issue) {
		this.issue = issue;
	}
	public int getCourse() {
		return course;
	}
	public void setCourse(int course) {
		this.course = course;
	}
	
	
}
