/*
 * Persists a paper-assembly template: a name, total grade, duration, section display limit and
 * grade range, three difficulty weights, a question count and a chapter id string, all tied to one
 * subject. Because the @Id sits on a getter, Hibernate reads and writes through the accessors, so
 * every mapping annotation belongs on a getter and each persisted getter needs a matching setter.
 * Three child lists hang off the template by a groupTempId column in the child tables. Cascade ALL
 * carries saves and deletes from the template to every child row, and template rows and their
 * child collections are kept in the second-level cache with read-write locking.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 组卷模板实体
 */
@Entity
@Table(name = "tbl_paperGroupTemplate")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class PaperGroupTemplate implements Serializable
{

	private static final long serialVersionUID = -892331551867004938L;

	private String groupTempName;
	/**
	 * Stays 0 on a new object until the first persist assigns a generated value.
	 */
	private long groupTempId;
	private double paperGrade;
	/**
	 * Stored in the paperMinute column, not in a column named after the field.
	 */
	private long groupTempMinute;
	/**
	 * Starts at 99 here, while PaperGroupTemplateDefault starts at 1, so a template built without
	 * copying the defaults keeps 99.
	 */
	private int sectionRepeat = 99; //默认显示99个大题
	private double sectionGradeFrom = 0.0;
	private double sectionGradeTo = 100.0;
	private double difficultyGrade = 0.0; //高难度
	private double difficultyGrade2 = 0.0; //中难度
	private double difficultyGrade3 = 0.0; //低难度
	private long questionCount = 0; //试题数量
	/**
	 * A fresh template starts with an empty ExamSubject rather than null, so getSubject does not
	 * return null unless setSubject is given null.
	 */
	private ExamSubject subject = new ExamSubject();
	/**
	 * The lists start empty so a new template can be filled with add calls before it is saved. On
	 * load, Hibernate hands its own collections to the setters instead.
	 */
	private List<PaperGroupTemplateCount> groupTemplateCount = new ArrayList<PaperGroupTemplateCount>();
	private List<PaperGroupTempItem> tempItems = new ArrayList<PaperGroupTempItem>();
	private List<PaperGroupSpecialChapter> specialChapters = new ArrayList<PaperGroupSpecialChapter>();
	private String chapterIds;

	@Column(name = "groupTempName", length = 255)
	public String getGroupTempName()
	{
		return groupTempName;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "groupTempId", unique = true, nullable = false)
	public long getGroupTempId()
	{
		return groupTempId;
	}

	@Column(name = "paperGrade")
	public double getPaperGrade()
	{
		return paperGrade;
	}

	/**
	 * Only this child list is fetched eagerly, so the items arrive with the template itself. The
	 * count and chapter lists load on first access and need an open session at that point.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "groupTempId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public List<PaperGroupTempItem> getTempItems()
	{
		return tempItems;
	}

	public void setGroupTempName(String groupTempName)
	{
		this.groupTempName = groupTempName;
	}

	public void setGroupTempId(long groupTempId)
	{
		this.groupTempId = groupTempId;
	}

	public void setPaperGrade(double paperGrade)
	{
		this.paperGrade = paperGrade;
	}

	/**
	 * Replaces the list reference itself, so items added afterwards to the old list are no longer
	 * part of the template.
	 */
	public void setTempItems(List<PaperGroupTempItem> tempItems)
	{
		this.tempItems = tempItems;
	}

	@Column(name = "paperMinute")
	public long getGroupTempMinute()
	{
		return groupTempMinute;
	}

	public void setGroupTempMinute(long groupTempMinute)
	{
		this.groupTempMinute = groupTempMinute;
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

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	@JoinColumn(name = "groupTempId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public List<PaperGroupTemplateCount> getGroupTemplateCount()
	{
		return groupTemplateCount;
	}

	public void setGroupTemplateCount(List<PaperGroupTemplateCount> groupTemplateCount)
	{
		this.groupTemplateCount = groupTemplateCount;
	}

	/**
	 * Joins through a subjectId column in tbl_paperGroupTemplate. Because it is lazy, the subject
	 * may be a proxy whose fields load only on first use.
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

	@Column(name = "difficultyGrade")
	public double getDifficultyGrade()
	{
		return difficultyGrade;
	}

	public void setDifficultyGrade(double difficultyGrade)
	{
		this.difficultyGrade = difficultyGrade;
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

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	@JoinColumn(name = "groupTempId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public List<PaperGroupSpecialChapter> getSpecialChapters()
	{
		return specialChapters;
	}

	public void setSpecialChapters(List<PaperGroupSpecialChapter> specialChapters)
	{
		this.specialChapters = specialChapters;
	}

	/**
	 * Holds the chapter ids as a single string column, separate from the specialChapters relation.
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

}
