/*
 * Holds the three inputs of a student answer search (room number, exam certificate number and
 * student name) as plain strings that start as null. It has no logic of its own, and any field may
 * be null or empty.
 */
package com.taldalor.eams.nopaper.action.cond;

/**
 * 学生作答查询条件
 */
public class StudentCond {
    /**
     * 考场号
     */
    private String roomNo;
    /**
     * 准考证号
     */
    private String examCertId;
    /**
     * 姓名
     */
    private String studentName;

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

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
