/*
 * Question on an exam paper that can hold child questions and answer options, forming a tree. The
 * id is fixed at construction and is the key getChildPaperQuestion matches on. The child and
 * option lists are created lazily on the first add, so their getters return null for a question
 * that has none.
 */
package com.taldalor.exam.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷题目
 */
public class PaperQuestionVO {

    private long id;
    private long bizId;
    private String questionType;
    private double score;
    private String title = null;
    private String parentQuestId = null;
    private double grade;
    private String refNo = null;

    /**
     * No setter exists; the only way to fill this is addChildPaperQuestion.
     */
    private List<PaperQuestionVO> childs;
    private List<PaperQuestOptionVO> options;

    public PaperQuestionVO(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PaperQuestionVO> getChilds() {
        return childs;
    }

    /**
     * Appends without checking for an existing child with the same id, so duplicates are kept and
     * lookups then find the first one.
     */
    public void addChildPaperQuestion(PaperQuestionVO vo) {
        if (childs == null) {
            childs = new ArrayList<>();
        }

        childs.add(vo);
    }

    /**
     * Linear scan of direct children only; grandchildren are not searched. With children of ids 5
     * and 7, asking for 7 returns the second child, while asking for 9, or asking when nothing was
     * ever added, returns null.
     */
    public PaperQuestionVO getChildPaperQuestion(long questId) {
        if (childs == null) {
            return null;
        }

        PaperQuestionVO paperQuestVO = null;
        for (int i = 0, size = childs.size(); i < size; i++) {
            paperQuestVO = childs.get(i);
            if (paperQuestVO.getId() == questId) {
                return paperQuestVO;
            }
        }

        return null;
    }

    public List<PaperQuestOptionVO> getOptions() {
        return options;
    }

    public double getGrade() {
        return grade;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    /**
     * Creates the list on first use with an initial capacity of 4 and appends options in call
     * order; like children, duplicates are not checked.
     */
    public void addQuestOption(PaperQuestOptionVO optionVO) {
        if (options == null) {
            options = new ArrayList<>(4);
        }

        options.add(optionVO);
    }

    public String getParentQuestId() {
        return parentQuestId;
    }

    public void setParentQuestId(String parentQuestId) {
        this.parentQuestId = parentQuestId;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

}
