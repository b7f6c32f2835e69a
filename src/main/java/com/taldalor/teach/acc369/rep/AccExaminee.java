package com.taldalor.teach.acc369.rep;

/**
 * Student taking a 369 exam job (AccExam.students).
 */
public class AccExaminee {
	/**
	 * 369 account id of the student
	 */
	private long studentUserId;
	private String studentName;

	public long getStudentUserId() {
		return studentUserId;
	}

	public void setStudentUserId(long studentUserId) {
		this.studentUserId = studentUserId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

}
