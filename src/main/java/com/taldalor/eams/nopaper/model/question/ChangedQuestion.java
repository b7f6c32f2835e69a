/*
 * Stores a copy of a question as it was before a change, one row per change. The Question
 * constructor copies the scalar fields and options. For an AnalysisQuestion it also copies every
 * sub-question recursively into childQs. The options mapping only reads by changedQuestionId and
 * never writes the link. childQs is transient, so storing and reloading children are done outside
 * the mapping. The constructor does not set changedQuestionId, parentId, sequenceNo or createDate.
 */
package com.taldalor.eams.nopaper.model.question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 试题修改历史：修改前试题的副本，每次修改一行。questionId 指向原题，子题的 parentId 指向
 * 所属历史主题的 changedQuestionId。
 */
@Entity
@Table(name = "tbl_changed_question")
public class ChangedQuestion implements Serializable {

	private static final long serialVersionUID = 2093317650482916417L;

	private Long changedQuestionId;
	// 原试题ID
	private long questionId;
	// 历史主题ID，主题为 null
	private Long parentId;
	private Long sequenceNo;
	// 历史记录时间
	private Date createDate;
	private String questionType;
	private String refNo;
	private String subCode;
	private String questionTitle;
	private String questionDesc;
	private int difficulty;
	private long subjectId;
	private String subjectName;
	private long sectionId;
	private String sectionName;
	private long userId;
	private String creator;
	private Date operDate;
	/**
	 * Starts as an empty list so the constructor can add to it; childQs starts as null.
	 */
	private List<ChangedSelectOption> options = new ArrayList<ChangedSelectOption>();
	private List<ChangedQuestion> childQs;

	public ChangedQuestion() {
		super();
	}

	/**
	 * Copies the question with its options and, for an analysis question, its sub-questions. The
	 * copy is unsaved; ChangedQuestionRepository.save stores the options and children with it.
	 */
	public ChangedQuestion(Question question) {
		// changedQuestionId stays null here, so saving the copy inserts a new row.
		this.questionId = question.getQuestionId();
		// Takes the question's type code string, not a type object.
		this.questionType = question.getQuestionTypeCode();
		this.refNo = question.getRefNo();
		this.subCode = question.getSubCode();
		this.questionTitle = question.getQuestionTitle();
		this.questionDesc = question.getQuestionDesc();
		this.difficulty = question.getDifficulty();
		this.subjectId = question.getSubjectId();
		this.subjectName = question.getSubjectName();
		this.sectionId = question.getSectionId();
		this.sectionName = question.getSectionName();
		this.userId = question.getUserId();
		this.creator = question.getCreator();
		this.operDate = question.getOperDate();

		// A null option list leaves options empty. Otherwise the options are copied one for one in
		// order, so 4 options give 4 ChangedSelectOption entries.
		List<SelectOption> opts = question.getOptions();
		if (opts != null) {
			for (int i = 0, n = opts.size(); i < n; i++) {
				this.options.add(new ChangedSelectOption(opts.get(i)));
			}
		}

		// Only an AnalysisQuestion gets children. Each sub-question goes through this same
		// constructor, so it brings its own options and, if nested, its own children. Without
		// sub-questions childQs stays null rather than empty, so callers must check for null. For
		// example, 3 sub-questions give a childQs of size 3.
		if (question instanceof AnalysisQuestion) {
			List<Question> subQuestions = ((AnalysisQuestion) question).getSubQuestions();
			if (subQuestions != null) {
				this.childQs = new ArrayList<ChangedQuestion>(subQuestions.size());
				for (int i = 0, n = subQuestions.size(); i < n; i++) {
					this.childQs.add(new ChangedQuestion(subQuestions.get(i)));
				}
			}
		}
	}

	/**
	 * The id is generated on save.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "changedQuestionId", unique = true, nullable = false)
	public Long getChangedQuestionId() {
		return changedQuestionId;
	}

	public void setChangedQuestionId(Long changedQuestionId) {
		this.changedQuestionId = changedQuestionId;
	}

	@Column(name = "questionId")
	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	/**
	 * null marks a top-level copy; a child holds its parent's changedQuestionId.
	 */
	@Column(name = "parentId")
	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "sequenceNo")
	public Long getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(Long sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	@Column(name = "createDate")
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Column(name = "questionType", length = 20)
	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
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

	/**
	 * Property difficulty maps to column difficultyId, so HQL must use the property name.
	 */
	@Column(name = "difficultyId")
	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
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

	/**
	 * Property sectionName maps to column section.
	 */
	@Column(name = "section", length = 60)
	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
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
	 * Loaded by changedQuestionId. The mapping never writes the link: the repository sets
	 * changedQuestionId on each option and saves it.
	 */
	@OneToMany(fetch = FetchType.LAZY)
	@JoinColumn(name = "changedQuestionId", insertable = false, updatable = false)
	public List<ChangedSelectOption> getOptions() {
		// Loaded lazily, so on an entity read from the database this list can only be walked while
		// its session is open. An object built by the constructor holds a plain ArrayList instead.
		return options;
	}

	public void setOptions(List<ChangedSelectOption> options) {
		this.options = options;
	}

	/**
	 * Filled by the constructor or by QuestionService.getHisQuestion; not loaded by Hibernate.
	 */
	@Transient
	public List<ChangedQuestion> getChildQs() {
		return childQs;
	}

	public void setChildQs(List<ChangedQuestion> childQs) {
		this.childQs = childQs;
	}
}
