package com.taldalor.teach.acc369.rep;

/**
 * Question of a 369 exam job with its score (AccExam.questionSummies).
 */
public class AccExamQuestion {
	/**
	 * 369 question id, the same value as AccQuestion.questionId (local refNo)
	 */
	private String questionId;
	private double score;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

}
