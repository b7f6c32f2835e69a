/*
 * Carries the filter values for a question search: subject, type, section, difficulty, number, a
 * date range, user, excluded ids, creator and a use-count range. The class only stores them; it
 * builds no SQL and checks nothing, so how each field is applied is decided wherever it is read.
 * Numbers default to 0, strings and dates to null, and includeEQ starts as true.
 */
package com.taldalor.eams.nopaper.action.cond;

import java.util.Date;

/**
 * 试题查询参数条件
 */
public class QuestionCond {
    /**
     * 科目ID
     */
    private long subjectId;
    /**
     * 题型
     */
    private String questionType;
    /**
     * 章节
     */
    private long section;
    /**
     * 难度
     */
    private int difficulty;
    /**
     * 题号
     */
    private String questionNo;
    /**
     * 起始查询时间
     */
    private Date queryBeginDate;
    /**
     * 结束查询时间
     */
    private Date queryEndDate;
    /**
     * 用户ID
     */
    private long userId;
    /**
     * 已在列表中的排除掉
     */
    private String excludeIds;

    /**
     * 创建人
     */
    private String creator;
     /**
      * 题使用数开始
      */
    private int fromUseCount;

     /**
      * 题使用数结束
      */
    private int toUseCount;

    /**
     * 是否包含<=
     */
    private boolean includeEQ = true;


    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public long getSection() {
        return section;
    }

    public void setSection(long section) {
        this.section = section;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    /**
     * The two query dates are stored as given, with no check that the begin date comes before the
     * end date.
     */
    public Date getQueryBeginDate() {
        return queryBeginDate;
    }

    public void setQueryBeginDate(Date queryBeginDate) {
        this.queryBeginDate = queryBeginDate;
    }

    public Date getQueryEndDate() {
        return queryEndDate;
    }

    public void setQueryEndDate(Date queryEndDate) {
        this.queryEndDate = queryEndDate;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * excludeIds is kept as a single String rather than a collection, and this class neither
     * splits nor validates it.
     */
    public String getExcludeIds() {
        return excludeIds;
    }

    public void setExcludeIds(String excludeIds) {
        this.excludeIds = excludeIds;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * fromUseCount and toUseCount are independent ints, with no check that the lower value is not
     * above the upper one.
     */
    public int getFromUseCount() {
        return fromUseCount;
    }

    public void setFromUseCount(int fromUseCount) {
        this.fromUseCount = fromUseCount;
    }

    public int getToUseCount() {
        return toUseCount;
    }

    public void setToUseCount(int toUseCount) {
        this.toUseCount = toUseCount;
    }

    /**
     * includeEQ stays true unless set otherwise. It is stored next to the use-count range, but
     * nothing in this class applies it.
     */
    public boolean isIncludeEQ() {
        return includeEQ;
    }

    public void setIncludeEQ(boolean includeEQ) {
        this.includeEQ = includeEQ;
    }
}
