/*
 * Serves the statistics screens of the paperless exam module as Struts dispatch actions. Some
 * methods read filters from the request or the StatisticForm, call the injected services, put
 * lists, page beans or counts into request attributes and forward to a named page. Others loop
 * over every exam subject, run one count query per band through SqlExecuter, and write a
 * hand-built JSON string straight to the response. Each JSON method reuses one condition object,
 * resetting its subject and range fields before each query; it answers {"state":0,...} on success
 * or {"state":1} after a caught failure, and returns null so no forward follows. The refresh
 * methods only reset or seed page data and forward. Most page actions report a DAOException by its
 * tip message key and anything else by errors.general, saving the errors on the request before the
 * normal forward.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.ChapterStatCond;
import com.taldalor.eams.nopaper.action.cond.DurationSectCond;
import com.taldalor.eams.nopaper.action.cond.GradeSectCond;
import com.taldalor.eams.nopaper.action.cond.PassRateCond;
import com.taldalor.eams.nopaper.action.cond.QuestionCond;
import com.taldalor.eams.nopaper.action.cond.QuestionPassRateCond;
import com.taldalor.eams.nopaper.action.cond.QuestionSectCond;
import com.taldalor.eams.nopaper.form.StatisticForm;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.QuestionView;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.service.ChapterService;
import com.taldalor.eams.nopaper.service.CommonService;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.ExamQuestionService;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.vo.SubStatisticVO;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exceptions.DAOException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.action.cond.PaperCond;
import com.taldalor.teach.exam.SqlExecuter;
import com.taldalor.teach.stat.service.StatService;
import com.taldalor.util.StringUtil;
import com.taldalor.util.web.DisplayTagUtil;
import com.taldalor.web.RequestUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 统计分析相关Action
 * 
 */
public class StatisticAction extends BaseDispatchAction {

	/**
	 * Used for error logging by the page actions; the JSON actions and
	 * selectQuestionPassedStatistic log through ExamLogger.DEBUG instead.
	 */
	private static Logger logger = Logger.getLogger(StatisticAction.class);

	/**
	 * Runs the SQL produced by a condition object's genSql(), with that same object passed as the
	 * second argument, and returns a single int; every band count in the JSON actions comes from
	 * it.
	 */
	@Autowired
	private SqlExecuter sqlExecuter;

	@Autowired
	private StudentService studentService;
	
	@Autowired
	private QuestionService questionSvr;
	
	@Autowired
	private StatService statService;
	
	@Autowired
	private CommonService commonService;
	
	@Autowired
	private ChapterService chapterService;
	
	@Autowired
	private SectionService sectionService;
	
	@Autowired
	private ExamPaperService examPaperService;
	
	@Autowired
	private ExamQuestionService examQuestionService;
	
	/**
	 * Supplies the subject list that drives every per-subject loop here, the single subject looked
	 * up for the chapter-section view, and the subject total that statisticStudentInfo compares
	 * against.
	 */
	@Autowired
	private ExamSubjectService examSubjectSvr;

