package com.taldalor.exceptions;

/**
 * 数据访问及业务校验异常（受检异常）。
 * getMessage() 为给用户看的具体提示文字（由 Action 以 "errors.detail" 显示）；
 * getTipMessageKey() 为 Struts 消息资源的 KEY，未指定时为 "errors.db.general"。
 */
public class DAOException extends Exception {

	private static final long serialVersionUID = -3587418372541937517L;

	/**
	 * 常见数据库异常错误信息KEY
	 */
	public static final String GENERAL_MSG_KEY = "errors.db.general";

	public DAOException(String message) {
		super(message);
	}

	/**
	 * 消息资源KEY
	 * @return 用于 new ActionMessage(key) 的 KEY
	 */
	public String getTipMessageKey() {
		return GENERAL_MSG_KEY;
	}
}
