/*
 * Holds one binding between a local student and a 369 account: accId is the 369 account id,
 * account its login name. It has no logic, so callers set and read every field themselves.
 */
package com.taldalor.teach.acc369.vo;

import java.util.Date;

/**
 * 本地学生与369账号的绑定记录
 */
public class StudentAcc369VO {
	/**
	 * 369登录账号
	 */
	private String account;
	/**
	 * 绑定时间
	 */
	private Date bindTime;
	/**
	 * 本地学生ID
	 */
	private long studentId;
	/**
	 * 369账号ID
	 */
	private long accId;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Date getBindTime() {
		return bindTime;
	}

	public void setBindTime(Date bindTime) {
		this.bindTime = bindTime;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public long getAccId() {
		return accId;
	}

	public void setAccId(long accId) {
		this.accId = accId;
	}
}
