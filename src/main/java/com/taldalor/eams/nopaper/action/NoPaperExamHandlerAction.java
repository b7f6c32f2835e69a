/*
 * Serves the no-paper exam client's Ajax calls as a Struts dispatch action. Each public method
 * reads request parameters, calls injected Spring services, and writes a plain-text, JSON or HTML
 * reply through ResponseUtil. The paper-loading methods share one sequence: fetch the answer
 * paper, build any menu or answer card from it, run it through a decryption-then-regular decorator
 * chain controlled by the DIRECT_FILL_ANSWER parameter, and convert it with the private to-json
 * helpers. Other methods read system parameters with fixed fallbacks, judge login or submit
 * eligibility from exam status and elapsed time, or save answers, marks and answer status. The
 * HTTP session is shared state: one method stores the decorated paper there, another records the
 * client IP, and controlReturn reads a subject ID from it.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.decorator.DescryptDecroator;
import com.taldalor.eams.nopaper.decorator.QuestionDecroator;
import com.taldalor.eams.nopaper.decorator.RegularDecroator;
import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.service.CacheService;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.eams.nopaper.service.ExamAnswerService;
import com.taldalor.eams.nopaper.service.StudentExamInfoService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.util.ResponseUtil;
import com.taldalor.eams.nopaper.vo.ExamineeVO;
import com.taldalor.exam.ExamLogger;
import com.taldalor.gson.GsonFacade;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.web.RequestUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Every dispatch method returns void and answers by writing straight to the response, so no
 * ActionForward is produced and the mapping and form arguments go unused throughout.
 */
public class NoPaperExamHandlerAction extends BaseDispatchAction {
	/**
	 * Services are set by Spring field injection before any dispatch method runs; none of the
	 * methods checks them for null.
	 */
	@Autowired
	private ExamAnswerPaperService examAnswerPaperService;
	@Autowired
	private SystemParameterService parameterService;
	@Autowired
	private ExamAnswerService examAnswerService;
	@Autowired
	private StudentExamInfoService studentExamInfoService;
	@Autowired
	private StudentService studentService;
	/**
	 * Used only by evictAllCaches and putAllCaches.
	 */
	@Autowired
	private CacheService cacheService;
	/**
	 * 根据试卷ID加载试卷，经解密和规则处理后存入会话，并以JSON返回。
	 * 
	 */
	public void getExamAnswerPaper(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Long.parseLong throws NumberFormatException on a missing or non-numeric answerPaperId,
		// which ends the request before anything is written; the raw string is reused later in the
		// session key.
		String answerPaperId = request.getParameter("answerPaperId");
		// studentId is only used to build the session key; when it is missing,
		// StringBuilder.append writes the text "null" into the key instead.
		String studentId = request.getParameter("studentId");
		ExamAnswerPaper answerPaper = examAnswerPaperService.findById(Long
				.parseLong(answerPaperId), true);
		
		// 直接填写对错题答案
		SystemParameter syp = parameterService
				.findByCode("DIRECT_FILL_ANSWER");
		// Falls back to "No" when the parameter is absent; only the exact string "Yes" turns
		// direct answer mode on, so "yes" or "YES" leaves it off.
		String directAnswer = "No";
		if (syp != null) {
			directAnswer = syp.getParamValue();
		}
		// Builds the same two-step chain as getExamAnswerPaperAndMemu and getExamAnswerCard, a
		// DescryptDecroator followed by a RegularDecroator; a change to the chain here should be
		// mirrored in those methods.
		QuestionDecroator decorator = new QuestionDecroator();
		decorator.getDecroators().add(new DescryptDecroator());
		RegularDecroator regularDecroator = new RegularDecroator();
		regularDecroator.setDirectAnswer("Yes".equals(directAnswer));
		decorator.getDecroators().add(regularDecroator);
		// The decorated result replaces answerPaper, so both the session copy and the JSON reply
		// hold the decorated paper rather than the one returned by findById.
		answerPaper = (ExamAnswerPaper)decorator.decorate(answerPaper);
		// Each student and paper pair gets its own slot; for example, studentId "12" and
		// answerPaperId "345" give the key STUDENT_ANSWER_MENU_12_345, and a repeat call
		// overwrites that entry.
		request.getSession().setAttribute(
				new StringBuilder("STUDENT_ANSWER_MENU_").append(studentId)
						.append("_").append(answerPaperId).toString(),
				answerPaper);
		
		// Replies with the paper's four grades and its answers array as built by
		// examAnswerPaperToJson.
		ResponseUtil.resonseText(response, examAnswerPaperToJson(
				answerPaper).toString());
	}

