package com.taldalor.eams.nopaper.vo;

import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.StudentExamInfo;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

/**
 * Examinee session data with no logic of its own. Each field holds what a caller set, and objects
 * and collections are kept by reference.
 */
public class ExamineeVO {
	/**
	 * 学生id
	 */
	private long studentId;
	/**
	 * 学生姓名
	 */
	private String studentName;
	/**
	 * 所选科目Id
	 */
	private long subjectId;
	/**
	 * 准考证ID
	 */
	private long examineeId;
	
	/**
	 * 学生性别
	 */
	private String studentSex;
	
	/**
	 * This is the imported java.util.Date; examDate below is java.sql.Date, and startTime and
	 * finishTime are java.sql.Timestamp.
	 */
	private Date loginTime;
	
	/**
	 * 选择台次的考试状况
	 */
	private String examInfoStatus;
	/**
	 * 答卷对象
	 */
	private ExamAnswerPaper examAnswerPaper;
	/**
	 * 学科对象
	 */
	private ExamSubject examSubject;
	/**
	 * 组卷模板对象
	 */
	private PaperGroupTemplate groupTemplate;
	/**
	 * 组卷模板item集合
	 */
	private Collection<PaperGroupTempItem> groupItems;
	
	private String examGrade;
	
	/**
	 * 该科目是否阅卷
	 */
	private String autoCheck;
	
	/**
	 * 来源
	 */
	private String origin;
	
	/**
	 * certId, dispCertId and examCertId are separate fields. Setting one does not change the
	 * others.
	 */
	private String certId;
	
	/**显示准考证号*/
	private String dispCertId;
	
	private String examCertId;
	/**
	 * The full name java.sql.Date is needed because the simple name Date already refers to the
	 * imported java.util.Date.
	 */
	private java.sql.Date examDate;
	/**
	 * examStartTimeStr is set on its own and is not derived from startTime.
	 */
	private String examStartTimeStr;
	private String examState;
	private String examTime;
	private String examTypeId;
	private String exportGradeState;
	/**
	 * yesAnswer, noAnswer and questionCount each start at 0 and are set one by one. None of them
	 * is computed from the others here.
	 */
	private int yesAnswer;
	private int noAnswer;
	private int questionCount;
	private Timestamp finishTime;
	private String loginComputerName;
	private String loginIp;
	private String paperPid;
	private double passedTime;
	/**
	 * queryExamDate and queryExamTime are strings kept apart from examDate and examTime. Setting
	 * one does not change the others.
	 */
	private String queryExamDate;
	private String queryExamTime;
	private String remark;
	private Timestamp startTime;
	/**
	 * subjectId, subjectPid, subjectNum, subjectName and examSubject are kept separately; nothing
	 * here keeps them in step.
	 */
	private String subjectName;
	private String subjectPid;
	private String subjectNum;
	/**
	 * 选择台次的id
	 */
	private long studentExamInfoId;
	/**
	 * studentExamInfoStatus and examInfoStatus are two different fields, and setting one leaves
	 * the other unchanged.
	 */
	private String studentExamInfoStatus;
	/**
	 * 考试分钟数
	 */
	private long examMinute;
	/**
	 * 已用时间
	 */
	private long usedTime;
	/**
	 * 最小交卷时间
	 */
	private long minSubmitMinute;
	/**
	 * 提示交卷时间
	 */
	private long warningMinute;
	
	private String interimPassWord;
	
	private long currentTime;
	/**
	 * 增加时间（例：考试时间20分钟，增加2分钟，显示则为22分钟）
	 */
	private Integer addMinute;
	
