/*
 * Serializable notice, homework or feedback entry. It holds content, comma-joined picture
 * addresses, attachments, the sender and timestamps. The setters cover only id and readed, so a
 * list can update its local copy after opening an item.
 */
package com.syrazo.android.teacher.http.entity.reactive;

import java.io.Serializable;
import java.util.List;

/**
 * 通知/作业/表现
 */
public class HomeWorkBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String course;
	private String content;
	/**
	 * 逗号分隔的图片地址
	 */
	private String pictures;
	private List<AttachMentBean> attachment;
	private String headpic;
	private String sender_name;
	private String teacher_name;
	private int score;
	/**
	 * 1 已读
	 */
	private int readed;
	/**
	 * 完成时间（秒），0 未完成
	 */
	private long complete_time;
	/**
	 * 发送时间（秒）
	 */
	private long addtime;

	public long getId() {
		return id;
	}

	/**
	 * One of only two setters; everything else is read-only.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getCourse() {
		return course;
	}

	public String getContent() {
		return content;
	}

	public String getPictures() {
		return pictures;
	}

	public List<AttachMentBean> getAttachment() {
		return attachment;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getSender_name() {
		return sender_name;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public int getScore() {
		return score;
	}

	public int getReaded() {
		return readed;
	}

	/**
	 * Setting 1 marks the local copy as read; the value is not checked.
	 */
	public void setReaded(int readed) {
		this.readed = readed;
	}

	public long getComplete_time() {
		return complete_time;
	}

	public long getAddtime() {
		return addtime;
	}
}
