/*
 * Login result that extends Result with an examinee and a time-offset limit; it can be built from
 * an existing Result by copying its code and text.
 */
package com.taldalor.teach.exam;

public class ExamLoginResult extends Result{
	
	public static final String RESULT_ERROR = "10000";
	private Integer   timeOffsetLimit;
	private Examinee examinee;
	

	public ExamLoginResult(Result result) {
		super(result.getCode(), result.getText());
	}
	public ExamLoginResult(String code, String text){
		super(code, text);
	}
	
	public ExamLoginResult(String code){
		super(code);
	}
	
	public Integer getTimeOffsetLimit() {
		return timeOffsetLimit;
	}

	public void setTimeOffsetLimit(Integer timeOffsetLimit) {
		this.timeOffsetLimit = timeOffsetLimit;
	}
	/**
	 * Compares by the result code; getCode() must be non-null, since equals is called on it.
	 */
	public boolean isResult(String result){
		return getCode().equals(result);
	}
	public Examinee getExaminee() {
		return examinee;
	}
	public void setExaminee(Examinee examinee) {
		this.examinee = examinee;
	}
	
}
