/*
 * Maps tbl_studentexaminfo: one student's exam in one subject, with status, timing, extra time and
 * the answer sheet. The studentId and examineeId columns are each mapped twice. The writable copy
 * goes through the student and examAnswerPaper associations, and the read-only scalar serves HQL
 * conditions. The answer sheet cascades every operation from this record. Annotations sit on
 * getters, so Hibernate works through these accessors.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * 学员考试信息：一个学员一个科目的一次考试（状态、时间）及其答卷。
 * studentId 和 examineeId 列由 student、examAnswerPaper 两个关联写入，
 * 同名的只读属性只供 HQL 条件使用。
 */
@Entity
@Table(name = "tbl_studentexaminfo")
public class StudentExamInfo implements Serializable {

	private static final long serialVersionUID = -3164850412753927017L;

	// 考试信息ID（null 表示尚未保存）
	private Long studentExamInfoId;

	// 学员
	private Student student;

	// 学员ID（只读）
	private Long studentId;

	// 科目ID
	private long subjectId;

	// 科目名称
	private String subjectName;

	// 考试状态（Student.ExamState 编码）
	private String examInfoStatus;

	// 答卷
	private ExamAnswerPaper examAnswerPaper;

	// 答卷ID（只读）
	private Long examineeId;

	// 所属考试主信息ID(t2_consoleInfo)
	private Integer consoleInfoId;

	// 科目考试顺序
	private int examOrderNo;

	// 科目开始时间
	private Date startTime;

	// 理论交卷截止/交卷时间
	private Date submitTime;

	// 实务交卷截止/交卷时间
	private Date operateSubmitTime;

	// 登录时间
	private Date loginTime;

	// 累计加时(分钟)
	private int addMinute;

	// 加时次数
	private int addCount;

	public StudentExamInfo() {
	}

	/**
	 * The id is generated on save; a null id marks a record that has not been inserted yet.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "studentExamInfoId", unique = true, nullable = false)
	public Long getStudentExamInfoId() {
		return studentExamInfoId;
	}

	public void setStudentExamInfoId(Long studentExamInfoId) {
		this.studentExamInfoId = studentExamInfoId;
	}

	/**
	 * A ManyToOne loads eagerly by default, so loading a record also loads its Student.
	 */
	@ManyToOne
	@JoinColumn(name = "studentId")
	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	/**
	 * Read-only copy of the studentId column; write it through setStudent.
	 */
	@Column(name = "studentId", insertable = false, updatable = false)
	public Long getStudentId() {
		return studentId;
	}

	/**
	 * Changing this only affects the in-memory copy; the column is written from student, and the
	 * value is refreshed on the next load.
	 */
	public void setStudentId(Long studentId) {
		this.studentId = studentId;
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

	/**
	 * Holds Student.ExamState codes as strings.
	 */
	@Column(name = "examInfoStatus")
	public String getExamInfoStatus() {
		return examInfoStatus;
	}

	public void setExamInfoStatus(String examInfoStatus) {
		this.examInfoStatus = examInfoStatus;
	}

	/**
	 * Cascade ALL: a new answer sheet is saved together with this record.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "examineeId")
	public ExamAnswerPaper getExamAnswerPaper() {
		// Cascade ALL also deletes the answer sheet when this record is deleted, and carries
		// updates and merges to it.
		return examAnswerPaper;
	}

	public void setExamAnswerPaper(ExamAnswerPaper examAnswerPaper) {
		this.examAnswerPaper = examAnswerPaper;
	}

	/**
	 * Read-only copy of the examineeId column; write it through setExamAnswerPaper.
	 */
	@Column(name = "examineeId", insertable = false, updatable = false)
	public Long getExamineeId() {
		return examineeId;
	}

	/**
	 * Like studentId, setting this writes nothing; the column comes from examAnswerPaper.
	 */
	public void setExamineeId(Long examineeId) {
		this.examineeId = examineeId;
	}

	/**
	 * Wrapper type, so the record may have no main exam info.
	 */
	@Column(name = "consoleInfoId")
	public Integer getConsoleInfoId() {
		return consoleInfoId;
	}

	public void setConsoleInfoId(Integer consoleInfoId) {
		this.consoleInfoId = consoleInfoId;
	}

	@Column(name = "examOrderNo")
	public int getExamOrderNo() {
		return examOrderNo;
	}

	public void setExamOrderNo(int examOrderNo) {
		this.examOrderNo = examOrderNo;
	}

	@Column(name = "startTime")
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * The field comment gives this as the theory deadline or submission time; operateSubmitTime is
	 * the practical one.
	 */
	@Column(name = "submitTime")
	public Date getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Date submitTime) {
		this.submitTime = submitTime;
	}

	@Column(name = "operateSubmitTime")
	public Date getOperateSubmitTime() {
		return operateSubmitTime;
	}

	public void setOperateSubmitTime(Date operateSubmitTime) {
		this.operateSubmitTime = operateSubmitTime;
	}

	@Column(name = "loginTime")
	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * Total extra minutes and number of extensions are primitives, so a new record starts at 0 for
	 * both.
	 */
	@Column(name = "addMinute")
	public int getAddMinute() {
		return addMinute;
	}

	public void setAddMinute(int addMinute) {
		this.addMinute = addMinute;
	}

	@Column(name = "addCount")
	public int getAddCount() {
		return addCount;
	}

	public void setAddCount(int addCount) {
		this.addCount = addCount;
	}
}
