/*
 * Persists an exam student in tbl_examStudent and carries a nested ExamState enum that turns
 * stored state strings into enum values and login or exam decisions. Most properties are plain
 * columns. The subject list is a cascaded one-to-many on tbl_studentexaminfo. Three further
 * properties are Hibernate formulas: SQL subqueries over tbl_studentexaminfo that run each time a
 * student is loaded. Hibernate does not write formula properties, so their setters change only the
 * in-memory value until the next load.
 */
package com.taldalor.eams.nopaper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Formula;

/**
 * 学员实体
 */
@Entity
@Table(name = "tbl_examStudent")
public class Student implements Serializable
{

	private static final long serialVersionUID = -5276353755017573851L;

	/**
	 * code is the string that the lookups below match exactly and case-sensitively. desc is
	 * display text. Changing a code changes which strings are recognised.
	 */
	public static enum ExamState
	{
		/**
		 * UnLogin passes examableState but reaches the final else of forbidLoginState. It is not
		 * blocked there, though it is not in the list of allowed states.
		 */
		NO_LOGIN("UnLogin", "未登陆"),
		NORMAL_WRITE("IngearAnswer", "正常答题"),
		NORMAL_PAPER_SUBMIT("IngearRefer", "正常交卷 "),
		THEORY_PAPER_SUBMIT("TheoryRefer", "理论交卷"),
		CHEAT("Cheat", "考试作弊"),
		ENDED_EXAM("EndExam", "考试结束"),
		PAPER_SENDED("PaperSended", "已发卷"),
		BACKKUPED("Backup", "已归档"),
		NEW_EXAM("NewExam", "新考试");

		private String code;

		private String desc;

		private ExamState(String code, String desc)
		{
			this.code = code;
			this.desc = desc;
		}

		/**
		 * @param examState
		 * @return 状态不是  新考试，正常答题，已发卷 时，返回禁止登录的原因
		 */
		public static String forbidLoginState(String examState)
		{
			// A null return means no reason to refuse, so login may go ahead. Only three states,
			// IngearRefer, Cheat and EndExam, produce a message.
			if (examState == null)
			{
				return null;
			}
			else if (ExamState.NEW_EXAM.code.equals(examState)
					|| ExamState.NORMAL_WRITE.code.equals(examState)
					|| ExamState.PAPER_SENDED.code.equals(examState))
			{
				// Example: "PaperSended" matches here and returns null, so the student may log in
				// even though examableState returns false for the same value.
				return null;
			}
			else if (ExamState.NORMAL_PAPER_SUBMIT.code.equals(examState)) //状态：已经交卷
			{
				return "你已交卷,不能再登陆!";
			}
			else if (ExamState.CHEAT.code.equals(examState)) //状态：已经被作弊处理
			{
				return "你已被作弊处理,不能登陆!";
			}
			else if (ExamState.ENDED_EXAM.code.equals(examState)) //状态：考试已经结束
			{
				return "你参加的考试已结束,不能再登陆!";
			}
			else
			{
				// TheoryRefer, Backup, UnLogin and any unknown or wrongly cased string all end
				// here. They yield no refusal message.
				return null;
			}
		}

