/*
 * Holds the inputs for generating papers: subject, a draw-template id, how many papers to make,
 * and a cut-off date. It only stores values and checks none of them, so a count of zero or a null
 * date passes through unchanged.
 */
package com.taldalor.eams.nopaper.action.cond;

import java.util.Date;

/**
 * 试卷生成参数
 */
public class PaperMakeCond {

    /**
     * 科目ID
     */
    private long subjectId;
    /**
     * 抽题模板ID
     */
    private long groupTempId;
    /**
     * 试卷数
     */
    private int paperCount;
    /**
     * 生产截止时间
     */
    private Date endDate;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public long getGroupTempId() {
        return groupTempId;
    }

    public void setGroupTempId(long groupTempId) {
        this.groupTempId = groupTempId;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getPaperCount() {
        return paperCount;
    }

    public void setPaperCount(int paperCount) {
        this.paperCount = paperCount;
    }
}
