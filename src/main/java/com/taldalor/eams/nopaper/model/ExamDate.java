/*
 * Stores one exam session in tbl_examDate as a generated id, a date string and a time string of up
 * to 30 characters each, plus the admin id and exam node code it is filed under. The mapping
 * annotations sit on the fields, so Hibernate reads and writes the fields directly instead of
 * going through the accessors. The admin name is transient and lives only in memory.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "tbl_examDate")
public class ExamDate implements Serializable {

	private static final long serialVersionUID = -3682815617751872252L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "examDateId", unique = true, nullable = false)
	private long examDateId;
	
	/**
	 * The date and time are free text rather than date types. The database therefore neither
	 * checks their format nor orders them chronologically; sorting compares them as strings.
	 */
	@Column(name = "examDate", length = 30)
	private String examDate;
	
	@Column(name = "examTime", length = 30)
	private String examTime;

	// 考区（管理员）和考点：从中心服务器接收考生时记录场次所属，按它们查找场次
	@Column(name = "adminId", length = 100)
	private String adminId;

	@Column(name = "examNodeCode", length = 100)
	private String examNodeCode;
	
	/**
	 * Not a column, so it is null on every loaded row until a caller sets it.
	 */
	@Transient
	private String adminName;

	public long getExamDateId() {
		return examDateId;
	}

	public void setExamDateId(long examDateId) {
		this.examDateId = examDateId;
	}

	public String getExamDate() {
		return examDate;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public void setExamNodeCode(String examNodeCode) {
		this.examNodeCode = examNodeCode;
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	
	
}
