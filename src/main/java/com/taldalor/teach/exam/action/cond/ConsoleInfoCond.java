/*
 * Form bean for the console search; each field narrows the result only when set, and nothing is
 * validated here. beginDate bounds the sitting's beginTime and endDate bounds its endTime, so
 * together they keep only sittings lying wholly inside the window: with 08:00 to 12:00, a sitting
 * from 09:00 to 12:30 is dropped.
 */
package com.taldalor.teach.exam.action.cond;

import java.util.Date;

/**
 * 控制台查询条件。空字符串、null 日期和 0 的 subjectSize 均表示不限。
 */
public class ConsoleInfoCond {
	/**
	 * 开始时间起(beginTime &gt;=)
	 */
	private Date beginDate;
	/**
	 * 结束时间止(endTime &lt;=)
	 */
	private Date endDate;
	/**
	 * 准考证号（模糊匹配）
	 */
	private String examCertId;
	/**
	 * 考试状态（Student.ExamState 编码）
	 */
	private String examState;
	/**
	 * 考场号
	 */
	private String roomNo;
	/**
	 * 学生姓名
	 */
	private String studentName;
	/**
	 * 科目数
	 */
	private int subjectSize;
	/**
	 * 考试名称（前缀匹配）
	 */
	private String examName;

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getExamCertId() {
		return examCertId;
	}

	public void setExamCertId(String examCertId) {
		this.examCertId = examCertId;
	}

	public String getExamState() {
		return examState;
	}

	public void setExamState(String examState) {
		this.examState = examState;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public int getSubjectSize() {
		return subjectSize;
	}

	/**
	 * A primitive int, so a form that leaves it out sends 0, which means no limit; for that reason
	 * 0 itself cannot be searched for.
	 */
	public void setSubjectSize(int subjectSize) {
		this.subjectSize = subjectSize;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}
}
