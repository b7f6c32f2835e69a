/*
 * Persists one student's record for a change-of-venue exam as a row of tbl_ChangeScene_Student,
 * holding identity, login, seat and state values. The mapping annotations sit on the getters, so
 * Hibernate reads and writes the state through these getter and setter pairs. The Student-based
 * constructor seeds the identity and seat fields from an existing student. The per-subject rows in
 * studentChangeExamInfo and the current subject link are set separately, and those rows are saved
 * together with this one through the cascade on the list.
 */
package com.taldalor.eams.nopaper.model;

import java.util.Date;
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
@Table(name = "tbl_ChangeScene_Student")
/**学生换场考试实体类**/
public class StudentChangeScene  {

	/**
	 * Generated primary key. Neither constructor sets it, so it stays 0 until the entity is
	 * persisted.
	 */
	private long studentChangeSceneId;
	private long studentId;
	private String certId;
	private String examCertId;
	
	
	private Date examDate;
	

	private String examTime;
	
	private String studentName;
	/**
	 * Child exam-info rows owned by this record, mapped on getStudentChangeExamInfo. Both
	 * constructors leave it null until a list is set.
	 */
	private List<StudentChangeSceneExamInfo> studentChangeExamInfo;
	private String subjectState;
	
	private String examState;
	
	
	private String loginIp;
	
	private String loginComputerName;
	/**
	 * The Student-based constructor copies this together with loginIp, but it does not copy
	 * loginComputerName.
	 */
	private Date loginTime;
	
	
	private String studentSex;
	
	private Date modifyStateTime;
	
	/**
	 * Kept as a String column, so any numeric use needs parsing by whoever reads it.
	 */
	private String examSubjectCount;
	
	/**
	 * Linked through the subjectId foreign key column of this table. See getCurrentExamSubject.
	 */
	private ExamSubject currentExamSubject;
	
	private String submitSubject;
	
	private String gradePassed;
	
	private String examNodePid;
	
	private String roomNo;
	
	private String seatNo;
	
	private String account;
	
	private String examNode;
	
	private String examNodeName;
	
	private String adminId;

	private String interimPassWord;
	
	/**
	 * AUTO lets Hibernate choose the id generation strategy for the database in use. unique and
	 * nullable=false mirror the primary-key constraint.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "studentChangeSceneId", unique = true, nullable = false)
	public long getStudentChangeSceneId() {
		return studentChangeSceneId;
	}

	public void setStudentChangeSceneId(long studentChangeSceneId) {
		this.studentChangeSceneId = studentChangeSceneId;
	}

	@Column(name = "certId", length = 50)
	public String getCertId() {
		return certId;
	}

	@Column(name = "studentSex")
	public String getStudentSex() {
		return studentSex;
	}

	@Column(name = "examCertId", length = 50)
	public String getExamCertId() {
		return examCertId;
	}

	@Column(name = "examDate")
	public Date getExamDate() {
		return examDate;
	}

	@Column(name = "examTime", length = 50)
	public String getExamTime() {
		return examTime;
	}

	/**
	 * Because the type is a primitive long, a NULL in this column cannot be loaded into it, and an
	 * unset value is written as 0.
	 */
	@Column(name = "studentId")
	public long getStudentId() {
		return studentId;
	}


	@Column(name = "studentName", length = 100)
	public String getStudentName() {
		return studentName;
	}


	@Column(name = "examState")
	public String getExamState() {
		return examState;
	}



	@Column(name = "loginComputerName")
	public String getLoginComputerName() {
		return loginComputerName;
	}

	@Column(name = "loginIp")
	public String getLoginIp() {
		return loginIp;
	}


	@Column(name = "loginTime")
	public Date getLoginTime() {
		return loginTime;
	}
	
	@Column(name = "subjectState")
	public String getSubjectState() {
		return subjectState;
	}

	@Column(name = "modifyStateTime")
	public Date getModifyStateTime() {
		return modifyStateTime;
	}
	

	@Column(name = "examSubjectCount")
	public String getExamSubjectCount() {
		return examSubjectCount;
	}
	
