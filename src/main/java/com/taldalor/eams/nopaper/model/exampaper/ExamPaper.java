/*
 * Holds one generated exam paper as a persisted entity. Its header data covers total grade,
 * subject, source group template, operator, time, duration, usage count, expiry, display flags and
 * name. The question list and the six per-type lists are marked @Transient, so the caller supplies
 * questions through setExamQuestions. The first call to getSortExamQuestions runs the private init
 * step. init refills the per-type lists from examQuestions and sorts each with LongComparator;
 * getSortExamQuestions then joins them in a fixed type order and caches the result for later
 * calls.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.util.LongComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 试卷
 */
@Entity
@Table(name = "tbl_examPaper")
public class ExamPaper implements Serializable {

	private static final long serialVersionUID = -3517426281654337722L;

	// 试卷id
	private long paperId;

	/**
	 * Stored as set; nothing in this class sums the questions' scores into it.
	 */
	private double paperGrade;// 试卷的总分

	// 科目
	private long subjectId;
	private String subjectName;
	/**
	 * Loaded through a read-only join on the subjectId column, so setExamSubject changes only the
	 * in-memory object; the stored subject comes from subjectId alone.
	 */
	private ExamSubject examSubject;

	// 试卷的抽题根据是由那个章节转换而来的
	private long groupTempId;
	private String groupTempName;

	// 添加抽题人
	private long operUserId;
	private String operUserName;
	
	// 抽题时间
	private Date operTime;
	
	
	// 抽取的题
	private List<ExamQuestion> examQuestions = new ArrayList<ExamQuestion>();

	/**
	 * Starts at 0 on a new paper until set.
	 */
	private int paperMinute;

	// 排序后的试卷中的试题
	private List<ExamQuestion> sortExamQuestions;

	// 按题型分类
	private List<ExamQuestion> singleSLQuestions = new ArrayList<ExamQuestion>();// 单项选择题
	/**
	 * These lists are owned by the paper and rebuilt by init; before the first
	 * getSortExamQuestions call they are still empty.
	 */
	private List<ExamQuestion> multiSLQuestions = new ArrayList<ExamQuestion>();// 多项选择题
	private List<ExamQuestion> judgeQuestioin = new ArrayList<ExamQuestion>();// 判断选择
	private List<ExamQuestion> fillQuestions = new ArrayList<ExamQuestion>();// 填空题
	private List<ExamQuestion> caseAnalysisQuestions = new ArrayList<ExamQuestion>();// 案例分析题
	private List<ExamQuestion> calcAnalysisQuestions = new ArrayList<ExamQuestion>();// 计算分析题

	// 使用次数
	private Long usedCount = new Long(0L);

	// 过期时间
	private Date endDate;

	// 来源试卷的id(如果原始Id,为0.如果为复制产生的新卷，则此处表示原卷id.)
	private long copyPaperId;

	// 试卷回答内容
	private ExamAnswerPaper examAnswerPaper;

	// 题目显示时，编号是连续（No:默认值 1:连续）还是间断显示(Yes)
	private String blankOut = "1";

	// 是否是插入的数据
	private String isRefinePaper = "No";

	// 试卷名称
	private String examPaperName = "";

	/**
	 * The provider assigns the key with the AUTO strategy; an unsaved paper reads 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "paperId", unique = true, nullable = false)
	public long getPaperId() {
		return paperId;
	}

	public void setPaperId(long paperId) {
		this.paperId = paperId;
	}

	/**
	 * The list starts empty, so a new paper has zero questions rather than null.
	 */
	@Transient
	public List<ExamQuestion> getExamQuestions() {
		return examQuestions;
	}

