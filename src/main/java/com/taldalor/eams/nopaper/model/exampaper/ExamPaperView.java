/*
 * Maps each row of the database view v_ExamPaper onto a bean keyed by paperId. The mapping
 * annotations sit on the getters, so the JPA provider reads and writes the state through the
 * get/set pairs rather than the fields, and a new mapped column needs both an annotated getter and
 * a matching setter. Apart from the id and the double grade, every column is held as a String,
 * including minutes, use count and dates, so callers parse any numbers or times themselves.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 试卷视图 v_ExamPaper 的只读映射
 */
@Entity
@Table(name = "v_ExamPaper")
public class ExamPaperView {

	//试卷ID
	private long paperId;
	
	//分值
	private double paperGrade;
	
	//操作员姓名
	private String operUserName;
	
	//操作时间
	private String operTime;
	
	//所属科目
	private String subjectId;
	/**
	 * Name of the subject whose id is held in subjectId; the two are read as separate view columns
	 * and nothing here keeps them consistent.
	 */
	private String subjectName;
	
	//所属类别ID
	private String groupTempId;
	
	//所属类别名称
	private String groupTempName;
	
	//考试时间(分钟)
	private String paperMinute;
	
	//使用次数
	private String usedCount;
	
	//考试结束时间
	private String endDate;
	
	/**
	 * Held as raw text from the blankOut column; this class gives its values no meaning.
	 */
	private String blankOut;
	
	//是否为组卷
	private String isRefinePaper;
	
	//名称
	private String examPaperName;
	
	/**
	 * 构造方法
	 */
	public ExamPaperView(){}
	
	/**
	 * get/set方法区域 
	 * 
	 */
	@Id
	@Column(name = "paperId", unique = true, nullable = false)
	public long getPaperId() {
		// Primitive long, so an entity built with the no-argument constructor reports 0 until the
		// provider or a caller sets the id.
		return paperId;
	}

	public void setPaperId(long paperId) {
		this.paperId = paperId;
	}

	@Column(name = "paperGrade")
	public double getPaperGrade() {
		return paperGrade;
	}

	public void setPaperGrade(double paperGrade) {
		this.paperGrade = paperGrade;
	}

	@Column(name = "operUserName")
	public String getOperUserName() {
		return operUserName;
	}

	public void setOperUserName(String operUserName) {
		this.operUserName = operUserName;
	}

	@Column(name = "operTime")
	public String getOperTime() {
		return operTime;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}
	
	@Column(name = "subjectId")
	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	@Column(name = "subjectName")
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Column(name = "groupTempName")
	public String getGroupTempName() {
		return groupTempName;
	}

	public void setGroupTempName(String groupTempName) {
		this.groupTempName = groupTempName;
	}

	@Column(name = "groupTempId")
	public String getGroupTempId() {
		return groupTempId;
	}

	public void setGroupTempId(String groupTempId) {
		this.groupTempId = groupTempId;
	}

	@Column(name = "paperMinute")
	public String getPaperMinute() {
		return paperMinute;
	}

	public void setPaperMinute(String paperMinute) {
		this.paperMinute = paperMinute;
	}

	@Column(name = "usedCount")
	public String getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(String usedCount) {
		this.usedCount = usedCount;
	}

	/**
	 * The only column in this class with a declared length, 30 characters, which matters only if a
	 * schema is generated from this mapping.
	 */
	@Column(name = "endDate", length = 30)
	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	@Column(name = "blankOut")
	public String getBlankOut() {
		return blankOut;
	}

	public void setBlankOut(String blankOut) {
		this.blankOut = blankOut;
	}

	@Column(name = "isRefinePaper")
	public String getIsRefinePaper() {
		return isRefinePaper;
	}

	public void setIsRefinePaper(String isRefinePaper) {
		this.isRefinePaper = isRefinePaper;
	}

	@Column(name = "examPaperName")
	public String getExamPaperName() {
		return examPaperName;
	}

	public void setExamPaperName(String examPaperName) {
		this.examPaperName = examPaperName;
	}
	
	
	
	
}
