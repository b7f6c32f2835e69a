package com.taldalor.eams.nopaper.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * One record of an examinee's answer to an ExamAnswer (tbl_answer). answerValue holds the chosen
 * option id(s) or the option the text belongs to; optionLetter holds the letter or the typed text.
 * The examAnswerId column is also the join column of ExamAnswer.options.
 */
@Entity
@Table(name = "tbl_answer")
public class Answer implements Serializable {

	private static final long serialVersionUID = 2741580839658313671L;
	private Long answerId;
	private Long examAnswerId;
	private String answerValue;
	private String optionLetter;
	private String optionType;
	/**
	 * Not stored: the text an old-screen client sends with an answer (saved into optionLetter).
	 */
	private String optionValue;
	/**
	 * Not stored: the student the answer came from, when a client sends it.
	 */
	private Long studentId;

	public Answer() {
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "answerId", unique = true, nullable = false)
	public Long getAnswerId() {
		return answerId;
	}

	public void setAnswerId(Long answerId) {
		this.answerId = answerId;
	}

	@Column(name = "examAnswerId")
	public Long getExamAnswerId() {
		return examAnswerId;
	}

	public void setExamAnswerId(Long examAnswerId) {
		this.examAnswerId = examAnswerId;
	}

	@Column(name = "answerValue")
	public String getAnswerValue() {
		return answerValue;
	}

	public void setAnswerValue(String answerValue) {
		this.answerValue = answerValue;
	}

	@Column(name = "optionLetter")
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

	@Transient
	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	@Transient
	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}
}
