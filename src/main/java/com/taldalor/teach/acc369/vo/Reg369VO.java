/*
 * Holds the values a user submits to join: account, password and its repeat, validate code, room
 * number and exam certificate id.
 */
package com.taldalor.teach.acc369.vo;

/**
 * 用户加入369会计校园信息实体
 */
public class Reg369VO {
	private String accAccount;
	/**
	 * Both passwords start as empty strings, so their getters return "" instead of null until they
	 * are set, but a setter can still store null.
	 */
	private String accPasswd = "";
	/**
	 * The repeated password is only stored here, and this class never compares it with accPasswd.
	 */
	private String accPasswd2 = "";
	private String validateCode;
	private String roomNo;
	private String examCertId;
	
	public String getAccAccount() {
		return accAccount;
	}
	public void setAccAccount(String accAccount) {
		this.accAccount = accAccount;
	}
	public String getAccPasswd() {
		return accPasswd;
	}
	public void setAccPasswd(String accPasswd) {
		this.accPasswd = accPasswd;
	}
	public String getAccPasswd2() {
		return accPasswd2;
	}
	public void setAccPasswd2(String accPasswd2) {
		this.accPasswd2 = accPasswd2;
	}
	public String getValidateCode() {
		return validateCode;
	}
	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}
	public String getRoomNo() {
		return roomNo;
	}
	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
	public String getExamCertId() {
		return examCertId;
	}
	public void setExamCertId(String examCertId) {
		this.examCertId = examCertId;
	}
}
