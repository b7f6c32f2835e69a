/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.taldalor.eams.nopaper.exception;

public class CheckQLimitRuleException extends RuntimeException {

	private static final long serialVersionUID = 6858614277892799148L;

	public CheckQLimitRuleException(String message) {
		super(message);

	}
}
