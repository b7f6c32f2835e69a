/*
 * Describes one question of a paper in a recheck view, holding its type, title, options, the right
 * and given answers, a point value and a right-or-wrong mark. Options live in questionOptions,
 * which starts as an empty list. Inner questions of a composite item sit in
 * paperRecheckQuestionVOList, which starts as null, so callers must handle the two lists
 * differently.
 */
package com.taldalor.eams.nopaper.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: PaperRecheckQuestionVO 
* @Description: 试卷题目信息 
*
 */
public class PaperRecheckQuestionVO {

	//题目类型ID
    private String questionTypeId;
	//题目类型
	private String questionTypeName;
	//试题题目
	private String questionTitle;
	//每道题目的选项
	private List<PaperRecheckOptionVO> questionOptions=new ArrayList<PaperRecheckOptionVO>();
	//问题的正确答案
	private String rightAnswer;
	//问题的学生答案
	private String userAnswre;
	//问题的分数
	private Double point;
	//问题的描述
	private String desc;
	
	//判断对与错
	private String rightOrNot="";

	//复合题 内部题目集合  
	private List<PaperRecheckQuestionVO> paperRecheckQuestionVOList;
	
	
    public String getQuestionTypeName() {
        return questionTypeName;
    }
    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }
    public String getQuestionTitle() {
        return questionTitle;
    }
    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }
    
    /**
     * Returns the live list, so callers can add PaperRecheckOptionVO entries to it in place
     * without calling the setter.
     */
    public List<PaperRecheckOptionVO> getQuestionOptions() {
        return questionOptions;
    }
    /**
     * No null check; after setting null, getQuestionOptions returns null instead of the initial
     * empty list.
     */
    public void setQuestionOptions(List<PaperRecheckOptionVO> questionOptions) {
        this.questionOptions = questionOptions;
    }
    public String getRightAnswer() {
        return rightAnswer;
    }
    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
    /**
     * The property is exposed as userAnswre, matching the field's spelling.
     */
    public String getUserAnswre() {
        return userAnswre;
    }
    public void setUserAnswre(String userAnswre) {
        this.userAnswre = userAnswre;
    }
    /**
     * A boxed Double that may be null until set, so unboxing it unchecked can throw
     * NullPointerException.
     */
    public Double getPoint() {
        return point;
    }
    public void setPoint(Double point) {
        this.point = point;
    }
    public String getQuestionTypeId() {
        return questionTypeId;
    }
    public void setQuestionTypeId(String questionTypeId) {
        this.questionTypeId = questionTypeId;
    }
    /**
     * Returns null until set, unlike questionOptions, so callers must check before iterating.
     * Entries are the same type and can hold their own nested lists.
     */
    public List<PaperRecheckQuestionVO> getPaperRecheckQuestionVOList() {
        return paperRecheckQuestionVOList;
    }
    public void setPaperRecheckQuestionVOList(List<PaperRecheckQuestionVO> paperRecheckQuestionVOList) {
        this.paperRecheckQuestionVOList = paperRecheckQuestionVOList;
    }
    /**
     * Starts as "" rather than null, so a question never marked reads as empty text. The setter
     * can still store null.
     */
    public String getRightOrNot() {
        return rightOrNot;
    }
    public void setRightOrNot(String rightOrNot) {
        this.rightOrNot = rightOrNot;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
}
