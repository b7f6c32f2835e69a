/*
 * Holds a code and text for an exam result; code "0" means success, and the text-only constructor
 * uses code "10000", the same as SYS_ERROR.
 */
package com.taldalor.teach.exam;

public class Result {
	
	public static final Result SUCCESS=new Result("0", "OK");
	public static final Result SYS_ERROR=new Result("10000", "SysError");
	public static final Result EXAM_TIMEOUT=new Result("1", "EXAM_TIMEOUT");
	
	private String code;
	private String text;

	public Result(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public Result(String text) {
		this.code = "10000";
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

}
