/*
 * Struts dispatch actions for a student's online exam: login and logoff, moving between the
 * notice, preparation and answer pages, JSON endpoints the exam page calls for paper data,
 * answers, time and score, and review pages for a finished paper. Endpoints for a running exam
 * look up the in-memory Examinee that ExamEngine holds under the request's id or sid, and then
 * work on its current ExamSubjectInfo. When that lookup fails they reply with a state code or
 * forward to login. Login stores the student in the session, and the ownership checks compare
 * against that student. JSON replies use state 0 for success, 1 for an error, 2 for a session or
 * machine problem, and 3 for an exam that can no longer be answered.
 */
package com.taldalor.teach.exam.action;

import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSingleSQuestion;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.eams.nopaper.service.ExamAnswerService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.Updater;
import com.taldalor.exam.service.StudentExamService;
import com.taldalor.exam.task.SubjectTimeUpdateTask;
import com.taldalor.exam.vo.PaperQuestionVO;
import com.taldalor.exam.vo.StudentAnswerQuestVO;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.ExamCache;
import com.taldalor.teach.exam.ExamCacheKeyBuilder;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.exam.ExamLoginResult;
import com.taldalor.teach.exam.ExamSubjectInfo;
import com.taldalor.teach.exam.Examinee;
import com.taldalor.teach.exam.OperateManager;
import com.taldalor.teach.exam.OperateSpi;
import com.taldalor.teach.exam.Result;
import com.taldalor.teach.exam.Vendor;
import com.taldalor.teach.exam.service.ExamMngService;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.teach.task.TaskServer;
import com.taldalor.web.RequestUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 考生考试相关接口，包括考试的交卷，答卷的暂存等都由此处理。
 */
public class ExamAction extends DispatchAction {

	/**
	 * Finds students by exam certificate id or by id, saves them, creates answer rows and runs
	 * Updater statements; several handlers use it.
	 */
	@Autowired
	private StudentService studentSvr;

	/**
	 * Holds the live Examinee objects under the id strings the exam pages send, plus the vendor
	 * table; handlers remove an examinee from it once no subject is left.
	 */
	@Autowired
	private ExamEngine examEngine;

	/**
	 * Holds serialized paper metadata and question JSON per paper id; this class only reads
	 * entries and fills missing ones.
	 */
	@Autowired
	private ExamCache examCache;

	/**
	 * Builds paper metadata and question lists, reads stored answers, marks answers and changes
	 * exam-info status.
	 */
	@Autowired
	private StudentExamService studentExamSvr;

	/**
	 * Looks up system parameters by code, used for subject notices and for choosing the operate
	 * provider.
	 */
	@Autowired
	private SystemParameterService paramSvr;

	/**
	 * Maps a provider name to the OperateSpi that drives the operate part of a subject.
	 */
	@Autowired
	private OperateManager operateManager;

	/**
	 * Reads single answer rows, used by the ownership checks, and inserts new option answers.
	 */
	@Autowired
	private ExamAnswerService examAnswerSvr;
	
	@Autowired
	private ExamAnswerPaperService examAnswerPaperSvr;

	/**
	 * Runs SubjectTimeUpdateTask asynchronously when examMain shifts a subject's times.
	 */
	@Autowired
	private TaskServer taskServer;
	
	/**
	 * Supplies the ConsoleInfoVO for a console id when the examinee is no longer in the engine.
	 */
	@Autowired
	private ExamMngService examMngSvr;

	private boolean gocjExam;

	/**
	 * 是否使用cj考试页面
	 * 
	 * @return
	 */
	public boolean getgocjExam() {
		// Returns true whatever gocjExam holds, so every caller takes its cj page names and the cj
		// main JSP.
		return true;
	}

