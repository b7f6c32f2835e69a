package com.taldalor.teach.acc369.rep;

/**
 * Teacher as received from 369 (get.teacher).
 */
public class AccTeacher {
	/**
	 * 369 account id of the teacher
	 */
	private long userId;
	/**
	 * "n" means the teacher has left the organisation
	 */
	private String state;
	/**
	 * 369 login id; may hold several ids separated by ";", the first one is used locally
	 */
	private String loginId;
	private String memberName;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

}
