/*
 * Entity for the tbl_changed_selectOption table that holds a copy of a select option. It links to
 * its question through a plain changedQuestionId column, not a mapped association. The mapping
 * annotations sit on the getters, so Hibernate reads and writes the fields through these
 * accessors.
 */
package com.taldalor.eams.nopaper.model.question;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_changed_selectOption")
public class ChangedSelectOption {
	private long changeOptionId;
	private String optionLetter;
	private String optionType;
	private String optionContent;
	private boolean isAnswer;
	private long changedQuestionId;

	
	public ChangedSelectOption() {
		super();
	}
	
	/**
	 * Copies the letter, answer flag, content and type from the option. The id stays 0 until it is
	 * generated on save, and changedQuestionId is left 0 for the caller to set.
	 */
	public ChangedSelectOption(SelectOption option) {
		this.optionLetter = option.getOptionLetter();
		this.isAnswer = option.getIsAnswer();
		this.optionContent = option.getOptionContent();
		this.optionType = option.getOptionType();
	}
	

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "changeOptionId", nullable = false, unique = true)
	public long getChangeOptionId() {
		return changeOptionId;
	}

	public void setChangeOptionId(long changeOptionId) {
		this.changeOptionId = changeOptionId;
	}

	public void setOptionContent(String optionContent) {
		this.optionContent = optionContent;
	}

	/**
	 * Content may be null and is capped at 500 characters.
	 */
	@Column(name="optionContent", nullable = true, length = 500)
	public String getOptionContent() {
		return optionContent;
	}

	@Column(name = "optionLetter", length = 10)
	public String getOptionLetter() {
		return optionLetter;
	}

	public void setOptionLetter(String optionLetter) {
		this.optionLetter = optionLetter;
	}

	@Column(name="optionType", length=20)
	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	@Column(name = "isAnswer")
	public boolean getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	/**
	 * Because this is a primitive long, an unset link reads as 0, never null.
	 */
	@Column(name="changedQuestionId")
	public long getChangedQuestionId() {
		return changedQuestionId;
	}

	public void setChangedQuestionId(long changedQuestionId) {
		this.changedQuestionId = changedQuestionId;
	}

	
}
