/*
 * Address-book contact built from the server reply. Only type and class_id have setters, so
 * callers can tag a parsed contact with its kind and class. Flags such as sms, locate and readed
 * are ints compared with 1.
 */
package com.syrazo.android.teacher.http.entity.parent;

import java.io.Serializable;

/**
 * 通讯录联系人（家长/学生/老师）
 */
public class ParentOfClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	/**
	 * Kept separate from name; no getter falls back from one to the other.
	 */
	private String truename;
	private String headpic;
	/**
	 * 聊天账号
	 */
	private String easemob;
	/**
	 * 0 when the reply has no student_id key.
	 */
	private long student_id;
	/**
	 * 接收者类型，1 时不打开详情
	 */
	private int receiver_type;
	/**
	 * 分组字母，"#" 为其他
	 */
	private String sortKey;
	private int type;
	/**
	 * Can be set after parsing when the reply carries no class.
	 */
	private long class_id;
	/**
	 * 1 开通短信
	 */
	private int sms;
	/**
	 * 1 开通定位
	 */
	private int locate;
	/**
	 * 1 已读
	 */
	private int readed;
	/**
	 * 完成时间（秒）
	 */
	private long complete_time;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTruename() {
		return truename;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getEasemob() {
		return easemob;
	}

	public long getStudent_id() {
		return student_id;
	}

	public int getReceiver_type() {
		return receiver_type;
	}

	public String getSortKey() {
		return sortKey;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getClass_id() {
		return class_id;
	}

	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}

	public int getSms() {
		return sms;
	}

	public int getLocate() {
		return locate;
	}

	public int getReaded() {
		return readed;
	}

	public long getComplete_time() {
		return complete_time;
	}
}