	/**
	 * 根据试卷ID得到考生试卷题目菜单样式
	 * 
	 */
	public void getExamPaperMemu(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String answerPaperId = request.getParameter("answerPaperId");
		// The ID is passed on as the raw request string without parsing, so any validation of its
		// format is left to the service.
		String memu = this.examAnswerPaperService.getExamAnswerPaperMemu(answerPaperId);
		ResponseUtil.resonseText(response, memu);
	}
	
	/*
	 * 处理试卷后返回试卷JSON及菜单树
	 */
    public void getExamAnswerPaperAndMemu(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same parsing rule as getExamAnswerPaper: a missing or non-numeric answerPaperId throws
		// before any reply is written.
		ExamAnswerPaper answerPaper = examAnswerPaperService.findById(Long
				.parseLong(request.getParameter("answerPaperId")), true);
		// 菜单在解密前生成：解密改动的是持久对象，之后的事务会把明文写回数据库
		String	memu = this.examAnswerPaperService.getMemuByExamAnswerPaperByBlue(answerPaper);
		
		// 直接填写对错题答案
		SystemParameter syp = parameterService
				.findByCode("DIRECT_FILL_ANSWER");
		String directAnswer = "No";
		if (syp != null) {
			directAnswer = syp.getParamValue();
		}
		// Same chain as getExamAnswerPaper; unlike that method, the decorated paper is not stored
		// in the session.
		QuestionDecroator decorator = new QuestionDecroator();
		decorator.getDecroators().add(new DescryptDecroator());
		RegularDecroator regularDecroator = new RegularDecroator();
		regularDecroator.setDirectAnswer("Yes".equals(directAnswer));
		decorator.getDecroators().add(regularDecroator);
		answerPaper = (ExamAnswerPaper)decorator.decorate(answerPaper);
		
		// The reply nests the paper object under examAnswerPaper and adds the menu as a JSON
		// string property under examPaperMenu, so Gson escapes any quotes or markup inside the
		// menu text.
		JsonObject jso = new JsonObject();
		JsonObject paper = examAnswerPaperToJson(answerPaper);
		jso.add("examAnswerPaper", paper);		
		jso.addProperty("examPaperMenu", memu);
		ResponseUtil.resonseText(response, jso.toString());
    }

	public void changeAnswerList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	
	
	/*
	 * 点击登录时得到二次确认对话框是否要自动关闭
	 */
	public void getExamDialogCloseWin(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A missing EXAM_DIALOG_CLOSE_WINDOW parameter yields "0"; otherwise the stored value is
		// sent back unchanged.
		SystemParameter syp = this.parameterService.findByCode("EXAM_DIALOG_CLOSE_WINDOW");
		String autoCloseWin = "";
		if(syp==null){
			autoCloseWin = "0";
		}else{
			autoCloseWin = syp.getParamValue();
		}
		
		ResponseUtil.resonseText(response, new StringBuilder(String.valueOf(autoCloseWin)).toString());
	}
	
	/*
	 * 得到考生答题卡
	 */
	public void getExamAnswerCard(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ExamAnswerPaper answerPaper = examAnswerPaperService.findById(Long
				.parseLong(request.getParameter("answerPaperId")), true);
		// 答题卡在解密前生成（同上）
		String examCard = this.examAnswerPaperService.getExamCard(answerPaper);
		
		// 直接填写对错题答案
		SystemParameter syp = parameterService
				.findByCode("DIRECT_FILL_ANSWER");
		String directAnswer = "No";
		if (syp != null) {
			directAnswer = syp.getParamValue();
		}
		QuestionDecroator decorator = new QuestionDecroator();
		decorator.getDecroators().add(new DescryptDecroator());
		RegularDecroator regularDecroator = new RegularDecroator();
		regularDecroator.setDirectAnswer("Yes".equals(directAnswer));
		decorator.getDecroators().add(regularDecroator);
		answerPaper = (ExamAnswerPaper)decorator.decorate(answerPaper);
		// The reply carries only the answer card string, as {"examCard": "..."}.
		JsonObject jso = new JsonObject();
		jso.addProperty("examCard", examCard);
		ResponseUtil.resonseText(response, jso.toString());
	}
    
