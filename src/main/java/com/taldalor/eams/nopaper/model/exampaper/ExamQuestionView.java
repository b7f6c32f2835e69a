/*
 * Maps the view v_ExamQuestion read-only: one row per question on a paper, with the original
 * question's difficulty and title beside the paper's copy. Usage count, pass count, pass rate and
 * grade are transient; loading leaves them null and statistics code sets them. Annotations sit on
 * getters, so Hibernate works through these accessors.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 试卷试题视图 v_ExamQuestion 的只读映射：试卷中的试题（tbl_examQuestion）及其原题（tbl_question）的
 * 难度和题干。统计用的使用次数、通过次数、通过率和得分只在内存中计算。
 */
@Entity
@Table(name = "v_ExamQuestion")
public class ExamQuestionView {

	// 试卷试题ID
	private long examQuestId;

	// 原试题ID
	private String questionId;

	// 题型
	private String questionType;

	// 所属科目ID
	private String subjectId;

	// 所属章节
	private String section;

	// 难度
	private int difficultQuot;

	// 原试题难度ID
	private String difficultyId;

	// 参考编号
	private String refNo;

	// 题干（试卷中的副本）
	private String questionTitle;

	// 原试题题干
	private String titleQ;

	// 使用次数
	private Long usedCount;

	// 通过次数
	private Long passCount;

	// 通过率(%)
	private Double passRate;

	// 得分
	private Double grade;

	/**
	 * 构造方法
	 */
	public ExamQuestionView() {
	}

	/**
	 * get/set方法区域
	 * 
	 */
	@Id
	@Column(name = "examQuestId", unique = true, nullable = false)
	public long getExamQuestId() {
		// The paper question id is the row identity.
		return examQuestId;
	}

	public void setExamQuestId(long examQuestId) {
		this.examQuestId = examQuestId;
	}

	/**
	 * The original question id is mapped as a string, while QuestionView maps it as long, so
	 * matches need the string form.
	 */
	@Column(name = "questionId")
	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	@Column(name = "questionType")
	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	@Column(name = "subjectId")
	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	@Column(name = "section")
	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	/**
	 * Two difficulty columns are kept: difficultQuot as an int from the paper's question, and
	 * difficultyId as a string from the original.
	 */
	@Column(name = "difficultQuot")
	public int getDifficultQuot() {
		return difficultQuot;
	}

	public void setDifficultQuot(int difficultQuot) {
		this.difficultQuot = difficultQuot;
	}

	@Column(name = "difficultyId")
	public String getDifficultyId() {
		return difficultyId;
	}

	public void setDifficultyId(String difficultyId) {
		this.difficultyId = difficultyId;
	}

	@Column(name = "refNo")
	public String getRefNo() {
		return refNo;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	/**
	 * questionTitle is the paper's copy and titleQ the original's. They are separate columns with
	 * the same schema-only length.
	 */
	@Column(name = "questionTitle", length = 8096)
	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	@Column(name = "titleQ", length = 8096)
	public String getTitleQ() {
		return titleQ;
	}

	public void setTitleQ(String titleQ) {
		this.titleQ = titleQ;
	}

	/**
	 * Boxed types let these stay null until computed, so check for null before unboxing. passRate
	 * is a percentage per the field comment.
	 */
	@Transient
	public Long getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(Long usedCount) {
		this.usedCount = usedCount;
	}

	@Transient
	public Long getPassCount() {
		return passCount;
	}

	public void setPassCount(Long passCount) {
		this.passCount = passCount;
	}

	@Transient
	public Double getPassRate() {
		return passRate;
	}

	public void setPassRate(Double passRate) {
		this.passRate = passRate;
	}

	@Transient
	public Double getGrade() {
		return grade;
	}

	public void setGrade(Double grade) {
		this.grade = grade;
	}
}
