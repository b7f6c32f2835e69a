/*
 * Holds one binding between a system user and a 369 account, shaped like the student binding but
 * keyed by userId. The setters store values without any checks.
 */
package com.taldalor.teach.acc369.vo;

import java.util.Date;

/**
 * 系统用户与369账号的绑定记录
 */
public class SysUserAcc369VO {
	/**
	 * 369登录账号
	 */
	private String account;
	/**
	 * 绑定时间
	 */
	private Date bindTime;
	/**
	 * 系统用户ID
	 */
	private long userId;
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

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getAccId() {
		return accId;
	}

	public void setAccId(long accId) {
		this.accId = accId;
	}
}
