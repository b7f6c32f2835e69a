/*
 * Holds one student's entry under an exam setting: the setting and student ids, how the student
 * was added, how many exams they have taken, their first and last exam times, and a submission
 * timestamp. Every field is a plain value behind a getter and setter that does no checking or
 * conversion.
 */
package com.taldalor.teach.exam.vo;

import java.util.Date;

/**
 * 学生的排考信息（t2_studentSetting 的一行）；state 保存 StateMode 编码
 */
public class StudentSettingVO {
	/**
	 * getCode gives the int kept in state, 0 for LIST_MODE and 1 for COND_MODE; nothing here maps
	 * an int back to a constant, so setState accepts any value.
	 */
	public enum StateMode {
		/** 指定学生列表 */
		LIST_MODE(0),
		/** 条件查询 */
		COND_MODE(1);
		private int code;

		private StateMode(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * 考试设置ID
	 */
	private int examSettingId;
	/**
	 * 学生ID
	 */
	private long studentId;
	/**
	 * 加入方式（StateMode 编码）
	 */
	private int state;
	/**
	 * 已考次数
	 */
	private int examCount;
	/**
	 * 首次考试时间
	 */
	private Date firstExamDate;
	/**
	 * 最近考试时间
	 */
	private Date lastExamDate;
	/**
	 * 提交时间戳，保存设置时用于识别本次提交的数据
	 */
	private long mills;

	public int getExamSettingId() {
		return examSettingId;
	}

	public void setExamSettingId(int examSettingId) {
		this.examSettingId = examSettingId;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getExamCount() {
		return examCount;
	}

	public void setExamCount(int examCount) {
		this.examCount = examCount;
	}

	public Date getFirstExamDate() {
		return firstExamDate;
	}

	public void setFirstExamDate(Date firstExamDate) {
		this.firstExamDate = firstExamDate;
	}

	public Date getLastExamDate() {
		return lastExamDate;
	}

	public void setLastExamDate(Date lastExamDate) {
		this.lastExamDate = lastExamDate;
	}

	public long getMills() {
		return mills;
	}

	public void setMills(long mills) {
		this.mills = mills;
	}
}
