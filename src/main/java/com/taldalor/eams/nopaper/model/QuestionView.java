/*
 * Maps the view v_Question read-only, one row per question. It extends ExamQuestionExpandVO, whose
 * correct and wrong counts and ratios the class doc says are filled in memory during statistics.
 * Annotations sit on getters, so Hibernate works through these accessors.
 */
package com.taldalor.eams.nopaper.model;

import com.taldalor.eams.nopaper.vo.ExamQuestionExpandVO;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 试题视图 v_Question 的只读映射：tbl_question 每行一条。答对答错人数和比例继承自
 * ExamQuestionExpandVO，只在统计时于内存中填写，不映射。
 */
@Entity
@Table(name = "v_Question")
public class QuestionView extends ExamQuestionExpandVO implements Serializable {

	private static final long serialVersionUID = 6870231527442385102L;

	//试题ID
	private long questionId;

	//题干（DES 加密）
	private String questionTitle;

	//题型代码
	private String questionType;

	//科目ID
	private String subjectId;

	//知识点ID
	private long sectionId;

	//难度
	private int difficultyId;

	//练习号
	private String refNo;

	//操作时间
	private Date operDate;

	//是否有效
	private boolean active;

	public QuestionView() {
	}

	/**
	 * The primitive long id is also the identity Hibernate uses within a session.
	 */
	@Id
	@Column(name = "questionId", unique = true, nullable = false)
	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	/**
	 * Holds the encrypted title as stored. The length only matters when a schema is generated from
	 * the mapping.
	 */
	@Column(name = "questionTitle", length = 8096)
	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	@Column(name = "questionType")
	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	/**
	 * subjectId is a string here while sectionId is a long, so subject comparisons must use the
	 * string form.
	 */
	@Column(name = "subjectId")
	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	@Column(name = "sectionId")
	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	@Column(name = "difficultyId")
	public int getDifficultyId() {
		return difficultyId;
	}

	public void setDifficultyId(int difficultyId) {
		this.difficultyId = difficultyId;
	}

	@Column(name = "refNo")
	public String getRefNo() {
		return refNo;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	@Column(name = "operDate")
	public Date getOperDate() {
		return operDate;
	}

	public void setOperDate(Date operDate) {
		this.operDate = operDate;
	}

	/**
	 * Property active maps to column isActive, so HQL uses the name active. It is a primitive
	 * boolean, so a null column fails on load.
	 */
	@Column(name = "isActive")
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
