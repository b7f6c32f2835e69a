package com.taldalor.eams.nopaper.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 当前考试科目视图 v_ExamCurrSubject 的只读映射: one row per subject of every exam setting
 * (t2_examSetting) whose time window contains the present moment. examTypeId is the exam setting
 * id and subjectPid the row key "settingId_subjectId", e.g. "3_7".
 */
@Entity
@Table(name = "v_ExamCurrSubject")
public class ExamCurrSubjectView implements Serializable {

	private static final long serialVersionUID = -2208563019537764481L;

	//行标识: 考试设置ID_科目ID
	private String subjectPid;

	//科目ID
	private long subjectId;

	//科目名称
	private String subjectName;

	//考试设置ID
	private int examTypeId;

	public ExamCurrSubjectView() {
	}

	@Id
	@Column(name = "subjectPid", unique = true, nullable = false)
	public String getSubjectPid() {
		return subjectPid;
	}

	public void setSubjectPid(String subjectPid) {
		this.subjectPid = subjectPid;
	}

	@Column(name = "subjectId")
	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	@Column(name = "subjectName")
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Column(name = "examTypeId")
	public int getExamTypeId() {
		return examTypeId;
	}

	public void setExamTypeId(int examTypeId) {
		this.examTypeId = examTypeId;
	}
}
