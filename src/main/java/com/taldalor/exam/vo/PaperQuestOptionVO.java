/*
 * Describes one option of a paper question as shown to the examinee.
 */
package com.taldalor.exam.vo;

/**
 * 试卷题目选项
 */
public class PaperQuestOptionVO {

    private long id;
    private String letter;
    private String contentText;

    /**
     * The only constructor takes the text, so id stays 0 and letter stays null until their setters
     * are called.
     */
    public PaperQuestOptionVO(String contentText) {
        this.contentText = contentText;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
}
