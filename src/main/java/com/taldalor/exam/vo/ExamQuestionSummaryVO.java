/*
 * Plain data holder for one question type in a paper, with its code, how many questions it has and
 * their summed score; the setters do no checks.
 */
package com.taldalor.exam.vo;

/**
 * 试卷中某一题型的概况: 题数和总分
 */
public class ExamQuestionSummaryVO {

    private String questionTypeCode;
    private int questionCount;
    /**
     * A double, so question types whose scores are fractional, such as 2.5 each, sum without
     * rounding.
     */
    private double totalScore;

    public String getQuestionTypeCode() {
        return questionTypeCode;
    }

    public void setQuestionTypeCode(String questionTypeCode) {
        this.questionTypeCode = questionTypeCode;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }
}
