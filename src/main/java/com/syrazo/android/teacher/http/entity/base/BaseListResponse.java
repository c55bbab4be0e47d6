/*
 * Holds one list-style server result: a list of items of type T plus optional extras, namely the
 * logged-in user, class feed counts and avatar, school categories and an integer issue value.
 * Every field is read back exactly as it was set, and one that was never set stays null or 0.
 */
package com.syrazo.android.teacher.http.entity.base;

import com.syrazo.android.teacher.http.entity.circle.ClassFeedsInfo;
import com.syrazo.android.teacher.http.entity.user.SchoolLevel;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;

import java.io.Serializable;
import java.util.List;

/**
 * 数据请求的返回结果封装类
 */
public class BaseListResponse<T extends Serializable> implements Serializable {
	/**
	 * Fixed serial ID; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 7945128536906673432L;

	/**
	 * 列表数据集合
	 */
	public List<T> list;
	/**
	 * 登录 用户信息
	 */
	private UserInfoTwo user;
	/**
	 * 班级动态 头像和bbs,reply数量
	 */
	public ClassFeedsInfo info;

	/**
	 * 学校 分类
	 */
	public List<SchoolLevel> school_level;

	private int issue;

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show up here.
	 */
	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public UserInfoTwo getUser() {
		return user;
	}

	public void setUser(UserInfoTwo user) {
		this.user = user;
	}

	public ClassFeedsInfo getInfo() {
		return info;
	}

	public void setInfo(ClassFeedsInfo info) {
		this.info = info;
	}

	public List<SchoolLevel> getSchool_level() {
		return school_level;
	}

	public void setSchool_level(List<SchoolLevel> school_level) {
		this.school_level = school_level;
	}

	public int getIssue() {
		return issue;
	}

	public void setIssue(int issue) {
		this.issue = issue;
	}

}
