/*
 * One-field holder; an instance whose id was never set reports 0, since studentId is a primitive
 * long.
 */
package com.taldalor.teach.acc369.vo;

/**
 * 待同步到369的学生（student.save），只带本地学生ID，其余信息发送时从本地学生和绑定记录读取。
 */
public class SyncStuVO {
	/**
	 * 本地学生ID
	 */
	private long studentId;

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}
}
