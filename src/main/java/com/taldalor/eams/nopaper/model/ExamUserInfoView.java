/*
 * Maps the view v_ExamUserInfo read-only, one row for each student and exam subject. Columns cover
 * the student, the login, the subject, exam state, timing and grades. Annotations sit on getters,
 * so Hibernate reads and writes every column through these accessors; logic added to a getter or
 * setter runs on each load. Several numeric-looking columns are mapped as strings. The three
 * display grades are transient: loading leaves them null, and they are filled in memory.
 */
package com.taldalor.eams.nopaper.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 考生考试信息视图 v_ExamUserInfo 的只读映射：一行为一个考生的一个考试科目
 * （tbl_examStudent × tbl_studentexaminfo，左连答卷 tbl_examPaperAnswer）。
 */
@Entity
@Table(name = "v_ExamUserInfo")
public class ExamUserInfoView {

	// 考试信息ID
	private String studentExamInfoId;

	// 学员ID
	private long studentId;

	// 学员姓名
	private String studentName;

	// 性别
	private String studentSex;

	// 身份证号
	private String certId;

	// 准考证号
	private String examCertId;

	// 考场号
	private String roomNo;

	// 座位号
	private String seatNo;

	// 登录IP
	private String loginIp;

	// 登录时间
	private Date loginTime;

	// 是否已创建账套数据库(Yes/No)
	private String createDB;

	// 科目ID
	private long subjectId;

	// 科目名称
	private String subjectName;

	// 科目考试状态
	private String examInfoStatus;

	// 考生考试状态
	private String examState;

	// 当前考试科目ID
	private Long currentSubjectId;

	// 当前考试科目名称
	private String currentSubjectName;

	// 本场考试科目数
	private String examSubjectCount;

	// 已交卷科目
	private String submitSubject;

	// 是否通过
	private String gradePassed;

	// 考试设置ID
	private Long examId;

	// 考试日期
	private Date examDate;

	// 考试时间段
	private String examTime;

	// 成绩（未考为 null）
	private Double examGrade;

	// 理论成绩
	private String theoryGrade;

	// 实务成绩
	private String operateGrade;

	// 会计基础成绩（显示用）
	private String accountBaseExamGrade;

	// 初级会计电算化成绩（显示用）
	private String accountHighExamGrade;

	// 财经法规成绩（显示用）
	private String accountDhExamGrade;

	/**
	 * Hibernate needs this no-argument constructor to build rows.
	 */
	public ExamUserInfoView() {
	}

	/**
	 * The row key is a string. It must be unique for each row of the view, because Hibernate keeps
	 * one object per id in a session.
	 */
	@Id
	@Column(name = "studentExamInfoId", unique = true, nullable = false)
	public String getStudentExamInfoId() {
		return studentExamInfoId;
	}

	public void setStudentExamInfoId(String studentExamInfoId) {
		this.studentExamInfoId = studentExamInfoId;
	}

	/**
	 * Mapped to a primitive long, so a null studentId in the view makes Hibernate fail when
	 * setting the property.
	 */
	@Column(name = "studentId")
	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	@Column(name = "studentName")
	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	@Column(name = "studentSex")
	public String getStudentSex() {
		return studentSex;
	}

	public void setStudentSex(String studentSex) {
		this.studentSex = studentSex;
	}

	@Column(name = "certId")
	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	@Column(name = "examCertId")
	public String getExamCertId() {
		return examCertId;
	}

	public void setExamCertId(String examCertId) {
		this.examCertId = examCertId;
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

	@Column(name = "loginIp")
	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	@Column(name = "loginTime")
	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * Holds the strings Yes or No, not a boolean, so it must be compared as text.
	 */
	@Column(name = "createDB")
	public String getCreateDB() {
		return createDB;
	}

	public void setCreateDB(String createDB) {
		this.createDB = createDB;
	}

	/**
	 * Also a primitive long: a null subject in the view fails on load just like studentId.
	 */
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

	@Column(name = "examInfoStatus")
	public String getExamInfoStatus() {
		return examInfoStatus;
	}

	public void setExamInfoStatus(String examInfoStatus) {
		this.examInfoStatus = examInfoStatus;
	}

	@Column(name = "examState")
	public String getExamState() {
		return examState;
	}

	public void setExamState(String examState) {
		this.examState = examState;
	}

	/**
	 * Wrapper type, so a student with no current subject loads as null instead of failing.
	 */
	@Column(name = "currentSubjectId")
	public Long getCurrentSubjectId() {
		return currentSubjectId;
	}

	public void setCurrentSubjectId(Long currentSubjectId) {
		this.currentSubjectId = currentSubjectId;
	}

	@Column(name = "currentSubjectName")
	public String getCurrentSubjectName() {
		return currentSubjectName;
	}

	public void setCurrentSubjectName(String currentSubjectName) {
		this.currentSubjectName = currentSubjectName;
	}

	/**
	 * A count kept as a string, which must be parsed before any arithmetic.
	 */
	@Column(name = "examSubjectCount")
	public String getExamSubjectCount() {
		return examSubjectCount;
	}

	public void setExamSubjectCount(String examSubjectCount) {
		this.examSubjectCount = examSubjectCount;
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

	/**
	 * Nullable Long, unlike the primitive ids above.
	 */
	@Column(name = "examId")
	public Long getExamId() {
		return examId;
	}

	public void setExamId(Long examId) {
		this.examId = examId;
	}

	@Column(name = "examDate")
	public Date getExamDate() {
		return examDate;
	}

	public void setExamDate(Date examDate) {
		this.examDate = examDate;
	}

	@Column(name = "examTime")
	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	/**
	 * A Double that is null for a subject not yet taken, so unboxing it without a check throws.
	 */
	@Column(name = "examGrade")
	public Double getExamGrade() {
		return examGrade;
	}

	public void setExamGrade(Double examGrade) {
		this.examGrade = examGrade;
	}

	/**
	 * Theory and practical grades are strings, unlike the numeric examGrade.
	 */
	@Column(name = "theoryGrade")
	public String getTheoryGrade() {
		return theoryGrade;
	}

	public void setTheoryGrade(String theoryGrade) {
		this.theoryGrade = theoryGrade;
	}

	@Column(name = "operateGrade")
	public String getOperateGrade() {
		return operateGrade;
	}

	public void setOperateGrade(String operateGrade) {
		this.operateGrade = operateGrade;
	}

	/**
	 * Not read from the view; stays null until code fills it for display. The same holds for the
	 * two grades below.
	 */
	@Transient
	public String getAccountBaseExamGrade() {
		return accountBaseExamGrade;
	}

	public void setAccountBaseExamGrade(String accountBaseExamGrade) {
		this.accountBaseExamGrade = accountBaseExamGrade;
	}

	@Transient
	public String getAccountHighExamGrade() {
		return accountHighExamGrade;
	}

	public void setAccountHighExamGrade(String accountHighExamGrade) {
		this.accountHighExamGrade = accountHighExamGrade;
	}

	@Transient
	public String getAccountDhExamGrade() {
		return accountDhExamGrade;
	}

	public void setAccountDhExamGrade(String accountDhExamGrade) {
		this.accountDhExamGrade = accountDhExamGrade;
	}
}