    public void calculateScore(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The service computes the score from the stored paper; String.valueOf on the double gives
		// text such as "90.0" or "85.5".
		double score = this.examAnswerPaperService.calculateScore(Long.parseLong(request.getParameter("answerPaperId")));
		ResponseUtil.resonseText(response, String.valueOf(score));
    }

    /** 保存考生答案：选择、判断题answerValue为选项ID；填空题answerValue为空的选项ID，optionValue为所填内容 */
    public void changeAnswer(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
		// Builds a new Answer purely from request fields; Long.valueOf throws on a missing
		// examAnswerId, while the other four fields may be null and are passed to saveOption as
		// they are.
		Answer answer = new Answer();
		answer.setExamAnswerId(Long.valueOf(request.getParameter("examAnswerId")));
		answer.setOptionType(request.getParameter("optionType"));
		answer.setAnswerValue(request.getParameter("answerValue"));
		answer.setOptionLetter(request.getParameter("optionLetter"));
		answer.setOptionValue(request.getParameter("optionValue"));
		this.examAnswerService.saveOption(answer);
		// "1" is written only after saveOption returns normally; any exception from it propagates,
		// so the client never sees "1" for a failed save.
		ResponseUtil.resonseText(response, "1");
    }

    public void getStudentStatus(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
    }
    public void getServerTime(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Sends only the server's hour, minute and second, for example "14:05:09", with no date
        // part.
        ResponseUtil.resonseText(response, DateUtil.convertDateToStr(new Date(System.currentTimeMillis()),"HH:mm:ss"));
    }
    public void checkSubmitTime(ActionMapping mapping, ActionForm form,
    		HttpServletRequest request, HttpServletResponse response) throws Exception {
        // loadById result is dereferenced without a null check, so an unknown examInfoId fails
        // with an exception before any reply.
        String examInfoId = request.getParameter("examInfoId");
		StudentExamInfo examInfo = this.studentExamInfoService.loadById(Long.parseLong(examInfoId));
		long startTime = examInfo.getStartTime().getTime();
		long dateTime = System.currentTimeMillis();
		// Subject 2 switches to CJFG_MIN_SUBMIT_MINUTE and subject 3 to CJDSH_MIN_SUBMIT_MINUTE;
		// any other subject ID keeps the KJJC parameter.
		String param = "KJJC_MIN_SUBMIT_MINUTE";// 最小交卷时间
		String msg = "";
		if(2 ==examInfo.getSubjectId())
			param = "CJFG_MIN_SUBMIT_MINUTE";
		if(3 ==examInfo.getSubjectId())
			param = "CJDSH_MIN_SUBMIT_MINUTE";
		SystemParameter syp = this.parameterService.findByCode(param);
		if(syp != null){
			// Integer.valueOf throws on a non-numeric parameter value; a value of zero or less
			// disables the minimum-time check.
			Integer examMinutes = Integer.valueOf(syp.getParamValue());
			if(examMinutes >0){
				// Example: a 30-minute minimum gives 30 × 60000 = 1,800,000 ms; a start at 10:00
				// checked at 10:20 has 1,200,000 ms elapsed, which is less, so the warning is set.
				if(dateTime - startTime < examMinutes*60000)
					msg = examInfo.getSubjectName()+"考试最小交卷时间为"+String.valueOf(examMinutes)+"分钟, 请认真检查题目后再交卷！";
			}
		}
		// An empty reply means submission is allowed; a non-empty reply is the warning text to
		// show.
		ResponseUtil.resonseText(response, msg);
	}
    