	/**
	 * 无纸化考试系统考生报名信息统计分析--分页列表查询
	 * 
	 */
	public ActionForward selectStudentInfoByPage(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// The ActionForm is cast before the try block, so the mapping must bind a StatisticForm or
		// a ClassCastException leaves the action.
		StatisticForm studentForm = (StatisticForm) form;

		ActionMessages ams = new ActionMessages();
		try {
			// 获取页面查询条件数据
			String queryType = request.getParameter("queryType");
			// The filter is built as fragments that each start with " and " and is handed whole to
			// studentService.findAll; the order-by clause is appended last, so any new filter has
			// to be added before that step.
			String queryCondition = "";
			// 执行查询操作（单引号转义，防止拼接注入）
			if (!StringUtil.isNullOrBlank(queryType)) {
				// queryType "0" selects students whose subject count is SQL null; any other
				// non-blank value is compared as a quoted literal with each single quote doubled,
				// e.g. "3" gives " and examSubjectCount = '3' ". A blank or missing queryType adds
				// no subject filter.
				if (queryType.equals("0")) {
					queryCondition = " and examSubjectCount is null ";
				} else {
					queryCondition = " and examSubjectCount = '" + queryType.replace("'", "''")
							+ "' ";
				}
			}
			// The date and time filters are independent and optional, and each doubles single
			// quotes in the same way.
			if (!StringUtil.isNullOrBlank(studentForm.getQueryExamDate())) {
				queryCondition += " and examDate = '"
						+ studentForm.getQueryExamDate().replace("'", "''") + "'";
			}
			if (!StringUtil.isNullOrBlank(studentForm.getQueryExamTime())) {
				queryCondition += " and examTime = '"
						+ studentForm.getQueryExamTime().replace("'", "''") + "'";
			}
			queryCondition += " order by examCertId";
			// The whole matching list is loaded, then PagingDataContainer is built from its size
			// and the full list; the rows shown are whatever getPageData returns from that
			// container.
			List queryList = studentService.findAll(queryCondition);
			// 取生成页面内容
			PagingDataContainer pdc = new PagingDataContainer(queryList.size(),
					queryList);
			request.setAttribute("queryList", pdc.getPageData());
			// 取得总行数
			request.setAttribute("rowsCount", new Integer(pdc.getRowsCount()));

		} catch (Exception e) {
			// On failure neither queryList nor rowsCount is set, and the detail page is still
			// forwarded with the saved error.
			if (e instanceof DAOException) {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) e).getTipMessageKey()));
			} else {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			this.saveErrors(request, ams);
			logger.error("[恒远软件][无纸化考试系统][无纸化考试]分页查询数据备份管理失败",
					e);
		}

		return mapping.findForward("studentInfo_detail_page");
	}

	/**
	 * @param studentService
	 *            the studentService to set
	 */
	public void setStudentService(StudentService studentService) {
		// Lets the student service be set directly, replacing the autowired instance.
		this.studentService = studentService;
	}

	/**
	 * 无纸化考试系统考生报名信息统计分析--统计信息
	 * 
	 */
	public ActionForward statisticStudentInfo(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Uses the same date and time filters as the paged list but no subject-count filter or
		// sort, so every student in the exam slot is counted.
		StatisticForm studentForm = (StatisticForm) form;

		ActionMessages ams = new ActionMessages();
		try {
			// 获取页面查询条件数据（单引号转义，防止拼接注入）
			String queryCondition = "";			
			if (!StringUtil.isNullOrBlank(studentForm.getQueryExamDate())) {
				queryCondition += " and examDate = '"
						+ studentForm.getQueryExamDate().replace("'", "''") + "'";
			}
			if (!StringUtil.isNullOrBlank(studentForm.getQueryExamTime())) {
				queryCondition += " and examTime = '"
						+ studentForm.getQueryExamTime().replace("'", "''") + "'";
			}
			// 执行查询操作
			List queryList = studentService.findAll(queryCondition);
			// All counters are filled in one pass over the students.
			int studentSubjectAll = 0;
			int studentSubjectSingle = 0;
			int studentSubjectThree = 0;
			int studentSubjectNo = 0;
			// The number of configured subjects is the "all subjects" threshold, and it is read
			// again on every request.
			int subjectSize = examSubjectSvr.getAllExamSubject().size();
			for (Object o : queryList) {
				Integer subjectCount = ((Student) o).getExamSubjectCount();
				// A null subject count means no subjects; such a student raises only this counter
				// and is skipped by the checks below.
				if (subjectCount == null) {
					studentSubjectNo++;
					continue;
				}
				// The "all" check is separate from the single/three checks. With three configured
				// subjects, a student with count 3 raises both studentSubjectAll and
				// studentSubjectThree, and a count of 2 reaches no counter at all. Comparing the
				// Integer with an int unboxes it, so the values compare numerically.
				if (subjectCount == subjectSize) {
					studentSubjectAll++;
				}
				if (subjectCount == 1) {
					studentSubjectSingle++;
				} else if (subjectCount == 3) {
					studentSubjectThree++;
				}
			}
			// The total is the size of the full result, including students without subjects; the
			// filled form itself is exposed as the "static" request attribute.
			studentForm.setStudentSubjectCount(queryList.size());
			studentForm.setStudentSubjectAll(studentSubjectAll);
			studentForm.setStudentSubjectSingle(studentSubjectSingle);
			studentForm.setStudentSubjectThree(studentSubjectThree);
			studentForm.setStudentSubjectNo(studentSubjectNo);
			request.setAttribute("static", studentForm);
		} catch (Exception e) {
			// Here a DAOException is shown through errors.detail with its message text and is not
			// logged; only other failures are logged.
			if (e instanceof DAOException) {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.detail", e.getMessage()));
			} else {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
				logger.error("[恒远软件][无纸化考试系统][无纸化考试]数据统计失败", e);
			}
			this.saveErrors(request, ams);
		}

		return mapping.findForward("studentInfo_statistic_page");
	}

	/**
	 * 无纸化考试系统考生成绩分段统计分析
	 * @param   mapping  action元素对象
	 * 	        form  表单对象 
	 *          request  请求对象 
	 *          response  响应对象
	 * @return  成绩分段页面
	 */
	public ActionForward gradeSect(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// The condition is built from the request by RequestUtil.parseJson and then mutated in
			// place for each subject and band.
			GradeSectCond cond = (GradeSectCond) RequestUtil.parseJson(request,
					GradeSectCond.class);
			// 添加查询条件
			StringBuilder buffer = new StringBuilder();
			// The response is assembled by hand. state 0 marks success, and items is a flat array
			// with four entries per subject, so two subjects produce eight entries.
			buffer.append("{\"state\":0");
			buffer.append(",\"items\":[");
			List subjects = examSubjectSvr.findAll(null);
			for (int i = 0; i < subjects.size(); i++) {
				ExamSubject subject = (ExamSubject) subjects.get(i);

				if (i > 0)
					buffer.append(",");
				// Only subjectId and the grade range change between queries, so every other field
				// parsed from the request applies to every band of every subject.
				cond.setSubjectId(subject.getSubjectId());
				// 0-40
				cond.setFromGrade(0);
				cond.setToGrade(40);
				int size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append("{");
				// Each band entry carries the subject id, its upper label and the count, all as
				// quoted strings.
				buffer.append("\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
				buffer.append(",\"toGrade\":\"40\"");
				buffer.append(",\"count\":\"").append(size).append("\"");
				buffer.append("}");
				// 40-60
				cond.setFromGrade(40);
				cond.setToGrade(60);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
				buffer.append(",\"toGrade\":\"60\"");
				buffer.append(",\"count\":\"").append(size).append("\"");
				buffer.append("}");
				// 60-80
				cond.setFromGrade(60);
				cond.setToGrade(80);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
				buffer.append(",\"toGrade\":\"80\"");
				buffer.append(",\"count\":\"").append(size).append("\"");
				buffer.append("}");
				//80-最高
				cond.setFromGrade(80);
				// The JSON label for this band is "100", while the query is sent with toGrade 0,
				// which the inline note marks as the top score.
				cond.setToGrade(0);//最高分
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
				buffer.append(",\"toGrade\":\"100\"");
				buffer.append(",\"count\":\"").append(size).append("\"");
				buffer.append("}");
			}
			buffer.append("]}");

			// The JSON has already been written, so returning null tells Struts not to forward.
			ResponseUtil.renderJson(response, buffer.toString());
			return null;
		} catch (Exception ex) {
			// A failure in any subject discards the partial buffer and answers only state 1.
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("分数段统计发生异常", ex);
		}
		return null;
	}

	/**
	 * 无纸化考试系统某课程合格率分析
	 * @param   mapping  action元素对象
	 * 	        form  表单对象 
	 *          request  请求对象 
	 *          response  响应对象
	 * @return  某课程合格率页面
	 */
	public ActionForward passRate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// The pass grade from the request is kept in _passGrade, because the same field is
			// overwritten with 0 to count all candidates of each subject.
			PassRateCond cond = (PassRateCond) RequestUtil.parseJson(request,
					PassRateCond.class);
			// 添加查询条件	
			StringBuilder buffer = new StringBuilder();
			buffer.append("{\"state\":0");
			buffer.append(",\"items\":[");
			List subjects = examSubjectSvr.findAll(null);
			double _passGrade = cond.getPassGrade();
			// items holds one object per subject with totalSize, passSize and passRate as quoted
			// strings.
			for (int i = 0; i < subjects.size(); i++) {
				ExamSubject subject = (ExamSubject) subjects.get(i);
				
				if (i > 0)
					buffer.append(",");
				
				buffer.append("{\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
				buffer.append(",\"subjectName\":\"").append(subject.getSubjectName()).append("\"");
				// With passGrade 0 the query counts every candidate of the subject. The saved pass
				// grade is restored before the second query, so the two steps must stay in this
				// order for each subject.
				cond.setPassGrade(0);//统计总人数
				cond.setSubjectId(subject.getSubjectId());
				int totalSize = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",\"totalSize\":\"").append(totalSize).append("\"");
				// A subject with no candidates skips the pass query and reports zeros instead of
				// dividing by zero.
				if (totalSize == 0) {
					buffer.append(",\"passSize\":\"0\"");
					buffer.append(",\"passRate\":\"0\"");
				} else {
					cond.setPassGrade(_passGrade);
					int passSize = sqlExecuter.queryForInt(cond.genSql(), cond);
					buffer.append(",\"passSize\":\"").append(passSize).append("\"");
					// Multiplying by 100.0 makes the division floating point; for example, 37
					// passes out of 120 gives 30.8333..., which HALF_UP at two places turns into
					// 30.83.
					BigDecimal bd = new BigDecimal((passSize * 100.0)/totalSize);
					// setScale returns a new BigDecimal, and doubleValue then prints 30.83 for the
					// example above, or 50.0 when the rate is exactly fifty.
					buffer.append(",\"passRate\":\"").append(bd.setScale(2, RoundingMode.HALF_UP).doubleValue()).append("\"");
				}
				buffer.append("}");
			}
			buffer.append("]}");

			ResponseUtil.renderJson(response, buffer.toString());

			return null;
		} catch (Exception ex) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("统计合格率发生异常", ex);
		}
		return null;
	}

	/**
	 * @param  mapping  action元素对象
	 * 	       form  表单对象 
	 *         request  请求对象 
	 *         response  响应对象
	 * @return 返回合格率页面
	 * @throws Exception
	 */
	public ActionForward refreshPassRate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Only forwards to the pass-rate page; no data is loaded here.
		return mapping.findForward("passRate_statistic_page");
	}

	/**
	 * 初始化页面查询条件信息
	 * @param  mapping  action元素对象
	 * 	       form  表单对象 
	 *         request  请求对象 
	 *         response  响应对象
	 * @return 返回成绩分段页面列表
	 * @throws Exception
	 */
	public ActionForward refreshGradeSect(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Resets the ten grade-band totals on the form, five for the cjfg prefix and five for
		// kjjc, so the page opens with zeros.
		StatisticForm studentForm = (StatisticForm) form;
		studentForm.setCjfgGradeSect0(new Long(0));
		studentForm.setCjfgGradeSect40(new Long(0));
		studentForm.setCjfgGradeSect60(new Long(0));
		studentForm.setCjfgGradeSect80(new Long(0));
		studentForm.setCjfgGradeSectOther(new Long(0));
		studentForm.setKjjcGradeSect0(new Long(0));
		studentForm.setKjjcGradeSect40(new Long(0));
		studentForm.setKjjcGradeSect60(new Long(0));
		studentForm.setKjjcGradeSect80(new Long(0));
		studentForm.setKjjcGradeSectOther(new Long(0));
		return mapping.findForward("gradeSect_statistic_page");
	}

	/**
	 * 初始化页面查询信息
	 * @param  mapping  action元素对象
	 * 	       form  表单对象 
	 *         request  请求对象 
	 *         response  响应对象
	 * @return 返回考生基本信息页面
	 * @throws Exception
	 */
	public ActionForward refreshStudentInfo(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Zeros four of the student counters on the form before forwarding to the statistic page.
		StatisticForm studentForm = (StatisticForm) form;
		studentForm.setStudentSubjectThree(0);
		studentForm.setStudentSubjectAll(0);
		studentForm.setStudentSubjectCount(0);
		studentForm.setStudentSubjectSingle(0);
		return mapping.findForward("studentInfo_statistic_page");
	}

	/**
	 * 无纸化考试系统试卷使用情况统计分析--分页查询试卷列表
	 * @param   mapping  action元素对象
	 * 	        form  表单对象 
	 *          request  请求对象 
	 *          response  响应对象
	 * @return  试卷使用情况统计列表
	 * @throws  Exception
	 */
	public ActionForward selectPaperStatistic(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// Page index and size come from the request. subjectIdStr, subMinNumberStr and
			// subMaxNumberStr are required, since a missing or non-numeric value makes valueOf
			// throw and ends in errors.general.
			int pageNO = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			PaperCond cond = new PaperCond();
			cond.setSubjectId(Long.valueOf(request.getParameter("subjectIdStr")));
			cond.setFromUseCount(Integer.valueOf(request.getParameter("subMinNumberStr"))); 
			cond.setToUseCount(Integer.valueOf(request.getParameter("subMaxNumberStr")));
			// A zero upper bound turns off equality. When both bounds are zero, the upper bound
			// also becomes 1: 0..0 is sent as from 0, to 1 without equality, while 10..0 keeps
			// upper bound 0 and only drops equality.
			if (cond.getToUseCount() == 0) {
				if (cond.getFromUseCount() == 0) {
					cond.setToUseCount(1);
				}
				cond.setIncludeEQ(false);
			}
			// The page of papers is stored as the PageBean attribute for the forwarded page.
			request.setAttribute("PageBean", examPaperService.findPage(pageNO, pageSize, cond));
		} catch (Exception e) {
			ActionMessages msgs = new ActionMessages();
			if (e instanceof DAOException) {
				msgs.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				msgs.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.general"));
			}
			this.saveErrors(request, msgs);
			logger.error("[恒远软件][无纸化考试系统][无纸化考试]分页查询试卷记录失败", e);
		}

		return mapping.findForward("paperUsed_statistic_page");
	}

	/**
	 * 无纸化考试系统试卷使用情况子页面统计分析--查询数据
	 */
	public ActionForward selectPaperSubStatistic(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ActionMessages ams = new ActionMessages();
		// 生成默认科目编号
		String subject1 = "4";
		String subject2 = "5";
		try {
			// If the first query throws, the second is never run, and neither list attribute is
			// set.
			request.setAttribute("queryList1", examPaperService
					.selectSubExamPaper(subject1));
			request.setAttribute("queryList2", examPaperService
					.selectSubExamPaper(subject2));
		} catch (Exception e) {
			// 遍历错误，若为DAOException则根据DAOException中的具体消息Key进行匹配
			// 否则为系统错误.
			if (e instanceof DAOException) {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) e).getTipMessageKey()));
			} else {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			this.saveErrors(request, ams);
			logger.error("[恒远软件][无纸化考试系统][无纸化考试]查询试卷记录失败", e);
		}
		return mapping.findForward("paperUsedSub_statistic_page");
	}

	/**
	 * 无纸化考试系统试卷使用情况统计分析--重置查询结果
	 */
	public ActionForward refreshPaperUsed(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Builds seven zero-count placeholder rows for subject "1", each with a fixed pair of
		// bounds, so the page gets a table without any query.
		List queryList1 = new ArrayList();
		// Rows 0 to 6 get these (max, min) pairs in order: (0,0), (0,10), (10,50), (50,100),
		// (100,200), (200,300), (300,0).
		for (int i = 0; i < 7; i++) {
			SubStatisticVO vo1 = new SubStatisticVO();
			vo1.setSubjectId("1");
			vo1.setResultNumber(new Long(0));
			if (i == 0) {
				vo1.setSubMaxNumber(0);
				vo1.setSubMinNumber(0);
			}
			if (i == 1) {
				vo1.setSubMaxNumber(0);
				vo1.setSubMinNumber(10);
			}
			if (i == 2) {
				vo1.setSubMaxNumber(10);
				vo1.setSubMinNumber(50);
			}
			if (i == 3) {
				vo1.setSubMaxNumber(50);
				vo1.setSubMinNumber(100);
			}
			if (i == 4) {
				vo1.setSubMaxNumber(100);
				vo1.setSubMinNumber(200);
			}
			if (i == 5) {
				vo1.setSubMaxNumber(200);
				vo1.setSubMinNumber(300);
			}
			if (i == 6) {
				vo1.setSubMaxNumber(300);
				vo1.setSubMinNumber(0);
			}
			queryList1.add(vo1);
		}
			request.setAttribute("queryList1",queryList1);
			
		// Builds the same seven rows and bound pairs for subject "2".
		List queryList2 = new ArrayList();
		for (int i = 0; i < 7; i++) {
			SubStatisticVO vo1 = new SubStatisticVO();
			vo1.setSubjectId("2");
			vo1.setResultNumber(new Long(0));
			if (i == 0) {
				vo1.setSubMaxNumber(0);
				vo1.setSubMinNumber(0);
			}
			if (i == 1) {
				vo1.setSubMaxNumber(0);
				vo1.setSubMinNumber(10);
			}
			if (i == 2) {
				vo1.setSubMaxNumber(10);
				vo1.setSubMinNumber(50);
			}
			if (i == 3) {
				vo1.setSubMaxNumber(50);
				vo1.setSubMinNumber(100);
			}
			if (i == 4) {
				vo1.setSubMaxNumber(100);
				vo1.setSubMinNumber(200);
			}
			if (i == 5) {
				vo1.setSubMaxNumber(200);
				vo1.setSubMinNumber(300);
			}
			if (i == 6) {
				vo1.setSubMaxNumber(300);
				vo1.setSubMinNumber(0);
			}
			queryList2.add(vo1);
		}
			request.setAttribute("queryList2",queryList2);
		return mapping.findForward("paperUsedSub_statistic_page");

	}

	/**
	 * 无纸化考试系统学生答题情况统计分析--统计信息
	 */
	public ActionForward selectStudentAnswerStatistics(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// 获取页面查询条件数据
		long subjectId = 0;
		// Blank parameters leave the subject id and bounds at 0. A non-blank, non-numeric value
		// throws before the try block and leaves the action.
		int subMinNumber = 0;
		int subMaxNumber = 0;
		String subjectIdStr = request.getParameter("subjectIdStr");
		if (!StringUtil.isNullOrBlank(subjectIdStr)) {
			subjectId = Long.parseLong(subjectIdStr);
		}
		String subMinNumberStr = request.getParameter("subMinNumberStr");
		if (!StringUtil.isNullOrBlank(subMinNumberStr)) {
			subMinNumber = Integer.parseInt(subMinNumberStr);
		}
		String subMaxNumberStr = request.getParameter("subMaxNumberStr");
		if (!StringUtil.isNullOrBlank(subMaxNumberStr)) {
			subMaxNumber = Integer.parseInt(subMaxNumberStr);
		}
		String levelId = request.getParameter("levelId");
		String extCondition = request.getParameter("queryExamDate");
		String extCondition2 = request.getParameter("queryExamTime");
		// extCondition1 is always an empty string; the date and time parameters are passed as
		// received and are null when absent.
		String extCondition1 = "";
		ActionMessages ams = new ActionMessages();
		try {
			// 执行操作
			List queryList = studentService.statisticsSubStudentAnswers(
					subMinNumber, subMaxNumber, subjectId, levelId,
					extCondition1, extCondition, extCondition2);
			request.setAttribute("queryList", queryList);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) e).getTipMessageKey()));
			} else {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			this.saveErrors(request, ams);
			logger.error("[恒远软件][无纸化考试系统][无纸化考试基础资料]统计考生答题情况失败", e);
		}

		return mapping.findForward("studentAnswer_statistic_page");
	}
	
	/**
	 * 无纸化考试系统学生答题情况统计分析-答题时间统计
	 * @param   mapping  action元素对象
	 * 	        form  表单对象 
	 *          request  请求对象 
	 *          response  响应对象
	 * @return  返回学生答题时间页面
	 * @throws  Exception
	 */
	public ActionForward selectStudentAnswerSubStatistics(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// Same approach as gradeSect but nested: each subject object carries its own datas
			// array of four duration bands.
			DurationSectCond cond = (DurationSectCond) RequestUtil.parseJson(
					request, DurationSectCond.class);
			// 添加查询条件
			StringBuilder buffer = new StringBuilder();
			buffer.append("{\"state\":0");
			buffer.append(",\"items\":[");
			List subjects = examSubjectSvr.findAll(null);
			for (int i = 0; i < subjects.size(); i++) {
				ExamSubject subject = (ExamSubject) subjects.get(i);
				if (i > 0)
					buffer.append(",");
				buffer.append("{");
				buffer.append("\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
				buffer.append(",\"subjectName\":\"").append(subject.getSubjectName()).append("\"");
				buffer.append(",\"datas\":[");
				// The subject is set once per subject; the four bands only change the duration
				// range.
				cond.setSubjectId(subject.getSubjectId());
				// 0-15
				cond.setFromDuration(0);
				cond.setToDuration(15);
				int size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append("{");
				buffer.append("\"fromDuration\":\"").append(cond.getFromDuration()).append("\"");
				buffer.append(",\"toDuration\":\"").append(cond.getToDuration()).append("\"");
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				// 15-30
				cond.setFromDuration(15);
				cond.setToDuration(30);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromDuration\":\"").append(cond.getFromDuration()).append("\"");
				buffer.append(",\"toDuration\":\"").append(cond.getToDuration()).append("\"");
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				// 30-45
				cond.setFromDuration(30);
				cond.setToDuration(45);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromDuration\":\"").append(cond.getFromDuration()).append("\"");
				buffer.append(",\"toDuration\":\"").append(cond.getToDuration()).append("\"");
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				// 45-0
				cond.setFromDuration(45);
				cond.setToDuration(0);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromDuration\":\"").append(cond.getFromDuration()).append("\"");
				buffer.append(",\"toDuration\":\"").append(cond.getToDuration()).append("\"");
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				// Closes the subject's datas array and then the subject object.
				buffer.append("]}");
			}
			buffer.append("]}");

			ResponseUtil.renderJson(response, buffer.toString());
			return null;
		} catch (Throwable ex) {
			// Catches Throwable, so errors as well as exceptions become a state 1 reply.
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("答题时间统计发生异常", ex);
		}
		return null;
	}

	/**
	 * 无纸化考试系统学生答题情况统计分析--查询页面重置
	 */
	public ActionForward refreshStudentAnswer(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Only forwards; no data is loaded.
		return mapping.findForward("studentAnswer_statistic_page");

	}

	/**
	 * 无纸化考试系统题目使用情况统计分析--分页查询
	 */
	public ActionForward selectQuestionUsedStatistic(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			int pageNO = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			QuestionCond cond = new QuestionCond();
			// RequestUtil.populate copies request parameters onto the condition. If both use-count
			// bounds stay zero, the upper bound becomes 1 with equality off.
			RequestUtil.populate(cond, request);
			if (cond.getFromUseCount() == 0 && cond.getToUseCount() == 0) {
				cond.setToUseCount(1);
				cond.setIncludeEQ(false);
			}
			
			request.setAttribute("PageBean", questionSvr.selectByPage(pageNO,
					pageSize, cond));
		} catch (Exception e) {
			ActionMessages msgs = new ActionMessages();
			if (e instanceof DAOException) {
				msgs.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) e).getTipMessageKey()));
			} else {
				msgs.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			this.saveErrors(request, msgs);
			logger.error("[恒远软件][无纸化考试系统][无纸化考试基础资料]统计考生答题情况失败", e);
		}
		return mapping.findForward("questionUsed_statistic_page");
	}
	
	/**
	 * 无纸化考试系统题目使用情况统计子页面分析-分段统计
	 */
	public ActionForward selectQuestionUsedSubsectionStatistic(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// A fresh condition is used and nothing is read from the request, so only the subject
			// and the fixed use-count bands shape the counts.
			QuestionSectCond cond = new QuestionSectCond();
			// 添加查询条件
			StringBuilder buffer = new StringBuilder();
			buffer.append("{\"state\":0");
			buffer.append(",\"items\":[");
			List subjects = examSubjectSvr.findAll(null);
			for (int i = 0; i < subjects.size(); i++) {
				ExamSubject subject = (ExamSubject) subjects.get(i);
				cond.setSubjectId(subject.getSubjectId());
				if (i > 0)
					buffer.append(",");
				buffer.append("{\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
				buffer.append(",\"subjectName\":\"").append(subject.getSubjectName()).append("\"");
				buffer.append(",\"rows\":[");
				// Each subject gets seven bands: 0 to 1 with equality off; then 1–10, 11–50,
				// 51–100, 101–200 and 201–300 with equality on; then 300 with toUseCount 0 and
				// equality off. The first row's JSON reports toUseCount 0, although its query used
				// 1.
				cond.setFromUseCount(0);
				cond.setToUseCount(1);
				cond.setIncludeEQ(false);
				int size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append("{");
				buffer.append("\"fromUseCount\":").append(cond.getFromUseCount());
				buffer.append(",\"toUseCount\":0");
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				cond.setFromUseCount(1);
				cond.setToUseCount(10);
				cond.setIncludeEQ(true);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromUseCount\":").append(cond.getFromUseCount());
				buffer.append(",\"toUseCount\":").append(cond.getToUseCount());
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				cond.setFromUseCount(11);
				cond.setToUseCount(50);
				cond.setIncludeEQ(true);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromUseCount\":").append(cond.getFromUseCount());
				buffer.append(",\"toUseCount\":").append(cond.getToUseCount());
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				cond.setFromUseCount(51);
				cond.setToUseCount(100);
				cond.setIncludeEQ(true);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromUseCount\":").append(cond.getFromUseCount());
				buffer.append(",\"toUseCount\":").append(cond.getToUseCount());
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				cond.setFromUseCount(101);
				cond.setToUseCount(200);
				cond.setIncludeEQ(true);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromUseCount\":").append(cond.getFromUseCount());
				buffer.append(",\"toUseCount\":").append(cond.getToUseCount());
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				cond.setFromUseCount(201);
				cond.setToUseCount(300);
				cond.setIncludeEQ(true);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromUseCount\":").append(cond.getFromUseCount());
				buffer.append(",\"toUseCount\":").append(cond.getToUseCount());
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				cond.setFromUseCount(300);
				cond.setToUseCount(0);
				cond.setIncludeEQ(false);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromUseCount\":").append(cond.getFromUseCount());
				buffer.append(",\"toUseCount\":").append(cond.getToUseCount());
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				buffer.append("]}");
			}
			buffer.append("]}");

			ResponseUtil.renderJson(response, buffer.toString());
			return null;
		} catch (Exception ex) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("题目使用情况统计发生异常", ex);
		}
		return null;
	}
	
	/**
	 * 无纸化考试系统题目使用情况统计分析--重置查询结果
	 */
	public ActionForward refreshQuestionUsed(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward("questionUsed_statistic_page");
	}

	/**
	 * 无纸化考试系统题目通过率统计子页面分析-查询列表
	 */
	public ActionForward selectQuestionPassedStatistic(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// The condition is populated from the request and passed with page index and size to
			// statService.findPassRatePage; the result becomes the PageBean attribute.
			QuestionPassRateCond cond = new QuestionPassRateCond();
			RequestUtil.populate(cond, request);
			int pageNO = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			request.setAttribute("PageBean", statService.findPassRatePage(pageNO, pageSize, cond));
		} catch (Throwable ex) {
			ActionMessages msgs = new ActionMessages();
			if (ex instanceof DAOException) {
				msgs.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) ex).getTipMessageKey()));
			} else {
				msgs.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			this.saveErrors(request, msgs);
			ExamLogger.DEBUG.error("查询题库通过率试题列表发生异常", ex);
		}
		return mapping.findForward("questionPassed_statistic_page");
	}
	
	/**
	 * 无纸化考试系统题目通过率统计分析--分段统计
	 */
	public ActionForward selectQuestionPassedSubsectionStatistic(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// Not populated from the request; each subject gets three pass-rate bands.
			QuestionPassRateCond cond = new QuestionPassRateCond();
			// 添加查询条件
			StringBuilder buffer = new StringBuilder();
			buffer.append("{\"state\":0");
			buffer.append(",\"items\":[");
			List subjects = examSubjectSvr.findAll(null);
			for (int i = 0; i < subjects.size(); i++) {
				ExamSubject subject = (ExamSubject) subjects.get(i);
				cond.setSubjectId(subject.getSubjectId());
				if (i > 0)
					buffer.append(",");
				buffer.append("{\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
				buffer.append(",\"subjectName\":\"").append(subject.getSubjectName()).append("\"");
				buffer.append(",\"rows\":[");
				// The bands are 0–50 with equality, 50–70 without, and 70 with toPassRate 0 (noted
				// as above 70%) with equality. includeEQ is set again for each band because the
				// shared object carries the previous value forward.
				cond.setFromPassRate(0);
				cond.setToPassRate(50.0);
				cond.setIncludeEQ(true);
				int size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append("{");
				buffer.append("\"fromPassRate\":").append(cond.getFromPassRate());
				buffer.append(",\"toPassRate\":").append(cond.getToPassRate());
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				cond.setFromPassRate(50.0);
				cond.setToPassRate(70.0);
				cond.setIncludeEQ(false);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromPassRate\":").append(cond.getFromPassRate());
				buffer.append(",\"toPassRate\":").append(cond.getToPassRate());
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				cond.setFromPassRate(70.0);
				cond.setToPassRate(0);//表示70%以上
				cond.setIncludeEQ(true);
				size = sqlExecuter.queryForInt(cond.genSql(), cond);
				buffer.append(",{");
				buffer.append("\"fromPassRate\":").append(cond.getFromPassRate());
				buffer.append(",\"toPassRate\":").append(cond.getToPassRate());
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
				buffer.append("]}");
			}
			buffer.append("]}");

			ResponseUtil.renderJson(response, buffer.toString());
			return null;
		} catch (Throwable ex) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("题目通过率统计发生异常", ex);
		}
		return null;
	}

	/**
	 * 无纸化考试系统题目通过率统计-重置查询页面
	 */
	public ActionForward refreshQuestionPassed(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward("questionPassed_statistic_page");
	}

	/**
	 * 无纸化考試系统章节知识点引用题目数统计分析
	 * @param   mapping  action元素对象
	 * 	        form  表单对象 
	 *          request  请求对象 
	 *          response  响应对象
	 * @return  试题章节知识点统计页面
	 * @throws  Exception
	 */
	public ActionForward findChapterSectionStatistic(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// Both ids are required; a missing parameter makes Long.valueOf throw, which ends in
			// the state 1 reply.
			long subjectId = Long.valueOf(request.getParameter("subjectId"));
			long chapterId = Long.valueOf(request.getParameter("chapterId"));
			ExamSubject subject = examSubjectSvr.findById(subjectId);
			Chapter chapter = chapterService.findById(chapterId);

			// 添加查询条件
			StringBuilder buffer = new StringBuilder();
			buffer.append("{\"state\":0");
			buffer.append(",\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
			buffer.append(",\"subjectName\":\"").append(subject.getSubjectName()).append("\"");
			buffer.append(",\"chapterId\":\"").append(chapter.getChapterId()).append("\"");
			buffer.append(",\"chapterName\":\"").append(chapter.getChapterName()).append("\"");
			// Sections are found with a Section example object on which only the chapter is set.
			Section sectionCond = new Section();
			sectionCond.setChapter(chapter);
			List<Section> sections = (List<Section>) sectionService.findAll(sectionCond);
			// The condition carries the subject id for every section; only sectionId changes
			// inside the loop.
			ChapterStatCond cond = new ChapterStatCond();
			cond.setSubjectId(subjectId);
			buffer.append(",\"sections\":[");
			int totalSize = 0;
			// Sections are written in the order findAll returns them; a chapter with no sections
			// gives an empty array and count 0.
			for (int i = 0; i < sections.size(); i++) {
				if (i > 0) buffer.append(",");
				Section section = sections.get(i);
				buffer.append("{");
				buffer.append("\"id\":\"").append(section.getSectionId()).append("\"");
				buffer.append(",\"name\":\"").append(section.getSectionName()).append("\"");
				cond.setSectionId(section.getSectionId());
				int size = sqlExecuter.queryForInt(cond.genSql(), cond);
				// The chapter-level count is the sum of the section counts; for example, sections
				// with 4, 0 and 7 questions give 11.
				totalSize += size;
				buffer.append(",\"count\":").append(size);
				buffer.append("}");
			}
			buffer.append("]");
			buffer.append(",\"count\":").append(totalSize);
			buffer.append("}");

			ResponseUtil.renderJson(response, buffer.toString());

			return null;
		} catch (Exception ex) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("章节知识点题目数统计失败", ex);
		}
		return null;
	}

	/**
	 * @param  mapping  action元素对象
	 * 	       form  表单对象 
	 *         request  请求对象 
	 *         response  响应对象
	 * @return 页面chapterSection_statistic_page
	 * @throws Exception
	 */
	public ActionForward refreshChapterSection(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Only forwards; no data is loaded.
		return mapping.findForward("chapterSection_statistic_page");
	}

	/**
	 * 无纸化考试系统章引用题目数统计分析
	 * @param   mapping  action元素对象
	 * 	        form  表单对象 
	 *          request  请求对象 
	 *          response  响应对象
	 * @return  试题章节统计页面
	 * @throws  Exception
	 */
	public ActionForward findChapterStatistic(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			//获取考试科目信息
			List subjects = examSubjectSvr.findAll(null);
			int ns = subjects.size();
			//添加查询条件	
			StringBuilder buffer = new StringBuilder();
			buffer.append("{\"state\":0,\"datas\":[");
			// One condition serves all subjects and chapters. Only chapterId is set on it, so each
			// count is keyed by chapter alone.
			ChapterStatCond cond = new ChapterStatCond();
			for (int i = 0; i < ns; i++) {
				if (i > 0) 
					buffer.append(",");
				ExamSubject subject = (ExamSubject) subjects.get(i);
				// Reset for each subject, so each total covers only that subject's chapters.
				int totalSize = 0;//统计试题引用总数
				buffer.append("{");
				buffer.append("\"subjectId\":\"").append(subject.getSubjectId()).append("\"");
				buffer.append(",\"subjectName\":\"").append(subject.getSubjectName()).append("\"");
				buffer.append(",\"chapters\":[");
				// Chapters are looked up by subject id; a subject with no chapters yields an empty
				// chapters array and count 0.
				List<Chapter> chapters = (List<Chapter>) chapterService.findAll(subject.getSubjectId());
				for (int k = 0; k < chapters.size(); k++) {
					if (k > 0) 
						buffer.append(",");
					Chapter chap = chapters.get(k);
					buffer.append("{");
					buffer.append("\"id\":\"").append(chap.getChapterId()).append("\"");
					buffer.append(",\"name\":\"").append(chap.getChapterName()).append("\"");
					cond.setChapterId(chap.getChapterId());
					// Each chapter count is emitted and also added to the running subject total,
					// which is written after the chapters array closes.
					int size = sqlExecuter.queryForInt(cond.genSql(), cond);
					totalSize += size;
					buffer.append(",\"count\":").append(size);
					buffer.append("}");
				}
				buffer.append("]");
				buffer.append(",\"count\":").append(totalSize);
				buffer.append("}");
			}
			buffer.append("]}");

			ResponseUtil.renderJson(response, buffer.toString());

			return null;
		} catch (Exception ex) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("章节题目数统计失败", ex);
		}
		return null;
	}

	/**
	 * 无纸化考试系统题对错率统计分析--查询
	 */
	public ActionForward selectQuestionRightOrWrongStatistic(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The question view held in the form is the filter passed to the service.
		StatisticForm actionForm = (StatisticForm)form;
		QuestionView questionView = actionForm.getQuestionView();
		ActionMessages ams = new ActionMessages();
		try {
			//处理与表单无直接对应关系的字段
			DisplayTagUtil.setFormParameters(request, form);
			// The page number comes from the display-tag request parameters; the page size is the
			// system-wide setting, not a request value.
			int pageNumber = DisplayTagUtil.getPageNumber(request);
			// The service returns a PagingDataContainer holding one page and the total row count,
			// which become queryList and rowsCount.
			PagingDataContainer pdc = this.examQuestionService.selectQuestionRightOrWrongStatistic(pageNumber, SystemProperties.getPageSize(), questionView);
			request.setAttribute("queryList", pdc.getPageData());
			request.setAttribute("rowsCount", new Integer(pdc.getRowsCount()));
		} catch (Exception e) {
			//遍历错误，若为DAOException则根据DAOException中的具体消息Key进行匹配，否则为系统错误	 
			if (e instanceof DAOException) {
				ams.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage(((DAOException) e)
								.getTipMessageKey()));
			} else {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			this.saveErrors(request, ams);			
			logger.error("[恒远软件][无纸化考试系统][无纸化考试基础资料]统计考生答题情况失败", e);
		}

		return mapping.findForward("questionWrongRight_QuestionPage");
	}
	
	/***
	 * 无纸化考试系统题目分析-详细考生列表
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception  
	 */
		public ActionForward getDetailStudent(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Runs the same service call as selectQuestionRightOrWrongStatistic and forwards to the
		// same page, so both entry points show the same list for a given question view.
		StatisticForm actionForm = (StatisticForm)form;
		QuestionView questionView = actionForm.getQuestionView();
		ActionMessages ams = new ActionMessages();
		try {
			//处理与表单无直接对应关系的字段
			DisplayTagUtil.setFormParameters(request, form);
			int pageNumber = DisplayTagUtil.getPageNumber(request);
			PagingDataContainer pdc = this.examQuestionService.selectQuestionRightOrWrongStatistic(pageNumber, SystemProperties.getPageSize(), questionView);
			request.setAttribute("queryList", pdc.getPageData());
			request.setAttribute("rowsCount", new Integer(pdc.getRowsCount()));
		} catch (Exception e) {
			//遍历错误，若为DAOException则根据DAOException中的具体消息Key进行匹配，否则为系统错误	 
			if (e instanceof DAOException) {
				ams.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage(((DAOException) e)
								.getTipMessageKey()));
			} else {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			this.saveErrors(request, ams);
			logger.error("[恒远软件][无纸化考试系统][无纸化考试基础资料]统计考生答题情况失败", e);
		}

			return mapping.findForward("questionWrongRight_QuestionPage");
	}
	
	/**
	 * 无纸化考试系统根据题目ID查询考生
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception  
	 */
