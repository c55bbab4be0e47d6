/*
 * Serializable teacher profile. Its fields are read-only apart from currentClassInfo, a local slot
 * for the class the teacher is working in. Nothing here keeps currentClassInfo tied to the classes
 * list, so the caller must set it to a list member.
 */
package com.syrazo.android.teacher.http.entity.teacher;

import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import java.io.Serializable;
import java.util.List;

/**
 * 老师
 */
public class Teacher implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String truename;
	private String mobile;
	private String headpic;
	private String photo;
	/**
	 * 聊天账号
	 */
	private String easemob;
	private long school_id;
	/**
	 * 学段
	 */
	private int level;
	private String college;
	private String specialty;
	private String experience;
	private String summary;
	private List<ClassInfoTwo> classes;
	/**
	 * 本地：当前选择的班级
	 */
	private ClassInfoTwo currentClassInfo;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTruename() {
		return truename;
	}

	public String getMobile() {
		return mobile;
	}

	public String getHeadpic() {
		return headpic;
	}

	public String getPhoto() {
		return photo;
	}

	public String getEasemob() {
		return easemob;
	}

	public long getSchool_id() {
		return school_id;
	}

	public int getLevel() {
		return level;
	}

	public String getCollege() {
		return college;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getExperience() {
		return experience;
	}

	public String getSummary() {
		return summary;
	}

	public List<ClassInfoTwo> getClasses() {
		return classes;
	}

	public ClassInfoTwo getCurrentClassInfo() {
		return currentClassInfo;
	}

	/**
	 * Accepts any value, including null or a class not in classes.
	 */
	public void setCurrentClassInfo(ClassInfoTwo currentClassInfo) {
		this.currentClassInfo = currentClassInfo;
	}
}
