/*
 * Stores one snapshot row per recorded grade in tbl_studentexam_history. Each row is identified by
 * student, exam setting, console info and subject ids, and carries the hisTime and checkTime
 * timestamps. All references are plain id and name columns rather than mapped associations, so a
 * history row keeps its values when the referenced records change or disappear. Fields start at
 * Java defaults except examState, hisGrade and useDuration, whose explicit initial values are
 * written unless a caller overrides them.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tbl_studentexam_history")
/**学生成绩修改历史**/
public class StudentExamHistory implements Serializable {
	/**
	 * A fixed value, so serialized instances stay readable across recompiles that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = -4648448191656363027L;

	private long hisId;

	private long studentId;

    /**
     * The exam setting's id and name are stored side by side, so the name is whatever was set when
     * the row was written.
     */
    private long examSettingId;
    private String examSettingName;

    /**
     * This id is an int while the others are long, so it only holds values up to
     * Integer.MAX_VALUE.
     */
    private int consoleInfoId;

	private String studentName;

	private String examCertId;

	/**
	 * Defaults to the code of Student.ExamState.NORMAL_WRITE, so a row built without setExamState
	 * is saved with that state rather than null.
	 */
	private String examState = Student.ExamState.NORMAL_WRITE.getCode();

	private long studentExamInfoId;

	private long paperId;

	private long examineeId;

	private long subjectId;

    private String subjectName;

    /**
     * A boxed Double starting at 0.0, so a fresh record stores zero, while setHisGrade(null) can
     * still write a SQL NULL.
     */
    private Double hisGrade = new Double(0);

    private Date hisTime;

    private String roomNo;

    private Date checkTime;

	/**
	 * 考试时长
	 */
	private int useDuration = 0;

	/**
	 * Only the column name is given; uniqueness comes from the primary key. AUTO leaves the
	 * generation strategy to Hibernate.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "hisId")
	public long getHisId() {
		return hisId;
	}

	public void setHisId(long hisId) {
		this.hisId = hisId;
	}

	@Column(name = "studentId")
	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	@Column(name = "studentExamInfoId")
	public long getStudentExamInfoId() {
		return studentExamInfoId;
	}

	public void setStudentExamInfoId(long studentExamInfoId) {
		this.studentExamInfoId = studentExamInfoId;
	}

	@Column(name = "paperId")
	public long getPaperId() {
		return paperId;
	}

	public void setPaperId(long paperId) {
		this.paperId = paperId;
	}

	@Column(name = "examineeId")
	public long getExamineeId() {
		return examineeId;
	}

	public void setExamineeId(long examineeId) {
		this.examineeId = examineeId;
	}

	@Column(name = "subjectId")
	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	@Column(name = "hisGrade")
	public Double getHisGrade() {
		return hisGrade;
	}

	public void setHisGrade(Double hisGrade) {
		this.hisGrade = hisGrade;
	}
	
	@Column(name = "hisTime")
	public Date getHisTime() {
		return hisTime;
	}

	public void setHisTime(Date hisTime) {
		this.hisTime = hisTime;
	}

	@Column(name = "subjectName")
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Column(name = "examCertId")
	public String getExamCertId() {
		return examCertId;
	}

	public void setExamCertId(String examCertId) {
		this.examCertId = examCertId;
	}

	@Column(name = "studentName")
	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	@Column(name = "roomNo")
	public String getRoomNo() {
		return roomNo;
	}

	@Column(name = "examSettingId")
	public long getExamSettingId() {
		return examSettingId;
	}

	public void setExamSettingId(long examSettingId) {
		this.examSettingId = examSettingId;
	}

	@Column(name = "examSettingName")
	public String getExamSettingName() {
		return examSettingName;
	}

	public void setExamSettingName(String examSettingName) {
		this.examSettingName = examSettingName;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	@Column(name = "examState")
	public String getExamState() {
		return examState;
	}

	public void setExamState(String examState) {
		this.examState = examState;
	}

	@Column(name = "checkTime")
	public Date getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(Date checkTime) {
		this.checkTime = checkTime;
	}

	@Column(name = "consoleInfoId")
	public int getConsoleInfoId() {
		return consoleInfoId;
	}

	public void setConsoleInfoId(int consoleInfoId) {
		this.consoleInfoId = consoleInfoId;
	}

	/**
	 * Stored as an int with no unit in the mapping. A row written without setUseDuration stores 0.
	 */
	@Column(name = "useDuration")
	public int getUseDuration() {
		return useDuration;
	}

	public void setUseDuration(int useDuration) {
		this.useDuration = useDuration;
	}
}
