/*
 * One student's response to one question: ids, a marked flag, a grade and the list of answers
 * given. The answer list starts null and is either replaced wholesale by setAnswers or grown one
 * item at a time by addAnswer.
 */
package com.taldalor.exam.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生答题情况vo
 */
public class StudentAnswerQuestVO {

    private long answerQuestId;
    private boolean marked;
    private long questId;
    private double grade;

    private List<StudentAnswerVO> answers;

    /**
     * Leaves answerQuestId at 0 until setAnswerQuestId is called.
     */
    public StudentAnswerQuestVO() {
    }

    public StudentAnswerQuestVO(long answerQuestId) {
        this.answerQuestId = answerQuestId;
    }

    public long getAnswerQuestId() {
        return answerQuestId;
    }

    public void setAnswerQuestId(long answerQuestId) {
        this.answerQuestId = answerQuestId;
    }

    public List<StudentAnswerVO> getAnswers() {
        return answers;
    }

    /**
     * Returns this so calls can be chained. The list is created with capacity 1 only when null, so
     * after setAnswers with a list, new answers go into that caller's list; after
     * setAnswers(null), a fresh list is started.
     */
    public StudentAnswerQuestVO addAnswer(StudentAnswerVO answer) {
        if (answers == null) {
            answers = new ArrayList<>(1);
        }

        answers.add(answer);
        return this;
    }

    /**
     * Replaces the whole list, dropping anything added earlier through addAnswer.
     */
    public void setAnswers(List<StudentAnswerVO> answers) {
        this.answers = answers;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public long getQuestId() {
        return questId;
    }

    public void setQuestId(long questId) {
        this.questId = questId;
    }

    public double getGrade() {
        return grade;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }
}