	/**
	 * Replacing the list after getSortExamQuestions has run does not rebuild the cached sorted
	 * list, since that cache is built only while it is null.
	 */
	public void setExamQuestions(List<ExamQuestion> examQuestions) {
		this.examQuestions = examQuestions;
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
	public Date getOperTime() {
		return operTime;
	}

	public void setOperTime(Date operTime) {
		this.operTime = operTime;
	}

	@Column(name = "paperMinute")
	public int getPaperMinute() {
		return paperMinute;
	}

	public void setPaperMinute(int paperMinute) {
		this.paperMinute = paperMinute;
	}

	@Transient
	public List<ExamQuestion> getSingleSLQuestions() {
		return singleSLQuestions;
	}

	@Transient
	public List<ExamQuestion> getMultiSLQuestions() {
		return multiSLQuestions;
	}

	@Transient
	public List<ExamQuestion> getJudgeQuestioin() {
		return judgeQuestioin;
	}

	@Transient
	public List<ExamQuestion> getFillQuestions() {
		return fillQuestions;
	}

	@Transient
	public List<ExamQuestion> getCaseAnalysisQuestions() {
		return caseAnalysisQuestions;
	}

	@Transient
	public List<ExamQuestion> getCalcAnalysisQuestions() {
		return calcAnalysisQuestions;
	}

	@Transient
	private void init() {// 初始化
		singleSLQuestions.clear();
		multiSLQuestions.clear();
		judgeQuestioin.clear();
		fillQuestions.clear();
		caseAnalysisQuestions.clear();
		calcAnalysisQuestions.clear();
		for (ExamQuestion examQuestion : getExamQuestions()) {
			// These are separate if checks rather than else-if, so a question is added to every
			// list whose type it matches.
			if (examQuestion instanceof ExamSingleSQuestion) {
				singleSLQuestions.add(examQuestion);
			}
			if (examQuestion instanceof ExamMultiSQuestion) {
				multiSLQuestions.add(examQuestion);
			}
			if (examQuestion instanceof ExamJudgeQuestion) {
				judgeQuestioin.add(examQuestion);
			}
			if (examQuestion instanceof ExamFillQuestion) {
				fillQuestions.add(examQuestion);
			}
			if (examQuestion instanceof ExamCaseAnalysisQuestion) {
				caseAnalysisQuestions.add(examQuestion);
			}
			if (examQuestion instanceof ExamCalcAnalysisQuestion) {
				calcAnalysisQuestions.add(examQuestion);
			}
		}

		// 排序
		LongComparator sortQuestionOrder = new LongComparator();

		// Each list is sorted on its own, so the comparator orders questions only within one type,
		// never across types.
		Collections.sort(singleSLQuestions, sortQuestionOrder);
		Collections.sort(multiSLQuestions, sortQuestionOrder);
		Collections.sort(judgeQuestioin, sortQuestionOrder);
		Collections.sort(fillQuestions, sortQuestionOrder);
		Collections.sort(caseAnalysisQuestions, sortQuestionOrder);
		Collections.sort(calcAnalysisQuestions, sortQuestionOrder);
	}

	/**
	 * 获取排序后的试卷中的试题
	 */
	@Transient
	public List<ExamQuestion> getSortExamQuestions() {
		// The result is built only once, then returned as is. For example, questions [fill,
		// single, operate, single] yield [single, single, fill]: the two singles come first in
		// LongComparator order, then the fill question, and the operate question is left out.
		if (sortExamQuestions == null) {
			sortExamQuestions = new ArrayList<ExamQuestion>();
			init();// 初始化
			List<ExamQuestion> list = new ArrayList<ExamQuestion>();
			list.addAll(singleSLQuestions);// 添加单选题
			list.addAll(multiSLQuestions);// 添加多选题
			list.addAll(judgeQuestioin);// 添加判断题
			list.addAll(fillQuestions);// 添加填空题
			list.addAll(caseAnalysisQuestions);// 添加案例分析题
			list.addAll(calcAnalysisQuestions);// 添加计算分析题

			sortExamQuestions.addAll(list);
		}
		return sortExamQuestions;
	}

	@Transient
	public ExamAnswerPaper getExamAnswerPaper() {
		return examAnswerPaper;
	}

	public void setExamAnswerPaper(ExamAnswerPaper examAnswerPaper) {
		this.examAnswerPaper = examAnswerPaper;
	}

	/**
	 * Starts at zero rather than null for a new paper.
	 */
	@Column(name = "usedCount")
	public Long getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(Long usedCount) {
		this.usedCount = usedCount;
	}

	@Column(name = "endDate")
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * 来源试卷的id(如果原始Id,为0.如果为复制产生的新卷，则此处表示原卷id.)
	 */
	@Transient
	public long getCopyPaperId() {
		return copyPaperId;
	}

	public void setCopyPaperId(long copyPaperId) {
		this.copyPaperId = copyPaperId;
	}

	/**
	 * 获取题目显示时，编号是连续（No:默认值 1:连续）还是间断显示(Yes)
	 */
	@Column(name = "blankOut")
	public String getBlankOut() {
		return blankOut;
	}

	public void setBlankOut(String blankOut) {
		this.blankOut = blankOut;
	}

	/**
	 * 获取是否是插入的数据
	 */
	@Column(name = "isRefinePaper")
	public String getIsRefinePaper() {
		return isRefinePaper;
	}

	public void setIsRefinePaper(String isRefinePaper) {
		this.isRefinePaper = isRefinePaper;
	}

	/**
	 * 获取试卷名称
	 */
	@Column(name = "examPaperName")
	public String getExamPaperName() {
		// Defaults to an empty string rather than null.
		return examPaperName;
	}

	public void setExamPaperName(String examPaperName) {
		this.examPaperName = examPaperName;
	}

	/** 获取科目Id */
	@Column(name = "subjectId")
	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	/** 获取科目名称 */
	@Column(name = "subjectName")
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/** 只读：subjectId 所指的科目，供 HQL "e.examSubject.subjectId" 使用；写入请设置 subjectId */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "subjectId", insertable = false, updatable = false)
	public ExamSubject getExamSubject() {
		return examSubject;
	}

	public void setExamSubject(ExamSubject examSubject) {
		this.examSubject = examSubject;
	}

	/** 获取groupTempId */
	@Column(name = "groupTempId")
	public long getGroupTempId() {
		return groupTempId;
	}

	public void setGroupTempId(long groupTempId) {
		this.groupTempId = groupTempId;
	}

	/** 获取groupTempName */
	@Column(name = "groupTempName")
	public String getGroupTempName() {
		return groupTempName;
	}

	public void setGroupTempName(String groupTempName) {
		this.groupTempName = groupTempName;
	}

	@Column(name = "operUserId")
	public long getOperUserId() {
		return operUserId;
	}

	public void setOperUserId(long operUserId) {
		this.operUserId = operUserId;
	}
	
	

}
