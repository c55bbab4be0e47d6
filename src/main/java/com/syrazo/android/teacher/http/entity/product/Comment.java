/*
 * Holds one comment record and the reply to it: the commenter, the text, the score and the time,
 * the replier and the reply text, and a related item's id, name and an int type code. It has only
 * plain getters and setters. It implements Serializable, so an instance can be written out and
 * read back whole.
 */
package com.syrazo.android.teacher.http.entity.product;

import java.io.Serializable;

public class Comment implements Serializable{

	/**
	 * A fixed serialVersionUID lets earlier serialized forms still load after fields change, as
	 * long as the changes stay compatible.
	 */
	private static final long serialVersionUID = -5850435869200143976L;

	private long relation_id;

	private int type;
	public long getRelation_id() {
		return relation_id;
	}

	public void setRelation_id(long relation_id) {
		this.relation_id = relation_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Unlike the text fields set to "", relation_name has no default, so getRelation_name returns
	 * null until it is set.
	 */
	private String  relation_name;

	public String getRelation_name() {
		return relation_name;
	}

	public void setRelation_name(String relation_name) {
		this.relation_name = relation_name;
	}


	private long replytime;

	public long getReplytime() {
		return replytime;
	}

	public void setReplytime(long replytime) {
		this.replytime = replytime;
	}
	/**
	 * 回复人
	 */
	private String manager_name="";
	
	public String getManager_name() {
		return manager_name;
	}

	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}

	/**
	 * Returns "" rather than null until setReply runs, because reply starts as an empty string.
	 * manager_name, member_name and content start the same way.
	 */
	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	private String reply="";
	/**
	 * 评论人
	 */
	private String member_name="";
	/**
	 * 评论内容
	 */
	private String content="";

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * 评论时间
	 */
	private long addtime;
	/**
	 * 评分
	 */
	private float score;

	/**
	 * member_pic has no default, so it stays null until set.
	 */
	private String member_pic;

	public String getMember_pic() {
		return member_pic;
	}

	public void setMember_pic(String member_pic) {
		this.member_pic = member_pic;
	}
}
