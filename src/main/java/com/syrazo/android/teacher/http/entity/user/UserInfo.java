/*
 * Serializable member profile. Setters exist for name, truename and headpic; the other fields are
 * read-only.
 */
package com.syrazo.android.teacher.http.entity.user;

import java.io.Serializable;

/**
 * 会员信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String truename;
	private String headpic;
	private String mobile;
	private int sex;
	/**
	 * 生日（秒）
	 */
	private long birthday;
	private String education;
	private String career;
	private String address;

	public void setName(String name) {
		this.name = name;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getMobile() {
		return mobile;
	}

	public int getSex() {
		return sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getEducation() {
		return education;
	}

	public String getCareer() {
		return career;
	}

	public String getAddress() {
		return address;
	}
}
