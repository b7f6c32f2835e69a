/*
 * Summary of an exam paper: its id, exam time, subject and a list of per-question summaries. All
 * fields start at Java defaults (0 or null) until their setters are called.
 */
package com.taldalor.exam.vo;

import java.util.List;

/**
 * 试卷概览
 */
public class ExamPaperSummaryVO {

    private long paperId;
    private int examTime;
    private String subjectName;
    private long subjectId;
    /**
     * Null until setQuestionSummaries is called. The list passed in is stored by reference, so
     * changes the caller makes to it later show through here.
     */
    private List<ExamQuestionSummaryVO> questionSummaries;

    public int getExamTime() {
        return examTime;
    }

    public List<ExamQuestionSummaryVO> getQuestionSummaries() {
        return questionSummaries;
    }

    public void setQuestionSummaries(List<ExamQuestionSummaryVO> questionSummaries) {
        this.questionSummaries = questionSummaries;
    }

    public long getPaperId() {
        return paperId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public void setExamTime(int examTime) {
        this.examTime = examTime;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }
}
