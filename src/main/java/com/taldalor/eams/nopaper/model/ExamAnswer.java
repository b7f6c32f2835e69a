/*
 * Records a candidate's answer to one exam question in tbl_examAnswer: the question, the chosen
 * Answer rows, the grade awarded, a marked flag and an answer type. Each answer belongs to one
 * ExamAnswerPaper through the examineeId column, and this side owns that relation. The chosen
 * options are stored through an examAnswerId column on the Answer table and cascade with this row.
 * hasDone reports whether any option was chosen.
 */
package com.taldalor.eams.nopaper.model;

import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;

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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "tbl_examAnswer")
public class ExamAnswer implements Serializable {

	private static final long serialVersionUID = 8174141853877590513L;
	private Long examAnswerId;
	private double grade;
	private ExamQuestion examQuestion;
	/**
	 * Starts empty, which hasDone reads as unanswered.
	 */
	private List<Answer> options = new ArrayList<Answer>();	
	private boolean marked;
	private String answerType;
	private ExamAnswerPaper answerPaper;
	
	/**
	 * The options are loaded lazily, and saving, updating or deleting this answer cascades to each
	 * Answer in the list.
	 */
	@OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY)
	@JoinColumn(name="examAnswerId")
	public List<Answer> getOptions() {
		return options;
	}
	
	
	@Column(name="grade")
	public double getGrade() {
		return grade;
	}
	public void setOptions(List<Answer> options) {
		this.options = options;
	}

	public void setGrade(double grade) {
		this.grade = grade;
	}

	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "examQuestId")
	public ExamQuestion getExamQuestion() {
		return examQuestion;
	}
	public void setExamQuestion(ExamQuestion examQuestion) {
		this.examQuestion = examQuestion;
	}
	
	@Column(name="marked")
	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
	
	/**
	 * Returns true once options holds one or more elements: a size of 2 gives true and a size of 0
	 * gives false. On a loaded answer this touches the lazy collection, so it needs an open
	 * session.
	 */
	@Transient
	public boolean hasDone() {
		if (options.size() > 0) {
			return true;
		}
		return false;
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "examAnswerId", unique = true, nullable = false)
	public Long getExamAnswerId() {
		return examAnswerId;
	}

	public void setExamAnswerId(long examAnswerId) {
		this.examAnswerId = examAnswerId;
	}

	@Column(name="answerType")
	public String getAnswerType() {
		return answerType;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	/**
	 * This is the owning side of ExamAnswerPaper.examAnswers: the examineeId column written here
	 * is what links the answer to its paper. It must be set for the answer to appear in that
	 * paper's list after a reload.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name = "examineeId")
	public ExamAnswerPaper getAnswerPaper() {
		return answerPaper;
	}

	public void setAnswerPaper(ExamAnswerPaper answerPaper) {
		this.answerPaper = answerPaper;
	}
	
}
