/*
 * Groups one question's id, type and score with the list of its correct options, which callers
 * fill through getOptions.
 */
package com.taldalor.exam.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷题目的标准答案
 */
public class PaperQuestAnswerVO {

    private long questId;
    private String questionType;
    private double score;

    /**
     * The correct options (isAnswer=1). Never null; callers add to the returned list.
     */
    private List<PaperQuestAnswerOptionVO> options = new ArrayList<PaperQuestAnswerOptionVO>(1);

    public long getQuestId() {
        return questId;
    }

    public void setQuestId(long questId) {
        this.questId = questId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this answer; there is no setter,
     * so the same list object is kept for the VO's whole life.
     */
    public List<PaperQuestAnswerOptionVO> getOptions() {
        return options;
    }
}
