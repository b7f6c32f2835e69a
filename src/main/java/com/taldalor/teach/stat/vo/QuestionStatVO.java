/*
 * Holds statistics for one question as plain mutable properties: the question and subject ids,
 * three counts and a pass rate. Nothing here derives one value from another, so keeping the counts
 * and the rate consistent is up to whoever fills the object.
 */
package com.taldalor.teach.stat.vo;

public class QuestionStatVO {

	private long questionId;
	private int  subjectId;
	private int  examSize;
	private int  answerSize;
	private int  passSize;
	/**
	 * Not computed from passSize or the other counts; the getter returns whatever setPassRate last
	 * stored, or 0.0 if it was never set.
	 */
	private double passRate;

	public long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	public int getExamSize() {
		return examSize;
	}
	public void setExamSize(int examSize) {
		this.examSize = examSize;
	}
	public int getAnswerSize() {
		return answerSize;
	}
	public void setAnswerSize(int answerSize) {
		this.answerSize = answerSize;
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
