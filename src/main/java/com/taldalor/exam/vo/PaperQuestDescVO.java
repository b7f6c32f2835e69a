package com.taldalor.exam.vo;

/**
 * 试卷题目解析; id is the examQuestId, the same id as PaperQuestionVO.
 */
public class PaperQuestDescVO {

    private long id;
    private String desc;

    public PaperQuestDescVO(long examQuestId) {
        this.id = examQuestId;
    }

    public long getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
