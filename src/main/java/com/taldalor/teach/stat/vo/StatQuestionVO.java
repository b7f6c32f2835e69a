/*
 * Carries one question's display fields and its pass figures as plain values with getters and
 * setters. Nothing is computed here: passRate is whatever the caller stores and is not derived
 * from passSize.
 */
package com.taldalor.teach.stat.vo;

/**
 * One row of the pass-rate list: a tbl_question row joined with its st_question statistics.
 */
public class StatQuestionVO {

	/**
	 * A primitive long, so an id that was never set reads as 0, not null; the same holds for
	 * difficulty, passSize and passRate.
	 */
	private long questionId;
	private String questionType;
	private String subjectName;
	private String sectionName;
	private int difficulty;
	private String refNo;
	private String title;
	private int passSize;
	/**
	 * No scale, fraction or percentage, is fixed by this class; it keeps the number it is given.
	 */
	private double passRate;

	public long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}
	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	public String getRefNo() {
		return refNo;
	}
	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPassSize() {
		return passSize;
	}
	public void setPassSize(int passSize) {
		this.passSize = passSize;
	}
	public double getPassRate() {
		return passRate;
	}
	public void setPassRate(double passRate) {
		this.passRate = passRate;
	}
}