		/**
		 * Null counts as able to sit the exam. PaperSended returns false here even though
		 * forbidLoginState lets that state log in.
		 */
		public static boolean examableState(String examState)
		{
			if (examState == null)
			{
				return true;
			}
			else if (ExamState.NEW_EXAM.code.equals(examState)
					|| ExamState.NORMAL_WRITE.code.equals(examState)
					|| ExamState.NO_LOGIN.code.equals(examState))
			{
				// NO_LOGIN is accepted here, while PAPER_SENDED, which forbidLoginState lets log
				// in, is not.
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * 根据状态码得到状态
		 * 
		 * @param code
		 * @return
		 */
		public static ExamState getExamState(String code)
		{
			if (code == null)
			{
				return null;
			}
			// Each constant's code is compared in turn. The codes are all distinct, so the order
			// of the checks does not change the result. Example: "Cheat" returns CHEAT, but
			// "cheat" falls through to null.
			if (NORMAL_PAPER_SUBMIT.code.equals(code))
			{
				return NORMAL_PAPER_SUBMIT;
			}
			else if (NORMAL_WRITE.code.equals(code))
			{
				return NORMAL_WRITE;
			}
			else if (ENDED_EXAM.code.equals(code))
			{
				return ENDED_EXAM;
			}
			else if (NO_LOGIN.code.equals(code))
			{
				return NO_LOGIN;
			}
			else if (THEORY_PAPER_SUBMIT.code.equals(code))
			{
				return THEORY_PAPER_SUBMIT;
			}
			else if (NEW_EXAM.code.equals(code))
			{
				return NEW_EXAM;
			}
			else if (PAPER_SENDED.code.equals(code))
			{
				return PAPER_SENDED;
			}
			else if (CHEAT.code.equals(code))
			{
				return CHEAT;
			}
			else if (BACKKUPED.code.equals(code))
			{
				return BACKKUPED;
			}
			// A string that matches no code gives null rather than an exception, so callers must
			// check for null before using the result.
			return null;
		}

		public String getCode()
		{
			return code;
		}

		public String getDesc()
		{
			return desc;
		}

		/**
		 * A null code never matches, so this returns false instead of throwing.
		 */
		public boolean isState(String code)
		{
			if (code == null)
			{
				return false;
			}
			return code.equals(this.code);
		}

	}

	private String certId;
	private String examCertId;//考试证件号
	private long studentId;
	private String studentName;
	private String loginIp;
	private Date loginTime;
	private String studentSex;
	private String roomNo; //考场号
	private String seatNo; //座位号
	private String queryExamDate;
	private String createDB;
	private String vendor;
	/**
	 * Starts as an empty list, so a new student has no subjects rather than a null list.
	 * setStudentExamInfo can still replace it with null.
	 */
	private List<StudentExamInfo> studentExamInfo = new ArrayList<StudentExamInfo>();//报考科目
	private Integer examSubjectCount;//报考科目数，未报科目为 null
	private String examDate;//考试日期、时间：最早一科的开考时间，格式同 v_ExamUserInfo
	private String examTime;

	@Column(name = "certId", length = 50)
	public String getCertId()
	{
		return this.certId;
	}

	@Column(name = "studentSex")
	public String getStudentSex()
	{
		return studentSex;
	}

	@Column(name = "examCertId", length = 50)
	public String getExamCertId()
	{
		return examCertId;
	}

	/**
	 * The id is generated, so it is 0 until the entity is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "studentId", unique = true, nullable = false)
	public long getStudentId()
	{
		return this.studentId;
	}

	@Column(name = "studentName", length = 100)
	public String getStudentName()
	{
		return this.studentName;
	}

	@Column(name = "loginIp")
	public String getLoginIp()
	{
		return this.loginIp;
	}

	@Column(name = "loginTime")
	public Date getLoginTime()
	{
		return this.loginTime;
	}

	public void setCertId(String certId)
	{
		this.certId = certId;
	}

	public void setExamCertId(String examCertId)
	{
		this.examCertId = examCertId;
	}

	public void setStudentId(long studentId)
	{
		this.studentId = studentId;
	}

	public void setStudentName(String studentName)
	{
		this.studentName = studentName;
	}

	public void setLoginIp(String loginIp)
	{
		this.loginIp = loginIp;
	}

	public void setLoginTime(Date loginTime)
	{
		this.loginTime = loginTime;
	}

	public void setStudentSex(String studentSex)
	{
		this.studentSex = studentSex;
	}

	@Column(name = "roomNo")
	public String getRoomNo()
	{
		return roomNo;
	}

	public void setRoomNo(String roomNo)
	{
		this.roomNo = roomNo;
	}

	@Column(name = "seatNo")
	public String getSeatNo()
	{
		return seatNo;
	}

	public void setSeatNo(String seatNo)
	{
		this.seatNo = seatNo;
	}

	/**
	 * Not persisted. The value exists only on the object and is lost on reload.
	 */
	@Transient
	public String getQueryExamDate()
	{
		return queryExamDate;
	}

	public void setQueryExamDate(String queryExamDate)
	{
		this.queryExamDate = queryExamDate;
	}

	@Column(name = "createDB")
	public String getCreateDB()
	{
		return createDB;
	}

	public void setCreateDB(String createDB)
	{
		this.createDB = createDB;
	}

	@Column(name = "vendor")
	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	/**
	 * The student's subjects; the studentId column of tbl_studentexaminfo is written from this list.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "studentId")
	public List<StudentExamInfo> getStudentExamInfo()
	{
		return studentExamInfo;
	}

	public void setStudentExamInfo(List<StudentExamInfo> studentExamInfo)
	{
		this.studentExamInfo = studentExamInfo;
	}

	/**
	 * nullif turns a count of 0 into null, so a student with no subject rows gets null, not 0.
	 * distinct counts a subject once even when it appears on several rows. Example: rows for
	 * subjects 5, 5 and 7 give 2. The bare studentId refers to the loaded student's own column.
	 */
	@Formula("(select nullif(count(distinct i.subjectId), 0) from tbl_studentexaminfo i where i.studentId = studentId)")
	public Integer getExamSubjectCount()
	{
		return examSubjectCount;
	}

	public void setExamSubjectCount(Integer examSubjectCount)
	{
		this.examSubjectCount = examSubjectCount;
	}

	/**
	 * Takes the earliest startTime across all of the student's subject rows and keeps only the
	 * date part as year-month-day. With no rows, min is null and so is this value.
	 */
	@Formula("(select date_format(min(i.startTime), '%Y-%m-%d') from tbl_studentexaminfo i where i.studentId = studentId)")
	public String getExamDate()
	{
		return examDate;
	}

	public void setExamDate(String examDate)
	{
		this.examDate = examDate;
	}

	/**
	 * Uses the same earliest startTime as getExamDate but keeps only the 24-hour hours and
	 * minutes, for example "14:05". Because both values come from the same minimum, they describe
	 * one moment.
	 */
	@Formula("(select date_format(min(i.startTime), '%H:%i') from tbl_studentexaminfo i where i.studentId = studentId)")
	public String getExamTime()
	{
		return examTime;
	}

	public void setExamTime(String examTime)
	{
		this.examTime = examTime;
	}

}
