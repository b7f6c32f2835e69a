/*
 * Base entity for a question copied into an exam paper. All question kinds share the
 * tbl_examQuestion table, and the questionType column tells the provider which subclass to build.
 * The factory fromQuestion turns a bank Question into the matching subclass, whose constructor
 * copies the fields and options. Options, sub-question lists, type id and name, use count and copy
 * id are transient and held only in memory; initQuestionInfo fills the type id and name after the
 * concrete subclass exists. Each question links many-to-one to its paper and, for parts of a
 * composite question, to a parent question.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.question.OperateQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.exam.QuestionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * 试卷中的试题，各题型子类按 questionType 列区分（单表继承）
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "questionType", discriminatorType = DiscriminatorType.STRING)
@Table(name = "tbl_examQuestion")
public class ExamQuestion implements Serializable {

	private static final long serialVersionUID = 6759125547414422553L;

	// 试题ID
	private long examQuestId;

	// 难度
	private int difficultQuot;

	// 题干
	private String questionTitle;

	// 所属章节ID
	private String section;

	// 所属章节名称
	private String sectionName;
	// 所属章节 类型
	private String secType = "";

	// 原试题ID
	private String questionId;
	// 所属科目ID
	private long subjectId;

	// 得分点
	private double questionPoint;

	// 题型名称
	private String questionTypeName;

	// 题型ID(专用类型值)
	private String questionTypeId;

	// 问题描述
	private String questionDesc;

	// 参考编号
	private String refNo;

	// 试卷ID(多对一)
	private ExamPaper examPaper;

	/**
	 * Boxed so it can stay null; its getter is transient, so the value is never written to the
	 * table.
	 */
	private Long usedCount;

	// 父试题ID
	private ExamQuestion examQuestion;
	// 复制的试题ID
	private long copyExamQuestId;

	/**
	 * Transient: the copy id lives only in memory and is lost when the entity is reloaded.
	 */
	@Transient
	public long getCopyExamQuestId() {
		return copyExamQuestId;
	}

	public void setCopyExamQuestId(long copyExamQuestId) {
		this.copyExamQuestId = copyExamQuestId;
	}

	/**
	 * get/set方法区域
	 * 
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "examQuestId", unique = true, nullable = false)
	public long getExamQuestId() {
		// Generated by the provider on insert; as a primitive long it reads 0 before that.
		return examQuestId;
	}

	public void setExamQuestId(long examQuestId) {
		this.examQuestId = examQuestId;
	}

	@Column(name = "difficultQuot")
	public int getDifficultQuot() {
		return difficultQuot;
	}

	public void setDifficultQuot(int difficultQuot) {
		this.difficultQuot = difficultQuot;
	}

	@Column(name = "questionTitle", length = 8096)
	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	/**
	 * In-memory only; options are stored through each ExamSelectOption's own link to this
	 * question, so adding to this list alone saves nothing.
	 */
	private List<ExamSelectOption> options = new ArrayList<ExamSelectOption>();

	@Transient
	public List<ExamSelectOption> getOptions() {
		return options;
	}

	public void setOptions(List<ExamSelectOption> options) {
		this.options = options;
	}

	/**
	 * Another in-memory list, separate from options; the getter is transient, so nothing in it is
	 * stored with the question.
	 */
	private List<ExamSelectOption> QuestionOptions = new ArrayList<ExamSelectOption>();

	/** 组合题小题的答案 **/
	@Transient
	public List<ExamSelectOption> getQuestionOptions() {
		return QuestionOptions;
	}

	public void setQuestionOptions(List<ExamSelectOption> questionOptions) {
		QuestionOptions = questionOptions;
	}

	@Column(name = "section")
	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	@Column(name = "questionId")
	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	@Column(name = "questionPoint")
	public double getQuestionPoint() {
		return questionPoint;
	}

	public void setQuestionPoint(double questionPoint) {
		this.questionPoint = questionPoint;
	}

	/**
	 * Derives the type id from the concrete subclass through Common.ExamQuestionTypeOf, then looks
	 * the name up from that id, so the id has to be set first.
	 */
	@Transient
	public void initQuestionInfo() {
		// 保存题型ID
		questionTypeId = Common.ExamQuestionTypeOf(this);
		// 保存题型名称
		questionTypeName = Common.QuestionTypeName(questionTypeId);
	}

	/**
	 * 考试试卷 多对一
	 * 
	 * @return
	 */
	@ManyToOne(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH })
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "paperId")
	public ExamPaper getExamPaper() {
		return examPaper;
	}

	/**
	 * The relation cascades persist, merge, refresh and save-update, so saving this question does
	 * the same to its paper.
	 */
	public void setExamPaper(ExamPaper examPaper) {
		this.examPaper = examPaper;
	}

	@Column(name = "refNo")
	public String getRefNo() {
		return refNo;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	@Column(name = "subjectId")
	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	@Transient
	public String getQuestionTypeName() {
		return questionTypeName;
	}

	public void setQuestionTypeName(String questionTypeName) {
		this.questionTypeName = questionTypeName;
	}

	@Transient
	public Long getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(Long usedCount) {
		this.usedCount = usedCount;
	}

	@Transient
	public String getQuestionTypeId() {
		return questionTypeId;
	}

	public void setQuestionTypeId(String questionTypeId) {
		this.questionTypeId = questionTypeId;
	}

	/**
	 * Answer checking is not supported on exam questions; every call throws.
	 */
	public void isRightAnswer() {
		throw new UnsupportedOperationException();
	}

	// 随机取出一个选项字母，并将其从列表中移除
	public String getOptionLetter(List<String> optionletter) {
		// Draws without replacement. r is a uniform index in [0, size): with four letters and
		// Math.random() = 0.6 it picks index 2, and the chosen letter is removed from the caller's
		// list so later calls cannot repeat it. An empty list makes get(0) throw
		// IndexOutOfBoundsException.
		String letters = "";
		int r;
		r = (int) (Math.random() * optionletter.size());
		letters = optionletter.get(r);
		// remove(Object) deletes the first equal element; with duplicate letters that may be an
		// earlier copy, but the list still loses one entry of that value.
		optionletter.remove(letters);
		return letters;
	}

	@Column(name = "questionDesc")
	public String getQuestionDesc() {
		return questionDesc;
	}

	@Column(name = "sectionName")
	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public void setQuestionDesc(String questionDesc) {
		this.questionDesc = questionDesc;
	}

	@Column(name = "secType")
	public String getSecType() {
		return secType;
	}

	public void setSecType(String secType) {
		this.secType = secType;
	}

	/** 父试题 **/
	@ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
	@JoinColumn(name = "examQuestionPid")
	public ExamQuestion getExamQuestion() {
		// CascadeType.ALL means every JPA operation on this sub-question, including remove, is
		// passed on to the parent question.
		return examQuestion;
	}

	public void setExamQuestion(ExamQuestion examQuestion) {
		this.examQuestion = examQuestion;
	}

	/**
	 * Transient list of sub-questions; the stored link runs the other way, through each child's
	 * examQuestionPid column.
	 */
	private List<ExamQuestion> examQuestionList = new ArrayList<ExamQuestion>();

	@Transient
	public List<ExamQuestion> getExamQuestionList() {
		return examQuestionList;
	}

	public void setExamQuestionList(List<ExamQuestion> examQuestionList) {
		this.examQuestionList = examQuestionList;
	}

	/**
	 * Checks the type code against each question type in a fixed order and returns the first
	 * match, so a code matching two types gets the earlier one. OperateQuestion is recognised by
	 * class rather than by code, and only after every code check fails.
	 */
	public static ExamQuestion fromQuestion(Question question) {

		if (QuestionType.SINGLE_SELECT.isQuestionType(question.getQuestionTypeCode())) {
			return new ExamSingleSQuestion(question);
		} else if (QuestionType.MULTI_SELECT.isQuestionType(question.getQuestionTypeCode())) {
			return new ExamMultiSQuestion(question);
		} else if (QuestionType.JUDGE.isQuestionType(question.getQuestionTypeCode())) {
			return new ExamJudgeQuestion(question);
		} else if (QuestionType.FILL.isQuestionType(question.getQuestionTypeCode())) {
			return new ExamFillQuestion(question);
		} else if (QuestionType.CASE_ANALYSIS.isQuestionType(question.getQuestionTypeCode())) {
			return new ExamCaseAnalysisQuestion(question);
		} else if (QuestionType.CALC_ANALYSIS.isQuestionType(question.getQuestionTypeCode())) {
			return new ExamCalcAnalysisQuestion(question);
		} else if (question instanceof OperateQuestion) {
			return new ExamOperateSQuestion(question);
		}

		// Any other question reaches here and fails with an unchecked exception naming its type
		// code, so one unsupported question aborts a loop that does not catch it.
		throw new RuntimeException("不支持试题类型:" + question.getQuestionTypeCode());
	}

}
