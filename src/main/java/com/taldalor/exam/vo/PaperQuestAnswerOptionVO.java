/*
 * Holds one correct option of a question's standard answer: its id, its text, its sort position
 * and its display letter, with plain accessors.
 */
package com.taldalor.exam.vo;

/**
 * 试题标准答案选项
 */
public class PaperQuestAnswerOptionVO {

    /**
     * A primitive, so the rules may compare it with == against a parsed option id.
     */
    private long optionId;
    private String optionContent;
    private long optionOrder;
    /**
     * Stored on its own next to optionOrder; nothing here derives one from the other, so a caller
     * must keep the two consistent.
     */
    private String letter;

    public long getOptionId() {
        return optionId;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public long getOptionOrder() {
        return optionOrder;
    }

    public void setOptionOrder(long optionOrder) {
        this.optionOrder = optionOrder;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
