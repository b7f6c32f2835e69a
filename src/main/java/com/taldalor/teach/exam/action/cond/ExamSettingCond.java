/*
 * Search criteria for exam settings. Begin time and end time each take their own from and to
 * bounds, so a setting can be limited by when it opens and by when it closes, separately or
 * together.
 */
package com.taldalor.teach.exam.action.cond;

import java.util.Date;

/**
 * 考试设置查询条件。空字符串、null 日期和 0 的 studentId 均表示不限。
 */
public class ExamSettingCond {
	/**
	 * 创建人姓名（精确匹配）
	 */
	private String creatorName;
	/**
	 * 考试名称（模糊匹配）
	 */
	private String name;
	/**
	 * 开始时间起
	 */
	private Date fromBeginDate;
	/**
	 * 开始时间止
	 */
	private Date toBeginDate;
	/**
	 * 结束时间起
	 */
	private Date fromEndDate;
	/**
	 * 结束时间止
	 */
	private Date toEndDate;
	/**
	 * 学生ID：只查可参加考试的设置
	 */
	private long studentId;

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getFromBeginDate() {
		return fromBeginDate;
	}

	public void setFromBeginDate(Date fromBeginDate) {
		this.fromBeginDate = fromBeginDate;
	}

	public Date getToBeginDate() {
		return toBeginDate;
	}

	public void setToBeginDate(Date toBeginDate) {
		this.toBeginDate = toBeginDate;
	}

	public Date getFromEndDate() {
		return fromEndDate;
	}

	public void setFromEndDate(Date fromEndDate) {
		this.fromEndDate = fromEndDate;
	}

	public Date getToEndDate() {
		return toEndDate;
	}

	public void setToEndDate(Date toEndDate) {
		this.toEndDate = toEndDate;
	}

	public long getStudentId() {
		return studentId;
	}

	/**
	 * Non-zero turns the search into a per-student lookup of settings that student may take,
	 * rather than a filter on a column.
	 */
	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}
}
