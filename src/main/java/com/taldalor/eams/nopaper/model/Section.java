/*
 * Maps one section of the paper generation settings: a generated id, a name of up to 60
 * characters, a chapter link, a subject id, a sort position and a section type code. Mapping
 * annotations sit on the getters, so Hibernate reads and writes through the accessors.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 试卷生成配置--大题
 */
@Entity
@Table(name = "tbl_section")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Section implements Serializable
{

	private static final long serialVersionUID = -2785116726918860770L;

	private long sectionId;
	private String sectionName;
	/**
	 * Starts as an empty Chapter so getChapter is not null on a new section. The mapping joins
	 * through a chapterId column in tbl_section.
	 */
	private Chapter chapter = new Chapter();
	/**
	 * The subject is kept as a plain id column rather than a relation, so no subject is loaded
	 * with the section.
	 */
	private long subjectId;
	private long order;
	/**
	 * 1 客观题, 2 主观题 (HtmlSelectServiceImp.getSectionTypeList).
	 */
	private String sectionType;

	public void setSectionId(long sectionId)
	{
		this.sectionId = sectionId;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "sectionId", unique = true, nullable = false)
	public long getSectionId()
	{
		return this.sectionId;
	}

	public void setSectionName(String sectionName)
	{
		this.sectionName = sectionName;
	}

	@Column(name = "sectionName", length = 60)
	public String getSectionName()
	{
		return this.sectionName;
	}

	/**
	 * Because this is lazy, the chapter may be an uninitialised proxy that loads on first access
	 * within a session.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "chapterId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public Chapter getChapter()
	{
		return chapter;
	}

	public void setChapter(Chapter chapter)
	{
		this.chapter = chapter;
	}

	@Column(name = "subjectId")
	public long getSubjectId()
	{
		return subjectId;
	}

	public void setSubjectId(long subjectId)
	{
		this.subjectId = subjectId;
	}

	/**
	 * The column is named order, an SQL keyword, so the mapping quotes it. Hand-written SQL against
	 * this table has to quote it too.
	 */
	@Column(name = "`order`")
	public long getOrder()
	{
		return order;
	}

	public void setOrder(long order)
	{
		this.order = order;
	}

	@Column(name = "sectionType", length = 10)
	public String getSectionType()
	{
		return sectionType;
	}

	public void setSectionType(String sectionType)
	{
		this.sectionType = sectionType;
	}
}