	/**
	 * 用户退出登录
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward logoff(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// Invalidating the session drops the login student stored by RequestHelper. A failure
			// is only logged, and the login page is still shown.
			request.getSession().invalidate();
		} catch (Throwable e) {
			TeachLogger.DEBUG.error("学生退出发生异常", e);
		}
		return mapping.findForward("login");
	}

	/**
	 * 登录后进入主页面，加载学生的考试列表数据
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward login(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String no = request.getParameter("examCertId");
		try {
			// A missing or empty certificate number reshows login with no message.
			if (no == null || no.length() == 0) {
				return mapping.findForward("login");
			}
			Student student = this.studentSvr.findStudentByExamCertId(no);
			if (student == null) {
				request.setAttribute(
						"ExamLoginResult",
						new ExamLoginResult(Result.SYS_ERROR.getCode(),
								"系统中无此学号，请重新输入！"));
				return mapping.findForward("login");
			}
			// The passwd parameter is compared with the student's certId. A missing passwd fails
			// equals and shows the mismatch message.
			if (!student.getCertId().equals(request.getParameter("passwd"))) {
				request.setAttribute(
						"ExamLoginResult",
						new ExamLoginResult(Result.SYS_ERROR.getCode(),
								"请检查学号或密码是否正确！"));
				return mapping.findForward("login");
			}

			// A vendor code the engine no longer knows is cleared before the student is saved, so
			// the stored record stops naming it.
			if (student.getVendor() != null && student.getVendor().length() > 0 && this.examEngine.getVendor(student.getVendor()) == null) {
				student.setVendor(null);// 厂商已经不支持了
			}

			// 设置登录IP、登录时间到数据库
			student.setLoginIp(RequestUtil.getIpAddr(request));
			student.setLoginTime(new Date());
			// The student is saved with the new login IP and time and then put in the session,
			// where isLoginStudent and isOwnPaper read it later.
			this.studentSvr.save(student);
			RequestHelper.setLoginStudent(request, student);
			return mapping.findForward("StudentMain");
		} catch (Throwable e) {
			// Any exception, including a null certId, ends here, and login shows a generic
			// system-error message.
			TeachLogger.DEBUG.error("考生登录发生异常", e);
		}
		request.setAttribute("ExamLoginResult", new ExamLoginResult(
				Result.SYS_ERROR.getCode(), "登录时发生系统错误！"));
		return mapping.findForward("login");
	}

	/**
	 * 进入考试相关的通告界面
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward noticeNav(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// 在考试引擎中查找考试场景
			final String id = request.getParameter("sid");
			Examinee examinee = examEngine.getExaminee(id);
			if (examinee == null) {
				return mapping.findForward("StudentMain");
			}
			ExamSubjectInfo currSubject = examinee.getCurrentSubject();
			if (currSubject == null) {
				// An examinee with no current subject is removed from the engine before returning.
				examEngine.clearExaminee(id);
				return mapping.findForward("StudentMain");
			}

			// If the current subject was already submitted or closed for cheating,
			// updateCurrentSubject moves to the next one. If none is left, the examinee is cleared
			// and the main page is shown.
			if (Student.ExamState.NORMAL_PAPER_SUBMIT
					.isState(currSubject.getExamInfoStatus())
					|| Student.ExamState.CHEAT.isState(currSubject
							.getExamInfoStatus())) {// 考试已交卷或者已被作弊处理
				// 更新当前考试的科目，考生考试的当前科目状态
				currSubject = examinee.updateCurrentSubject();
				if (currSubject == null) {
					this.examEngine.clearExaminee(id);
					return mapping.findForward("StudentMain");
				}
			}

			// The prefix is always cj here, so the forward is cjSubjectNotice.
			final String cj = getgocjExam() ? "cj" : "";
			// 待考试的状态
			request.setAttribute("ExamSubjectInfo", currSubject);
			request.setAttribute("Subjects", examinee.getSubjects());
			request.setAttribute("Examinee", examinee);

			// 取科目通告内容
			String paramCode = currSubject.getSubjectId()
					+ SystemParameter.SysCodeEnum.SUBJECT_NOTICE.getCode();
			SystemParameter param = this.paramSvr.findByCode(paramCode);
			if (param != null) {
				request.setAttribute("noticeText", param.getParamValue());
			}

			return mapping.findForward(cj + "SubjectNotice");
		} catch (Throwable e) {
			TeachLogger.DEBUG.error("登录时科目相关通告界面导航发生异常", e);
		}
		return mapping.findForward("login");
	}

	/**
	 * 加载试卷的元数据
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward papermeta(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String id = request.getParameter("id");
			Examinee examinee = examEngine.getExaminee(id);
			if (examinee == null) {
				ResponseUtil.renderJson(response,
						"{\"state\":1,\"msg\":\"未登录考试系统！\"}");
				return null;
			}
			// The subject is not null-checked; a null subject throws, and the catch replies with
			// state 1.
			ExamSubjectInfo subject = examinee.getCurrentSubject();
			// 加载试卷元数据
			long paperId = subject.getPaperId();
			String cacheKey = ExamCacheKeyBuilder.buildPaperMetaKey(paperId);
			// Metadata JSON is built once per paper and cached, so every examinee of that paper
			// gets the same string.
			String meta = (String) examCache.get(cacheKey);
			if (meta == null) {
				meta = studentExamSvr.getExamPaperMeta(paperId).toJson();
				examCache.put(cacheKey, meta);
			}
			// The 42 extra characters are only an initial capacity for the wrapper, and the
			// builder grows for longer examinee fields.
			StringBuilder json = new StringBuilder(meta.length() + 42);
			json.append("{\"state\":0,\"meta\":").append(meta);
			// hasOperate is written only when the subject has a positive operate submit time. A
			// reply looks like
			// {"state":0,"meta":{...},"hasOperate":true,"examinee":{"examCertId":"..","name":"..","roomNo":".."}}.
			if (subject.getOperateSubmitTime() > 0) {
				json.append(",\"hasOperate\":true");
			}
			// 处理考生信息
			json.append(",\"examinee\":{");
			json.append("\"examCertId\":\"").append(examinee.getExamCertId())
					.append("\"");
			json.append(",\"name\":\"").append(examinee.getName()).append("\"");
			json.append(",\"roomNo\":\"").append(examinee.getRoomNo())
					.append("\"");
			json.append("}");
			json.append("}");
			ResponseUtil.renderJson(response, json.toString());
		} catch (Exception e) {
			ExamLogger.DEBUG.error("加载试卷元数据信息发生异常", e);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}

	/**
	 * 请求加载答卷的题目<br>
	 * 考生每进入子科目二次后，考生就会进入本方法
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward loadAnswerPaper(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String id = request.getParameter("id");
		try {
			// A null examinee makes this chain throw, and the catch turns that into state 1.
			ExamSubjectInfo subject = this.examEngine.getExaminee(id)
					.getCurrentSubject();
			// 加载试卷
			String cacheKey = ExamCacheKeyBuilder.buildPaperKey(subject
					.getPaperId());
			// Question JSON is cached per paper id. A null or empty question list is not cached,
			// so it is queried again on the next request.
			String paper = (String) examCache.get(cacheKey);
			if (paper == null) {
				List<PaperQuestionVO> items = studentExamSvr
						.findPaperQuestions(subject.getPaperId());
				if (items != null && items.size() > 0) {
					// The TypeToken gives Gson the full generic list type for serializing the
					// PaperQuestionVO elements.
					Type listType = new TypeToken<List<PaperQuestionVO>>() {
					}.getType();
					final StringBuilder buf = new StringBuilder(1024);
					GsonFacade.toJson(items, listType, buf);
					paper = buf.toString();
					examCache.put(cacheKey, paper);
				}
			}
			// A paper with no questions replies {"state":0,"paper":[]} rather than an error.
			if (paper == null || paper.length() == 0) {
				paper = "[]";
			}
			final StringBuilder buf = new StringBuilder(paper.length() + 20);
			buf.append("{\"state\":0");
			buf.append(",\"paper\":").append(paper);
			buf.append("}");
			ResponseUtil.renderJson(response, buf.toString());
		} catch (Exception e) {
			ExamLogger.DEBUG.error("请求加载答卷发生异常", e);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}

	/**
	 * 加载学生的答案
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward loadAnswer(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		final String id = request.getParameter("id");
		try {
			// Here id is the answer paper id, not an examinee id. A missing or non-numeric id
			// throws NumberFormatException and gives state 1.
			final long paperId = Long.valueOf(id);
			ExamAnswerPaper paper = this.examAnswerPaperSvr.findById(paperId);
			// Only the session student's own paper can be read. A missing paper and another
			// student's paper both get state 1.
			if (!isOwnPaper(request, paper)) {
				ResponseUtil.renderJson(response, "{\"state\":1}");
				return null;
			}
			String answer = "[]";
			Collection<StudentAnswerQuestVO> items = studentExamSvr
					.findStudentAnswers(paperId, false);
			if (items != null && items.size() > 0) {
				Type listType = new TypeToken<Collection<StudentAnswerQuestVO>>() {
				}.getType();
				// items.size() * 10 is only an initial capacity hint for the builder.
				final StringBuilder buf = new StringBuilder(items.size() * 10);
				GsonFacade.toJson(items, listType, buf);
				answer = buf.toString();
			}
			final StringBuilder buf = new StringBuilder(answer.length() + 20);
			buf.append("{\"state\":0");
			buf.append(",\"answer\":").append(answer);
			buf.append("}");
			ResponseUtil.renderJson(response, buf.toString());
		} catch (Exception e) {
			ExamLogger.DEBUG.error("请求加载学生答案数据发生异常", e);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}

	/**
	 * 与服务器同步修正答题的当前时间 <br>
	 * 适用页面定时器 定时调用此方法 完成时间校准处理
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward syncTime(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String id = request.getParameter("id");
			Examinee examinee = this.examEngine.getExaminee(id);
			if (examinee == null) {
				ResponseUtil.renderJson(response, "{\"state\":1}");
				return null;
			}
			ExamSubjectInfo subject = examinee.getCurrentSubject();
			// The examInfoId sent by the page must equal the current subject's id. A page left
			// over from an earlier subject gets state 1, and a missing examInfoId throws into the
			// same reply.
			long examInfoId = Long.valueOf(request.getParameter("examInfoId"));
			if (examInfoId == subject.getId()) {
				final StringBuilder buf = new StringBuilder();
				buf.append("{");
				buf.append("\"state\":0");// 成功
				// The remaining time is read before syncTime is called, while saveAnswer reads it
				// after.
				buf.append(",\"timeMills\":").append(subject.getLeaveTime());// 剩余多少毫秒
				int addTime = subject.syncTime();// 同步服务器时间
				// addTime is written only for a positive result, so zero or less leaves just state
				// and timeMills.
				if (addTime > 0) {
					buf.append(",\"addTime\":").append(addTime);// 累加处理
				}
				buf.append("}");
				ResponseUtil.renderJson(response, buf.toString());
			} else {
				ResponseUtil.renderJson(response, "{\"state\":1}");
			}
		} catch (Exception e) {
			ExamLogger.DEBUG.error("同步考试时间发生异常", e);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}

	/**
	 * 标志待定问题
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward markQuest(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String answerQuestId = request.getParameter("answerQuestId");
			// Boolean.valueOf treats anything but "true" (ignoring case), including a missing
			// parameter, as false.
			Boolean marked = Boolean.valueOf(request.getParameter("marked"));
			// 只能标志登录考生自己答卷中的题目
			ExamAnswerPaper owned = answerQuestId == null ? this.examAnswerPaperSvr.findById(Long.valueOf(request.getParameter("answerPaperId")))
					: this.examAnswerSvr.findById(Long.valueOf(answerQuestId)).getAnswerPaper();
			if (!isOwnPaper(request, owned)) {
				ResponseUtil.renderJson(response, "{\"state\":1}");
				return null;
			}
			final StringBuilder buf = new StringBuilder(32);
			buf.append("{");
			// Marking a question for the first time creates a zero-grade answer row. The answer
			// paper id goes into the paper stub's examineeId field, and the new id is returned so
			// later calls take the else branch.
			if (answerQuestId == null) {// 尚未存在答题对象，先增加
				String questId = request.getParameter("questId");// 试题ID
				// Only the question id is set on this ExamSingleSQuestion, which serves as the
				// question reference of the new row.
				ExamQuestion question = new ExamSingleSQuestion();
				question.setExamQuestId(Long.valueOf(questId));

				String answerPaperId = request.getParameter("answerPaperId");// 答卷ID
				ExamAnswerPaper paper = new ExamAnswerPaper();
				paper.setExamineeId(Long.valueOf(answerPaperId));

				ExamAnswer answer = new ExamAnswer();
				answer.setMarked(marked);// 标志
				answer.setAnswerPaper(paper);
				answer.setAnswerType(request.getParameter("qtCode"));
				answer.setExamQuestion(question);
				answer.setGrade(0.0);// 零分
				answer = studentSvr.saveExamAnswer(answer);
				buf.append("\"answerQuestId\":\"")
						.append(answer.getExamAnswerId()).append("\"");
				ExamLogger.DEBUG.info("标志题questId:" + questId
						+ " 返回answerQuestId:" + answer.getExamAnswerId());
			} else {
				ExamLogger.DEBUG.info("标志题answerQuestId:" + answerQuestId);
				studentExamSvr.markAnswerQuest(Long.valueOf(answerQuestId),
						marked);
			}
			// The comma is written only after the answerQuestId field, giving
			// {"answerQuestId":"57","state":0} on creation and {"state":0} otherwise.
			if (answerQuestId == null) {
				buf.append(",");
			}
			buf.append("\"state\":0").append("}");
			ResponseUtil.renderJson(response, buf.toString());
		} catch (Exception e) {
			ExamLogger.DEBUG.error("标志待定问题发生异常", e);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}

	/**
	 * 学生答卷暂存
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward saveAnswer(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String id = request.getParameter("id");
			String answerPaperIdStr = request.getParameter("answerPaperId");// 答卷ID
			// When the examinee is no longer in the engine, the reply is state 3 if the console is
			// both normally submitted and ended by the teacher; otherwise it is state 2, asking
			// for a new login. A missing or non-numeric cid throws and gives state 1.
			Examinee examinee = this.examEngine.getExaminee(id);
			if (examinee == null) {// 考生还未登录
				// 判断老师是否已结束本场次考试
				String cid = request.getParameter("cid");
				ConsoleInfoVO cosoleInfo = this.examMngSvr.getCosoleInfo(Integer.valueOf(cid));
				if (Student.ExamState.NORMAL_PAPER_SUBMIT.isState(cosoleInfo.getExamState()) && ConsoleInfoVO.ManageState.CONSOLE_END.isState(cosoleInfo.getManageState())) {
					// 老师已经结束
					ResponseUtil
							.renderJson(
									response,
									"{\"state\":3,\"msg\":\"老师已经结束你当场次考试，不能继续答题\"}");
				} else {
					ResponseUtil
							.renderJson(response,
									"{\"state\":2,\"msg\":\"登录会话过期，请重新登录\"}");
				}
				return null;
			}

			// The checks run in a fixed order: teacher ended, cheating, no subject, subject
			// submitted, IP lock, paper id, then ownership. The first one that fails decides the
			// reply.
			if (ConsoleInfoVO.ManageState.CONSOLE_END.isState(examinee
					.getConsoleInfo().getManageState())) {
				// 老师已经结束
				ResponseUtil.renderJson(response,
						"{\"state\":3,\"msg\":\"老师已经结束你当场次考试，不能继续答题\"}");
				return null;
			}

			if (Student.ExamState.CHEAT.isState(examinee.getExamState())) {
				ResponseUtil.renderJson(response,
						"{\"state\":3,\"msg\":\"已做作弊处理，系统已自动收卷，不能答题\"}");
				return null;
			}

			ExamSubjectInfo subject = examinee.getCurrentSubject();// 当前考试的科目
			if (subject == null) {
				ResponseUtil.renderJson(response,
						"{\"state\":3,\"msg\":\"当前考试科目已收卷\"}");
				return null;
			}

			if (Student.ExamState.NORMAL_PAPER_SUBMIT.isState(subject
					.getExamInfoStatus())) {
				// A submitted subject with negative offset time is reported as normally submitted.
				// Zero or positive offset is reported as ended by the invigilator.
				if (subject.getOffsetTime() < 0) {
					// 正常交卷
					ResponseUtil.renderJson(response,
							"{\"state\":3,\"msg\":\"当前考试科目已交卷\"}");
				} else {
					// 因提前交卷或监考员提前结束考试，不能答题
					ResponseUtil.renderJson(response,
							"{\"state\":3,\"msg\":\"监考员结束考试，不能答题\"}");
				}
				return null;
			}
			// 处理IP锁定
			final ConsoleInfoVO console = examinee.getConsoleInfo();
			// Unless the IP lock setting is NONE, the request IP must equal the login IP stored on
			// the console, so answering from another machine gets state 2.
			if (!ExamSettingVO.IpLock.NONE.isIpLock(console.getIpLock())) {
				final String ip = RequestUtil.getIpAddr(request);
				if (!console.getLoginIp().equals(ip)) {
					final StringBuilder json = new StringBuilder();
					json.append("{\"state\":2,");
					json.append("\"msg\":\"你已在机器[").append(console.getLoginIp())
							.append("]登录答题不可在本机继续答题");
					json.append("\"}");
					ResponseUtil.renderJson(response, json.toString());
					return null;
				}
			}

			final long answerPaperId = Long.valueOf(answerPaperIdStr);
			// A paper id that differs from the current subject's means the page is for a subject
			// that is no longer current, so it is told the subject was submitted.
			if (answerPaperId != subject.getAnswerPaperId()) {
				ResponseUtil.renderJson(response,
						"{\"state\":3,\"msg\":\"当前考试科目已交卷！！\"}");
				return null;
			}

			String answerQuestId = request.getParameter("answerQuestId");// 答案题ID
			// 只能改登录考生自己答卷中的答案
			if (!isLoginStudent(request, id) || (answerQuestId != null
					&& this.examAnswerSvr.findById(Long.valueOf(answerQuestId)).getAnswerPaper().getExamineeId() != answerPaperId)) {
				ResponseUtil.renderJson(response, "{\"state\":1}");
				return null;
			}
			final StringBuilder buf = new StringBuilder(32);
			buf.append("{");
			buf.append("\"state\":0");// 成功
			String questType = request.getParameter("questType");// 试题类型
			// A first answer to a question creates its answer row here, as markQuest does but
			// unmarked, and reports the new answerQuestId to the page.
			if (answerQuestId == null) {// 尚未存在答题对象，先增加
				String questId = request.getParameter("questId");// 试题ID
				ExamQuestion question = new ExamSingleSQuestion();
				question.setExamQuestId(Long.valueOf(questId));

				ExamAnswerPaper paper = new ExamAnswerPaper();
				paper.setExamineeId(answerPaperId);

				ExamAnswer answer = new ExamAnswer();
				answer.setMarked(false);// 标志
				answer.setAnswerPaper(paper);
				answer.setAnswerType(questType);
				answer.setExamQuestion(question);
				answer.setGrade(0.0);// 零分
				answer = studentSvr.saveExamAnswer(answer);
				answerQuestId = answer.getExamAnswerId().toString();
				buf.append(",\"answerQuestId\":\"").append(answerQuestId)
						.append("\"");
			}

			String answerId = request.getParameter("answerId");// 答案ID
			// value and letter are URL-decoded once more after the container's own parameter
			// decoding. If either is missing, decode throws and the reply is state 1.
			String text = URLDecoder.decode(request.getParameter("value"),
					"utf-8");// 答案值
			String letter = URLDecoder.decode(request.getParameter("letter"),
					"utf-8");
			// A new option answer is inserted at once so its answerId can be returned. An existing
			// one is only queued in the engine for timed submission, so the change is not yet in
			// the database when this reply is sent.
			if (answerId == null || answerId.length() == 0) {
				Answer answer = new Answer();
				answer.setAnswerValue(text);// 答案值
				answer.setExamAnswerId(Long.valueOf(answerQuestId));
				answer.setOptionLetter(letter);
				answer.setOptionType(questType);
				answer = examAnswerSvr.addAnswer(answer);// 增加答案
				buf.append(",\"answerId\":\"").append(answer.getAnswerId())
						.append("\"");
				ExamLogger.DEBUG.info("返回answerId=" + answer.getAnswerId());
			} else {
				Answer answer = new Answer();
				answer.setAnswerId(Long.valueOf(answerId));
				answer.setExamAnswerId(Long.valueOf(answerQuestId));// 答案只在本题下更新
				answer.setAnswerValue(text);// 答案值
				answer.setOptionLetter(letter);
				// 放入答案队列，以备定时提交
				examEngine.putAnswer(answer);
			}

			// timeMills is sent only when time was added, and it is read after syncTime has run.
			int addTime = subject.syncTime();// 同步服务器的时间
			if (addTime > 0) {
				buf.append(",\"timeMills\":").append(subject.getLeaveTime())
						.append("");// 剩余多少毫秒
				buf.append(",\"addTime\":").append(addTime);// 累加处理
			}
			buf.append("}");
			ResponseUtil.renderJson(response, buf.toString());
		} catch (Throwable e) {
			ExamLogger.DEBUG.error("保存答案发生异常", e);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}

	/**
	 * 交理论部分答卷 <br>
	 * 返回前台为成绩界面
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward submitPaper(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String sid = request.getParameter("sid");
		try {
			// Without sid, the request is refused before any engine lookup.
			if (sid == null) {
				request.setAttribute("ExamLoginResult", new ExamLoginResult(
						Result.SYS_ERROR.getCode(), "参数非法请重新登录！"));
				return mapping.findForward("login");
			}

			String answerPaperIdStr = request.getParameter("answerPaperId");// 答卷ID
			Examinee examinee = this.examEngine.getExaminee(sid);
			// When the examinee has left the engine, a console already marked submitted shows the
			// main page on the history tab; otherwise login opens with an expired-session message.
			if (examinee == null) {// 考生还未登录
				// 判断本场次考试是否已交卷
				String cid = request.getParameter("cid");
				ConsoleInfoVO cosoleInfo = this.examMngSvr.getCosoleInfo(Integer.valueOf(cid));
				if (Student.ExamState.NORMAL_PAPER_SUBMIT.isState(cosoleInfo.getExamState())) {// 已交卷
					request.setAttribute("defaultItem", "examHis");
					return mapping.findForward("StudentMain");
				}
				
				request.setAttribute("ExamLoginResult", new ExamLoginResult(
						Result.SYS_ERROR.getCode(), "考试会话过期，请重新登录！"));
				return mapping.findForward("login");
			}
			// 只能交登录考生自己的答卷
			if (!isLoginStudent(request, sid)) {
				request.setAttribute("ExamLoginResult", new ExamLoginResult(
						Result.SYS_ERROR.getCode(), "参数非法请重新登录！"));
				return mapping.findForward("login");
			}

			// theorySubmit gets the answer paper id. A null result shows the history tab instead
			// of a result page, and a missing or non-numeric id throws into the catch and forwards
			// to login.
			ExamSubjectInfo subjectInfo = this.examEngine.theorySubmit(sid,
					Long.valueOf(answerPaperIdStr));

			if (subjectInfo == null) {
				request.setAttribute("defaultItem", "examHis");
				return mapping.findForward("StudentMain");
			}

			request.setAttribute("Examinee", examinee);
			request.setAttribute("ExamSubjectInfo", subjectInfo);
			final String result;
			// cjSubjectResult is used when a next subject follows, and cjLastSubjectResult for the
			// last subject.
			if (getgocjExam()) {
				result = subjectInfo.getNext() != null ? "cjSubjectResult"
						: "cjLastSubjectResult";
			} else {
				result = "SubjectResult";
			}
			return mapping.findForward(result);
		} catch (Exception e) {
			ExamLogger.DEBUG.error("理论考试部分试卷提交发生异常", e);
		}
		return mapping.findForward("login");
	}

	/**
	 * 周期性检测理论考试成绩数据 <br>
	 * 加快系统的响应，后台异步阅卷 前台轮询 获取分数
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward detectScore(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String id = request.getParameter("id");
		String answerPaperIdStr = request.getParameter("answerPaperId");
		try {
			// Both id and answerPaperId must be present and non-empty before anything is looked
			// up.
			if (id == null || answerPaperIdStr == null || id.length() == 0
					|| answerPaperIdStr.length() == 0) {
				ResponseUtil.renderJson(response,
						"{\"state\":1,\"msg\":\"参数错误\"}");
				return null;
			}

			Examinee examinee = this.examEngine.getExaminee(id);
			final long answerPaperId = Long.valueOf(answerPaperIdStr);
			if (examinee == null) {
				// Once the examinee is cleared, the score is read from the stored answer paper, so
				// polling keeps working after the exam scene is gone.
				ExamAnswerPaper paper = this.studentSvr
						.getExamAnswerPaper(answerPaperId);
				if (paper == null) {
					ResponseUtil.renderJson(response,
							"{\"state\":1,\"msg\":\"答卷不存在\"}");
					return null;

				}
				final StringBuilder buf = new StringBuilder();
				buf.append("{\"state\":0,\"score\":{");
				buf.append("\"value\":").append(paper.getExamGrade());
				// operate is written only for a positive operate grade; for example, grades 80 and
				// 15 give a score object with value 80 and operate 15.
				if (paper.getOperateGrade() > 0) {
					buf.append(",\"operate\":").append(paper.getOperateGrade());
				}
				buf.append("}}");
				ResponseUtil.renderJson(response, buf.toString());
				return null;
			}
			ExamSubjectInfo sub = examinee.getCurrentSubject();
			// If the current subject is not this paper, the examinee's subject list is searched,
			// so scores of earlier subjects can still be fetched.
			if (sub == null || sub.getAnswerPaperId() != answerPaperId) {
				sub = null;
				List<ExamSubjectInfo> subjects = examinee.getSubjects();
				for (int i = 0, n = subjects.size(); i < n; i++) {
					ExamSubjectInfo subject = subjects.get(i);
					if (subject.getAnswerPaperId() == answerPaperId) {
						sub = subject;
						break;
					}
				}
			}
			if (sub == null) {
				ResponseUtil.renderJson(response,
						"{\"state\":1,\"msg\":\"答卷不存在\"}");
				return null;
			}

			// While the subject is still being committed, the reply is state 0 with no score, and
			// the page keeps polling.
			if (sub.isCommiting()) {// 提交中
				ResponseUtil.renderJson(response, "{\"state\":0}");
				return null;
			}
			// 成功
			final StringBuilder buf = new StringBuilder();
			buf.append("{\"state\":0,\"score\":{");
			buf.append("\"value\":").append(sub.getGrade());
			if (sub.getOperateGrade() > 0) {
				buf.append(",\"operate\":").append(sub.getOperateGrade());
			}
			buf.append("}}");

			// When the whole exam is normally submitted, the examinee is cleared after the score
			// is built, and later polls use the stored-paper branch above.
			if (Student.ExamState.NORMAL_PAPER_SUBMIT.isState(examinee
					.getExamState())) {
				// 已经成绩回显，清除考试场景
				this.examEngine.clearExaminee(id);
			}

			ResponseUtil.renderJson(response, buf.toString());
		} catch (Exception e) {
			ExamLogger.DEBUG.error("获取科目分数发生异常", e);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}

	/**
	 * 考生主动结束考试<br>
	 * 提前交卷
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward endExam(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		final String sid = request.getParameter("sid");
		try {
			// 只能结束登录考生自己的考试
			if (!isLoginStudent(request, sid)) {
				request.setAttribute("ExamLoginResult", new ExamLoginResult(
						Result.SYS_ERROR.getCode(), "参数非法请重新登录！"));
				return mapping.findForward("login");
			}
			// The engine ends this examinee's exam with the SELF_END manage code.
			this.examEngine.endExam(sid,
					ConsoleInfoVO.ManageState.SELF_END.getCode());

			// 主动结束考试时，必须回显学生信息，便于后期查看已考学生信息
			Student student = RequestHelper.getLoginStudent(request);
			// The student is loaded by sid only when the session holds none at this point, so the
			// main page still has a login student.
			if (student == null) {
				student = this.studentSvr.getStudent(Long.valueOf(sid));
				RequestHelper.setLoginStudent(request, student);
			}
			request.setAttribute("defaultItem", "examHis");// 默认导航，便于调页面JS处理
			return mapping.findForward("StudentMain");
		} catch (Exception e) {
			ExamLogger.DEBUG.error("考生结束考试发生异常", e);
			request.setAttribute("ExamLoginResult", new ExamLoginResult(
					Result.SYS_ERROR.getCode(), "结束考试系统发生错误！"));
		}
		return mapping.findForward("login");
	}

	/**
	 * 考生加载答卷页面
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward examMain(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		final String id = request.getParameter("id");
		try {
			// A missing id returns to login with no message.
			if (id == null) {
				return mapping.findForward("login");
			}
			Examinee examinee = this.examEngine.getExaminee(id);
			if (examinee == null) {
				request.setAttribute("ExamLoginResult", new ExamLoginResult(
						Result.SYS_ERROR.getCode(), "你尚未登录考试系统！！"));
				return mapping.findForward("login");
			}
			ExamSubjectInfo subject = examinee.getCurrentSubject();
			// A subject whose theory part is submitted is in its operate part, so the request goes
			// to processOperate instead of the answer page.
			if (Student.ExamState.THEORY_PAPER_SUBMIT.isState(subject
					.getExamInfoStatus())) {
				// 理论已经交卷的状态，必然处于操作题考试中
				return processOperate(mapping, request, examinee);
			}
			
			// The status is set to NORMAL_WRITE both in the database and on the in-memory subject,
			// which keeps the two the same.
			studentExamSvr.changeExamInfoStatus(subject.getId(), null,
					Student.ExamState.NORMAL_WRITE.getCode());
			subject.setExamInfoStatus(Student.ExamState.NORMAL_WRITE.getCode());
			// 如果是第一次登录状态，设置真实的登录时间
			if (subject.getFirstLoginTime() == null) {
				Date now = new Date();
				Updater updater = Updater.get(StudentExamInfo.class
						.getSimpleName());
				updater.update("loginTime", now);
				updater.where("studentExamInfoId", subject.getId());
				studentSvr.executeUpdater(updater);
				subject.setFirstLoginTime(now.getTime());
			}

			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			request.setAttribute("ExamSubjectInfo", subject);
			// For a subject with positive offset that starts after the console's begin time, the
			// window is moved to now while its lengths are kept. For example, start 1000, theory
			// submit 3601000 and now 5000 give start 5000 and theory submit 3605000; a set operate
			// submit time moves the same way.
			if (subject.getOffsetTime() > 0) {// 存在时间偏移量
				if (subject.getStartTime() > examinee.getConsoleInfo()
						.getBeginTime().getTime()) {// 第二科
					long nowTime = System.currentTimeMillis();
					subject.setTheorySubmitTime(nowTime
							+ (subject.getTheorySubmitTime() - subject
									.getStartTime()));
					if (subject.getOperateSubmitTime() > 0) {
						subject.setOperateSubmitTime(nowTime
								+ (subject.getOperateSubmitTime() - subject
										.getStartTime()));
					}
					subject.setStartTime(nowTime);
					// 触发保存考试相关时间信息到数据库
					this.taskServer.putAsyncTask(
							new SubjectTimeUpdateTask(subject), true);
				}
			}

			// fromT and toT are formatted from the subject times, after any shift above.
			request.setAttribute("fromT",
					format.format(new Date(subject.getStartTime())));
			request.setAttribute("toT",
					format.format(new Date(subject.getTheorySubmitTime())));

			request.setAttribute("Examinee", examinee);
			// With cj mode on, every subject uses the vendor 02 cjmain_sw page.
			String main = getgocjExam() ? "/vendor/02/jsp/cjmain_sw.jsp"
					: "/vendor/" + subject.getVendor() + "/jsp/examMain.jsp";
			return new ActionForward(main);
		} catch (Exception e) {
			ExamLogger.DEBUG.error("请求加载答卷界面发生异常", e);
			request.setAttribute("ExamLoginResult", new ExamLoginResult(
					Result.SYS_ERROR.getCode(), "系统出现错误，请重新登录！"));
		}
		return mapping.findForward("login");
	}

	/**
	 * 做财务、金蝶的 <br>
	 * 系统必定要和各个财务考试系统对接 并提供服务
	 * 
	 * @param mapping
	 * @param request
	 * @param examinee
	 * @return
	 */
	private ActionForward processOperate(ActionMapping mapping,
			HttpServletRequest request, Examinee examinee) {
		request.setAttribute("Examinee", examinee);

		// 取操作题提供商
		String provider = "kingdee";// 默认金蝶

		ExamSubjectInfo subjectInfo = examinee.getCurrentSubject();
		SystemParameter param = this.paramSvr.findByCode("OperateProvider"
				+ subjectInfo.getSubjectId());
		if (param != null) {
			provider = param.getParamValue();
		}
		// 转入操作题考试SPI
		OperateSpi spi = this.operateManager.getOperateSpi(provider);
		// An unknown provider returns to login with a message naming the subject and the provider.
		if (spi == null) {
			request.setAttribute(
					"ExamLoginResult",
					new ExamLoginResult(Result.SYS_ERROR.getCode(), "系统未实现科目["
							+ subjectInfo.getSubjectName() + "]" + provider
							+ "实务接口！！"));
			return mapping.findForward("login");
		}
		// The SPI's process result, built from the server name and examinee, is exposed as
		// OperateSpi, and the forward goes to the URI the SPI names.
		request.setAttribute("OperateSpi",
				spi.process(request.getServerName(), examinee));
		request.setAttribute("Examinee", examinee);
		return new ActionForward(spi.getNavUri());
	}

