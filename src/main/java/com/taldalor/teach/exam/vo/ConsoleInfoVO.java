/*
 * Maps one exam sitting to a row of t2_consoleInfo through JPA annotations on the getters, so
 * access is by property. A new object already starts as NORMAL_WRITE with manageState NORMAL; the
 * id stays null until it is saved. examState and manageState are stored as codes from enums, not
 * as enum names.
 */
package com.taldalor.teach.exam.vo;

import com.taldalor.eams.nopaper.model.Student;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 考试控制台信息: one row per exam sitting of a student (t2_consoleInfo). Created by
 * ExamineeBuildTask and afterwards changed through Updater by its property names (id, studentId,
 * examState, loginIp, endTime, submitIds, curSubjectName, useDuration, manageState).
 */
@Entity
@Table(name = "t2_consoleInfo")
public class ConsoleInfoVO implements Serializable {

	private static final long serialVersionUID = 6208744183542071953L;

	/**
	 * 结束考试的方式; 0 = the exam ended by itself (time out or every subject submitted).
	 */
	public enum ManageState {
		/** 正常结束 */
		NORMAL(0),
		/** 考生主动结束 */
		SELF_END(1),
		/** 监考老师在控制台结束 */
		CONSOLE_END(2);

		private int code;

		private ManageState(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Compares a stored int with this constant, for example
		 * ManageState.CONSOLE_END.isState(row.getManageState()).
		 */
		public boolean isState(int code) {
			return this.code == code;
		}
	}

	/**
	 * Integer rather than int, so an unsaved row has a null id and the provider assigns one under
	 * GenerationType.AUTO.
	 */
	private Integer id;
	private long studentId;
	private String examCertId;
	private String studentName;
	private String roomNo;
	/**
	 * A plain number with no mapped relation, so the row keeps its name and subject count even if
	 * the setting changes later.
	 */
	private int examSettingId;
	private String examName;
	/**
	 * Together with submitIds this shows progress: a subjectSize of 3 and a submitIds of "3;7;"
	 * means one subject is left.
	 */
	private int subjectSize;
	/**
	 * ExamSettingVO.IpLock code copied from the setting.
	 */
	private int ipLock;
	/**
	 * Recorded at login, so an ipLock copied from the setting can be checked against this address.
	 */
	private String loginIp;
	private Date beginTime;
	/**
	 * Empty until the sitting ends; ConsoleInfoCond.endDate filters on this column.
	 */
	private Date endTime;
	private String curSubjectName;
	/**
	 * ';'-terminated ids of the subjects already submitted, e.g. "3;7;".
	 */
	private String submitIds;
	/**
	 * A new sitting is being written: the build task never sets it, and the engine finds open
	 * sittings by this state.
	 */
	private String examState = Student.ExamState.NORMAL_WRITE.getCode();
	/**
	 * ManageState code.
	 */
	private int manageState = ManageState.NORMAL.getCode();
	/**
	 * 用时(分钟)
	 */
	private int useDuration;

	/**
	 * Annotations sit on the getters, so JPA reads and writes through the properties; a new column
	 * needs its annotation on its getter, not on the field.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "studentId")
	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	@Column(name = "examCertId", length = 50)
	public String getExamCertId() {
		return examCertId;
	}

	public void setExamCertId(String examCertId) {
		this.examCertId = examCertId;
	}

	@Column(name = "studentName", length = 50)
	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	@Column(name = "roomNo", length = 50)
	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	@Column(name = "examSettingId")
	public int getExamSettingId() {
		return examSettingId;
	}

	public void setExamSettingId(int examSettingId) {
		this.examSettingId = examSettingId;
	}

	@Column(name = "examName", length = 100)
	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	@Column(name = "subjectSize")
	public int getSubjectSize() {
		return subjectSize;
	}

	public void setSubjectSize(int subjectSize) {
		this.subjectSize = subjectSize;
	}

	@Column(name = "ipLock")
	public int getIpLock() {
		return ipLock;
	}

	public void setIpLock(int ipLock) {
		this.ipLock = ipLock;
	}

	@Column(name = "loginIp", length = 50)
	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	/**
	 * TIMESTAMP keeps the time of day, which the minute-level duration and the console time
	 * filters need.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "beginTime")
	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "endTime")
	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Column(name = "curSubjectName", length = 100)
	public String getCurSubjectName() {
		return curSubjectName;
	}

	public void setCurSubjectName(String curSubjectName) {
		this.curSubjectName = curSubjectName;
	}

	/**
	 * Limited to 200 characters; each id takes its digits plus one ';', so "3;7;" uses 4.
	 */
	@Column(name = "submitIds", length = 200)
	public String getSubmitIds() {
		return submitIds;
	}

	public void setSubmitIds(String submitIds) {
		this.submitIds = submitIds;
	}

	@Column(name = "examState", length = 20)
	public String getExamState() {
		return examState;
	}

	public void setExamState(String examState) {
		this.examState = examState;
	}

	@Column(name = "manageState")
	public int getManageState() {
		return manageState;
	}

	public void setManageState(int manageState) {
		this.manageState = manageState;
	}

	/**
	 * Whole minutes, the same unit as ExamHisCond's duration bounds.
	 */
	@Column(name = "useDuration")
	public int getUseDuration() {
		return useDuration;
	}

	public void setUseDuration(int useDuration) {
		this.useDuration = useDuration;
	}
}
