/*
 * JPA entity that holds a snapshot of a question in tbl_version_question, with its own generated
 * key alongside the source question's id. The Question constructor copies only the id, reference
 * number, type code, operation date, title, creator and active flag. The caller sets the subject,
 * operator, section, difficulty, titleQ, state, questionPid, encryptRefNo and options afterwards.
 * Options are held as VersionQuestionOption children that are saved and removed together with this
 * row.
 */
package com.taldalor.eams.nopaper.model.version;

import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.QuestionDifficulty;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.sys.model.User;

import java.io.Serializable;
import java.util.ArrayList;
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
@Table(name = "tbl_version_question")
public class VersionQuestion implements Serializable {

    private static final long serialVersionUID = 4533067206680003485L;

    /**
     * Key of this snapshot row, separate from questionId; the questionId column is not unique, so
     * several snapshots may point at one source question.
     */
    private long versionQuestionId;

    /**
     * Id of the source question, copied by the constructor.
     */
    private long questionId;

    private String questionPid;

    private String refNo;

    private String encryptRefNo;

    /**
     * Holds the type code string from Common.QuestionTypeOf, so one flat table stores every
     * question kind.
     */
    private String questionType;

    private ExamSubject examSubject;

    private User oper;

    private Date operDate;

    private String questionTitle;

    private String titleQ;

    private Section section;

    private String creator;

    private QuestionDifficulty difficulty;

    private String state;

    private boolean active;

    /**
     * Starts empty so that options can be added straight after construction; setOptions replaces
     * the whole list.
     */
    private List<VersionQuestionOption> options = new ArrayList<>();

    public VersionQuestion() {
        super();
    }

    /**
     * question must not be null. The fields not copied here keep their defaults (null, or false
     * for the flags) until they are set.
     */
    public VersionQuestion(Question question) {
        super();
        this.questionId = question.getQuestionId();
        this.refNo = question.getRefNo();
        this.questionType=Common.QuestionTypeOf(question);
        this.operDate=question.getOperDate();
        this.questionTitle=question.getQuestionTitle();
        this.creator=question.getCreator();
        this.active=question.isActive();
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "versionQuestionId", unique = true, nullable = false)
    public long getVersionQuestionId() {
        return this.versionQuestionId;
    }

    public void setVersionQuestionId(long versionQuestionId) {
        this.versionQuestionId = versionQuestionId;
    }

    @Column(name = "questionType")
    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * The subject is stored as the foreign key subjectId in this table.
     */
    @OneToOne
    @JoinColumn(name = "subjectId")
    public ExamSubject getExamSubject() {
        return examSubject;
    }

    public void setExamSubject(ExamSubject examSubject) {
        this.examSubject = examSubject;
    }

    /**
     * The operating user is stored as the foreign key userId.
     */
    @OneToOne
    @JoinColumn(name = "userId")
    public User getOper() {
        return oper;
    }

    public void setOper(User oper) {
        this.oper = oper;
    }

    /**
     * The title column is declared with length 8096.
     */
    @Column(name = "questionTitle", length = 8096)
    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    /**
     * CascadeType.ALL carries persist, merge and remove through to the options. The join column
     * versionQuestionId lives in tbl_version_questionOption, and lazy fetching loads the list only
     * when it is first accessed.
     */
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY)
    @JoinColumn(name = "versionQuestionId")
    public List<VersionQuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<VersionQuestionOption> options) {
        this.options = options;
    }

    @Column(name = "operDate")
    public Date getOperDate() {
        return operDate;
    }

    public void setOperDate(Date operDate) {
        this.operDate = operDate;
    }

    @OneToOne
    @JoinColumn(name = "sectionId")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    @Column(name = "creator")
    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    @OneToOne
    @JoinColumn(name = "difficultyId")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    public QuestionDifficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(QuestionDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * titleQ is a separate 1024-length column, and the constructor does not fill it.
     */
    @Column(name = "titleQ", length = 1024)
    public String getTitleQ() {
        return titleQ;
    }

    public void setTitleQ(String titleQ) {
        this.titleQ = titleQ;
    }

    @Column(name = "refNo")
    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    /**
     * Not set by the constructor; the caller must supply it.
     */
    @Column(name = "encryptRefNo")
    public String getEncryptRefNo() {
        return encryptRefNo;
    }

    public void setEncryptRefNo(String encryptRefNo) {
        this.encryptRefNo = encryptRefNo;
    }

    @Column(name = "questionId")
    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    @Column(name = "state")
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The bean property is "active", mapped to the column isActive.
     */
    @Column(name = "isActive")
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Not copied from the Question by the constructor.
     */
    @Column(name = "questionPid")
    public String getQuestionPid() {
        return questionPid;
    }

    public void setQuestionPid(String questionPid) {
        this.questionPid = questionPid;
    }

}
