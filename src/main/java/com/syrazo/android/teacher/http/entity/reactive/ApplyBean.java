/*
 * Serializable request to join a class. Server fields are read-only. The one writable field is the
 * local handled flag, which lets a list mark a request as dealt with without refetching. Being an
 * ordinary field, handled is saved and restored along with the rest when the object is serialized.
 */
package com.syrazo.android.teacher.http.entity.reactive;

import java.io.Serializable;

/**
 * 入班申请
 */
public class ApplyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, while class_id and student_id are longs.
	 */
	private int id;
	/**
	 * 0 新申请，2 修改名字
	 */
	private int type;
	/**
	 * -1 被拒绝
	 */
	private int status;
	private long class_id;
	private String class_name;
	private String school_name;
	private long student_id;
	private String student_name;
	private String truename;
	private String mobile;
	private String remark;
	/**
	 * 拒绝原因
	 */
	private String reason;
	/**
	 * 申请时间（秒）
	 */
	private long addtime;
	/**
	 * 处理时间（秒）
	 */
	private long updatetime;
	/**
	 * 本地标记：已处理
	 */
	private boolean handled;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public long getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getSchool_name() {
		return school_name;
	}

	public long getStudent_id() {
		return student_id;
	}

	public String getStudent_name() {
		return student_name;
	}

	public String getTruename() {
		return truename;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRemark() {
		return remark;
	}

	public String getReason() {
		return reason;
	}

	public long getAddtime() {
		return addtime;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public boolean isHandled() {
		return handled;
	}

	/**
	 * Changes only this object; server-side state is not touched here.
	 */
	public void setHandled(boolean handled) {
		this.handled = handled;
	}
}