	/**
	 * 分析错题
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward analyse(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String stuStr = request.getParameter("stuId");
		String answerpaperStr = request.getParameter("id");
		try {
			// stuId and id must both parse as longs. A parse failure, or a null student exam info
			// below, ends at the Error page through the catch.
			final long stuId = Long.valueOf(stuStr);
			final Student student = this.studentSvr.getStudent(stuId);
			if (student == null) {
				request.setAttribute("msg", "系统不存在学生数据");
				return mapping.findForward("Error");
			}
			ExamAnswerPaper paper = this.examAnswerPaperSvr
					.findById(Long.valueOf(answerpaperStr));
			if (paper == null) {
				request.setAttribute("msg", "系统不存在答卷信息");
				return mapping.findForward("Error");
			}
			// The paper must belong to stuId, and stuId must be the session student, so another
			// student's paper gets the same not-found message as a missing one.
			if (paper.getStudentId().longValue() == stuId
					&& isLoginStudent(request, student)) {// 查看正确答案

				// The exam info is looked up by the paper's examineeId. Here a null result throws,
				// while answerCheck allows it.
				StudentExamInfo stuExamInfo = this.examAnswerPaperSvr
						.getRefStudentExamInfo(paper.getExamineeId());
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				request.setAttribute("fromT",
						format.format(stuExamInfo.getStartTime()));
				// toT uses the operate submit time when present, otherwise the submit time.
				if (stuExamInfo.getOperateSubmitTime() == null) {
					request.setAttribute("toT",
							format.format(stuExamInfo.getSubmitTime()));
				} else {
					request.setAttribute("toT", format.format(stuExamInfo
							.getOperateSubmitTime()));
				}
				request.setAttribute("ExamAnswerPaper", paper);
				request.setAttribute("Student", student);
				request.setAttribute("StudentExamInfo", stuExamInfo);
				return mapping.findForward("paperAnalyse");
			} else {
				request.setAttribute("msg", "系统不存在答卷信息");
				return mapping.findForward("Error");
			}
		} catch (Throwable e) {
			TeachLogger.DEBUG.error("查看答题解析发生异常", e);
		}
		request.setAttribute("msg", "系统加载数据发生错误");
		return mapping.findForward("Error");
	}

	/**
	 * 试题校对（正确答案错误答案对比）
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward answerCheck(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String stuStr = request.getParameter("stuId");
			String answerpaperStr = request.getParameter("id");
			long stuId = Long.valueOf(stuStr);
			Student student = studentSvr.getStudent(stuId);
			if (student == null) {
				request.setAttribute("msg", "系统不存在学生数据");
				return mapping.findForward("Error");
			}
			ExamAnswerPaper paper = this.examAnswerPaperSvr
					.findById(Long.valueOf(answerpaperStr));
			if (paper == null) {
				request.setAttribute("msg", "系统不存在答卷信息");
				return mapping.findForward("Error");
			}
			if (paper.getStudentId().longValue() == stuId
					&& isLoginStudent(request, student)) { // 查看正确答案

				StudentExamInfo stuExamInfo = this.examAnswerPaperSvr
						.getRefStudentExamInfo(paper.getExamineeId());
				// A missing exam info only leaves fromT and toT unset; the check page still opens.
				if (stuExamInfo != null) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					request.setAttribute("fromT",
							format.format(stuExamInfo.getStartTime()));
					if (stuExamInfo.getOperateSubmitTime() == null) {
						request.setAttribute("toT",
								format.format(stuExamInfo.getSubmitTime()));
					} else {
						request.setAttribute("toT", format.format(stuExamInfo
								.getOperateSubmitTime()));
					}
				}
				request.setAttribute("Student", student);
				request.setAttribute("ExamAnswerPaper", paper);
				return mapping.findForward("answerCheck");
			} else {
				request.setAttribute("msg", "系统不存在答卷信息");
				return mapping.findForward("Error");
			}

		} catch (Throwable e) {
			TeachLogger.DEBUG.error("试题核对发生异常", e);
		}
		request.setAttribute("msg", "系统加载数据发生错误");
		return mapping.findForward("Error");
	}

	/**
	 * 错题重做
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward redo(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String stuStr = request.getParameter("stuId");
			String answerpaperStr = request.getParameter("id");
			long stuId = Long.valueOf(stuStr);
			Student student = studentSvr.getStudent(stuId);
			if (student == null) {
				request.setAttribute("msg", "系统不存在学生数据");
				return mapping.findForward("Error");
			} else {
				ExamAnswerPaper paper = this.examAnswerPaperSvr
						.findById(Long.valueOf(answerpaperStr));
				if (paper == null) {
					request.setAttribute("msg", "系统不存在答卷信息");
					return mapping.findForward("Error");
				} else {
					// Same ownership rule as analyse: the paper's student must be stuId, and stuId
					// must be logged in.
					if (paper.getStudentId().longValue() == stuId
							&& isLoginStudent(request, student)) {// 查看正确答案
						StudentExamInfo stuExamInfo = this.examAnswerPaperSvr
								.getRefStudentExamInfo(paper.getExamineeId());
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						request.setAttribute("fromT",
								format.format(stuExamInfo.getStartTime()));
						if (stuExamInfo.getOperateSubmitTime() == null) {
							request.setAttribute("toT",
									format.format(stuExamInfo.getSubmitTime()));
						} else {
							request.setAttribute("toT", format
									.format(stuExamInfo
											.getOperateSubmitTime()));
						}
						request.setAttribute("Student", student);
						request.setAttribute("ExamAnswerPaper", paper);
						// The paper's vendor picks the ErrorRedo page, and an unknown vendor falls
						// back to the engine's default vendor.
						Vendor vendor = this.examEngine.getVendor(paper
								.getVendor());
						if (vendor == null) {
							vendor = this.examEngine.getDefaultVendor();
						}
						return new ActionForward("/vendor/" + vendor.getCode()
								+ "/jsp/ErrorRedo.jsp");
					} else {
						request.setAttribute("msg", "系统不存在答卷信息");
						return mapping.findForward("Error");
					}
				}
			}
		} catch (Throwable e) {
			TeachLogger.DEBUG.error("错题重做发生异常", e);
		}
		request.setAttribute("msg", "系统加载数据发生错误");
		return mapping.findForward("Error");
	}

	/**
	 * 判断学生是否为当前会话中已登录的学生
	 */
	private boolean isLoginStudent(HttpServletRequest request, Student student) {
		// Compares the session student's id with the given student's id. No session student means
		// false.
		Student login = RequestHelper.getLoginStudent(request);
		return login != null && login.getStudentId() == student.getStudentId();
	}

