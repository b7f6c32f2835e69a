/*
 * Records one paper-distribution run in tbl_examPaper_distribute. It holds the number of papers
 * drawn, subject type, file name, operator, operation time and expiry date. Mapping annotations
 * sit on the fields, so the provider reads the fields directly and the accessors carry no mapping.
 * Counts and dates are all kept as strings, and distributeCount lives only in memory.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "tbl_examPaper_distribute")
public class ExamPaperDistribute {

	/**
	 * The key is generated with the AUTO strategy; a new, unsaved record holds 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "distributeId", unique = true, nullable = false)
	private long distributeId;

	// 题目抽取份数
	@Column(name = "paperCount")
	private String paperCount;

	/**
	 * The column is limited to 15 characters, so longer subject types may be rejected or cut off
	 * by the database on write.
	 */
	@Column(name = "subjectType", length = 15)
	private String subjectType;

	@Column(name = "fileName")
	private String fileName;

	/**
	 * Stores the operator's name as text, not a user id.
	 */
	@Column(name = "operUserName")
	private String operUserName;

	/**
	 * Kept as a plain string, so no date format is enforced by this class; whatever text the
	 * caller sets is stored.
	 */
	@Column(name = "operTime")
	private String operTime;

	@Transient
	private String distributeCount;

	// 过期时间
	@Column(name = "paperExpireDate")
	private String paperExpireDate;

	/**
	 * Returns the generated key, or 0 before the record has been saved.
	 */
	public long getDistributeId() {
		return distributeId;
	}

	public void setDistributeId(long distributeId) {
		this.distributeId = distributeId;
	}

	public String getOperUserName() {
		return operUserName;
	}

	public void setOperUserName(String operUserName) {
		this.operUserName = operUserName;
	}

	public String getOperTime() {
		return operTime;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPaperCount() {
		return paperCount;
	}

	public void setPaperCount(String paperCount) {
		this.paperCount = paperCount;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getDistributeCount() {
		return distributeCount;
	}

	public void setDistributeCount(String distributeCount) {
		this.distributeCount = distributeCount;
	}

	/**
	 * The expiry is returned as the raw stored string; comparing it with dates is left to the
	 * caller.
	 */
	public String getPaperExpireDate() {
		return paperExpireDate;
	}

	public void setPaperExpireDate(String paperExpireDate) {
		this.paperExpireDate = paperExpireDate;
	}


}
