/*
 * Unchecked base exception that can be built with no detail, with a message, or with a wrapped
 * exception as its cause.
 */
package com.taldalor.eams.nopaper.exception;

public class GroupPaperErrorException extends RuntimeException {

	private static final long serialVersionUID = 6313959431498232702L;
	
	public GroupPaperErrorException(){
		
	}
	public GroupPaperErrorException(String message){
		super(message);
	}
	public GroupPaperErrorException(Exception e){
		super(e);
	}
}