	public void checkBeforeLogin(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String examCertId = request.getParameter("examCertId");
		String examInfoId = request.getParameter("examInfoId");

		// The student is dereferenced straight away, so an unknown examCertId fails with an
		// exception rather than a message.
		Student student = studentService.loadByExamCertId(examCertId);
		
		String studentMacAddress = student.getLoginIp();
		String msg = "";
		// A blank stored login address skips this check; otherwise a different remote address ends
		// the request here, before the exam status is ever read.
		if(!StringUtil.isNullOrBlank(studentMacAddress) && !request.getRemoteAddr().equals(studentMacAddress))
		{
			ResponseUtil.resonseText(response,"该学号已经在下面机器登陆<br>机器名: "+student.getLoginIp()+"<br>机器IP: "+student.getLoginIp());
			return;
		}
	    //根据考试状态判断是否允许登录
		
		StudentExamInfo studentExamInfo = studentExamInfoService.loadById(Long
				.parseLong(examInfoId));
		
		ExamAnswerPaper answerPaper = studentExamInfo.getExamAnswerPaper();
		String status = studentExamInfo.getExamInfoStatus();
		// && binds tighter than ||, so this reads (no paper and status not NewExam) or status
		// UnLogin; for example, a null paper with ContinueExam gives "not started", while a null
		// paper with NewExam falls to the next branch and gets an empty message.
		if (answerPaper == null && !"NewExam".equals(status)|| "UnLogin".equals(status)) {
			msg = "对不起，考试未开始!";
		}else if("ContinueExam".equals(status) || "NewExam".equals(status)|| "IngearAnswer".equals(status)|| "matterExam".equals(status)){
			msg = "";
		}else if("IngearRefer".equals(status)){
			msg = "对不起，您已经交卷了，不能再登陆。";
		}else if("ForceRefer".equals(status)){
			msg = "对不起，您已经交卷了，不能再登陆。";
		}else if("EndExam".equals(status)){
			msg = "对不起，考试结束，不能再登陆。";
		}else{
			msg = "对不起，您没有参加该考试的权限，请和监考老师联系。";
		}
		ResponseUtil.resonseText(response, msg);
		
	}
	
