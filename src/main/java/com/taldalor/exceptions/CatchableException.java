/*
 * Checked exception that carries only a message; there is no constructor that takes a cause.
 */
package com.taldalor.exceptions;

/**
 * 可预期的业务异常（受检异常），其消息直接提示给用户。
 */
public class CatchableException extends Exception {

	private static final long serialVersionUID = 2195537651367389714L;

	public CatchableException(String message) {
		super(message);
	}
}
