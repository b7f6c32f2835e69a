/*
 * Carries the data of a statistics page between request handling and the view: integer counts of
 * students and subjects collected, Long band counts for the cjfg, kjjc and dsh groups, string
 * query filters, and five nested model objects. Apart from the constructor, every method is a
 * plain getter or setter with no checks or conversion. Any validation or computing of these values
 * happens in the code that fills or reads the form. The constructor is what makes the nested
 * objects non-null.
 */
package com.taldalor.eams.nopaper.form;

import com.taldalor.basic.struts.BaseActionForm;
import com.taldalor.eams.nopaper.model.QuestionView;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestionView;
import com.taldalor.eams.nopaper.vo.SubStatisticVO;

/**
 * 描述：统计成绩FORM
 * </p>
 * <p>
 * </p>
 */
public class StatisticForm extends BaseActionForm {
	/**
	 * Fixed serialization identifier; changing it makes instances serialized under the old value
	 * fail to deserialize into this class.
	 */
	private static final long serialVersionUID = -5740179942888772361L;
	//采集学员/科目的总数
	private int studentSubjectAll;
	//单科采集
	private int studentSubjectSingle;
	//采集科目数
	private int studentSubjectCount;
	//被采集三科的人数
	private int studentSubjectThree;
	//未采集学生数
	private int studentSubjectNo;
	//私有属性----小题层面
	//cjfg--分段0-39
	private Long cjfgGradeSect0;
	//cjfg--分段40-59
	private Long cjfgGradeSect40;
	//cjfg--分段60-79
	private Long cjfgGradeSect60;
	//cjfg--分段80-99
	private Long cjfgGradeSect80;
	//cjfg--其他分段
	private Long cjfgGradeSectOther;
	//kjjc--分段0-39
	private Long kjjcGradeSect0;
	//kjjc--分段40-59
	private Long kjjcGradeSect40;
	//kjjc--分段60-79
	private Long kjjcGradeSect60;
	//kjjc--分段80-99
	private Long kjjcGradeSect80;
	//kjjc--其他分段
	private Long kjjcGradeSectOther;
	//dsh--分段0-39
	private Long dshGradeSect0;
	//dsh--分段40-59
	private Long dshGradeSect40;
	//dsh--分段60-79
	private Long dshGradeSect60;
	//dsh--分段80-99
	private Long dshGradeSect80;
	//dsh--其他分段
	private Long dshGradeSectOther;
	//查詢參數private 考試日期
	private String queryExamDate;
	//查詢參數private 考試時間
	private String queryExamTime;
	//查詢參數private 第x单元id
	private String chapterId;
	//查詢參數private 第x单元Name
	private String chapterName;
	//查詢參數private 课程层次
	private String levelId;
	//查詢參數private 考试年月
	private String examNode;
	//试卷实体
	private ExamPaper examPaper;
	//学生实体
	private Student student;
	//小题成绩实体
	private ExamQuestionView examQuestion;
	//科目成绩实体
	private SubStatisticVO subStatisticVO;
	//试题实体
	private QuestionView questionView;
	
	/**
	 * Builds every nested object up front so that property paths such as examPaper.x or student.x
	 * have a target object when request values are bound into this form.
	 */
	public StatisticForm(){
		// The base form is initialised before the nested objects are created.
		super();
		// Each nested object starts empty, with whatever defaults its own constructor gives.
		this.examPaper = new ExamPaper();
		this.student = new Student();
		this.examQuestion = new ExamQuestionView();
		this.subStatisticVO = new SubStatisticVO();
		this.questionView= new QuestionView();
	}

	/**
	 * The five collection counts are primitive int, so they read as 0 until set, never null.
	 */
	public int getStudentSubjectAll() {
		return studentSubjectAll;
	}

	public void setStudentSubjectAll(int studentSubjectAll) {
		this.studentSubjectAll = studentSubjectAll;
	}

	public int getStudentSubjectSingle() {
		return studentSubjectSingle;
	}

	public void setStudentSubjectSingle(int studentSubjectSingle) {
		this.studentSubjectSingle = studentSubjectSingle;
	}

	public int getStudentSubjectCount() {
		return studentSubjectCount;
	}

	public void setStudentSubjectCount(int studentSubjectCount) {
		this.studentSubjectCount = studentSubjectCount;
	}

	public int getStudentSubjectThree() {
		return studentSubjectThree;
	}

	public void setStudentSubjectThree(int studentSubjectThree) {
		this.studentSubjectThree = studentSubjectThree;
	}

	public int getStudentSubjectNo() {
		return studentSubjectNo;
	}

	public void setStudentSubjectNo(int studentSubjectNo) {
		this.studentSubjectNo = studentSubjectNo;
	}

	/**
	 * The band counts are Long, not long, so they stay null until a setter runs; unboxing an unset
	 * one in arithmetic throws NullPointerException.
	 */
	public Long getCjfgGradeSect0() {
		return cjfgGradeSect0;
	}

	public void setCjfgGradeSect0(Long cjfgGradeSect0) {
		this.cjfgGradeSect0 = cjfgGradeSect0;
	}

	public Long getCjfgGradeSect40() {
		return cjfgGradeSect40;
	}

	public void setCjfgGradeSect40(Long cjfgGradeSect40) {
		this.cjfgGradeSect40 = cjfgGradeSect40;
	}

