/*
 * Describes one option of a question in a recheck view, holding its text, order, the answer given,
 * the right answer and a point value. It only stores them; no comparison or scoring happens here.
 */
package com.taldalor.eams.nopaper.vo;

/**
 * 
* @ClassName: PaperRecheckOptionVO 
* @Description: 选项和答案 
*
 */
public class PaperRecheckOptionVO {

	//选项标识
	private String optionId;
	//选项问题
	private String optionQuestion;
	//问题的答案
	private String optionAnswer;
	//问题的顺序
	private String optionOrder;
	//问题的正确答案
	private String rightAnswer;
	/**
	 * 用来判断单选选择题是对错
	 */
	private String userAnswre;
	//问题分数
	private Double point;
	
    public String getOptionId() {
        return optionId;
    }
    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }
    public String getOptionQuestion() {
        return optionQuestion;
    }
    public void setOptionQuestion(String optionQuestion) {
        this.optionQuestion = optionQuestion;
    }
    public String getOptionAnswer() {
        return optionAnswer;
    }
    public void setOptionAnswer(String optionAnswer) {
        this.optionAnswer = optionAnswer;
    }
    /**
     * The order is kept as a String, so sorting on it is by text, which puts "10" before "2".
     */
    public String getOptionOrder() {
        return optionOrder;
    }
    public void setOptionOrder(String optionOrder) {
        this.optionOrder = optionOrder;
    }
    public String getRightAnswer() {
        return rightAnswer;
    }
    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
    /**
     * The bean property name follows the field's spelling, userAnswre, so any binding or view must
     * use that exact name.
     */
    public String getUserAnswre() {
        return userAnswre;
    }
    public void setUserAnswre(String userAnswre) {
        this.userAnswre = userAnswre;
    }
    /**
     * A boxed Double that stays null until set. Unboxing it into a double while still null throws
     * NullPointerException.
     */
    public Double getPoint() {
        return point;
    }
    public void setPoint(Double point) {
        this.point = point;
    }

}
