/*
 * Carries the filters for searching question change history: an original question id and a
 * modification date range.
 */
package com.taldalor.eams.nopaper.action.cond;

import java.util.Date;

/**
 * 试题修改历史查询条件
 */
public class QuestionHisCond {
    /**
     * 原试题ID，0 表示不限
     */
    private long questionId;
    /**
     * 修改时间起
     */
    private Date beginDate;
    /**
     * 修改时间止
     */
    private Date endDate;

    /**
     * questionId is a primitive, so an unset filter reads as 0, which the field comment treats as
     * no limit. Either date may be null.
     */
    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
