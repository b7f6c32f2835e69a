/*
 * Holds one row of a template's per-question-type allocation: a question type key, a grade and a
 * total, with a generated id. The foreign key to the owning template is the groupTempId column
 * that PaperGroupTemplate's join mapping adds to this table, so this class has no field for it.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 组卷试题数量实体
 */
@Entity
@Table(name = "tbl_paperGroupTemplateCount")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class PaperGroupTemplateCount implements Serializable
{

	private static final long serialVersionUID = -2548967534112040806L;

	private long groupCountId;
	private String questionType;
	/**
	 * The grade and the total both start at zero, so a row saved without setting them carries
	 * zeros.
	 */
	private double groupCountGrade = 0.0;
	private long groupCountTotal = 0;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public long getGroupCountId()
	{
		return groupCountId;
	}

	public void setGroupCountId(long groupCountId)
	{
		this.groupCountId = groupCountId;
	}

	@Column(name = "questionType")
	public String getQuestionType()
	{
		return questionType;
	}

	public void setQuestionType(String questionType)
	{
		this.questionType = questionType;
	}

	@Column(name = "groupCountGrade")
	public double getGroupCountGrade()
	{
		return groupCountGrade;
	}

	public void setGroupCountGrade(double groupCountGrade)
	{
		this.groupCountGrade = groupCountGrade;
	}

	@Column(name = "groupCountTotal")
	public long getGroupCountTotal()
	{
		return groupCountTotal;
	}

	public void setGroupCountTotal(long groupCountTotal)
	{
		this.groupCountTotal = groupCountTotal;
	}

}
