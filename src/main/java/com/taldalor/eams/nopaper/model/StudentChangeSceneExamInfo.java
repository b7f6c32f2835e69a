/*
 * Persists one subject's exam entry under a change-of-venue student record as a row of
 * tbl_ChangeScene_StudentExamInfo. The owning record attaches it through the studentChangeSceneId
 * foreign key, so this class carries no back reference. The copy constructor fills it from an
 * existing StudentExamInfo, and the subject, grade and export fields are set separately.
 */
package com.taldalor.eams.nopaper.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "tbl_ChangeScene_StudentExamInfo")
public class StudentChangeSceneExamInfo  {

	private long changeSceneExamInfoId; 
	/**
	 * Id of the source StudentExamInfo, kept as a plain number with no mapped association. Changes
	 * to that row therefore do not reach this one.
	 */
	private long studentExamInfoId;
	/**
	 * Linked through column subjectId. The copy constructor leaves it null.
	 */
	private ExamSubject examSubject;
	/**
	 * Kept as text, so the examinee id taken from the answer paper is stored in string form.
	 */
	private String examineeId;
	private String exportGradeState;

	private String examInfoStatus;

	
	private Date startTime;
	
	private Date submitTime;
	
	private String gradePid;
	
	private String gradePassed;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "changeSceneExamInfoId", unique = true, nullable = false)
	public long getChangeSceneExamInfoId() {
		return changeSceneExamInfoId;
	}

	public void setChangeSceneExamInfoId(long changeSceneExamInfoId) {
		this.changeSceneExamInfoId = changeSceneExamInfoId;
	}

	@Column(name = "examineeId")
	public String getExamineeId() {
		return examineeId;
	}

	public void setExamineeId(String examineeId) {
		this.examineeId = examineeId;
	}
	
	@OneToOne
	@JoinColumn(name = "subjectId")
	@Cache( usage=CacheConcurrencyStrategy.READ_WRITE)
	public ExamSubject getExamSubject() {
		return examSubject;
	}

	public void setExamSubject(ExamSubject examSubject) {
		this.examSubject = examSubject;
	}
	
	@Column(name = "studentExamInfoId")
	public long getStudentExamInfoId() {
		return studentExamInfoId;
	}

	public void setStudentExamInfoId(long studentExamInfoId) {
		this.studentExamInfoId = studentExamInfoId;
	}

	@Column(name = "examInfoStatus")
	public String getExamInfoStatus() {
		return examInfoStatus;
	}
	

	public void setExamInfoStatus(String examInfoStatus) {
		this.examInfoStatus = examInfoStatus;
	}
	
	@Column(name = "exportGradeState")
	public String getExportGradeState() {
		return exportGradeState;
	}


	public void setExportGradeState(String exportGradeState) {
		this.exportGradeState = exportGradeState;
	}


	public StudentChangeSceneExamInfo() {
	}
	
	@Column(name = "startTime")
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	@Column(name = "submitTime")
	public Date getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Date submitTime) {
		this.submitTime = submitTime;
	}

	@Column(name = "gradePid")
	public String getGradePid() {
		return gradePid;
	}

	public void setGradePid(String gradePid) {
		this.gradePid = gradePid;
	}
	
	@Column(name = "gradePassed")
	public String getGradePassed() {
		return gradePassed;
	}

	public void setGradePassed(String gradePassed) {
		this.gradePassed = gradePassed;
	}
	
	/**
	 * Copies the status, start time, submit time and source id from info. examineeId becomes
	 * String.valueOf of the answer paper's examinee id, so 1024 becomes "1024", and it stays null
	 * when info has no answer paper. examSubject, exportGradeState, gradePid and gradePassed stay
	 * null. A null info throws NullPointerException.
	 */
	public StudentChangeSceneExamInfo(StudentExamInfo info) {
		if(info.getExamAnswerPaper() == null)
			this.examineeId=null;
		else
			this.examineeId=String.valueOf(info.getExamAnswerPaper().getExamineeId());
		this.examInfoStatus=info.getExamInfoStatus();
		this.startTime=info.getStartTime();
		this.studentExamInfoId=info.getStudentExamInfoId();
		this.submitTime=info.getSubmitTime();
	}
}
