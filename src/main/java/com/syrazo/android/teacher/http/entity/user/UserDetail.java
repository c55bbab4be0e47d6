/*
 * Serializable user detail. It nests a UserInfo under detail and lists the user's children and
 * classes, with top-level fields for name, photo, school and the SMS counters. Every field is
 * read-only.
 */
package com.syrazo.android.teacher.http.entity.user;

import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import java.io.Serializable;
import java.util.List;

/**
 * 用户详情
 */
public class UserDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String truename;
	private String headpic;
	private String education;
	private String school_name;
	/**
	 * 剩余短信条数
	 */
	private int sms;
	private int sms_used;
	/**
	 * Nested profile; may be null when no detail was provided.
	 */
	private UserInfo detail;
	private List<ChildInfo> children;
	private List<ClassInfoTwo> classes;

	public String getTruename() {
		return truename;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getEducation() {
		return education;
	}

	public String getSchool_name() {
		return school_name;
	}

	public int getSms() {
		return sms;
	}

	public int getSms_used() {
		return sms_used;
	}

	public UserInfo getDetail() {
		return detail;
	}

	public List<ChildInfo> getChildren() {
		return children;
	}

	public List<ClassInfoTwo> getClasses() {
		return classes;
	}
}
