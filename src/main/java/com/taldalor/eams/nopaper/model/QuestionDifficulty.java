/*
 * Maps one difficulty level entry: a generated id, a display name and a level code, cached
 * read-write in the second-level cache.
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

@Entity
@Table(name = "tbl_question_difficulty")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class QuestionDifficulty implements Serializable
{

	private static final long serialVersionUID = -503847579008932602L;

	private long difficultyId;
	private String difficultyName;
	/**
	 * The level is stored as a String, so its codes compare as text, and nothing here limits them
	 * to the range 1 to 3.
	 */
	private String difficultyLevel;

	public void setDifficultyId(long difficultyId)
	{
		this.difficultyId = difficultyId;
	}

	/**
	 * The mapping annotations on this getter make Hibernate use property access, so the setter
	 * above is how it fills the id on load.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "difficultyId", unique = true, nullable = false)
	public long getDifficultyId()
	{
		return difficultyId;
	}

	public void setDifficultyName(String difficultyName)
	{
		this.difficultyName = difficultyName;
	}

	@Column(name = "difficultyName")
	public String getDifficultyName()
	{
		return difficultyName;
	}

	public void setDifficultyLevel(String difficultyLevel)
	{
		this.difficultyLevel = difficultyLevel;
	}

	@Column(name = "difficultyLevel")
	//1简单，2中等，3难
	public String getDifficultyLevel()
	{
		return difficultyLevel;
	}

}
