/*
 * Carries one exam question's id, external id, score and type, and converts the type into a short
 * code when it is set.
 */
package com.taldalor.teach.acc369.vo;

import com.taldalor.exam.QuestionType;

public class AccExamQuestionVO {
	private String accId;
	private String questionType;
	/**
	 * The score is kept as a double, so fractional points such as 2.5 are preserved.
	 */
	private double score;
	private long questionId;

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public String getAccId() {
		return accId;
	}

	public void setAccId(String accId) {
		this.accId = accId;
	}

	public String getQuestionType() {
		return questionType;
	}

	// known question types are stored as one-letter codes, others unchanged
	public void setQuestionType(String questionType) {
		// The checks run in this order and the first match wins, so a value recognised as
		// SINGLE_SELECT is stored as "s" without being tested further, and getQuestionType returns
		// the code rather than the string that was passed in.
		if(QuestionType.SINGLE_SELECT.isQuestionType(questionType))
			this.questionType = "s";
		else if(QuestionType.MULTI_SELECT.isQuestionType(questionType))
			this.questionType = "m";
		else if(QuestionType.JUDGE.isQuestionType(questionType))
			this.questionType = "j";
		else if(QuestionType.CALC_ANALYSIS.isQuestionType(questionType))
			this.questionType = "e";
		else if(QuestionType.CASE_ANALYSIS.isQuestionType(questionType))
			this.questionType = "c";
		else
			this.questionType = questionType;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}
}
