/*
 * Node of an answer card tree: each node holds a question type, reference fields and an optional
 * list of child nodes. Type code and type name are set together only in the constructor, and the
 * other fields are filled in through setters.
 */
package com.taldalor.exam.vo;

import com.taldalor.exam.QuestionType;

import java.util.List;

/**
 * 答题卡节点
 */
public class AnswerCardNodeVO {

    private long examQuestionId;
    private String questionTypeCode;
    private String questionTypeName;
    private String refNo;
    private String refQId;

    /**
     * The display name is looked up once from QuestionType here. There is no setter for the code
     * or the name, so a node with a different type must be built anew.
     */
    public AnswerCardNodeVO(String questionTypeCode) {
        this.questionTypeCode = questionTypeCode;
        this.questionTypeName = QuestionType.questionTypeName(questionTypeCode);
    }

    /**
     * Stays null until setChildAnswers is called, so callers walking the tree must treat null as a
     * leaf.
     */
    private List<AnswerCardNodeVO> childAnswers;

    public long getExamQuestionId() {
        return examQuestionId;
    }

    public void setExamQuestionId(long examQuestionId) {
        this.examQuestionId = examQuestionId;
    }

    public String getQuestionTypeCode() {
        return questionTypeCode;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public List<AnswerCardNodeVO> getChildAnswers() {
        return childAnswers;
    }

    public void setChildAnswers(List<AnswerCardNodeVO> childAnswers) {
        this.childAnswers = childAnswers;
    }

    public String getRefQId() {
        return refQId;
    }

    public void setRefQId(String refQId) {
        this.refQId = refQId;
    }
}
