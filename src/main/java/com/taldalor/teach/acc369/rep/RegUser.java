package com.taldalor.teach.acc369.rep;

/**
 * 369 account, the result of reg.user and user.login. userId is the 369 account id; loginId is
 * filled in locally from the request after a successful call.
 */
public class RegUser {
	private long userId;
	private String loginId;
	private String nickname;
	/**
	 * Set by reg.user; user.login does not send it.
	 */
	private boolean success;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
