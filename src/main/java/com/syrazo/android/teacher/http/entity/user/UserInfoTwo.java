/*
 * Serializable logged-in account, for a parent or a teacher. It holds the server fields plus local
 * fields: the login name and password, the current type, the chosen class and a cached subject
 * list. Because all of them are ordinary fields, serializing this object stores the local ones
 * too. getCurrentChild picks the first child, so changing the order of the children list changes
 * the current child.
 */
package com.syrazo.android.teacher.http.entity.user;

import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.syrazo.android.teacher.http.entity.teacher.Teacher;
import java.io.Serializable;
import java.util.List;

/**
 * 登录用户（家长或老师）
 */
public class UserInfoTwo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * 账号类型，3 为可切换身份的账号
	 */
	private int type;
	private String mobile;
	private String truename;
	private String headpic;
	private String signature;
	/**
	 * 有未处理的入班申请时不为 0
	 */
	private int applied;
	private List<ChildInfo> children;
	private Teacher teacher;
	private List<ClassInfoTwo> classes;
	/**
	 * 本地：登录用的手机号
	 */
	private String name;
	/**
	 * 本地：登录密码
	 */
	private String passWord;
	/**
	 * 本地
	 */
	private int currentType;
	/**
	 * 本地：当前选择的班级
	 */
	private ClassInfoTwo currentClass;
	/**
	 * 本地：科目缓存
	 */
	private List<CourseInfo> subjectInfoTwos;

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getMobile() {
		return mobile;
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

	public String getSignature() {
		return signature;
	}

	public int getApplied() {
		return applied;
	}

	public List<ChildInfo> getChildren() {
		return children;
	}

	public Teacher getTeacher() {
		return teacher;
	}

	public List<ClassInfoTwo> getClasses() {
		return classes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}

	public ClassInfoTwo getCurrentClass() {
		return currentClass;
	}

	public void setCurrentClass(ClassInfoTwo currentClass) {
		this.currentClass = currentClass;
	}

	public List<CourseInfo> getSubjectInfoTwos() {
		return subjectInfoTwos;
	}

	public void setSubjectInfoTwos(List<CourseInfo> subjectInfoTwos) {
		this.subjectInfoTwos = subjectInfoTwos;
	}

	/**
	 * 当前孩子：孩子列表中的第一个，没有孩子时为 null
	 */
	public ChildInfo getCurrentChild() {
		if (children == null || children.isEmpty()) {
			return null;
		}
		return children.get(0);
	}
}
