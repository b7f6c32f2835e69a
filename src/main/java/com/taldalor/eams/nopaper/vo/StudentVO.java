/*
 * Serializable bean describing one student's sitting of an exam: certificate ids, exam date and
 * time slot, room and seat, exam node, account, subject, grade and several state codes. It only
 * stores values; no getter derives or validates anything, so the meaning of each state string is
 * fixed by the code that fills it. The fixed serialVersionUID keeps serialized instances readable
 * as long as the fields stay compatible.
 */
package com.taldalor.eams.nopaper.vo;

import java.io.Serializable;
import java.util.Date;

public class StudentVO implements Serializable {
	
	/**
	 * Serialized copies stay readable only while this id is unchanged; changing it makes
	 * previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long	serialVersionUID	= 7060900584669561370L;
	private String 		certId;
	private String 		examCertId;
	/**
	 * Unlike the String exam dates in the other value objects here, this is a java.util.Date, so
	 * any text formatting happens where it is displayed.
	 */
	private Date 		examDate;
	private String 		examTime;
	private String 		studentName;
	private String 		subjectState;
	private String 		examState;
	private String 		studentSex;
	/**
	 * Primitive double, so an unset count reads as 0.0 and can't be told apart from a real zero.
	 */
	private double 		examSubjectCount;
	private String 		examNodePid;
	private String 		roomNo;
	private String 		seatNo;
	private String 		account;
	private String 		examNode;
	private String 		examNodeName;
	private String 		subjectId;
	private String 		gradePid;
	/**
	 * Also primitive and 0.0 when never set; whether the student passed is held separately in
	 * gradePassed as a string and is not derived from this value.
	 */
	private double 		grade;
	private String 		gradePassed;
	private String 		createDb;
	
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getGradePid() {
		return gradePid;
	}
	public void setGradePid(String gradePid) {
		this.gradePid = gradePid;
	}
	public String getCertId() {
		return certId;
	}
	public String getStudentSex() {
		return studentSex;
	}
	public String getExamCertId() {
		return examCertId;
	}
	public Date getExamDate() {
		return examDate;
	}
	public String getExamTime() {
		return examTime;
	}
	public String getStudentName() {
		return studentName;
	}
	public String getExamState() {
		return examState;
	}
	public String getSubjectState() {
		return subjectState;
	}
	public void setCertId(String certId) {
		this.certId = certId;
	}
	public void setExamCertId(String examCertId) {
		this.examCertId = examCertId;
	}
	public void setExamDate(Date examDate) {
		this.examDate = examDate;
	}
	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public void setExamState(String examState) {
		this.examState = examState;
	}
	public void setSubjectState(String subjectState) {
		this.subjectState = subjectState;
	}
	public void setStudentSex(String studentSex) {
		this.studentSex = studentSex;
	}
	public String getExamNodePid() {
		return examNodePid;
	}
	public void setExamNodePid(String examNodePid) {
		this.examNodePid = examNodePid;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getRoomNo() {
		return roomNo;
	}
	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
	public String getSeatNo() {
		return seatNo;
	}
	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}
	public String getExamNode() {
		return examNode;
	}
	public void setExamNode(String examNode) {
		this.examNode = examNode;
	}
	public String getExamNodeName() {
		return examNodeName;
	}
	public void setExamNodeName(String examNodeName) {
		this.examNodeName = examNodeName;
	}
	public double getGrade() {
		return grade;
	}
	public void setGrade(double grade) {
		this.grade = grade;
	}
	public String getGradePassed() {
		return gradePassed;
	}
	public void setGradePassed(String gradePassed) {
		this.gradePassed = gradePassed;
	}
	public double getExamSubjectCount() {
		return examSubjectCount;
	}
	public void setExamSubjectCount(double examSubjectCount) {
		this.examSubjectCount = examSubjectCount;
	}
	public String getCreateDb() {
		return createDb;
	}
	public void setCreateDb(String createDb) {
		this.createDb = createDb;
	}
	
	
	
}
