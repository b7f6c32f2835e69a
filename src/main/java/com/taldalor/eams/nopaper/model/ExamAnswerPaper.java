/*
 * Holds one candidate's sitting of an exam in tbl_examPaperAnswer: the paper taken, the answers
 * given, and the grades and exam details stored on the row. The generated id lives in the
 * examineeId column, and ExamAnswer uses that same column to point back here. As a result,
 * examAnswers is filled from ExamAnswer.answerPaper rather than from anything on this table. The
 * exam, theory and operate grades start at 0.0. Subject, setting, student and duration are plain
 * columns with no mapped links.
 */
package com.taldalor.eams.nopaper.model;

import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;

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

@Entity
@Table(name = "tbl_examPaperAnswer")
public class ExamAnswerPaper implements Serializable {
	private static final long serialVersionUID = 7557672267679404836L;
	/**
	 * Initialised empty so answers can be added before saving. Each added ExamAnswer also needs
	 * setAnswerPaper pointing at this paper, or its link is not written.
	 */
	private List<ExamAnswer> examAnswers = new ArrayList<ExamAnswer>();   		   
	private double examGrade = 0.0;
	private long examineeId;
	private ExamPaper examPaper;
	private double theoryGrade = 0.0;
	private double operateGrade = 0.0;
	
	private int examSettingId;
	private String examSettingName;
	/**
	 * This is a boxed Long, so a null studentId column loads as null. The primitive fields, such
	 * as subjectId, have no way to hold null.
	 */
	private Long studentId;
	private int examDuration;
	private double paperGrade;
	private long subjectId;
	private String subjectName;
	private String vendor;
	
	public ExamAnswer getExamAnswer( int paperGroupId, String itemType) {
		return null;
	}
	
	/**
	 * Because of mappedBy, Hibernate writes no join data from this list. The cascade carries save,
	 * update and delete to the answers it holds, and those answers are loaded lazily.
	 */
	@OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY,mappedBy="answerPaper")
	public List<ExamAnswer> getExamAnswers() {
		return examAnswers;
	}

	@Column(name="examGrade")
	public double getExamGrade() {
		return examGrade;
	}

	/**
	 * The primary key column is named examineeId, and ExamAnswer's join column of the same name
	 * refers to it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "examineeId", unique = true, nullable = false)
	public long getExamineeId() {
		return examineeId;
	}

	/**
	 * Links to the paper taken through the paperId column. The paper is loaded lazily, only when
	 * first accessed inside a session.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "paperId")
	public ExamPaper getExamPaper() {
		return examPaper;
	}

	public void setExamAnswers(List<ExamAnswer> examAnswers) {
		this.examAnswers = examAnswers;
	}

	public void setExamGrade(double examGrade) {
		this.examGrade = examGrade;
	}

	public void setExamineeId(long examineeId) {
		this.examineeId = examineeId;
	}

	public void setExamPaper(ExamPaper examPaper) {
		this.examPaper = examPaper;
	}

	@Column(name = "examSettingId")
	public int getExamSettingId() {
		return examSettingId;
	}

	public void setExamSettingId(int examSettingId) {
		this.examSettingId = examSettingId;
	}

	@Column(name = "examSettingName")
	public String getExamSettingName() {
		return examSettingName;
	}

	public void setExamSettingName(String examSettingName) {
		this.examSettingName = examSettingName;
	}

	@Column(name = "theoryGrade")
	public double getTheoryGrade() {
		return theoryGrade;
	}

	public void setTheoryGrade(double theoryGrade) {
		this.theoryGrade = theoryGrade;
	}
	
	@Column(name = "operateGrade")
	public double getOperateGrade() {
		return operateGrade;
	}

	public void setOperateGrade(double operateGrade) {
		this.operateGrade = operateGrade;
	}

	@Column(name = "studentId")
	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	@Column(name = "examDuration")
	public int getExamDuration() {
		return examDuration;
	}

	public void setExamDuration(int examDuration) {
		this.examDuration = examDuration;
	}

	@Column(name = "paperGrade")
	public double getPaperGrade() {
		return paperGrade;
	}

	public void setPaperGrade(double paperGrade) {
		this.paperGrade = paperGrade;
	}

	@Column(name = "subjectId")
	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	@Column(name = "subjectName")
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Column(name = "vendor")
	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

}
