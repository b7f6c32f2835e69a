/*
 * Question is the abstract base entity for every question type. Subclasses supply four things: the
 * validity check, the correct options, the type code and the QuestionType. Subject and section are
 * stored twice: as plain id and name columns that Hibernate writes, and as lazy ManyToOne views
 * over the same id columns that are only read. Options hang off the question through their
 * questionId column and are saved with it. The type code normally comes from the discriminator
 * column, but before a row exists getQuestionTypeCode falls back to the subclass code.
 */
package com.taldalor.eams.nopaper.model.question;

import com.taldalor.eams.SysConstants;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.exam.Difficulty;
import com.taldalor.exam.QuestionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 试题。所有题型共用 tbl_question，以 questionType 列区分，列值即各子类的 @DiscriminatorValue，
 * 与 returnQuestionType() 相同，所以 JdbcQuestionDao 写入的行 Hibernate 也能读出。
 */
@Entity
@Table(name = "tbl_question")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "questionType", discriminatorType = DiscriminatorType.STRING)
public abstract class Question implements Serializable {

	private static final long serialVersionUID = -3307296367312567740L;

	// 试题ID
	private long questionId;
	// 题型代码（questionType 列，只读）
	private String questionTypeCode;
	// 版本同步用的全局标识
	private String questionPid;
	// 练习号
	private String refNo;
	// 子题编号，如 "57-3"
	private String subCode;
	// 题干（DES 加密）
	private String questionTitle;
	// 解析（DES 加密）
	private String questionDesc;
	// 难度（difficultyId 列）
	private int difficulty;
	/**
	 * subjectName and sectionName are copied into the question row next to the ids. Nothing in
	 * this class keeps them in step with ExamSubject or Section.
	 */
	private long subjectId;
	private String subjectName;
	private long sectionId;
	// 知识点名称（section 列）
	private String sectionName;
	// 父题ID，主题为 null
	private Long parentId;
	/**
	 * userId, creator and operDate are plain columns that this class never fills in itself;
	 * whoever saves the question must set them.
	 */
	private long userId;
	private String creator;
	private Date operDate;
	/**
	 * This is a primitive flag, so a newly built question starts inactive (false) until
	 * setActive(true) is called.
	 */
	private boolean active;
	// 组卷使用次数，只由统计 SQL 维护
	private int useCount;
	// 版本打包用的变更状态（SysConstants.OPERATE_*），新题为 add，打包后为 normal
	private String state = SysConstants.OPERATE_ADD;
	/**
	 * Starts empty, so callers can add options to a new question straight away.
	 */
	private List<SelectOption> options = new ArrayList<SelectOption>();
	/**
	 * Both associations are fetched lazily, so their fields can only be read while the session
	 * that loaded the question is still open.
	 */
	private ExamSubject examSubject;
	private Section section;

	@Transient
	public abstract boolean isValidate();

	@Transient
	public abstract List<SelectOption> getAnswer();

	/**
	 * The type code written to the questionType column by JdbcQuestionDao.
	 */
	public abstract String returnQuestionType();

	/**
	 * This value is derived by the subclass and never stored; the stored form is the string from
	 * returnQuestionType().
	 */
	@Transient
	public abstract QuestionType getQuestionType();

	/**
	 * The id is a primitive, so an unsaved question reports 0 rather than null until Hibernate
	 * assigns an id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "questionId", unique = true, nullable = false)
	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	/**
	 * Read from the discriminator column. A question not loaded from the database answers the code
	 * of its class.
	 */
	@Column(name = "questionType", insertable = false, updatable = false)
	public String getQuestionTypeCode() {
		// Example: a SingleSelect built with new has a null code, so this returns its
		// returnQuestionType() value. A row read back returns the column value, which is the same
		// code.
		if (questionTypeCode == null) {
			return returnQuestionType();
		}
		return questionTypeCode;
	}

	public void setQuestionTypeCode(String questionTypeCode) {
		this.questionTypeCode = questionTypeCode;
	}

	@Column(name = "questionPid", length = 50)
	public String getQuestionPid() {
		return questionPid;
	}

	public void setQuestionPid(String questionPid) {
		this.questionPid = questionPid;
	}

	@Column(name = "refNo", length = 50)
	public String getRefNo() {
		return refNo;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	@Column(name = "subCode", length = 50)
	public String getSubCode() {
		return subCode;
	}

	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	@Column(name = "questionTitle", length = 8096)
	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	@Column(name = "questionDesc", length = 8096)
	public String getQuestionDesc() {
		return questionDesc;
	}

	public void setQuestionDesc(String questionDesc) {
		this.questionDesc = questionDesc;
	}

	@Column(name = "difficultyId")
	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	/**
	 * The label is computed from the stored int on each call and is not a column; the mapping from
	 * number to text lives entirely in Difficulty.codeDesc.
	 */
	@Transient
	public String getDifficultyLabel() {
		return Difficulty.codeDesc(difficulty);
	}

	@Column(name = "subjectId")
	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	@Column(name = "subjectName", length = 100)
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Column(name = "sectionId")
	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	@Column(name = "section", length = 60)
	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	@Column(name = "parentId")
	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "userId")
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Column(name = "creator", length = 50)
	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Column(name = "operDate")
	public Date getOperDate() {
		return operDate;
	}

	public void setOperDate(Date operDate) {
		this.operDate = operDate;
	}

	/**
	 * Under property access, the isActive getter gives the property name "active", so the column
	 * name has to be stated explicitly.
	 */
	@Column(name = "isActive")
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Counted up by ExamPaperDataProcessor with plain SQL, so Hibernate never writes it.
	 */
	@Column(name = "useCount", insertable = false, updatable = false)
	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	@Column(name = "state", length = 20)
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Options are saved with the question. An option taken out of the list is not deleted; its
	 * questionId is set to null.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY)
	@JoinColumn(name = "questionId")
	public List<SelectOption> getOptions() {
		// This returns the mapped list itself rather than a copy, so options added here are the
		// ones the cascade saves.
		return options;
	}

	public void setOptions(List<SelectOption> options) {
		this.options = options;
	}

	/**
	 * Read-only view of subjectId for HQL such as "q.examSubject.subjectId"; set subjectId instead.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "subjectId", insertable = false, updatable = false)
	public ExamSubject getExamSubject() {
		return examSubject;
	}

	public void setExamSubject(ExamSubject examSubject) {
		this.examSubject = examSubject;
	}

	/**
	 * Read-only view of sectionId for HQL such as "q.section.sectionId"; set sectionId instead.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "sectionId", insertable = false, updatable = false)
	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}
}
