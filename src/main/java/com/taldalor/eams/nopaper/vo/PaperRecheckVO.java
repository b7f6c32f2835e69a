/*
 * Holds one examinee's rechecked paper for a subject: identifying strings for subject,
 * certificates, student, exam date, time and room, plus lists of scores, questions and summary
 * rows. The lists start empty, so callers can add to them without a null check unless a setter has
 * replaced them. getSumaryByCode searches the summary rows by their first element.
 */
package com.taldalor.eams.nopaper.vo;

import com.taldalor.util.web.OptionBean;

import java.util.ArrayList;
import java.util.List;

public class PaperRecheckVO {
	private String subjectId		;	;
	private String subjectName		;
	private String certId			;
	private String examCertId		;
	private String studentName		;
	private String examDate			;
	private String examTime			;
	private String roomNo			;
	private List<OptionBean> scores	=new ArrayList<OptionBean>();
	private List<PaperRecheckQuestionVO> questions= new ArrayList<PaperRecheckQuestionVO>();
	/**
	 * Each row is an Object array whose element 0 is the code that getSumaryByCode matches; what
	 * the other elements mean is set by whoever fills the list.
	 */
	private List<Object[]> sumary = new ArrayList<Object[]>();
	
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getCertId() {
		return certId;
	}
	public void setCertId(String certId) {
		this.certId = certId;
	}
	public String getExamCertId() {
		return examCertId;
	}
	public void setExamCertId(String examCertId) {
		this.examCertId = examCertId;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getExamDate() {
		return examDate;
	}
	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}
	public String getExamTime() {
		return examTime;
	}
	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
	public List<PaperRecheckQuestionVO> getQuestions() {
		return questions;
	}
	public void setQuestions(List<PaperRecheckQuestionVO> questions) {
		this.questions = questions;
	}
	public List<OptionBean> getScores() {
		return scores;
	}
	public void setScores(List<OptionBean> scores) {
		this.scores = scores;
	}
	public List<Object[]> getSumary() {
		return sumary;
	}
	public void setSumary(List<Object[]> sumary) {
		this.sumary = sumary;
	}
	/**
	 * Scans the rows in order and returns the first whose element 0 equals code, or null when none
	 * matches. For rows {"A", ...} and {"B", ...}, getSumaryByCode("B") returns the second row.
	 * code must not be null because equals is called on it, and each row needs at least one
	 * element.
	 */
	public Object[] getSumaryByCode(String code) {
		for (int i=0;i<sumary.size();i++) {
			Object[] obs = sumary.get(i);
			if (code.equals(obs[0])) {
				return obs;
			}
		}
		return null;
	}
	public String getRoomNo() {
		return roomNo;
	}
	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
}
