package com.taldalor.teach.acc369.rep;

/**
 * Student as received from 369 (get.student).
 */
public class AccStudent {
	/**
	 * 369 account id of the student
	 */
	private long userId;
	/**
	 * 369 account id of the teacher who last changed the student, 0 if none
	 */
	private long operUserId;
	/**
	 * "n" means the student has left the class
	 */
	private String state;
	private String studentNo;
	/**
	 * 369 login id; may hold several ids separated by ";", the first one is used locally
	 */
	private String loginId;
	private String className;
	private String studentName;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getOperUserId() {
		return operUserId;
	}

	public void setOperUserId(long operUserId) {
		this.operUserId = operUserId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStudentNo() {
		return studentNo;
	}

	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

}