	/**
	 * Joins on column subjectId of tbl_ChangeScene_Student. A one-to-one association is eager by
	 * default, so the subject loads with this row. It is also marked for Hibernate's READ_WRITE
	 * second-level cache.
	 */
	@OneToOne
	@JoinColumn(name = "subjectId")
	@Cache( usage=CacheConcurrencyStrategy.READ_WRITE)
	public ExamSubject getCurrentExamSubject() {
		return currentExamSubject;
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

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setExamState(String examState) {
		this.examState = examState;
	}

	public void setLoginComputerName(String loginComputerName) {
		this.loginComputerName = loginComputerName;
	}


	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}


	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public void setSubjectState(String subjectState) {
		this.subjectState = subjectState;
	}

	public void setStudentSex(String studentSex) {
		this.studentSex = studentSex;
	}

	public void setModifyStateTime(Date modifyStateTime) {
		this.modifyStateTime = modifyStateTime;
	}

	public void setExamSubjectCount(String examSubjectCount) {
		this.examSubjectCount = examSubjectCount;
	}

	public void setCurrentExamSubject(ExamSubject currentExamSubject) {
		this.currentExamSubject = currentExamSubject;
	}

	@Column(name = "submitSubject")
	public String getSubmitSubject() {
		return submitSubject;
	}

	public void setSubmitSubject(String submitSubject) {
		this.submitSubject = submitSubject;
	}

	@Column(name = "gradePassed")
	public String getGradePassed() {
		return gradePassed;
	}

	public void setGradePassed(String gradePassed) {
		this.gradePassed = gradePassed;
	}
	@Column(name = "examNodePid")
	public String getExamNodePid() {
		return examNodePid;
	}

	public void setExamNodePid(String examNodePid) {
		this.examNodePid = examNodePid;
	}

	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	
	@Column(name = "roomNo")
	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	@Column(name = "seatNo")
	public String getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	@Column(name = "examNode")
	public String getExamNode() {
		return examNode;
	}

	public void setExamNode(String examNode) {
		this.examNode = examNode;
	}
	@Column(name = "adminId")
	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
	
	@Column(name = "interimPassWord")
	public String getInterimPassWord() {
		return interimPassWord;
	}

	public void setInterimPassWord(String interimPassWord) {
		this.interimPassWord = interimPassWord;
	}


	@Column(name = "examNodeName")
	public String getExamNodeName() {
		return examNodeName;
	}
	public void setExamNodeName(String examNodeName) {
		this.examNodeName = examNodeName;
	}

	/**
	 * JPA needs a no-argument constructor to instantiate loaded rows. This one leaves every field
	 * at its default.
	 */
	public StudentChangeScene() {
		
	}
	
	/**
	 * The join column studentChangeSceneId lives in the child table
	 * tbl_ChangeScene_StudentExamInfo, and this side maintains that foreign key. CascadeType.ALL
	 * persists, merges and deletes the children along with this record. LAZY delays loading the
	 * list until first access, which needs an open session.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY)
	@JoinColumn(name = "studentChangeSceneId")
	public List<StudentChangeSceneExamInfo> getStudentChangeExamInfo() {
		return studentChangeExamInfo;
	}

	/**
	 * Replacing the list swaps the collection Hibernate tracks. Children left out of the new list
	 * are not deleted by this mapping, since orphanRemoval is not set.
	 */
	public void setStudentChangeExamInfo(
			List<StudentChangeSceneExamInfo> studentChangeExamInfo) {
		this.studentChangeExamInfo = studentChangeExamInfo;
	}

	/**
	 * Copies nine fields from student: certId, examCertId, loginIp, loginTime, roomNo, seatNo,
	 * studentId, studentName and studentSex. Everything else keeps its default, including the id,
	 * the states, the subject link and the exam-info list. A null student throws
	 * NullPointerException on the first assignment.
	 */
	public StudentChangeScene(Student student) {
		this.certId=student.getCertId();
		this.examCertId=student.getExamCertId();
		this.loginIp=student.getLoginIp();
		this.loginTime=student.getLoginTime();
		this.roomNo=student.getRoomNo();
		this.seatNo=student.getSeatNo();
		this.studentId=student.getStudentId();
		this.studentName=student.getStudentName();
		this.studentSex=student.getStudentSex();
	}
}
