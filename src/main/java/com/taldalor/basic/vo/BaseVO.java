/*
 * Serializable value object holding audit data for a record: when it was operated on, the id and
 * name of the operating user, and a table name. Each of these four values sits in a private field
 * with a plain getter and setter.
 */
package com.taldalor.basic.vo;

import java.io.Serializable;
import java.sql.Timestamp;

public class BaseVO implements Serializable{
	private static final long serialVersionUID = 7043465286621477879L;
	private Timestamp operTime;
	private String operUserName;
	private String operUserId;
	private String tableName;
	public Timestamp getOperTime() {
		return operTime;
	}
	public String getOperUserId() {
		return operUserId;
	}
	public String getOperUserName() {
		return operUserName;
	}
	public String getTableName() {
		return tableName;
	}
	public void setOperTime(Timestamp operTime) {
		this.operTime = operTime;
	}
	public void setOperUserId(String operUserId) {
		this.operUserId = operUserId;
	}
	public void setOperUserName(String operUserName) {
		this.operUserName = operUserName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

}
