/*
 * Unchecked, so it passes through methods that have no throws clause until something catches it.
 */
package com.taldalor.exceptions;

/**
 * 超出授权范围时抛出的异常，其消息直接提示给用户。
 */
public class LicenseException extends RuntimeException {

	private static final long serialVersionUID = -1726342093540315306L;

	public LicenseException(String message) {
		super(message);
	}
}
