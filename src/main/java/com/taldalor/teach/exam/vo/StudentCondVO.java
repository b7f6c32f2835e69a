/*
 * Pairs an exam setting id with a condition text string, with no parsing or checks of its own.
 */
package com.taldalor.teach.exam.vo;

public class StudentCondVO {
	/**
	 * 考试设置ID
	 */
	private int examSettingId;
	private String condText;
	public int getExamSettingId() {
		return examSettingId;
	}
	public void setExamSettingId(int examSettingId) {
		this.examSettingId = examSettingId;
	}
	public String getCondText() {
		return condText;
	}
	public void setCondText(String condText) {
		this.condText = condText;
	}
}
