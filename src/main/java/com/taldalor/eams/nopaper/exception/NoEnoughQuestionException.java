/*
 * Subtype of GroupPaperErrorException, so handlers catching that type also catch this one, and its
 * constructors pass straight through.
 */
package com.taldalor.eams.nopaper.exception;

public class NoEnoughQuestionException extends GroupPaperErrorException {

	private static final long serialVersionUID = -3576399732612081367L;
	public NoEnoughQuestionException(){}
	public NoEnoughQuestionException(String message){
		super(message);
	}
	public NoEnoughQuestionException(Exception e){
		super(e);
	}
}