	private String roomNo;
	/** 一个准考证对应多个台次 */
	private Collection<StudentExamInfo> examInfos;
	/**
	 * @return the certId
	 */
	public String getCertId() {
		return certId;
	}
	/**
	 * @return the examCertId
	 */
	public String getExamCertId() {
		return examCertId;
	}
	/**
	 * @return the examDate
	 */
	public java.sql.Date getExamDate() {
		return examDate;
	}
	/**
	 * @return the examStartTimeStr
	 */
	public String getExamStartTimeStr() {
		return examStartTimeStr;
	}
	/**
	 * @return the examState
	 */
	public String getExamState() {
		return examState;
	}
	/**
	 * @return the examTime
	 */
	public String getExamTime() {
		return examTime;
	}
	/**
	 * @return the examTypeId
	 */
	public String getExamTypeId() {
		return examTypeId;
	}
	/**
	 * @return the exportGradeState
	 */
	public String getExportGradeState() {
		return exportGradeState;
	}
	/**
	 * @return the finishTime
	 */
	public Timestamp getFinishTime() {
		return finishTime;
	}
	/**
	 * @return the loginComputerName
	 */
	public String getLoginComputerName() {
		return loginComputerName;
	}
	/**
	 * @return the loginIp
	 */
	public String getLoginIp() {
		return loginIp;
	}
	/**
	 * @return the loginTime
	 */
	public Date getLoginTime() {
		return loginTime;
	}
	/**
	 * @return the paperPid
	 */
	public String getPaperPid() {
		return paperPid;
	}
	/**
	 * @return the passedTime
	 */
	public double getPassedTime() {
		return passedTime;
	}
	/**
	 * @return the queryExamDate
	 */
	public String getQueryExamDate() {
		return queryExamDate;
	}
	/**
	 * @return the queryExamTime
	 */
	public String getQueryExamTime() {
		return queryExamTime;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @return the startTime
	 */
	public Timestamp getStartTime() {
		return startTime;
	}
	/**
	 * @return the subjectName
	 */
	public String getSubjectName() {
		return subjectName;
	}
	/**
	 * @return the subjectPid
	 */
	public String getSubjectPid() {
		return subjectPid;
	}
	/**
	 * @param certId the certId to set
	 */
	public void setCertId(String certId) {
		this.certId = certId;
	}
	/**
	 * @param examCertId the examCertId to set
	 */
	public void setExamCertId(String examCertId) {
		this.examCertId = examCertId;
	}
	/**
	 * @param examDate the examDate to set
	 */
	public void setExamDate(java.sql.Date examDate) {
		this.examDate = examDate;
	}
	/**
	 * @param examStartTimeStr the examStartTimeStr to set
	 */
	public void setExamStartTimeStr(String examStartTimeStr) {
		this.examStartTimeStr = examStartTimeStr;
	}
	/**
	 * @param examState the examState to set
	 */
	public void setExamState(String examState) {
		this.examState = examState;
	}
	/**
	 * @param examTime the examTime to set
	 */
	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
	/**
	 * @param examTypeId the examTypeId to set
	 */
	public void setExamTypeId(String examTypeId) {
		this.examTypeId = examTypeId;
	}
	/**
	 * @param exportGradeState the exportGradeState to set
	 */
	public void setExportGradeState(String exportGradeState) {
		this.exportGradeState = exportGradeState;
	}
	/**
	 * @param finishTime the finishTime to set
	 */
	public void setFinishTime(Timestamp finishTime) {
		this.finishTime = finishTime;
	}
	/**
	 * @param loginComputerName the loginComputerName to set
	 */
	public void setLoginComputerName(String loginComputerName) {
		this.loginComputerName = loginComputerName;
	}
	/**
	 * @param loginIp the loginIp to set
	 */
	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}
	/**
	 * @param loginTime the loginTime to set
	 */
	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}
	/**
	 * @param paperPid the paperPid to set
	 */
	public void setPaperPid(String paperPid) {
		this.paperPid = paperPid;
	}
	/**
	 * @param passedTime the passedTime to set
	 */
	public void setPassedTime(double passedTime) {
		this.passedTime = passedTime;
	}
	/**
	 * @param queryExamDate the queryExamDate to set
	 */
	public void setQueryExamDate(String queryExamDate) {
		this.queryExamDate = queryExamDate;
	}
	/**
	 * @param queryExamTime the queryExamTime to set
	 */
	public void setQueryExamTime(String queryExamTime) {
		this.queryExamTime = queryExamTime;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}
	/**
	 * @param subjectName the subjectName to set
	 */
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	/**
	 * @param subjectPid the subjectPid to set
	 */
	public void setSubjectPid(String subjectPid) {
		this.subjectPid = subjectPid;
	}
	/**
	 * @return the studentId
	 */
	public long getStudentId() {
		// A primitive long, so an unset student id reads as 0, not null. The same holds for
		// subjectId, examineeId and studentExamInfoId.
		return studentId;
	}
	/**
	 * @param studentId the studentId to set
	 */
	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}
	/**
	 * @return the studentName
	 */
	public String getStudentName() {
		return studentName;
	}
	/**
	 * @param studentName the studentName to set
	 */
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	/**
	 * @return the subjectId
	 */
	public long getSubjectId() {
		return subjectId;
	}
	/**
	 * @param subjectId the subjectId to set
	 */
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	/**
	 * @return the examineeId
	 */
	public long getExamineeId() {
		return examineeId;
	}
	/**
	 * @param examineeId the examineeId to set
	 */
	public void setExamineeId(long examineeId) {
		this.examineeId = examineeId;
	}
	/**
	 * @return the examAnswerPaper
	 */
	public ExamAnswerPaper getExamAnswerPaper() {
		return examAnswerPaper;
	}
	/**
	 * @param examAnswerPaper the examAnswerPaper to set
	 */
	public void setExamAnswerPaper(ExamAnswerPaper examAnswerPaper) {
		this.examAnswerPaper = examAnswerPaper;
	}
	/**
	 * @return the examSubject
	 */
	public ExamSubject getExamSubject() {
		return examSubject;
	}
	/**
	 * @param examSubject the examSubject to set
	 */
	public void setExamSubject(ExamSubject examSubject) {
		this.examSubject = examSubject;
	}
	/**
	 * @return the studentSex
	 */
	public String getStudentSex() {
		return studentSex;
	}
	/**
	 * @param studentSex the studentSex to set
	 */
	public void setStudentSex(String studentSex) {
		this.studentSex = studentSex;
	}
	/**
	 * @return the examInfos
	 */
	public Collection<StudentExamInfo> getExamInfos() {
		return examInfos;
	}
	/**
	 * @param examInfos the examInfos to set
	 */
	public void setExamInfos(Collection<StudentExamInfo> examInfos) {
		this.examInfos = examInfos;
	}
	/**
	 * @return the studentExamInfoId
	 */
	public long getStudentExamInfoId() {
		return studentExamInfoId;
	}
	/**
	 * @param studentExamInfoId the studentExamInfoId to set
	 */
	public void setStudentExamInfoId(long studentExamInfoId) {
		this.studentExamInfoId = studentExamInfoId;
	}
	/**
	 * @return the groupItems
	 */
	public Collection<PaperGroupTempItem> getGroupItems() {
		return groupItems;
	}
	/**
	 * @param groupItems the groupItems to set
	 */
	public void setGroupItems(Collection<PaperGroupTempItem> groupItems) {
		this.groupItems = groupItems;
	}
	/**
	 * @return the groupTemplate
	 */
	public PaperGroupTemplate getGroupTemplate() {
		return groupTemplate;
	}
	/**
	 * @param groupTemplate the groupTemplate to set
	 */
	public void setGroupTemplate(PaperGroupTemplate groupTemplate) {
		this.groupTemplate = groupTemplate;
	}
	/**
	 * @return the examInfoStatus
	 */
	public String getExamInfoStatus() {
		return examInfoStatus;
	}
	/**
	 * @param examInfoStatus the examInfoStatus to set
	 */
	public void setExamInfoStatus(String examInfoStatus) {
		this.examInfoStatus = examInfoStatus;
	}
	/**
	 * @return the noAnswer
	 */
	public int getNoAnswer() {
		return noAnswer;
	}
	/**
	 * @param noAnswer the noAnswer to set
	 */
	public void setNoAnswer(int noAnswer) {
		this.noAnswer = noAnswer;
	}
	/**
	 * @return the questionCount
	 */
	public int getQuestionCount() {
		return questionCount;
	}
	/**
	 * @param questionCount the questionCount to set
	 */
	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}
	/**
	 * @return the yesAnswer
	 */
	public int getYesAnswer() {
		return yesAnswer;
	}
	/**
	 * @param yesAnswer the yesAnswer to set
	 */
	public void setYesAnswer(int yesAnswer) {
		this.yesAnswer = yesAnswer;
	}
	/**
	 * @return the studentExamInfoStatus
	 */
	public String getStudentExamInfoStatus() {
		return studentExamInfoStatus;
	}
	/**
	 * @param studentExamInfoStatus the studentExamInfoStatus to set
	 */
	public void setStudentExamInfoStatus(String studentExamInfoStatus) {
		this.studentExamInfoStatus = studentExamInfoStatus;
	}
	/**
	 * @return the subjectNum
	 */
	public String getSubjectNum() {
		return subjectNum;
	}
	/**
	 * @param subjectNum the subjectNum to set
	 */
	public void setSubjectNum(String subjectNum) {
		this.subjectNum = subjectNum;
	}
	/**
	 * @return the examMinute
	 */
	public long getExamMinute() {
		return examMinute;
	}
	/**
	 * @param examMinute the examMinute to set
	 */
	public void setExamMinute(long examMinute) {
		this.examMinute = examMinute;
	}
	/**
	 * @return the examGrade
	 */
	public String getExamGrade() {
		return examGrade;
	}
	/**
	 * @param examGrade the examGrade to set
	 */
	public void setExamGrade(String examGrade) {
		this.examGrade = examGrade;
	}
	/**
	 * @return the usedTime
	 */
	public long getUsedTime() {
		return usedTime;
	}
	/**
	 * @param usedTime the usedTime to set
	 */
	public void setUsedTime(long usedTime) {
		this.usedTime = usedTime;
	}
	/**
	 * @return the minSubmitMinute
	 */
	public long getMinSubmitMinute() {
		return minSubmitMinute;
	}
	/**
	 * @param minSubmitMinute the minSubmitMinute to set
	 */
	public void setMinSubmitMinute(long minSubmitMinute) {
		this.minSubmitMinute = minSubmitMinute;
	}
	/**
	 * @return the warningMinute
	 */
	public long getWarningMinute() {
		return warningMinute;
	}
	/**
	 * @param warningMinute the warningMinute to set
	 */
	public void setWarningMinute(long warningMinute) {
		this.warningMinute = warningMinute;
	}
	/**
	 * @return the autoCheck
	 */
	public String getAutoCheck() {
		return autoCheck;
	}
	/**
	 * @param autoCheck the autoCheck to set
	 */
	public void setAutoCheck(String autoCheck) {
		this.autoCheck = autoCheck;
	}
	/**
	 * @return the interimPassWord
	 */
	public String getInterimPassWord() {
		return interimPassWord;
	}
	/**
	 * @param interimPassWord the interimPassWord to set
	 */
	public void setInterimPassWord(String interimPassWord) {
		this.interimPassWord = interimPassWord;
	}
	/**
	 * @return the currentTime
	 */
	public long getCurrentTime() {
		return currentTime;
	}
	/**
	 * @param currentTime the currentTime to set
	 */
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
	/**
	 * @return the origin
	 */
	public String getOrigin() {
		return origin;
	}
	/**
	 * @param origin the origin to set
	 */
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	/**
	 * @return the dispCertId
	 */
	public String getDispCertId() {
		return dispCertId;
	}
	/**
	 * @param dispCertId the dispCertId to set
	 */
	public void setDispCertId(String dispCertId) {
		this.dispCertId = dispCertId;
	}
	/**
	 * @return the addMinute
	 */
	public Integer getAddMinute() {
		return addMinute;
	}
	/**
	 * @param addMinute the addMinute to set
	 */
	public void setAddMinute(Integer addMinute) {
		this.addMinute = addMinute;
	}
	/**
	 * @return the roomNo
	 */
	public String getRoomNo() {
		return roomNo;
	}
	/**
	 * @param roomNo the roomNo to set
	 */
	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}
}
