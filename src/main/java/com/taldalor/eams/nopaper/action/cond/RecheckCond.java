/*
 * Holds the search inputs of the recheck entry screen: room number, exam certificate id, name,
 * subject id and answer-card upload status. It only stores values and builds no query. The strings
 * start as null and subjectId as 0.
 */
package com.taldalor.eams.nopaper.action.cond;

/**
 * 回检录入界面, 查询条件
 */
public class RecheckCond {
    /**
    * 考场号
    */
    private String roomNo;
    /**
    * 准考证ID
    */
    private String examCertId;
    /**
    * 姓名
    */
    private String name;
    /**
    * 科目ID
    */
    private long subjectId;
    /**
    * 作答卡上传状态
    */
    private String examInfoStatus;

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getExamCertId() {
        return examCertId;
    }

    public void setExamCertId(String examCertId) {
        this.examCertId = examCertId;
    }

    /**
     * subjectId is a primitive long, so an unset value reads as 0, never as null.
     */
    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getExamInfoStatus() {
        return examInfoStatus;
    }

    public void setExamInfoStatus(String examInfoStatus) {
        this.examInfoStatus = examInfoStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
