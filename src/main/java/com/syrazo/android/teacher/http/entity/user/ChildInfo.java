/*
 * Serializable child (student) record. Setters cover name, head picture, class_id and parents_id,
 * so local edits such as renaming, a new photo or leaving a class can be reflected without
 * refetching.
 */
package com.syrazo.android.teacher.http.entity.user;

import java.io.Serializable;

/**
 * 孩子（学生）信息
 */
public class ChildInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private int sex;
	/**
	 * 生日（秒）
	 */
	private long birthday;
	private String interest;
	private String headpic;
	private long school_id;
	private String school_name;
	/**
	 * -1 表示已被移出班级
	 */
	private long class_id;
	private String class_name;
	private long parents_id;
	private String parents_name;
	private String mobile;
	/**
	 * 聊天账号
	 */
	private String easemob;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getInterest() {
		return interest;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public long getSchool_id() {
		return school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public long getClass_id() {
		return class_id;
	}

	/**
	 * Setting -1 here puts the local record in the removed-from-class state.
	 */
	public void setClass_id(long class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public long getParents_id() {
		return parents_id;
	}

	public void setParents_id(long parents_id) {
		this.parents_id = parents_id;
	}

	public String getParents_name() {
		return parents_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEasemob() {
		return easemob;
	}
}
