package com.taldalor.teach.stat.vo;

import java.util.Date;

/**
 * One queued statistics task (st_taskQueue): bizCode names the processor, e.g. "t2_consoleInfo",
 * and bizId the record it works on.
 */
public class TaskQueueVO {

	private int id;
	private String bizCode;
	private String bizId;
	private Date createTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBizCode() {
		return bizCode;
	}
	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}
	public String getBizId() {
		return bizId;
	}
	public void setBizId(String bizId) {
		this.bizId = bizId;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
