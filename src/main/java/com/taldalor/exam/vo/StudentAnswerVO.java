/*
 * Carries one student answer row; answerId defaults to 0 and the other fields to null until set,
 * and the setters do no checks.
 */
package com.taldalor.exam.vo;

/**
 * 学生答案(tbl_answer): value is answerValue, letter is optionLetter.
 */
public class StudentAnswerVO {

    private long answerId;
    private String value;
    private String letter;

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