	/**
	 * 学生交卷之前判断
	 * 
	 */
	public void checkBeforeSubmit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The request parameter name must match the client's spelling exactly, or getParameter
		// returns null and Long.parseLong throws.
		String answerPapaerId = request.getParameter("answerPapaerId");
		String isHaveScore = String.valueOf(this.examAnswerPaperService.checkBeforeSubmit(Long.parseLong(answerPapaerId)));
		ResponseUtil.resonseText(response, new StringBuilder(isHaveScore).toString());
	}
	
	/** 获得考生标记了答案的列表 */	
	public void getMarkedAnswerList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Example: "123" passes unchanged, giving the condition " and examineeId = 123"; "12a" or
		// a missing value is replaced by the literal null.
		String answerPaperId = request.getParameter("answerPaperId");
		// 只允许数字拼入查询条件
		String safeAnswerPaperId = answerPaperId != null && answerPaperId.matches("-?\\d+") ? answerPaperId : "null";
		List<ExamAnswer> examAnswers = this.examAnswerService.findAll(
				" and examineeId = " +safeAnswerPaperId, true);
		// The full ExamAnswer list is serialized by GsonFacade as it is returned by findAll.
		ResponseUtil.resonseText(response, GsonFacade.toJson(examAnswers));
	}
	
	/** 是否可以登录  */	
	public void isAllowLogin(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		boolean isLogin = false;
		String status = request.getParameter("status");
		// Only these four exact, case-sensitive statuses allow login; UnLogin is accepted here,
		// while checkBeforeLogin answers UnLogin with "not started".
		if ("IngearAnswer".equals(status) || "UnLogin".equals(status) || "IngearLogin".equals(status) || "NewExam".equals(status)) {
			isLogin = true;
		}
		if (isLogin) {
			ResponseUtil.resonseText(response, "true");
		} else {
			ResponseUtil.resonseText(response, "false");
		}
	}
	
	//--------------ajaxvalidate-------------------------------------------
	/**
	 * 返回验证考生是否存在
	 * 
	 */
	public void isValidatePassWordByExamCertId(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		boolean isValidate = false;
		String examCertId = request.getParameter("examCertId");
		Student student = studentService.findStudentByExamCertId(examCertId, true);
		isValidate = student != null;
		// Nothing is written when the student exists, so the client receives an empty body for
		// success and the error text otherwise.
		if (!isValidate) {
			ResponseUtil.resonseText(response,"系统中无此学号，请重新输入！");
		}
	}
	
	/** ajax开关---改变考生的答题状态 */
	public void saveAnswerStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			String examAnswerId = request.getParameter("examAnswerId");
			// Boolean.valueOf gives false for null or any text other than "true" in any letter
			// case.
			boolean status = Boolean.valueOf(request.getParameter("status"));
			this.examAnswerService.updateExamAnswerStatus(Long.valueOf(examAnswerId), status);
		} catch(Throwable e) {
			ExamLogger.DEBUG.error("保存答题状态发生异常", e);
			throw new Exception("保存答题状态发生异常", e);
		}
	}
	/**
	 * 验证身份证号码（总是返回空字符串）
	 * 
	 */
	public void isValidateCardNo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ResponseUtil.resonseText(response,"");
	}
	/**
	 * 验证考号（总是返回空字符串）
	 * 
	 */
	public void isValidateExamCertId(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ResponseUtil.resonseText(response,"");
	}
	/**
	 * 换座登录密码验证
	 * 
	 */
	public void isValidateExamCertIdChangeSeat(ActionMapping mapping,
			ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		boolean isValidate = false;
		String examCertId = request.getParameter("examCertId");
		Student student = studentService.findStudentByExamCertId(examCertId, true);
		isValidate = student != null;
		// Unlike isValidatePassWordByExamCertId, success here is sent explicitly as an empty
		// string.
		if (!isValidate) {
			ResponseUtil.resonseText(response,"系统中无此学号，请重新输入！");
			return;
		}
		ResponseUtil.resonseText(response,"");
	}
	
	/*
	 * 根据输入学号得到指纹图谱
	 */
	public void getFingerStreamByCertId(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The client IP is stored in the session before the lookup, so it is recorded even when
		// the student is not found.
		request.getSession().setAttribute("USER_LOGIN_IP", RequestUtil.getIpAddr(request));
		String examCertId = request.getParameter("examCertId");
		StringBuilder buf = new StringBuilder();
		// This lookup passes false where the other student lookups here pass true.
		Student student = this.studentService.findStudentByExamCertId(examCertId, false);
		if (student == null) { 
			ResponseUtil.resonseText(response,"系统中无此指纹图谱，请重新输入！");
			return ;
		} 	
		ResponseUtil.resonseText(response,buf.toString());
	}
	
	/**
	 * 口令登录密码验证
	 * 
	 */
	public void isValidateChangeSeatPassWord(ActionMapping mapping,
			ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		boolean isValidate = false;
		String examCertId = request.getParameter("examCertId");
		Student student = studentService.findStudentByExamCertId(examCertId, true);
		isValidate = student != null;
		// Same existence check as isValidateExamCertIdChangeSeat: error text if missing, empty
		// string if found.
		if (!isValidate) {
			ResponseUtil.resonseText(response,"系统中无此学号，请重新输入！");
			return;
		}
		ResponseUtil.resonseText(response,"");
		
		
	}
	
	/**
	 * 口令登录密码（临时密码）验证
	 * 
	 */
	public void isValidateChangeSeatPassWordByExamCertIdAndInterimPassWord(
			ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String examCertId = request.getParameter("examCertId");
		Student student = studentService.findStudentByExamCertId(examCertId, true);
		boolean isValidate = student != null;
		if (!isValidate) {
			ResponseUtil.resonseText(response,"系统中无此学号，请重新输入！");
			return;
		}
		
		ResponseUtil.resonseText(response,"");
	}
	
	/**
	 * 获取是否允许免密码口令登陆系统参数的值
	 * 
	 */
	public void getChangeSeatNoPassWordSystemParameter(
			ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		SystemParameter syp = null;
		String param = null;
		syp = this.parameterService.findByCode("CHANGE_SEATNO_PASSWORD");
		// There is no fallback here: when the parameter is absent, null is handed to ResponseUtil,
		// unlike the other parameter getters that send "0" or "No".
		if(syp!=null){
			param = syp.getParamValue();
		}
		ResponseUtil.resonseText(response,param);
	}

	/** 标记题目，true = 标记/false = 取消标记 */
	public void markQuestion(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String answerId = request.getParameter("answerId");
		String markType = request.getParameter("flag");
		boolean flag = false;
		// Only the exact string "true" marks the answer; anything else, including a missing flag,
		// unmarks it. No reply is written.
		if ("true".equals(markType)) {
			flag = true;
		}
		this.examAnswerService.markAnswer(answerId, flag);
	}
	
	/** 清空记录缓存 */
	public void evictAllCaches(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Exceptions from the cache service are caught and their message is written, so the
		// failure does not reach the dispatcher; the empty-string write after the try runs in both
		// cases.
		try {
			this.cacheService.evictAllCache();
		} catch(Exception e) {
			ResponseUtil.resonseText(response,e.getMessage());
		}
		ResponseUtil.resonseText(response,"");
	}
	
	/** 加载记录缓存 */
	public void putAllCaches(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same handling as evictAllCaches, for loading the caches.
		try {
			this.cacheService.putAllCache();
		} catch(Exception e) {
			ResponseUtil.resonseText(response,e.getMessage());
		}
		ResponseUtil.resonseText(response,"");
	}
	/*
	 * 载入考试试卷某考试课目的注意事项
	 * 
	 */
	public void getSubjectNotice(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		String examInfoId = request.getParameter("examInfoId");
		
		// Long.valueOf throws on a missing or non-numeric examInfoId; the returned view supplies
		// the subject, the group template and the per-type group items.
		ExamineeVO vo = this.studentExamInfoService.findExamPaperInfo(Long.valueOf(examInfoId));
		// String.valueOf turns a numeric subject ID of 1 into "1", which showNotice accepts
		// alongside "01".
		String noticeSt = showNotice(String.valueOf(vo.getExamSubject().getSubjectId()));
		//按题型列出题数和分数
		StringBuffer noticeTable = new StringBuffer();
		// One table row per question type gives the type name, question count and total score;
		// fill-type groups get no row.
		List<PaperGroupTempItem> examTypes = (List<PaperGroupTempItem>)vo.getGroupItems();
		for(int j=0;j<examTypes.size();j++){
			PaperGroupTempItem paperGroupTempItem = examTypes.get(j);
			String examTypeName = Common.QuestionTypeName(paperGroupTempItem.getQuestionType());
			if(!QuestionType.fill.equals(paperGroupTempItem.getQuestionType())){
				noticeTable.append("<tr><td width='33px'>&nbsp;</td>");
				noticeTable.append("<td align='left'>"+examTypeName+"</td>");
				noticeTable.append("<td align='center' width='40px'>"+paperGroupTempItem.getQuestionNum()+"题</td>");
				noticeTable.append("<td align='left'>共"+paperGroupTempItem.getQuestionTotalGrade()+"分</td></tr>");
			}
		}
		// The notice row spans five columns and closes the list of sections whose headers are
		// written in the final reply.
		noticeTable.append("<tr><td colspan='5' class='notice_red_01'>四、注意事项："+noticeSt+"</td></tr>");
		// Assembles sections one to three (subject name, duration in minutes from the group
		// template, content header) and appends the rows built above.
		ResponseUtil.resonseText(response,"<table class='notice_01' border='0' cellpadding='0' cellspacing='0' align='center' width='70%'> <tr>"+
						"<td width='98px' align='left'>一、考试科目：</td><td align='left' colspan='2' width='50%'>"+vo.getExamSubject().getSubjectName()+"</td><td width='30%'>&nbsp;</td></tr>"+
						"<tr><td align='left'>二、考试时间：</td><td align='left'><span class='notice_red'>"+vo.getGroupTemplate().getGroupTempMinute()+"</span>分钟</td><td width='33%'>&nbsp;</td><td>&nbsp;</td></tr>"+
						"<tr><td align='left'>三、考试内容：</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td></tr>"+noticeTable.toString()+"</table>");	

		
	}
	/*
	 * 显示注意事项
	 */
	public String showNotice(String subjectId){
		String param ="";
		// Subject IDs 1, 2 and 3, with or without a leading zero, each map to their own notice
		// parameter code.
		if("01".equals(subjectId) || "1".equals(subjectId)){
			param = "KJJC_NOTICE";
		}
		if("02".equals(subjectId) || "2".equals(subjectId)){
			param = "CJFG_NOTICE";
		}
		if("03".equals(subjectId) || "3".equals(subjectId)){
			param = "CJDSH_NOTICE";
		}
		SystemParameter syp = this.parameterService.findByCode(param);
		// A missing parameter yields "无" as the notice text.
		if(syp == null){
			return "无";
		}else{
			return syp.getParamValue();
		}
	}
	
	/*
	 * 获取是否显示考试窗口（用于登陆时的二次确认）的系统参数
	 * 
	 */
	public void getExamLastCloseWin(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		SystemParameter syp = this.parameterService.findByCode("EXAM_LAST_CLOSE_WINDOW");
		
		// Falls back to "0" when EXAM_LAST_CLOSE_WINDOW is not configured.
		if(syp == null){
			ResponseUtil.resonseText(response,"0");
		}else{
			ResponseUtil.resonseText(response,syp.getParamValue());
		}
	}
	
	
	/*
	 * 获取考生如何进入操作的系统参数
	 */
	public void getExamForwardLogin(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		SystemParameter syp = this.parameterService.findByCode("EXAM_LAST_FORWARD_LOGIN");
		
		// Falls back to "No" when EXAM_LAST_FORWARD_LOGIN is not configured.
		if(syp == null){
			ResponseUtil.resonseText(response,"No");
		}else{
			ResponseUtil.resonseText(response,syp.getParamValue());
		}
	}
	
	/*
	 * 设置学生登录状态
	 */
	public void updateStudentState(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		String certId = request.getParameter("certId");
		boolean result = this.studentService.updateStudentState(certId);
		// The service's boolean is sent as "true" or "false".
		ResponseUtil.resonseText(response,String.valueOf(result));
	}
	/*
	 * 更新学生的操作分
	 */
	public void updateStudentOperateGrade(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		String certId = request.getParameter("certId");
		String desscription = request.getParameter("operateGrade");
		// Double.parseDouble throws NullPointerException on a missing operateGrade and
		// NumberFormatException on non-numeric text.
		Double result = this.studentService.updateStudentOperateGrade(certId,Double.parseDouble(desscription));
		// StringBuilder.append writes "null" if the service returns null, otherwise the number's
		// text such as "72.5".
		ResponseUtil.resonseText(response,new StringBuilder().append(result).toString());
	}
	
	//-------------------------------------------------------------
	//------------------to json------------------------------
	
	  private JsonObject examAnswerPaperToJson(ExamAnswerPaper examAnswerPaper){
		  JsonObject paper = new JsonObject();
		  // All four grades are sent as JSON strings rather than numbers, for example "85.0" for a
		  // double grade, so the client must parse them.
		  paper.addProperty("examGrade", new StringBuilder(String.valueOf(examAnswerPaper.getExamGrade())).toString());
			paper.addProperty("examineeId", new StringBuilder(String.valueOf(examAnswerPaper.getExamineeId())).toString());
			paper.addProperty("theoryGrade", new StringBuilder(String.valueOf(examAnswerPaper.getTheoryGrade())).toString());
			paper.addProperty("operateGrade", new StringBuilder(String.valueOf(examAnswerPaper.getOperateGrade())).toString());
			paper.add("examAnswers", examAnswers(examAnswerPaper.getExamAnswers()));
			return paper;
	  }
			
	  private JsonArray examAnswers(List<ExamAnswer> examAnswers){
		  JsonArray answers = new JsonArray();
	      JsonObject answer = new JsonObject();
	      // A new JsonObject is made on each pass so the entries do not share state; an empty list
	      // gives [] and a null list throws.
	      for(ExamAnswer examAnswer : examAnswers){
		      answer = new JsonObject();
		      answer.addProperty("examAnswerId", examAnswer.getExamAnswerId());
		      answer.add("examQuestion", examQuestion(examAnswer.getExamQuestion()));
		      answer.add("options", answerOptions(examAnswer.getOptions()));
		      answer.addProperty("marked", Boolean.valueOf(examAnswer.isMarked()));
		      answer.addProperty("answerType", examAnswer.getAnswerType());
		      answers.add(answer);
	      }
	      return answers;
	  }
	  
	  private JsonObject examQuestion(ExamQuestion examQuestion){
		  JsonObject question = new JsonObject();
		  question.addProperty("examQuestId", examQuestion.getExamQuestId());
		  question.addProperty("questionTitle",examQuestion.getQuestionTitle());
		  question.addProperty("questionId",examQuestion.getQuestionId());
		  question.addProperty("questionTypeId", examQuestion.getQuestionTypeId());
		  question.addProperty("questionTypeName", examQuestion.getQuestionTypeName());
		  question.addProperty("questionPoint", examQuestion.getQuestionPoint());
		  question.add("options", options(examQuestion.getOptions()));
		  // Sub-questions are added only when the list is non-empty, so the examQuestionList key
		  // is simply absent for plain questions.
		  if(examQuestion.getExamQuestionList() != null && examQuestion.getExamQuestionList().size() > 0){
			  // Recurses through examQuestionList back into examQuestion, so nesting depth follows
			  // the data.
			  question.add("examQuestionList",examQuestionList(examQuestion.getExamQuestionList())); 
		  }
		  return question;
	  }
	  
	  private JsonArray options(List<ExamSelectOption> options){
		  JsonArray answers = new JsonArray();
	      JsonObject option = new JsonObject();
	      // Unlike answerOptions, this loop has no null check, so a question with a null options
	      // list throws.
	      for(ExamSelectOption esop:options){
		      option = new JsonObject();
		      option.addProperty("optionId", esop.getOptionId());
		      option.addProperty("optionLetter", esop.getOptionLetter());
		      option.addProperty("optionType", esop.getOptionType());
		      option.addProperty("optionContent", esop.getOptionContent());
		      option.addProperty("examOptionOrder", esop.getExamOptionOrder());
		      answers.add(option);
	      }
	      return answers;
	  }
	  
	  private JsonArray examQuestionList(List<ExamQuestion> examQuestions){
		  JsonArray answers = new JsonArray();
	      JsonObject answer = new JsonObject();
	      for(ExamQuestion esop:examQuestions){
		      answers.add(examQuestion(esop));
	      }
	      return answers;
	  }
	  
	  private JsonArray answerOptions(List<Answer> answerOptions){
		  JsonArray answers = new JsonArray();
	      JsonObject answer = new JsonObject();
	      // A null or empty answer list gives [], so questions with no saved answer still
	      // serialize.
	      if(answerOptions != null && answerOptions.size() > 0){
	      for(Answer aop:answerOptions){
		      answer = new JsonObject();
		      answer.addProperty("answerId", aop.getAnswerId());
		      answer.addProperty("answerValue", aop.getAnswerValue());
		      answer.addProperty("optionType", aop.getOptionType());
		      answer.addProperty("optionLetter", aop.getOptionLetter());
		      answer.addProperty("studentId", aop.getStudentId());
		      answer.addProperty("optionValue", aop.getOptionValue());
		      answer.addProperty("examAnswerId", aop.getExamAnswerId());
		      answers.add(answer);
	      }
		      return answers;
	      }
	      return answers;
	  }
	  
	  /*
	   * 验证试卷是否被中央控制返回
	   * */
	  public void controlReturn(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		String answerPaperId = request.getParameter("answerPaperId");
		
		// The paper is loaded only to read its exam paper's subject ID for the comparison below.
		ExamAnswerPaper examAnswerPaper = this.examAnswerPaperService.findById(Long.parseLong(answerPaperId), true);
		
		String controlStatus = "right";
		HttpSession session = request.getSession(false);
		// The status becomes "error" only when the session's currentSubjectPid, as text, equals
		// the paper's subject ID; for example, "2" against subject 2 gives {"state":"error"}, and
		// otherwise it stays "right".
		if((session.getAttribute("currentSubjectPid")!=null  && session.getAttribute("currentSubjectPid").toString().equals(String.valueOf(examAnswerPaper.getExamPaper().getSubjectId()))))
			controlStatus = "error";
		JsonObject control = new JsonObject();
		control.addProperty("state",controlStatus);
		ResponseUtil.resonseText(response, control.toString());
	  }
	  
	  /**
	   * 原有取卷耗时测试
	   */
	  public void testcalculateScoreOriginal(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
			  // Prints the start and end timestamps around each findById call to standard output;
			  // nothing is written to the response.
			  Long[] answerPaperIds = new Long[]{17158L};
			  for (int i = 0; i < answerPaperIds.length; i++) {
				  System.out.println("answerPaperId========="+answerPaperIds[i]);
	    		  System.out.println("===========原取卷开始时间："+DateUtil.getCurrTimestamp());
				  examAnswerPaperService.findById(answerPaperIds[i], true);	        
				  System.out.println("===========原取卷结束时间："+DateUtil.getCurrTimestamp());
			  }
	  }
	  /**
	   * 新取卷耗时测试
	   */
	  public void testcalculateScoreNew(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
			  // Prints each listed ID and two timestamps to standard output; no response is
			  // written.
			  Long[] answerPaperIds = new Long[]{17158L,17159L,17160L};
			  for (int i = 0; i < answerPaperIds.length; i++) {
				  System.out.println("answerPaperId========="+answerPaperIds[i]);
	    		  System.out.println("===========新取卷开始时间："+DateUtil.getCurrTimestamp());
				  System.out.println("===========新取卷结束时间："+DateUtil.getCurrTimestamp());
			  }
	  }
}