	/**
	 * 获取系统当前毫秒
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward timestamp(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// Gives the page the server clock in milliseconds. Even on failure the reply is state
			// 0, just without a timestamp.
			final StringBuilder buf = new StringBuilder(32);
			buf.append("{\"state\":0");
			buf.append(",\"timestamp\":").append(System.currentTimeMillis());
			buf.append("}");
			ResponseUtil.renderJson(response, buf.toString());
		} catch (Throwable e) {
			TeachLogger.DEBUG.error("获取系统时间戳发生系统错误", e);
			ResponseUtil.renderJson(response, "{\"state\":0}");
		}
		return null;
	}

	/**
	 * 进入考试前的准备界面
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward cjbefore(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		final String id = request.getParameter("id");
		try {
			// A missing id or an examinee absent from the engine returns to login. Otherwise the
			// id and examinee are put on the request for the preparation page.
			if (id == null) {
				return mapping.findForward("login");
			}
			Examinee examinee = this.examEngine.getExaminee(id);
			if (examinee == null) {
				request.setAttribute("ExamLoginResult", new ExamLoginResult(
						Result.SYS_ERROR.getCode(), "你尚未登录考试系统！！"));
				return mapping.findForward("login");
			}
			request.setAttribute("id", id);
			request.setAttribute("Examinee", examinee);
			return mapping.findForward("cjbefore");
		} catch (Exception e) {
			ExamLogger.DEBUG.error("请求加载答卷界面发生异常", e);
			request.setAttribute("ExamLoginResult", new ExamLoginResult(
					Result.SYS_ERROR.getCode(), "系统出现错误，请重新登录！"));
		}
		return mapping.findForward("login");
	}

	/** 请求中的考生ID是否为登录考生 */
	private static boolean isLoginStudent(HttpServletRequest request, String studentId) {
		Student login = RequestHelper.getLoginStudent(request);
		// The comparison is on strings, so an id with leading zeros or spaces does not match the
		// numeric student id.
		return login != null && String.valueOf(login.getStudentId()).equals(studentId);
	}

	/** 答卷是否属于登录考生 */
	private static boolean isOwnPaper(HttpServletRequest request, ExamAnswerPaper paper) {
		Student login = RequestHelper.getLoginStudent(request);
		// A paper, a session student and a student id on the paper are all needed; if any is
		// missing, the paper counts as not owned.
		return paper != null && login != null && paper.getStudentId() != null
				&& paper.getStudentId().longValue() == login.getStudentId();
	}
}
