/*
 * Exposes methods to an exam client for paperless tests. It delegates scoring, answer saving,
 * marking, menu and student updates to injected services, reads rule and display settings from
 * system parameters, and builds HTML for the exam notice. A method whose service is still unset
 * throws NullPointerException. String ids are parsed with Long.parseLong or Long.valueOf, so a
 * non-numeric id throws NumberFormatException. Several checks are stubs that return an empty
 * string, which the documented contract treats as a pass, and logToFile does nothing.
 */
package com.taldalor.buffaloUtils;

import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ClassRoom;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.CacheService;
import com.taldalor.eams.nopaper.service.ClassRoomService;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.eams.nopaper.service.ExamAnswerService;
import com.taldalor.eams.nopaper.service.StudentExamInfoService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.vo.ExamineeVO;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.DateUtil;
import com.taldalor.util.web.OptionBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class NoPaperExamHandler {
	private static final long serialVersionUID = -2291922496641864282L;
	/**
	 * Each service below is injected through its setter and stays null until then.
	 */
	private ExamAnswerPaperService examAnswerPaperService;
	private ExamAnswerService examAnswerService;
	private StudentExamInfoService studentExamInfoService;
	private StudentService studentService;
	private CacheService cacheService ;
	private SystemParameterService parameterService ;
	private ClassRoomService classRoomService;
	
	public static void main(String args[]){
	}

	/**
	 * @param classRoomService the classRoomService to set
	 */
	public void setClassRoomService(ClassRoomService classRoomService) {
		this.classRoomService = classRoomService;
	}

	/**
	 * @param cacheService the cacheService to set
	 */
	public void setCacheService(CacheService cacheService) {
		this.cacheService = cacheService;
	}

	/**
	 * @param examAnswerPaperService the examAnswerPaperService to set
	 */
	public void setExamAnswerPaperService(
			ExamAnswerPaperService examAnswerPaperService) {
		this.examAnswerPaperService = examAnswerPaperService;
	}

	/**
	 * @param examAnswerService the examAnswerService to set
	 */
	public void setExamAnswerService(ExamAnswerService examAnswerService) {
		this.examAnswerService = examAnswerService;
	}

	/**
	 * @param studentExamInfoService the studentExamInfoService to set
	 */
	public void setStudentExamInfoService(
			StudentExamInfoService studentExamInfoService) {
		this.studentExamInfoService = studentExamInfoService;
	}

	/**
	 * @param studentService the studentService to set
	 */
	public void setStudentService(StudentService studentService) {
		this.studentService = studentService;
	}

	/**
	 * @param parameterService the parameterService to set
	 */
	public void setParameterService(SystemParameterService parameterService) {
		this.parameterService = parameterService;
	}

	/**
	 * @param examAnswerPaperId : 考生试卷编号
	 * @return : 试卷的总成绩
	 */
	public double calculateScore(String examAnswerPaperId) {
		logToFile("方法： calculateScore");
		// Delegates the whole calculation; this class only parses the id.
		return examAnswerPaperService.calculateScore(Long.parseLong(examAnswerPaperId));
	}
	
	public Integer changeAnswer(Answer answer){
		this.examAnswerService.saveOption(answer);
		// Always reports 1 whatever saveOption did; failures surface only as exceptions.
		return 1;
	}
	
	public Integer changeAnswerList(Object[] answers){
		// Each element must be an Answer, or the cast throws ClassCastException with earlier
		// answers already saved; the result is the array length, e.g. 3 for three answers.
		for (int i = 0; i < answers.length; i++) {
			changeAnswer((Answer) answers[i]);
		}
		return answers.length;
	}
	
	public String getStudentStatus(String examCertId){
		return "";
	}
	
	/**
	 * @return : 服务器时间(HH:mm:ss)
	 */
	public String getServerTime() {
		// Gives only the server clock's time of day, with no date, e.g. 14:05:09.
		return DateUtil.convertDateToStr(new Date(System.currentTimeMillis()), "HH:mm:ss");
	}
	
	/**
	 * @param studentExamInfoId : 考生试卷编号
	 * @return : 客户端提示信息/空
	 * 提交试卷的最小分钟数(既考试开始X分钟内不能交卷)
	 */
	public String checkSubmitTime(String studentExamInfoId) {
		logToFile("方法： checkSubmitTime");
		
		StudentExamInfo studentExamInfo = this.studentExamInfoService.loadById(Long.parseLong(studentExamInfoId));
		long startTime = studentExamInfo.getStartTime().getTime();
		long nowTime = System.currentTimeMillis();
		
		// Subjects 2 and 3 choose their own minimum-time parameter; subject 1 and every other id
		// keep the KJJC code.
		String paramCode = "KJJC_MIN_SUBMIT_MINUTE";
		if (2l == studentExamInfo.getSubjectId()) {
			paramCode = "CJFG_MIN_SUBMIT_MINUTE";
		}
		if (3l == studentExamInfo.getSubjectId()) {
			paramCode = "CJDSH_MIN_SUBMIT_MINUTE";
		}
		SystemParameter param = this.parameterService.findByCode(paramCode);
		if (param != null) {
			// The parameter value must be an integer string or valueOf throws; 0 or less turns the
			// rule off.
			Integer minute = Integer.valueOf(param.getParamValue());
			// Example: minute 30 and a start 10 minutes ago give 600000 < 1800000 ms, so the
			// warning message is returned.
			if (minute > 0 && (nowTime - startTime) < (1000 * 60 * minute)) {
				StringBuilder message = new StringBuilder(String.valueOf(studentExamInfo.getSubjectName()));
				message.append("考试最小交卷时间为").append(String.valueOf(minute)).append("分钟, 请认真检查题目后再交卷！");
				
				return message.toString();
			}
		}
		
		// An empty string lets the submission proceed, also when the parameter is absent.
		return "";
	}
	
	/**
	 * @return : 登录前检查, 始终返回空
	 */
	public String checkBeforeLogin(final String ip, final String mac) {
		
		return "";
	}
	
	/**
	 * @param examAnswerPaperId : 考生试卷编号
	 * @return : 试卷检查结果
	 * 进入试卷检查试卷是否正常
	 */
	public int checkBeforeSubmit(String examAnswerPaperId) {
		logToFile("方法： checkBeforeSubmit");
		
		return this.examAnswerPaperService.checkBeforeSubmit(Long.parseLong(examAnswerPaperId));
	}
	
	public ExamAnswerPaper getExamAnswerPaper(String examCertId, String examNodeId){
		return null;
	}
	
	/**
	 * @param examAnswerPaperId : 考生试卷编号
	 * @return : 试卷目录
	 */
	public String getExamPaperMemu(String examAnswerPaperId, String examNodeId) throws DAOException {
		logToFile("方法： getExamPaperMemu");
		
		return this.examAnswerPaperService.getExamAnswerPaperMemu(examAnswerPaperId);
	}
	
	/**
	 * @param examAnswerPaperId : 考生试卷编号
	 * @return : 试卷中已标记的题目列表
	 */
	public Collection<ExamAnswer> getMarkedAnswerList(String examAnswerPaperId) {
		// The id is parsed before concatenation, so a non-numeric id throws instead of reaching
		// the filter.
		return this.examAnswerService.findAll(" and examineeId = " + Long.parseLong(examAnswerPaperId), true);
	}
	
	/**
	 * @return : 是否允许无卡登录
	 */
	public boolean isAllowLogin(final String loginMode) {
		// Only the four listed modes are allowed; null or any other text returns false, since
		// equals is called on the literals.
		if (! "IngearAnswer".equals(loginMode) 
				&& ! "UnLogin".equals(loginMode)
				&& ! "IngearLogin".equals(loginMode)
				&& ! "NewExam".equals(loginMode)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * @param examCertId : 考号
	 * @param password : 登录密码
	 * @return : 提示信息/空, 只检查考号是否存在
	 */
	public String isValidatePassWordByExamCertId(final String examCertId, final String password) {
		// Only checks that the exam number exists; the password is never compared.
		if (this.studentService.findStudentByExamCertId(examCertId, true) == null) {
			return "系统中无此学号，请重新输入！";
		}
		return "";
	}
	
	/**
	 * @return : 始终返回空
	 */
	public String isValidateCardNo(String idNo) {
		
		return "";
	}

	/**
	 * @param examCertId : 输入考生考号
	 * @return : 始终返回空
	 */
	public String isValidateExamCertId(final String examCertId) {
		
		return "";
	}
	
	/**
	 * @param examCertId : 考号
	 * @return : 提示信息/空, 前者验证失败, 后者通过
	 */
	public String isValidateExamCertIdChangeSeat(final String examCertId) {
		if (this.studentService.findStudentByExamCertId(examCertId, true) == null) {
			return "系统中无此学号，请重新输入！";
		}
		
		return "";
	}
	
	/**
	 * @param examCertId
	 * @return : 忽略
	 */
	public String getFingerStreamByCertId(final String examCertId) {
		
		return "";
	}
	
	/**
	 * @param examCertId : 考号
	 * @return : 提示信息/空, 前者验证失败, 后者通过
	 */
	public String isValidateChangeSeatPassWord(final String examCertId) {
		if (this.studentService.findStudentByExamCertId(examCertId, true) == null) {
			return "系统中无此学号，请重新输入！";
		}
		
		return "";
	}
	
	/**
	 * @param password
	 * @return : 提示信息/空, 前者验证失败, 后者通过
	 */
	public String isValidateChangeSeatPassWordByExamCertIdAndInterimPassWord(final String examCertId, final String password) {
		// The password is not used; only whether the exam number exists decides the result.
		if (this.studentService.findStudentByExamCertId(examCertId, true) == null) {
			return "系统中无此学号，请重新输入！";
		}
		
		return "";
	}
	
	/**
	 * @return : 密码换座系统参数的值, 无此参数时为null
	 */
	public String getChangeSeatNoPassWordSystemParameter() {
		String paramValue = null;
		// Null is returned when the parameter row is missing, so callers must tell it apart from a
		// stored value.
		SystemParameter param = this.parameterService.findByCode("CHANGE_SEATNO_PASSWORD");
		if (param != null) {
			paramValue = param.getParamValue();
		}
		
		return paramValue;
	}
	
	/**
	 * @param answerId : 题目编号
	 * @param marked : 是否标识
	 */
	public void markQuestion(final String answerId, boolean marked) {
		logToFile("方法（待定标志）： markQuestion");
		
		this.examAnswerService.markAnswer(answerId, marked);
	}
	
	/**
	 * @return : 清除所有缓存
	 */
	public String evictAllCaches() {
		// Exceptions are caught and their message is returned, which may be null for an exception
		// without one; an empty string signals success.
		try {
			this.cacheService.evictAllCache();
		} catch (Exception ex) {
			return ex.getMessage();
		}
		
		return "";
	}
	
	/**
	 * @return : 重载缓存
	 */
	public String putAllCaches() {
		try {
			this.cacheService.putAllCache();
		} catch (Exception ex) {
			return ex.getMessage();
		}
		
		return "";
	}
	
	/**
	 * @param studentExamInfoId : 考生试卷ID
	 * @return : 获取考生试卷对应的考试科目以及考试题型和题分
	 */
	public String getSubjectNotice(String studentExamInfoId) {
		logToFile("方法：getSubjectNotice");
		
		ExamineeVO exPaperInfo = this.studentExamInfoService.findExamPaperInfo(Long.valueOf(studentExamInfoId));
		// The numeric subject id becomes its decimal string, e.g. 2 becomes "2", which showNotice
		// maps to CJFG_NOTICE.
		String subjectType = String.valueOf(exPaperInfo.getExamSubject().getSubjectId());
		String notice = showNotice(subjectType);
		
		StringBuffer detailInfo = new StringBuffer();
		// Group items are read by index, so getGroupItems must return a List; each element is cast
		// to PaperGroupTempItem.
		List tempItems = (List) exPaperInfo.getGroupItems();
		for (int i = 0; i < tempItems.size(); i++) {
			PaperGroupTempItem item = (PaperGroupTempItem)tempItems.get(i);
			String questionType = Common.QuestionTypeName(item.getQuestionType());
			// Fill-type questions get no row in the content table; every other type gets one row
			// with its name, count and total grade.
			if (! QuestionType.fill.equals(item.getQuestionType())) {
				detailInfo.append("<tr><td width='33px'>&nbsp;</td>");
				detailInfo.append("<td align='left'>").append(questionType).append("</td>");
				detailInfo.append("<td align='center' width='40px'>").append(item.getQuestionNum()).append("题</td>");
				detailInfo.append("<td align='left'>共").append(item.getQuestionTotalGrade()).append("分</td></tr>");
			}
		}
		// The notice row comes after all question rows and spans five columns.
		detailInfo.append("<tr><td colspan='5' class='notice_red_01'>四、注意事项：").append(notice).append("</td></tr>");
		
		// Subject, time limit and the content header are written first, then the detail rows, so
		// the detail buffer must be complete before it is appended.
		StringBuilder info = new StringBuilder("<table class='notice_01' border='0' cellpadding='0' cellspacing='0' align='center' width='70%'> ");
		info.append("<tr><td width='98px' align='left'>一、考试科目：</td><td align='left' colspan='2' width='50%'>").append(exPaperInfo.getExamSubject().getSubjectName()).append("</td><td width='30%'>&nbsp;</td>");
		info.append("</tr><tr><td align='left'>二、考试时间：</td><td align='left'><span class='notice_red'>").append(exPaperInfo.getGroupTemplate().getGroupTempMinute()).append("</span>分钟</td><td width='33%'>&nbsp;</td><td>&nbsp;</td>");
		info.append("</tr><tr><td align='left'>三、考试内容：</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>");
		info.append(detailInfo.toString());
		info.append("</table>");
		
		return info.toString();
	}
	
	/**
	 * @param subject : 考试科目编号
	 * @return : 考生考试注意事项
	 */
	public String showNotice(final String subject) {
		logToFile("方法： showNotice");
		
		String paramCode = "";
		// Both zero-padded and plain ids match, e.g. "01" and "1"; any other subject leaves the
		// code blank before the lookup.
		if ("01".equals(subject) || "1".equals(subject)) {
			paramCode = "KJJC_NOTICE";
		}
		if ("02".equals(subject) || "2".equals(subject)) {
			paramCode = "CJFG_NOTICE";
		}
		if ("03".equals(subject) || "3".equals(subject)) {
			paramCode = "CJDSH_NOTICE";
		}
		SystemParameter param = this.parameterService.findByCode(paramCode);
		// A missing parameter yields 无 instead of a null lookup result.
		if (param == null) {
			return "无";
		}
		return param.getParamValue();
	}
	
	/**
	 * @return : 考生提交试卷后关闭最后一页
	 */
	public String getExamLastCloseWin() {
		SystemParameter param = parameterService.findByCode("EXAM_LAST_CLOSE_WINDOW");
		// Defaults to 0 when the parameter is absent; otherwise the stored value is returned as
		// is.
		if (param == null){
			return "0";
		}
		return param.getParamValue();
	}
	
	/**
	 * @return : 关闭考试最后一页对话框
	 */
	public String getExamDialogCloseWin() {
		SystemParameter param = parameterService.findByCode("EXAM_DIALOG_CLOSE_WINDOW");
		if (param == null){
			return "0";
		}
		return param.getParamValue();
	}
	
	/**
	 * @return : 是否考生提交试卷后直接转到登录页
	 */
	public String getExamForwardLogin() {
		SystemParameter param = parameterService.findByCode("EXAM_LAST_FORWARD_LOGIN");
		// An absent parameter defaults to No, not 0 as in the two window settings.
		if (param == null){
			return "No";
		}
		return param.getParamValue();
	}
	

	/**
	 * @param examNodeName : 考点名称
	 * @return : 返回该考点下的考场列表
	 */
	@SuppressWarnings("unchecked")
	public List<OptionBean> getRoomList(final String examNodeName) {
		List<OptionBean> roomList = new ArrayList<OptionBean>();
		// escape single quotes so the name cannot break out of the SQL literal
		String safeNodeName = examNodeName == null ? null : examNodeName.replace("'", "''");
		// A null name is concatenated as the text null inside the quotes, and the rooms come back
		// sorted by room number.
		List list = this.classRoomService.findAll(" and examNodeName = '" + safeNodeName + "' order by classRoomNo");
		for (int i = 0; i < list.size(); i++) {
			// Each option's value is the room id as a string, and its label is the room number.
			roomList.add(new OptionBean(String.valueOf(((ClassRoom)list.get(i)).getClassRoomId()), ((ClassRoom)list.get(i)).getClassRoomNo()));
		}
		
		return roomList;
	}
	
	/**
	 * @param message : 输入字符串
	 * 日志输出, 当前不做任何处理
	 */
	public synchronized void logToFile(String message) {
	}
	
	public String updateStudentState(final String takeExamNum) {
		
		// Returns the service's result as its String.valueOf text.
		return String.valueOf(studentService.updateStudentState(takeExamNum));
	}
	
	/**
	 * Passes the score through unchanged and returns the service's Double as is.
	 */
	public Double updateStudentOperateGrade(final String takeExamNum, final double score) {
		
		return studentService.updateStudentOperateGrade(takeExamNum, score);
	}
}