	public Long getCjfgGradeSect60() {
		return cjfgGradeSect60;
	}

	public void setCjfgGradeSect60(Long cjfgGradeSect60) {
		this.cjfgGradeSect60 = cjfgGradeSect60;
	}

	public Long getCjfgGradeSect80() {
		return cjfgGradeSect80;
	}

	public void setCjfgGradeSect80(Long cjfgGradeSect80) {
		this.cjfgGradeSect80 = cjfgGradeSect80;
	}

	public Long getCjfgGradeSectOther() {
		return cjfgGradeSectOther;
	}

	public void setCjfgGradeSectOther(Long cjfgGradeSectOther) {
		this.cjfgGradeSectOther = cjfgGradeSectOther;
	}

	/**
	 * The kjjc group has the same five bands and the same null-until-set rule as cjfg.
	 */
	public Long getKjjcGradeSect0() {
		return kjjcGradeSect0;
	}

	public void setKjjcGradeSect0(Long kjjcGradeSect0) {
		this.kjjcGradeSect0 = kjjcGradeSect0;
	}

	public Long getKjjcGradeSect40() {
		return kjjcGradeSect40;
	}

	public void setKjjcGradeSect40(Long kjjcGradeSect40) {
		this.kjjcGradeSect40 = kjjcGradeSect40;
	}

	public Long getKjjcGradeSect60() {
		return kjjcGradeSect60;
	}

	public void setKjjcGradeSect60(Long kjjcGradeSect60) {
		this.kjjcGradeSect60 = kjjcGradeSect60;
	}

	public Long getKjjcGradeSect80() {
		return kjjcGradeSect80;
	}

	public void setKjjcGradeSect80(Long kjjcGradeSect80) {
		this.kjjcGradeSect80 = kjjcGradeSect80;
	}

	public Long getKjjcGradeSectOther() {
		return kjjcGradeSectOther;
	}

	public void setKjjcGradeSectOther(Long kjjcGradeSectOther) {
		this.kjjcGradeSectOther = kjjcGradeSectOther;
	}

	/**
	 * The dsh group follows the same pattern; the three groups are not linked, so setting one
	 * leaves the others unchanged.
	 */
	public Long getDshGradeSect0() {
		return dshGradeSect0;
	}

	public void setDshGradeSect0(Long dshGradeSect0) {
		this.dshGradeSect0 = dshGradeSect0;
	}

	public Long getDshGradeSect40() {
		return dshGradeSect40;
	}

	public void setDshGradeSect40(Long dshGradeSect40) {
		this.dshGradeSect40 = dshGradeSect40;
	}

	public Long getDshGradeSect60() {
		return dshGradeSect60;
	}

	public void setDshGradeSect60(Long dshGradeSect60) {
		this.dshGradeSect60 = dshGradeSect60;
	}

	public Long getDshGradeSect80() {
		return dshGradeSect80;
	}

	public void setDshGradeSect80(Long dshGradeSect80) {
		this.dshGradeSect80 = dshGradeSect80;
	}

	public Long getDshGradeSectOther() {
		return dshGradeSectOther;
	}

	public void setDshGradeSectOther(Long dshGradeSectOther) {
		this.dshGradeSectOther = dshGradeSectOther;
	}

	/**
	 * The exam date filter is kept as raw text; no format is parsed or checked here.
	 */
	public String getQueryExamDate() {
		return queryExamDate;
	}

	public void setQueryExamDate(String queryExamDate) {
		this.queryExamDate = queryExamDate;
	}

	/**
	 * The exam time filter is likewise raw text, and is not combined with the date here.
	 */
	public String getQueryExamTime() {
		return queryExamTime;
	}

	public void setQueryExamTime(String queryExamTime) {
		this.queryExamTime = queryExamTime;
	}

	public ExamPaper getExamPaper() {
		return examPaper;
	}

	/**
	 * Passing null replaces the object made in the constructor, so later nested property access on
	 * examPaper would hit null.
	 */
	public void setExamPaper(ExamPaper examPaper) {
		this.examPaper = examPaper;
	}

	public Student getStudent() {
		return student;
	}

	/**
	 * The same null caveat as setExamPaper applies to student.
	 */
	public void setStudent(Student student) {
		this.student = student;
	}

	public ExamQuestionView getExamQuestion() {
		return examQuestion;
	}

	/**
	 * The same null caveat applies to examQuestion.
	 */
	public void setExamQuestion(ExamQuestionView examQuestion) {
		this.examQuestion = examQuestion;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/**
	 * The chapter id and name are set separately and nothing keeps them consistent.
	 */
	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public SubStatisticVO getSubStatisticVO() {
		return subStatisticVO;
	}

	/**
	 * Replacing this with null removes the object the constructor created.
	 */
	public void setSubStatisticVO(SubStatisticVO subStatisticVO) {
		this.subStatisticVO = subStatisticVO;
	}

	/**
	 * Level id is a string filter with no check against known levels.
	 */
	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getExamNode() {
		return examNode;
	}

	public void setExamNode(String examNode) {
		this.examNode = examNode;
	}

	public QuestionView getQuestionView() {
		return questionView;
	}

	/**
	 * A null questionView drops the default instance from the constructor.
	 */
	public void setQuestionView(QuestionView questionView) {
		this.questionView = questionView;
	}

}
