/*
 * Stores per-subject default settings for assembling a paper, one row per subject id. It holds the
 * total grade, duration, section limit and grade range, difficulty weights, question count and
 * chapter ids, plus a count and a grade for each of five question kinds. Unlike
 * PaperGroupTemplate, it keeps those kinds in fixed columns instead of child rows and has no
 * generated key. Mapping annotations sit on the getters, so Hibernate uses property access and
 * each persisted value needs a getter and setter pair.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 组卷默认信息表
 */
@Entity
@Table(name = "tbl_papergrouptemplatedefault")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class PaperGroupTemplateDefault implements Serializable
{

	private static final long serialVersionUID = -892331551867004938L;

	private long subjectId;
	private double paperGrade;
	private long paperMinute;
	/**
	 * These defaults differ from PaperGroupTemplate's: 1 section instead of 99, an upper section
	 * grade of 0 instead of 100, and difficulty weights of 3, 2 and 1 instead of all zero.
	 */
	private int sectionRepeat = 1; //默认显示1个大题
	private double sectionGradeFrom = 0.0;
	private double sectionGradeTo = 0.0;
	private double difficultyGrade = 3.0; //高难度
	private double difficultyGrade2 = 2.0; //中难度
	private double difficultyGrade3 = 1.0; //低难度
	private long questionCount = 0;
	/**
	 * Begins as an empty ExamSubject so getSubject is not null on a new object. The mapping joins
	 * through the same subjectId column that holds the primary key.
	 */
	private ExamSubject subject = new ExamSubject();
	private String chapterIds;

	/**
	 * Each question kind has an int count and a double grade column. Both stay zero until set,
	 * because Java gives unset primitive fields zero.
	 */
	private int singleSelectNum;
	private double singleSelectGrade;
	private int multiSelectNum;
	private double multiSelectGrade;
	private int judgeNum;
	private double judgeGrade;
	private int caseAnalysisNum;
	private double caseAnalysisGrade;
	private int calcAnalysisNum;
	private double calcAnalysisGrade;

	/**
	 * The key is taken as set, with no generator. An unset subjectId stays 0, and a second save
	 * for the same subject targets the same row.
	 */
	@Id
	@Column(name = "subjectId", unique = true, nullable = false)
	public long getSubjectId()
	{
		return subjectId;
	}

	public void setSubjectId(long subjectId)
	{
		this.subjectId = subjectId;
	}

	/**
	 * paperGrade and paperMinute here match PaperGroupTemplate's paperGrade and groupTempMinute,
	 * which use the same column names.
	 */
	@Column(name = "paperGrade")
	public double getPaperGrade()
	{
		return paperGrade;
	}

	public void setPaperGrade(double paperGrade)
	{
		this.paperGrade = paperGrade;
	}

	@Column(name = "paperMinute")
	public long getPaperMinute()
	{
		return paperMinute;
	}

	public void setPaperMinute(long paperMinute)
	{
		this.paperMinute = paperMinute;
	}

	@Column(name = "sectionRepeat")
	public int getSectionRepeat()
	{
		return sectionRepeat;
	}

	public void setSectionRepeat(int sectionRepeat)
	{
		this.sectionRepeat = sectionRepeat;
	}

	@Column(name = "sectionGradeFrom")
	public double getSectionGradeFrom()
	{
		return sectionGradeFrom;
	}

	public void setSectionGradeFrom(double sectionGradeFrom)
	{
		this.sectionGradeFrom = sectionGradeFrom;
	}

	@Column(name = "sectionGradeTo")
	public double getSectionGradeTo()
	{
		return sectionGradeTo;
	}

	public void setSectionGradeTo(double sectionGradeTo)
	{
		this.sectionGradeTo = sectionGradeTo;
	}

	@Column(name = "difficultyGrade")
	public double getDifficultyGrade()
	{
		return difficultyGrade;
	}

	public void setDifficultyGrade(double difficultyGrade)
	{
		this.difficultyGrade = difficultyGrade;
	}

	@Column(name = "difficultyGrade2")
	public double getDifficultyGrade2()
	{
		return difficultyGrade2;
	}

	public void setDifficultyGrade2(double difficultyGrade2)
	{
		this.difficultyGrade2 = difficultyGrade2;
	}

	@Column(name = "difficultyGrade3")
	public double getDifficultyGrade3()
	{
		return difficultyGrade3;
	}

	public void setDifficultyGrade3(double difficultyGrade3)
	{
		this.difficultyGrade3 = difficultyGrade3;
	}

	@Column(name = "questionCount")
	public long getQuestionCount()
	{
		return questionCount;
	}

	public void setQuestionCount(long questionCount)
	{
		this.questionCount = questionCount;
	}

	/**
	 * Because this is lazy, reading the subject outside an open session can fail once it is a
	 * proxy. It shares the subjectId column with the key, so both refer to the same subject.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "subjectId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public ExamSubject getSubject()
	{
		return subject;
	}

	public void setSubject(ExamSubject subject)
	{
		this.subject = subject;
	}

	/**
	 * Chapter ids are held as one string, as in PaperGroupTemplate.
	 */
	@Column(name = "chapterIds")
	public String getChapterIds()
	{
		return chapterIds;
	}

	public void setChapterIds(String chapterIds)
	{
		this.chapterIds = chapterIds;
	}

	/**
	 * The singleSelect through calcAnalysis pairs are independent columns. Nothing here ties their
	 * counts to questionCount or their grades to paperGrade.
	 */
	@Column(name = "singleSelectNum")
	public int getSingleSelectNum()
	{
		return singleSelectNum;
	}

	public void setSingleSelectNum(int singleSelectNum)
	{
		this.singleSelectNum = singleSelectNum;
	}

	@Column(name = "singleSelectGrade")
	public double getSingleSelectGrade()
	{
		return singleSelectGrade;
	}

	public void setSingleSelectGrade(double singleSelectGrade)
	{
		this.singleSelectGrade = singleSelectGrade;
	}

	@Column(name = "multiSelectNum")
	public int getMultiSelectNum()
	{
		return multiSelectNum;
	}

	public void setMultiSelectNum(int multiSelectNum)
	{
		this.multiSelectNum = multiSelectNum;
	}

	@Column(name = "multiSelectGrade")
	public double getMultiSelectGrade()
	{
		return multiSelectGrade;
	}

	public void setMultiSelectGrade(double multiSelectGrade)
	{
		this.multiSelectGrade = multiSelectGrade;
	}

	@Column(name = "judgeNum")
	public int getJudgeNum()
	{
		return judgeNum;
	}

	public void setJudgeNum(int judgeNum)
	{
		this.judgeNum = judgeNum;
	}

	@Column(name = "judgeGrade")
	public double getJudgeGrade()
	{
		return judgeGrade;
	}

	public void setJudgeGrade(double judgeGrade)
	{
		this.judgeGrade = judgeGrade;
	}

	@Column(name = "caseAnalysisNum")
	public int getCaseAnalysisNum()
	{
		return caseAnalysisNum;
	}

	public void setCaseAnalysisNum(int caseAnalysisNum)
	{
		this.caseAnalysisNum = caseAnalysisNum;
	}

	@Column(name = "caseAnalysisGrade")
	public double getCaseAnalysisGrade()
	{
		return caseAnalysisGrade;
	}

	public void setCaseAnalysisGrade(double caseAnalysisGrade)
	{
		this.caseAnalysisGrade = caseAnalysisGrade;
	}

	@Column(name = "calcAnalysisNum")
	public int getCalcAnalysisNum()
	{
		return calcAnalysisNum;
	}

	public void setCalcAnalysisNum(int calcAnalysisNum)
	{
		this.calcAnalysisNum = calcAnalysisNum;
	}

	@Column(name = "calcAnalysisGrade")
	public double getCalcAnalysisGrade()
	{
		return calcAnalysisGrade;
	}

	public void setCalcAnalysisGrade(double calcAnalysisGrade)
	{
		this.calcAnalysisGrade = calcAnalysisGrade;
	}

}