public ActionForward findStudentsByQuestionId(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Copies request values onto the form before anything else, outside the try block.
		DisplayTagUtil.setFormParameters(request, form);
		// remark is also parsed outside the try block, so a missing or non-numeric value leaves
		// the action. A value of 1 selects correct answers, and any other number selects wrong
		// ones.
		ActionMessages ams = new ActionMessages();
		//获取页面传过来的参数（试题ID）
		String questionId = request.getParameter("questionId");
		//获取页面传过来的参数（对错标识）
		int remark=Integer.parseInt(request.getParameter("remark"));
		//isAnswer为真，表示答对，为假，表示答错
		String  isAnswer=remark==1?"true":"false";
		try {
			//试题ID只允许为数字，防止拼接注入
			if (!StringUtil.isNullOrBlank(questionId)) {
				// Re-parsing keeps only the numeric value, e.g. " 0042 " becomes "42"; a
				// non-numeric id throws and is reported as errors.general.
				questionId = String.valueOf(Long.parseLong(questionId.trim()));
			}
			//拼接HQL语句
			StringBuffer hql =new StringBuffer("select t6.studentName from ExamQuestionView  t1  , ExamSelectOption t2 ,ExamAnswer t3,ExamAnswerPaper t4,ExamPaper t5,Student t6  where t1.examQuestId = t2.examQuestion.examQuestId  "
			+"and t2.examQuestion.examQuestId = t3.examQuestion.examQuestId "
			+"and t3.answerPaper.examineeId = t4.examineeId  and t4.examPaper.paperId = t5.paperId "
			+" and t4.studentId = t6.studentId and t2.isAnswer = "+isAnswer+" and t1.questionId ="+questionId);
			//执行查询语句
			List queryList =commonService.findBySQL(hql.toString());
			
			// The query returns student names only. Each row is wrapped in a new Student whose
			// only field set is the name, one object per row.
			List studentList =new ArrayList();
			Student student=null;
			for(int i=0;i<queryList.size();i++){
				student =new Student();
				student.setStudentName(String.valueOf(queryList.get(i)));
				studentList.add(student);
			}
			//设置查询的详细信息
			request.setAttribute("queryList", studentList);
			// studentsCount is the number of rows returned by the query.
			request.setAttribute("studentsCount", studentList.size());
		} catch (Exception e) {
			//遍历错误，若为DAOException则根据DAOException中的具体消息Key进行匹配，否则为系统错误
			if (e instanceof DAOException) {
				// A DAOException supplies its own message key, and other failures fall back to
				// errors.general; the detail page is forwarded either way.
				ams.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage(((DAOException) e)
								.getTipMessageKey()));
			} else {
				ams.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			this.saveErrors(request, ams);
			logger.error("[恒远软件][无纸化考试系统][无纸化考试基础资料]查询考生记录失败", e);
		}
		return mapping.findForward("studentDetail_page");
	}
}
