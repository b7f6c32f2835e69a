/*
 * Unchecked exception for a missing internet connection; each of its four constructors passes its
 * message and cause straight to RuntimeException.
 */
package com.taldalor.teach.acc369.sync;

public class NoInternetException extends RuntimeException{
	private static final long serialVersionUID = 1L;
	
	public NoInternetException() {
		super();
	}

	public NoInternetException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public NoInternetException(String arg0) {
		super(arg0);
	}

	public NoInternetException(Throwable arg0) {
		super(arg0);
	}
	
	
}
