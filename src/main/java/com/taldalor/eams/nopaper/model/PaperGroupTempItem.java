/*
 * Describes one question-type entry of a paper group in tbl_paperGroupTempItem: the type, how many
 * questions, the grade for each, a stored total, its section, and a per-chapter split of the
 * count. The total is its own column with its own setter, and nothing here recomputes it from
 * perQuestionGrade and questionNum. The section is loaded eagerly via sectionId. The chapter
 * counts are a lazy, cascading one-to-many held through a tempItemId column on
 * PaperGroupTempItemChapterNum.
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

@Entity
@Table(name = "tbl_paperGroupTempItem")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class PaperGroupTempItem implements Serializable {
	private static final long serialVersionUID = 1514598786345968689L;
	
	private double perQuestionGrade;
	private long questionNum;
	private String questionType; 
	private long tempItemId;
	private Section section;
	private double questionTotalGrade;
	
	private List<PaperGroupTempItemChapterNum> chapterNums = new ArrayList<PaperGroupTempItemChapterNum>();
	
	/**
	 * Hibernate needs this no-argument constructor to create instances when it loads rows, because
	 * another constructor is declared.
	 */
	public PaperGroupTempItem(){
		
	}
	
	/**
	 * Sets only type, per-question grade and count. For example, a grade of 2.5 and a count of 4
	 * leave questionTotalGrade at 0.0, not 10.0, until setQuestionTotalGrade is called; the
	 * section also stays null.
	 */
	public PaperGroupTempItem(String questionType, double perQuestionGrade, long questionNum){
		this.questionType = questionType;
		this.perQuestionGrade = perQuestionGrade;
		this.questionNum = questionNum;
	}
	
	@Column(name = "perQuestionGrade")
	public double getPerQuestionGrade(){
		return this.perQuestionGrade;
	}
	
	@Column(name = "questionNum")
	public long getQuestionNum(){
		return this.questionNum;
	}
	
	@Column(name = "questionType", length=20)
	public String getQuestionType(){
		return this.questionType;
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "tempItemId", unique = true, nullable = false)
	public long getTempItemId(){
		return this.tempItemId;
	}
	
	public void setPerQuestionGrade(double perQuestionGrade){
		this.perQuestionGrade = perQuestionGrade;
	}
	
	public void setQuestionNum(long questionNum){
		this.questionNum = questionNum;
	}
	
	public void setQuestionType(String questionType){
		this.questionType = questionType;
	}
	
	public void setTempItemId(long tempItemId){
		this.tempItemId = tempItemId;
	}
	
	@Column(name="questionTotalGrade")
	public double getQuestionTotalGrade() {
		return questionTotalGrade;
	}

	public void setQuestionTotalGrade(double questionTotalGrade) {
		this.questionTotalGrade = questionTotalGrade;
	}

	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="sectionId")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	/**
	 * PaperGroupTempItemChapterNum has the tempItemId column but no field pointing back, so this
	 * list alone links the two. Cascade ALL saves, updates and deletes the counts together with
	 * this item.
	 */
	@OneToMany( cascade=CascadeType.ALL, fetch=FetchType.LAZY )
	@JoinColumn( name = "tempItemId" )
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	public List<PaperGroupTempItemChapterNum> getChapterNums() {
		return chapterNums;
	}

	public void setChapterNums(List<PaperGroupTempItemChapterNum> chapterNums) {
		this.chapterNums = chapterNums;
	}


}
