/*
 * Stores one answer option of an exam question in tbl_examselectOption, with a generated id,
 * letter, type, content, correctness flag and display order. The copy constructor takes letter,
 * type, content and flag from a bank SelectOption. The caller then sets the order and the owning
 * question; the option is the side that holds the examQuestId foreign key.
 */
package com.taldalor.eams.nopaper.model.exampaper;

import com.taldalor.eams.nopaper.model.question.SelectOption;

import java.io.Serializable;

import javax.persistence.CascadeType;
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

import org.hibernate.annotations.Cascade;

/**
 * 试卷试题的选项
 */
@Entity
@Table(name = "tbl_examselectOption")
public class ExamSelectOption implements Serializable {

	private static final long serialVersionUID = 8949660783331234907L;

	// 选项ID
	private long optionId;

	// 选项字母
	private String optionLetter;

	// 选项类别
	private String optionType;

	// 选项內容
	private String optionContent;

	// 选项是否正确答案
	private boolean isAnswer;

	/**
	 * Transient, like the question's copy id: kept only while the object is in memory.
	 */
	private long copyOptionId;

	/**
	 * Position within the question's option list; ExamSingleSQuestion sets it to the loop index,
	 * so the first option gets 0.
	 */
	private int examOptionOrder;

	/**
	 * 所属试题
	 */
	private ExamQuestion examQuestion;

	@Transient
	public long getCopyOptionId() {
		return copyOptionId;
	}

	public void setCopyOptionId(long copyOptionId) {
		this.copyOptionId = copyOptionId;
	}

	/**
	 * get/set方法区域
	 * 
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "optionId", unique = true, nullable = false)
	public long getOptionId() {
		return optionId;
	}

	public void setOptionId(long optionId) {
		this.optionId = optionId;
	}

	@Column(name = "optionLetter", length = 10)
	public String getOptionLetter() {
		return optionLetter;
	}

	public void setOptionLetter(String optionLetter) {
		this.optionLetter = optionLetter;
	}

	@Column(name = "optionType", length = 20)
	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	/**
	 * Nullable with a 500 character limit, so an option may have no content at all.
	 */
	@Column(name = "optionContent", length = 500, nullable = true)
	public String getOptionContent() {
		return optionContent;
	}

	public void setOptionContent(String optionContent) {
		this.optionContent = optionContent;
	}

	/**
	 * Reads the same field as getIsAnswer; marking this one transient keeps the provider from
	 * mapping isAnswer twice, so the column comes only from getIsAnswer.
	 */
	@Transient
	public boolean isAnswer() {
		return isAnswer;
	}

	@Column(name = "isAnswer")
	public boolean getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	/**
	 * 构造方法
	 */
	public ExamSelectOption() {
	}

	/**
	 * 构造方法
	 */
	public ExamSelectOption(SelectOption selectOptions) {
		// Copies only these four values; id, copy id, order and owning question stay at 0, 0, 0
		// and null until set.
		this.optionContent = selectOptions.getOptionContent();
		this.optionLetter = selectOptions.getOptionLetter();
		this.optionType = selectOptions.getOptionType();
		this.isAnswer = selectOptions.getIsAnswer();
	}

	@Column(name = "examOptionOrder")
	public int getExamOptionOrder() {
		return examOptionOrder;
	}

	public void setExamOptionOrder(int examOptionOrder) {
		this.examOptionOrder = examOptionOrder;
	}

	/**
	 * Saving, persisting, merging, refreshing or detaching an option does the same to its question;
	 * removing does not.
	 */
	@ManyToOne(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "examQuestId")
	public ExamQuestion getExamQuestion() {
		return examQuestion;
	}

	public void setExamQuestion(ExamQuestion examQuestion) {
		this.examQuestion = examQuestion;
	}
	
	

}
