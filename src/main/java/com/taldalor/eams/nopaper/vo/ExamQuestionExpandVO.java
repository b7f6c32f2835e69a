/*
 * Holds a right count and a wrong count, each paired with a scale string, as plain bean
 * properties. Nothing here derives one field from another or validates them.
 */
package com.taldalor.eams.nopaper.vo;

public class ExamQuestionExpandVO {
	
	/**
	 * The counts are primitive ints, so an unset count reads as 0. The scale fields are Strings
	 * that stay null until set and are stored exactly as given.
	 */
	private int makeRightNum;
	private String makeRightScale;
	
	private int makeWrongNum;
	private String makeWrongScale;
	
	public int getMakeRightNum() {
		return makeRightNum;
	}
	public void setMakeRightNum(int makeRightNum) {
		this.makeRightNum = makeRightNum;
	}
	public String getMakeRightScale() {
		return makeRightScale;
	}
	public void setMakeRightScale(String makeRightScale) {
		this.makeRightScale = makeRightScale;
	}
	public int getMakeWrongNum() {
		return makeWrongNum;
	}
	public void setMakeWrongNum(int makeWrongNum) {
		this.makeWrongNum = makeWrongNum;
	}
	public String getMakeWrongScale() {
		return makeWrongScale;
	}
	public void setMakeWrongScale(String makeWrongScale) {
		this.makeWrongScale = makeWrongScale;
	}
}
