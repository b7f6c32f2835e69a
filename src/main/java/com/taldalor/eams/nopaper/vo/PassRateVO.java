/*
 * Carries one row of pass-rate figures for a subject and exam type: the count, attend, lack and
 * pass figures as Long values, and the pass rate as a String. Nothing here computes or checks the
 * figures, so whoever fills the object must keep them consistent.
 */
package com.taldalor.eams.nopaper.vo;

public class PassRateVO {

	private String     subjectId;
	private String     subjectName;
	/**
	 * The counts are boxed Long, so an unset count is null rather than 0, and unboxing it in
	 * arithmetic would throw NullPointerException.
	 */
	private Long	   studentCount;
	private Long 	   studentAttend;
	private Long	   studentLack;
	private Long	   studentPass;
	/**
	 * Kept as text, so no rounding or formatting of the rate happens here.
	 */
	private String     passRate;
	private String     examType;
	private String     examTypeDesc;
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
	public Long getStudentCount() {
		return studentCount;
	}
	public void setStudentCount(Long studentCount) {
		this.studentCount = studentCount;
	}
	public Long getStudentAttend() {
		return studentAttend;
	}
	public void setStudentAttend(Long studentAttend) {
		this.studentAttend = studentAttend;
	}
	public Long getStudentLack() {
		return studentLack;
	}
	public void setStudentLack(Long studentLack) {
		this.studentLack = studentLack;
	}
	public String getPassRate() {
		return passRate;
	}
	public void setPassRate(String passRate) {
		this.passRate = passRate;
	}
	public Long getStudentPass() {
		return studentPass;
	}
	public void setStudentPass(Long studentPass) {
		this.studentPass = studentPass;
	}
	public String getExamType() {
		return examType;
	}
	public void setExamType(String examType) {
		this.examType = examType;
	}
	public String getExamTypeDesc() {
		return examTypeDesc;
	}
	public void setExamTypeDesc(String examTypeDesc) {
		this.examTypeDesc = examTypeDesc;
	}
	
}
