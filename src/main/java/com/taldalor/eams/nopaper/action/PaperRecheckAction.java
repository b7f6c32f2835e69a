/*
 * Struts dispatch actions for reviewing answered papers: filtered paging of registrations,
 * rechecking a paper, redoing wrong questions, showing a paper's explanations, exporting grades to
 * Excel and deleting history records. The three recheck entry points and errorQuestionDoAgain each
 * resolve an id and call recheck. recheck loads the answer paper and calls buildRecheck, which
 * indexes right answers, explanations and the examinee's answers by question id and then turns
 * each paper question into a view row through toRecheckQuestion, recursing into child questions.
 * examPaperDesc calls buildRecheck with no answers, so its rows carry no user answer and no
 * right/wrong mark. The only fields are injected services and a static logger.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.action.cond.RecheckCond;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.Answer;
import com.taldalor.eams.nopaper.model.ExamAnswer;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.eams.nopaper.service.StudentExamHistoryService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.vo.PaperRecheckOptionVO;
import com.taldalor.eams.nopaper.vo.PaperRecheckQuestionVO;
import com.taldalor.eams.nopaper.vo.PaperRecheckVO;
import com.taldalor.exam.QuestionType;
import com.taldalor.exam.service.StudentExamService;
import com.taldalor.exam.vo.PaperQuestAnswerOptionVO;
import com.taldalor.exam.vo.PaperQuestAnswerVO;
import com.taldalor.exam.vo.PaperQuestDescVO;
import com.taldalor.exam.vo.PaperQuestOptionVO;
import com.taldalor.exam.vo.PaperQuestionVO;
import com.taldalor.exam.vo.StudentAnswerQuestVO;
import com.taldalor.exam.vo.StudentAnswerVO;
import com.taldalor.exceptions.DAOException;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.util.DateUtil;
import com.taldalor.util.GUIDGenerator;
import com.taldalor.web.RequestUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

public class PaperRecheckAction extends BaseDispatchAction {
	@Autowired
	private StudentService studentService;
	
	@Autowired
	private StudentExamHistoryService studentExamHistoryService;
	
	@Autowired
	private ExamAnswerPaperService examAnswerPaperService;
	
	@Autowired
	private StudentExamService studentExamService;
	
	private static Logger logger = Logger.getLogger(ExamSubjectAction.class);
	// 查询所有报名
	public ActionForward selectCollection(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Error messages are collected here and saved only if the query throws.
		ActionMessages errors = new ActionMessages();

		try {
			// Page index and size come from the request through RequestUtil.
			int pageNo = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			RecheckCond recheckCond = new RecheckCond();
			// Filter fields are populated from request parameters. The cond is stored back on the
			// request so the page can redisplay the filters beside the PageBean.
			RequestUtil.populate(recheckCond, request);
			request.setAttribute("cond", recheckCond);
			request.setAttribute("PageBean", studentService.findRecheckpage(pageNo,pageSize,recheckCond));
		} catch (Exception e) {
			// On failure the page is still main_page, with no PageBean attribute.
			if (e instanceof DAOException)
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) e).getTipMessageKey()));
			else
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));

			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询报名数据集合", e);
		}

		return mapping.findForward("main_page");
	}
	
	/**
	 * 复查答卷：参数id为答卷ID
	 */
	public ActionForward recheckExamPaper(ActionMapping mapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A missing or non-numeric id makes Long.valueOf throw inside recheck's try, which shows
		// the Error page.
		return recheck(mapping, request, request.getParameter("id"), "recheck_page", false);
	}
	
	/**
	 * 按答卷ID装载考生、答卷与各题的正确答案、考生答案，转到forward页面；onlyWrong时只留未得满分的题目
	 */
	private ActionForward recheck(ActionMapping mapping, HttpServletRequest request, String answerPaperId, String forward,
			boolean onlyWrong) {
		try {
			// answerPaperId is parsed here inside the try, so a bad id ends on the Error forward
			// rather than propagating.
			ExamAnswerPaper paper = examAnswerPaperService.findById(Long.valueOf(answerPaperId));
			if (paper == null) {
				request.setAttribute("msg", "系统不存在答卷信息");
				return mapping.findForward("Error");
			}
			// The examinee's answers are looked up by the paper's examinee id, while questions,
			// right answers and explanations come from the paper id.
			PaperRecheckVO vo = buildRecheck(paper.getExamPaper().getPaperId(),
					studentExamService.findStudentAnswers(paper.getExamineeId(), false));
			Student student = studentService.getStudent(paper.getStudentId());
			// Without a student record the page still renders, only the identity fields stay
			// unset.
			if (student != null) {
				vo.setCertId(student.getCertId());
				vo.setExamCertId(student.getExamCertId());
				vo.setStudentName(student.getStudentName());
				vo.setRoomNo(student.getRoomNo());
			}
			// The loop runs backward so remove(i) never shifts an unvisited element; with
			// onlyWrong false the condition fails at once and nothing is removed. Example: marks
			// [对, 错, 对] remove index 2, then index 0, leaving [错]. Only top-level rows are
			// filtered, and their child rows are kept as they are.
			for (int i = vo.getQuestions().size() - 1; onlyWrong && i >= 0; i--) {
				if ("对".equals(vo.getQuestions().get(i).getRightOrNot())) {
					vo.getQuestions().remove(i);
				}
			}
			// Subject fields are set after filtering and come from the answer paper, not the
			// student.
			vo.setSubjectId(String.valueOf(paper.getSubjectId()));
			vo.setSubjectName(paper.getSubjectName());
			request.setAttribute("ExamAnswerPaper", paper);
			request.setAttribute("PaperRecheck", vo);
			return mapping.findForward(forward);
		} catch (Exception e) {
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]复查答卷失败", e);
			request.setAttribute("msg", "系统加载数据发生错误");
			return mapping.findForward("Error");
		}
	}
	
	/**
	 * 试卷各题及其选项、正确答案和解析；answers不为null时加上考生答案与对错
	 */
	private PaperRecheckVO buildRecheck(long paperId, Collection<StudentAnswerQuestVO> answers) {
		// All three lookups are keyed by question id, so a child question finds its data in the
		// same maps as its parent.
		Map<Long, PaperQuestAnswerVO> rights = studentExamService.findPaperQuestionAnswers(paperId);
		Map<Long, String> descs = new HashMap<Long, String>();
		for (PaperQuestDescVO d : studentExamService.findPaperDesc(paperId)) {
			descs.put(d.getId(), d.getDesc());
		}
		Map<Long, StudentAnswerQuestVO> mine = null;
		if (answers != null) {
			// If two answers share a question id, the later one overwrites the earlier in this
			// map.
			mine = new HashMap<Long, StudentAnswerQuestVO>();
			for (StudentAnswerQuestVO a : answers) {
				mine.put(a.getQuestId(), a);
			}
		}
		PaperRecheckVO vo = new PaperRecheckVO();
		for (PaperQuestionVO q : studentExamService.findPaperQuestions(paperId)) {
			// Rows are added in the order findPaperQuestions returns them.
			vo.getQuestions().add(toRecheckQuestion(q, rights, descs, mine));
		}
		return vo;
	}
	
	private PaperRecheckQuestionVO toRecheckQuestion(PaperQuestionVO q, Map<Long, PaperQuestAnswerVO> rights,
			Map<Long, String> descs, Map<Long, StudentAnswerQuestVO> mine) {
		PaperRecheckQuestionVO r = new PaperRecheckQuestionVO();
		r.setQuestionTypeId(q.getQuestionType());
		r.setQuestionTypeName(QuestionType.questionTypeName(q.getQuestionType()));
		r.setQuestionTitle(q.getTitle());
		r.setPoint(q.getScore());
		r.setDesc(descs.get(q.getId()));
		StringBuilder right = new StringBuilder();
		PaperQuestAnswerVO ra = rights.get(q.getId());
		// Each right option adds its letter, or its content when the letter is null or empty, so
		// right options A and C give "AC". A question without an entry gets an empty string.
		if (ra != null) {
			for (PaperQuestAnswerOptionVO o : ra.getOptions()) {
				right.append(o.getLetter() != null && o.getLetter().length() > 0 ? o.getLetter() : o.getOptionContent());
			}
		}
		r.setRightAnswer(right.toString());
		if (q.getOptions() != null) {
			for (PaperQuestOptionVO o : q.getOptions()) {
				PaperRecheckOptionVO ro = new PaperRecheckOptionVO();
				ro.setOptionId(String.valueOf(o.getId()));
				ro.setOptionOrder(o.getLetter());
				ro.setOptionQuestion(o.getContentText());
				r.getQuestionOptions().add(ro);
			}
		}
		// mine is null only for examPaperDesc, which skips the user answer and the right/wrong
		// mark.
		if (mine != null) {
			StudentAnswerQuestVO a = mine.get(q.getId());
			StringBuilder user = new StringBuilder();
			if (a != null && a.getAnswers() != null) {
				for (StudentAnswerVO v : a.getAnswers()) {
					// The user answer is built the same way as the right answer: letter, else the
					// answer value.
					user.append(v.getLetter() != null && v.getLetter().length() > 0 ? v.getLetter() : v.getValue());
				}
			}
			r.setUserAnswre(user.toString());
			// "对" needs an answer with a grade of at least the question's score: score 5 and grade
			// 5 gives "对", grade 3 gives "错", and an unanswered question is always "错".
			r.setRightOrNot(a != null && a.getGrade() >= q.getScore() ? "对" : "错");
		}
		// Children reuse the same maps and recurse to any depth, and the child list is set only
		// when getChilds is non-null.
		if (q.getChilds() != null) {
			List<PaperRecheckQuestionVO> childs = new ArrayList<PaperRecheckQuestionVO>();
			for (PaperQuestionVO c : q.getChilds()) {
				childs.add(toRecheckQuestion(c, rights, descs, mine));
			}
			r.setPaperRecheckQuestionVOList(childs);
		}
		return r;
	}
	
	/**
	 * This returns the first answer whose answerValue, parsed as a long, equals answerId. A null
	 * list or no match gives null. A null or non-numeric answerValue throws NumberFormatException.
	 */
	public Answer findAnswer(List<Answer> answerList,long answerId){
		if(answerList!=null)
			for(int i = 0;i<answerList.size();i++){
				Answer answer = answerList.get(i);
				if(Long.parseLong(answer.getAnswerValue())==answerId)
					return answer;
			}
		else return null;
		return null;
	}
	
	/**
	 * This returns the first answer for the given question id, or null for a null list or no
	 * match. An answer with no ExamQuestion throws NullPointerException.
	 */
	public ExamAnswer findExamAnswer(List<ExamAnswer> answerList,long examQuestId){
		if(answerList!=null)
			for(int i = 0;i<answerList.size();i++){
				ExamAnswer answer = answerList.get(i);
				if(answer.getExamQuestion().getExamQuestId()==examQuestId)
					return answer;
			}
		else return null;
		return null;
	}
	
	 /**
	  * 导出Excel
	  * */
	 public ActionForward exportExcelData(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
		 // The cast assumes the action form configured for this mapping is an ExamineeForm.
		 ExamineeForm form = (ExamineeForm) actionForm;
		 //--需要导出的实体idCheckBoxList--
		 String[] selectIds = null;
		  //--返回错误信息类ActionMessages
		 ActionMessages errors = new ActionMessages();
		  //文件名：当前日期前缀+'_'+随机串+'_'+'grade.xls'
		 String random = DateUtil.getCurrDateStr("yyyyMMdd") + "_" + GUIDGenerator.genRandomGUID();
		 // The name carries the day and a random part, so each export writes to its own file
		 // path.
		 String excelName = random + "_" + "grade.xls";
		 //--导出excel地址
		 String excelPath = request.getSession().getServletContext().getRealPath("/Module/NoPaper/Download/Grade/");
		 // The download directory is created on first use, with any missing parent directories.
		 File exportPath =new File(excelPath);
		 if(!exportPath.exists()){
			 exportPath.mkdirs();
		 }
		 // The login user is set on the form before the form is passed to getExamUsers.
		 form.setUser(getLoginUser(request));
		 new ArrayList<Object>();
		 //--获取需要导出的学生数据集
		 List collection= studentService.getExamUsers(selectIds,form);
		 // No data sends the user to query_import. Every other outcome goes to main_page.
		 if (collection==null||collection.size()==0) {//--如果获取到需要导出的数据为空，返回提示信息
			 errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.grade.no.data"));
			 saveMessages(request, errors);
			 return mapping.findForward("query_import");
		 }else{
			 try {
				 // The try only covers writing the file. An exception from getExamUsers above
				 // leaves the method. A count of zero is reported as a failure.
				 int import_count = studentService.exportExcelData(collection, excelPath+"/"+excelName);
				 if(import_count>0){
					 // The download URI uses the same web path that was mapped to excelPath, so
					 // the link points at the file just written.
					 request.setAttribute("downloadUri","/Module/NoPaper/Download/Grade/"+excelName);
					 errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.grade.successed",new Integer(import_count)));
					 saveMessages(request, errors);
				 }else{
					 errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.grade.failed"));
					 saveErrors(request, errors);
			 }
			 } catch (Exception e) {
				 // The exception is printed to standard error rather than to the class logger.
				 e.getMessage();e.printStackTrace();
				 errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.nopaper.grade.failed"));
				 saveErrors(request, errors);
			 }
			 return mapping.findForward("main_page");
		 }
	 }

	/**
	 * 复查考生某科目的答卷：参数id为考生科目考试信息ID
	 */
	public ActionForward recheckExamPaper2(ActionMapping mapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
		// This id is parsed outside any try, so a missing or non-numeric id throws out of the
		// action instead of showing the Error page.
		StudentExamInfo info = studentService.getStudentExamInfo(Long.valueOf(request.getParameter("id")), 0);
		if (info == null || info.getExamAnswerPaper() == null) {
			request.setAttribute("msg", "系统不存在答卷信息");
			return mapping.findForward("Error");
		}
		// The id passed on to recheck is the examinee id held on the linked answer paper.
		return recheck(mapping, request, String.valueOf(info.getExamAnswerPaper().getExamineeId()), "recheck_page", false);
	}

	/**
	 * 错题重做：参数id为答卷ID，页面列出未得满分的题目
	 */
	public ActionForward errorQuestionDoAgain(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Same loading as a full recheck, but rows fully scored are dropped and the redo page is
		// shown.
		return recheck(mapping, request, request.getParameter("id"), "redo_page", true);
	}

	/**
	 * 试卷解析：参数id为试卷ID
	 */
	public ActionForward examPaperDesc(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// The id here is a paper id, not an answer-paper id, and a bad id is caught below and
			// shows the Error page.
			request.setAttribute("PaperRecheck", buildRecheck(Long.valueOf(request.getParameter("id")), null));
			return mapping.findForward("desc_page");
		} catch (Exception e) {
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查看试卷解析失败", e);
			request.setAttribute("msg", "系统加载数据发生错误");
			return mapping.findForward("Error");
		}
	}
	//删除历史记录
	public ActionForward delHis(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
		// Several id parameters may be sent at once, and all of them are deleted in one service
		// call.
		String ids[] = request.getParameterValues("id");
		try {
			// With no id parameters nothing is deleted and the reply is still state 0.
			if(ids!=null && ids.length > 0){
				long[] sehIds = new long[ids.length];
				// All ids are parsed before any delete. A non-numeric id is caught, so the service
				// is never called and the reply is state 1.
				for (int i = 0; i < ids.length; i++){
					sehIds[i] = Long.valueOf(ids[i]);
				}
				//删除
				studentExamHistoryService.removeStudentExamHistory(sehIds);
			}
			// The JSON is written only after the delete returns, so state 0 means the call did not
			// throw.
			ResponseUtil.renderJson(response, "{\"state\":0}");
		} catch (Exception e) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]删除历史记录失败", e);
		}
		
		// Null tells Struts not to forward, because the JSON reply has already been written.
		return null;
	}
	
	/**
	 * 复查考试记录的答卷：参数id为考试记录ID
	 */
	public ActionForward recheckHisExamPaper(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// A missing or non-numeric id throws here, before any try, and leaves the action.
		StudentExamHistory his = studentExamHistoryService.findById(Long.valueOf(request.getParameter("id")));
		if (his == null) {
			request.setAttribute("msg", "系统不存在考试记录");
			return mapping.findForward("Error");
		}
		// The history record is put on the request before recheck, so it is present even if
		// recheck then forwards to Error.
		request.setAttribute("StudentExamHistory", his);
		return recheck(mapping, request, String.valueOf(his.getExamineeId()), "recheck_page", false);
	}
}
