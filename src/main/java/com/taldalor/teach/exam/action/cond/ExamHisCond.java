/*
 * Search criteria for past exam records; each field narrows the result only when set, and the
 * class holds no logic. Certificate number and exam name match by fragment, and the two
 * submit-time bounds limit the history date.
 */
package com.taldalor.teach.exam.action.cond;

import java.util.Date;

/**
 * 考试记录(tbl_studentexam_history)查询条件。空字符串、null 日期和 0 的数值均表示不限。
 */
public class ExamHisCond {
	/**
	 * 学生ID
	 */
	private long studentId;
	/**
	 * 科目ID
	 */
	private long subjectId;
	/**
	 * 交卷时间起
	 */
	private Date beginHisDate;
	/**
	 * 交卷时间止
	 */
	private Date endHisDate;
	/**
	 * 准考证号（模糊匹配）
	 */
	private String examCertId;
	/**
	 * 考试名称（模糊匹配）
	 */
	private String examName;
	/**
	 * 学生姓名
	 */
	private String name;
	/**
	 * 考场号
	 */
	private String roomNo;
	/**
	 * 考试状态（Student.ExamState 编码）
	 */
	private String examState;
	/**
	 * 只查查看时间(checkTime)不晚于此时间的记录
	 */
	private Date checkTime;
	/**
	 * 用时(分钟)起，含
	 */
	private int fromDuration;
	/**
	 * 用时(分钟)止，不含
	 */
	private int toDuration;

	public long getStudentId() {
		return studentId;
	}

	/**
	 * 0 means every student, so a primitive default from an unfilled form searches all records.
	 */
	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public Date getBeginHisDate() {
		return beginHisDate;
	}

	public void setBeginHisDate(Date beginHisDate) {
		this.beginHisDate = beginHisDate;
	}

	public Date getEndHisDate() {
		return endHisDate;
	}

	public void setEndHisDate(Date endHisDate) {
		this.endHisDate = endHisDate;
	}

	public String getExamCertId() {
		return examCertId;
	}

	public void setExamCertId(String examCertId) {
		this.examCertId = examCertId;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getExamState() {
		return examState;
	}

	public void setExamState(String examState) {
		this.examState = examState;
	}

	public Date getCheckTime() {
		return checkTime;
	}

	/**
	 * Unlike the other date fields, this one works only as an upper limit; records checked later
	 * than it are left out.
	 */
	public void setCheckTime(Date checkTime) {
		this.checkTime = checkTime;
	}

	public int getFromDuration() {
		return fromDuration;
	}

	/**
	 * Inclusive lower bound in minutes; with from 30 and to 60, durations 30 to 59 match, and 60
	 * does not.
	 */
	public void setFromDuration(int fromDuration) {
		this.fromDuration = fromDuration;
	}

	public int getToDuration() {
		return toDuration;
	}

	/**
	 * Exclusive upper bound; 0 leaves this end open, so from 30 with to 0 keeps every record of 30
	 * minutes or more.
	 */
	public void setToDuration(int toDuration) {
		this.toDuration = toDuration;
	}
}
