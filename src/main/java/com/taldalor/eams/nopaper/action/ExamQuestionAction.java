/*
 * Handles the exam-question screens of a Struts dispatch action: showing one question with its
 * section and difficulty names, adding and updating questions after checking answer marks by
 * question type, deleting checked questions, paging question lists and change history, and
 * importing questions from an uploaded zip of text files or an uploaded dbf file. Every handler
 * reads or fills the shared ExamQuestionForm, puts its results into request attributes, saves
 * messages or errors, and returns a named forward. Database work goes through the four injected
 * services. The two import handlers are called twice: the first call, without the submit
 * parameter, assigns a random numbered upload folder, and the second call checks that folder with
 * isUploadDir before saving the file.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.db.DbUtil;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.QuestionCond;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.form.ExamQuestionForm;
import com.taldalor.eams.nopaper.service.ChangedQuestionService;
import com.taldalor.eams.nopaper.service.QuestionDifficultyService;
import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.eams.nopaper.vo.ExamQuestionVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exceptions.DAOException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.DateUtil;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.NumberUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.Zipper;
import com.taldalor.util.web.DisplayTagUtil;
import com.taldalor.web.RequestUtil;

import java.io.File;
import java.util.ArrayList;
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
import org.apache.struts.upload.FormFile;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Action类:考试试题
 */
public class ExamQuestionAction extends BaseDispatchAction{	
	/**
	 * Shared by the catch blocks, which log each failure with a bracketed module tag and the
	 * exception.
	 */
	private static Logger logger = Logger.getLogger(ExamQuestionAction.class);
	/**
	 * The four service fields are filled by Spring field injection, so they are only set when the
	 * action instance comes from a Spring context that handles Autowired.
	 */
	@Autowired
	private QuestionService questionService;
	@Autowired
	private SectionService sectionService;
	@Autowired
	private QuestionDifficultyService questionDifficultyService;
	@Autowired
	private ChangedQuestionService changedQuestionService;

	/**
	 * Resolves the question key, loads the stored question into the form, and exposes it as a
	 * one-element "items" list plus "sectionName" and "difficultyName". On any failure it still
	 * forwards to view_page, with the error saved instead of the names.
	 */
	public ActionForward viewByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// When boxes are checked only the first key is used; with none checked, the questionPid
		// already bound on the form VO is kept.
		String[] pkCheckBoxs = ((ExamQuestionForm) form).getPkCheckBoxs();
		ExamQuestionVO examQuestionVO = ((ExamQuestionForm) form).getExamQuestionVO();
		if (pkCheckBoxs != null) {
			examQuestionVO.setQuestionPid(pkCheckBoxs[0]);
		}
		ActionMessages errors = new ActionMessages();
		try {
			
			// The loaded VO replaces the form VO, so the page renders stored values rather than
			// whatever was submitted.
			ExamQuestionVO examQuestionVO2 = questionService.findByPK(examQuestionVO.getQuestionPid());
			((ExamQuestionForm) form).setExamQuestionVO(examQuestionVO2);
			List items = new ArrayList();
			// The new ExamQuestionVO is overwritten on the next line; tempVO ends up as the
			// just-loaded examQuestionVO2.
			ExamQuestionVO tempVO = new ExamQuestionVO();
			tempVO = ((ExamQuestionForm) form).getExamQuestionVO();
			items.add(tempVO);
			request.setAttribute("items", items);
			
			// A question with no section gets an empty name, so the page never receives null; any
			// non-null id is looked up through sectionService.
			if (tempVO.getSection()==null) {
				request.setAttribute("sectionName", "");
			}else {
				request.setAttribute("sectionName", sectionService.findById(tempVO.getSection()).getSectionName());
			}
			// This runs after "items" and "sectionName" are set, so if the difficulty lookup
			// throws, the catch adds an error while those attributes stay on the request.
			request.setAttribute("difficultyName", questionDifficultyService.findById(tempVO.getDifficultyId()).getDifficultyName());
			
		} catch (Exception e) {
			// DAOException carries its own message resource key; every other exception is shown as
			// the general error.
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, errors);
			logger.error("[示范软件][无纸化考试系统][考试服务]根据主键查询试题失败", e);
		}
		return mapping.findForward("view_page");
	}

	/**
	 * Same load-and-expose steps as viewByPK, but it forwards to view_passedquestion_page.
	 */
	public ActionForward questionViewByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String[] pkCheckBoxs = ((ExamQuestionForm) form).getPkCheckBoxs();
		ExamQuestionVO examQuestionVO = ((ExamQuestionForm) form).getExamQuestionVO();
		if (pkCheckBoxs != null) {
			examQuestionVO.setQuestionPid(pkCheckBoxs[0]);
		}
		ActionMessages errors = new ActionMessages();
		try {
			
			ExamQuestionVO examQuestionVO2 = questionService.findByPK(examQuestionVO.getQuestionPid());
			((ExamQuestionForm) form).setExamQuestionVO(examQuestionVO2);
			List items = new ArrayList();
			ExamQuestionVO tempVO = new ExamQuestionVO();
			tempVO = ((ExamQuestionForm) form).getExamQuestionVO();
			items.add(tempVO);
			request.setAttribute("items", items);
			if (tempVO.getSection()==null) {
				request.setAttribute("sectionName", "");
			}else {
				request.setAttribute("sectionName", sectionService.findById(tempVO.getSection()).getSectionName());
			}
			request.setAttribute("difficultyName", questionDifficultyService.findById(tempVO.getDifficultyId()).getDifficultyName());
			
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, errors);
			logger.error("[示范软件][无纸化考试系统][考试服务]根据主键查询试题失败", e);
		}
		return mapping.findForward("view_passedquestion_page");
	}

	/**
	 * Returning null tells Struts that no forward follows, so this request produces no page from
	 * this action.
	 */
	public ActionForward questionViewUsedByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		return null;
	}

	/**
	 * Same load-and-expose steps as viewByPK, but it forwards to view_chapterquestion_page.
	 */
	public ActionForward viewChapterquestionByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String[] pkCheckBoxs = ((ExamQuestionForm) form).getPkCheckBoxs();
		ExamQuestionVO examQuestionVO = ((ExamQuestionForm) form).getExamQuestionVO();
		if (pkCheckBoxs != null) {
			examQuestionVO.setQuestionPid(pkCheckBoxs[0]);
		}
		ActionMessages errors = new ActionMessages();
		try {
			
			ExamQuestionVO examQuestionVO2 = questionService.findByPK(examQuestionVO.getQuestionPid());
			((ExamQuestionForm) form).setExamQuestionVO(examQuestionVO2);
			List items = new ArrayList();
			ExamQuestionVO tempVO = new ExamQuestionVO();
			tempVO = ((ExamQuestionForm) form).getExamQuestionVO();
			items.add(tempVO);
			request.setAttribute("items", items);
			
			if (tempVO.getSection()==null) {
				request.setAttribute("sectionName", "");
			}else {
				request.setAttribute("sectionName", sectionService.findById(tempVO.getSection()).getSectionName());
			}
			request.setAttribute("difficultyName", questionDifficultyService.findById(tempVO.getDifficultyId()).getDifficultyName());
			
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, errors);
			logger.error("[示范软件][无纸化考试系统][考试服务]根据主键查询试题失败", e);
		}
		return mapping.findForward("view_chapterquestion_page");
	}
	/**
	 * 增加一 ExamQuestionPO
	 */	
	public ActionForward addQuestion(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The form VO carries the scalar fields; options, answer marks and sequence numbers come
		// as parallel request arrays read below.
		ExamQuestionForm examQuestionForm = ((ExamQuestionForm) form);
		ExamQuestionVO tempExamQuestionVO = examQuestionForm.getExamQuestionVO();
		ActionMessages errors = new ActionMessages();
		
		// Index i of item_contents, item_answer_state and item_answer_seq describes the same
		// option; the newContents arrays are passed to the service unchanged.
		String[] item_contents = request.getParameterValues("item_contents");		
		String[] item_answer_states = request.getParameterValues("item_answer_state");		
		String[] item_answer_seqs = request.getParameterValues("item_answer_seq");	
		String[] newContentsQuestion = request.getParameterValues("newContents_question");	
		String[] newContents = request.getParameterValues("newContents");	
		String[] newAnwserState = request.getParameterValues("newAnwserState");
		
		// For calcAnalysis questions the option texts are always cleared, whatever was posted.
		if ((item_contents!= null) && !QuestionType.calcAnalysis.equals(tempExamQuestionVO.getQuestionTypeId())){
			tempExamQuestionVO.setQuestionItemContents(item_contents);
		}else {
			tempExamQuestionVO.setQuestionItemContents(null);
		}
		
		// Blank or missing marks become "false" so that the equals("true") counts below never meet
		// null; for example ["true","","false"] becomes ["true","false","false"].
		if ((item_answer_states != null) && !QuestionType.calcAnalysis.equals(tempExamQuestionVO.getQuestionTypeId())) {
			tempExamQuestionVO.setAnswerStates(item_answer_states);					
			for (int i = 0; i < tempExamQuestionVO.getAnswerStates().length; i++) {
				// examQuestionForm.getExamQuestionVO() is the same object as tempExamQuestionVO,
				// so this reads the array that was just set.
				if (StringUtil.isNullOrBlank(examQuestionForm.getExamQuestionVO().getAnswerStates()[i])) {
					tempExamQuestionVO.getAnswerStates()[i] = "false";
				}
			}								
		}else {
			tempExamQuestionVO.setAnswerStates(null);
		}
		// The type id must be present, because the equals calls below are made on it.
		String questionTypeId = tempExamQuestionVO.getQuestionTypeId();
		//单选或判断验证
		int count = 0;
		// Single-select and judge questions need exactly one "true" mark; for example two marked
		// options give count 2 and return to the add page with noSingle.
		if (questionTypeId.equals(QuestionType.singleSelect) || 
				questionTypeId.equals(QuestionType.judge)) {
			for (int i = 0; i < tempExamQuestionVO.getAnswerStates().length; i++) {
				if (tempExamQuestionVO.getAnswerStates()[i].equals("true")) 
					count++;
			}
			if (count != 1) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"nopaper.answer.noSingle"));
				saveErrors(request, errors);
				return mapping.findForward("add");
			}
		}
		
		// The duplicate-number check runs after the single-answer check and before the
		// multi-answer check, so a question failing both reports only the earlier one.
		if (questionService.existSameNo(tempExamQuestionVO)) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
			"nopaper.question.sameNo"));
			saveErrors(request, errors);
			return mapping.findForward("add");
		}
		
		//多选验证
		if (questionTypeId.equals(QuestionType.multiSelect)
			|| questionTypeId.equals("003")) {
			for (int i = 0; i < tempExamQuestionVO.getAnswerStates().length; i++) {
				if (tempExamQuestionVO.getAnswerStates()[i].equals("true")) 
					count++;
			}
			if (count < 1) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"nopaper.answer.noAnswer"));
				saveErrors(request, errors);
				return mapping.findForward("add");
			}
		}
		
		// Blank sequence numbers become "0" before saving, for example ["2",""] becomes ["2","0"].
		if (item_answer_seqs !=null){
			tempExamQuestionVO.setAnswerSeqs(item_answer_seqs);
			for (int i = 0; i < tempExamQuestionVO.getAnswerSeqs().length; i++) {
				if (StringUtil.isNullOrBlank(examQuestionForm.getExamQuestionVO().getAnswerSeqs()[i])) {
					tempExamQuestionVO.getAnswerSeqs()[i] = "0";
				}
			}
		}
		User loginUser = getLoginUser(request);
		// Both the cleaned VO and the raw request arrays are handed to the service, which builds
		// the stored question and any sub-question data from them.
		questionService.addQuestion(tempExamQuestionVO, questionTypeId, loginUser, item_contents, newContentsQuestion, newContents,newAnwserState);
			
		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
				"insert.record.success"));
		saveMessages(request, errors);	
		// The form is reset after a successful insert so the add page opens empty for the next
		// question.
		examQuestionForm.reset();
		
		return mapping.findForward("add");
	}
	
	
	
	/**
	 * 修改一 ExamQuestionPO
	 */
	public ActionForward updateQuestion(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 子题目
		String[] childQestionPids = request.getParameterValues("childQestionPids");
		// Sub-question ids and names arrive as parallel arrays in the order the page listed the
		// sub-questions.
		String[] childQestionIdNames = request.getParameterValues("childQestionIdName");
		String[] item_contents = request.getParameterValues("item_contents");
		ExamQuestionForm examQuestionForm = ((ExamQuestionForm) form);
		ExamQuestionVO tempExamQuestionVO = new ExamQuestionVO();		
		tempExamQuestionVO = examQuestionForm.getExamQuestionVO();
		// The stored question is loaded only to read its existing sub-question list; the submitted
		// values stay on the form VO.
		ExamQuestionVO questionVO = questionService.findByPK(tempExamQuestionVO.getQuestionPid());
		
		ActionMessages errors = new ActionMessages();
		
		// Type and section are read before the VO is changed; the section is written back after a
		// successful save.
		String question_type_id = examQuestionForm.getExamQuestionVO().getQuestionTypeId();
		
		String section = examQuestionForm.getExamQuestionVO().getSection();
		
		// Option texts replace the VO's options only when posted; otherwise the bound values stay.
		if ((request.getParameterValues("item_contents") != null)) {
			examQuestionForm.getExamQuestionVO().setQuestionItemContents(
					request.getParameterValues("item_contents"));

		}
		
		
		String[] item_answer_states = request.getParameterValues("item_answer_state");
		if (item_answer_states != null) {
			//分析题
			if (QuestionType.calcAnalysis.equals(question_type_id)) {
				tempExamQuestionVO.setQuestionItemContents(null);
				tempExamQuestionVO.setAnswerStates(null);
				//回填子题目
				List<ExamQuestionVO> tempSubQuestionPO = questionVO.getSubQuestionList();
				List<ExamQuestionVO> subQuestionPO = new ArrayList();
				
				//将选项内容与答案状态拼接后按"@"拆分为各子题目的数据
				String flag = "@";
				String tempContents = "";
				String temStates = "";			
				// Both arrays are joined with a trailing comma per element, so item_answer_states
				// must be at least as long as item_contents.
				for (int i = 0; i < item_contents.length; i++) {
					tempContents = tempContents + item_contents[i] + ",";
					temStates = temStates + item_answer_states[i] + ",";
				}
				
				// Example: contents ["A","B","@","C"] join to "A,B,@,C," and split into ["A,B,",
				// ",C,"]; getArry then yields ["A","B"] and ["C"] for the two sub-questions.
				String[] allContents = tempContents.split(flag);
				String[] allState = temStates.split(flag);
				
				ExamQuestionVO tempQuestionVO = null;
				//只回填提交上来且属于原试题的子题目
				int index = 0;
				boolean flag2 = false;
				// Only stored sub-questions whose id was posted are kept, in stored order, and
				// stored ones that were not posted drop out of the new list.
				if ((tempSubQuestionPO != null) && (tempSubQuestionPO.size() > 0)) {
					for (int i = 0; i < tempSubQuestionPO.size(); i++) {
						tempQuestionVO = new ExamQuestionVO();
						tempQuestionVO = tempSubQuestionPO.get(i);
						for (String subID : (childQestionPids == null ? new String[0] : childQestionPids)) {
							if (subID.equals(tempQuestionVO.getQuestionPid())) {
								flag2 = true;
								break;
							}							
						}
						if (flag2) {
							// index advances only on a match, so the posted "@" segments and
							// childQestionIdNames must follow the same order as the stored
							// sub-question list.
							String[] itemcontents = getArry(allContents[index]);
							String[] anwserstates = getArry(allState[index]);
							tempQuestionVO.setQuestionItemContents(itemcontents);
							tempQuestionVO.setAnswerStates(anwserstates);
							tempQuestionVO.setQuestionName(childQestionIdNames[index]);
							subQuestionPO.add(tempQuestionVO);
							index++;							
						}
						// The match flag is cleared before the next stored sub-question is
						// checked.
						flag2 = false;
					}
				}
				examQuestionForm.getExamQuestionVO().setSubQuestionList(subQuestionPO);
			}else {
				// For all other types the posted marks are used directly, with blank marks turned
				// into "false" as in addQuestion.
				examQuestionForm.getExamQuestionVO().setAnswerStates(item_answer_states);		
				for (int i = 0; i < examQuestionForm.getExamQuestionVO().getAnswerStates().length; i++) {
					if (StringUtil.isNullOrBlank(examQuestionForm.getExamQuestionVO().getAnswerStates()[i])) {
						examQuestionForm.getExamQuestionVO().getAnswerStates()[i] = "false";
					}
				}				
			}
			
						
		}
		
		// Blank sequence numbers default to "0", as in addQuestion.
		if (request.getParameterValues("item_answer_seq") != null){
			examQuestionForm.getExamQuestionVO().setAnswerSeqs(request.getParameterValues("item_answer_seq"));	
			for (int i = 0; i < examQuestionForm.getExamQuestionVO().getAnswerSeqs().length; i++) {
				if (StringUtil.isNullOrBlank(examQuestionForm.getExamQuestionVO().getAnswerSeqs()[i])) {
					examQuestionForm.getExamQuestionVO().getAnswerSeqs()[i] = "0";
				}
			}
		}

		// The duplicate-question arrays are stored on the VO and also rebuilt into the
		// "dupQuestions" list below so a re-shown page keeps them.
		examQuestionForm.getExamQuestionVO().setDupQuestionPids(request.getParameterValues("dupQuestionPid"));
		examQuestionForm.getExamQuestionVO().setDupQuestionTypeIds(request.getParameterValues("dupQuestionTypeId"));
		examQuestionForm.getExamQuestionVO().setDupQuestionNos(request.getParameterValues("dupQuestionNo"));
		// The operator id and current timestamp are stamped on every update attempt, before
		// validation.
		examQuestionForm.getExamQuestionVO().setOperUserId(getLoginUserId(request));
		examQuestionForm.getExamQuestionVO().setOperTime(DateUtil.getCurrTimestamp());
		
		List<ExamQuestionVO> items = new ArrayList<ExamQuestionVO>();
		// For caseAnalysis, blank options are removed by joining the non-blank ones with commas
		// and splitting again.
		if (QuestionType.caseAnalysis.equals(question_type_id)) {
			//案例分析题
			//去掉子题目选项中的空项
			ExamQuestionVO tempQuestionVO = null;
			List<ExamQuestionVO> subQuestionPO = new ArrayList();
			if (item_contents != null) {
				StringBuffer bf = new StringBuffer("");
				// Example: ["A","","B"] becomes "A,B" and then ["A","B"]; a trailing blank like
				// ["A","B",""] leaves "A,B," and split drops the empty tail. If every option is
				// blank the result is [""].
				for (int i = 0; i < item_contents.length; i++) {
					if (!StringUtil.isNullOrBlank(item_contents[i])) {						
						if (i != (item_contents.length -1)) {
							String tempString = item_contents[i];
							bf.append(tempString +",");
						}else{
							bf.append(item_contents[i]);
						}
					}					
				}
				String minString = String.valueOf(bf);
				item_contents = minString.split(",");
			}
			
			// When options were posted, the stored sub-questions are copied unchanged onto the
			// submitted VO so the page still shows them.
			List<ExamQuestionVO> tempSubQuestionPO = questionVO.getSubQuestionList();
			if (item_contents != null) {
				if ((tempSubQuestionPO != null) && (tempSubQuestionPO.size() > 0)) {
					for (int i = 0; i < tempSubQuestionPO.size(); i++) {
						tempQuestionVO = new ExamQuestionVO();
						tempQuestionVO = tempSubQuestionPO.get(i);
						subQuestionPO.add(tempQuestionVO);											
					}
				}
				tempExamQuestionVO.setSubQuestionList(subQuestionPO);
			}
			
		}
		// "items" is set before validation so that the update page can redraw the submitted
		// question when a check fails.
		items.add(tempExamQuestionVO);
		request.setAttribute("items",items);
		
		List<ExamQuestionVO> dupQuestions = new ArrayList<ExamQuestionVO>();
		String[] dupQuestionTypeIds = examQuestionForm.getExamQuestionVO().getDupQuestionTypeIds();
		String[] dupQuestionNos = examQuestionForm.getExamQuestionVO().getDupQuestionNos();
		if (dupQuestionTypeIds != null){
			// Each type id is paired with the number at the same index, so dupQuestionNos must be
			// at least as long as dupQuestionTypeIds.
			for (int i = 0; i < dupQuestionTypeIds.length; i++) {
				ExamQuestionVO dq = new ExamQuestionVO();
				dq.setQuestionTypeId(dupQuestionTypeIds[i]);
				dq.setQuestionNo(dupQuestionNos[i]);
				dupQuestions.add(dq);
			}
		}

		request.setAttribute("dupQuestions",dupQuestions);
		
		// The same answer-count rules as in addQuestion apply here, but failures return to the
		// "update" forward.
		int count = 0;
		if (question_type_id.equals(QuestionType.singleSelect)
				|| question_type_id.equals(QuestionType.judge)) {
			for (int i = 0; i < examQuestionForm.getExamQuestionVO().getAnswerStates().length; i++) {
				if (examQuestionForm.getExamQuestionVO().getAnswerStates()[i].equals("true")) {
					count++;
				}
			}
			if (count != 1) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"nopaper.answer.noSingle"));
				saveErrors(request, errors);
				return mapping.findForward("update");
			}
		}
	
		if (question_type_id.equals(QuestionType.multiSelect)
				|| question_type_id.equals("003")) {
			for (int i = 0; i < examQuestionForm.getExamQuestionVO().getAnswerStates().length; i++) {
				if (examQuestionForm.getExamQuestionVO().getAnswerStates()[i].equals("true")) {
					count++;
				}
			}
			if (count < 1) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"nopaper.answer.noAnswer"));
				saveErrors(request, errors);
				return mapping.findForward("update");
			}
		}

		try {
			ExamQuestionVO tempExamQuestionVO2 = ((ExamQuestionForm) form).getExamQuestionVO();
			// Case-analysis questions keep no options on the VO itself; the cleaned item_contents
			// array still goes to saveQuestion as a separate argument.
			if (question_type_id.equals(QuestionType.caseAnalysis)) {
				tempExamQuestionVO2.setQuestionItemContents(null);
			}	
			// The duplicate-number check runs inside the try, so a DAOException from it is
			// reported through the catch below.
			if (questionService.existSameNo(tempExamQuestionVO2)) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("nopaper.question.sameNo"));
				saveErrors(request, errors);
				return mapping.findForward("update");
			}
				
			User loginUser = getLoginUser(request);
			questionService.saveQuestion(tempExamQuestionVO2, loginUser, item_contents, childQestionPids, childQestionIdNames,item_answer_states);
			
			// Restores the section read before the update, so the query page filters by the
			// section the user came from.
			examQuestionForm.getExamQuestionVO().setSection(section);
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
			saveMessages(request, errors);
			// The "initiated" attribute is set for the query page after a successful save.
			request.setAttribute("initiated", "initiated");
			return mapping.findForward("query");
		} catch (Exception e) {
			// A failed save returns to update_page rather than the update forward used by the
			// validation checks.
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, errors);
			logger.error("[示范软件][无纸化考试系统][无纸化考试基础资料]修改试题失败", e);
			return mapping.findForward("update_page");
		}
	}

	/**
	 * 删除一 ExamQuestionPO
	 */
	public ActionForward deleteQuestion(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// With nothing checked the loop does not run, and the success message reports 0 deletions.
		String[] ids = ((ExamQuestionForm) form).getPkCheckBoxs();
		if (ids == null){
			ids = new String[0];
		}
		ActionMessages errors = new ActionMessages();
		int successNum = 0;
		// Each key is deleted on its own, so one failure does not stop the rest; a non-numeric key
		// makes Long.valueOf throw, which is counted as a failure with the general message.
		for (int i = 0; i < ids.length; i++) {
			try {
				User loginUser = getLoginUser(request);
				questionService.delQuestion(Long.valueOf(ids[i]),loginUser);
				successNum++;
			} catch (Exception e) {
				if (e instanceof DAOException) {
					errors.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage(((DAOException) e).getTipMessageKey()));
				} else {
					errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
				}
			}
		}
		// Example: five keys with two failures leave two error messages, then delete.record.failed
		// with 3 succeeded and 2 failed.
		if (!errors.isEmpty()) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"delete.record.failed", new Integer(successNum),
					new Integer(ids.length - successNum)));
			saveErrors(request, errors);
		} else {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"delete.record.success", new Integer(successNum)));
			saveMessages(request, errors);
		}

		return mapping.findForward("query");
	}
	
	/**
	 * Loads the question for editing from the first checked key and forwards to update_page.
	 */
	public ActionForward findByPK(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String[] pkCheckBoxs = ((ExamQuestionForm) form).getPkCheckBoxs();
		ActionMessages errors = new ActionMessages();
		try {
			// With no box checked the array is null, so indexing it throws inside the try and the
			// general error is shown instead.
			ExamQuestionVO examQuestionVO = questionService.findByPK(pkCheckBoxs[0]);
			((ExamQuestionForm) form).setExamQuestionVO(examQuestionVO);
			List<ExamQuestionVO> items = new ArrayList<ExamQuestionVO>();
			items.add(examQuestionVO);
			request.setAttribute("items", items);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, errors);
			logger.error("[示范软件][无纸化考试系统][无纸化考试基础资料]根据主键查询试题失败", e);
		}
		return mapping.findForward("update_page");
	}
	
	/**
	 * Builds the same index-paired list of type id and number that updateQuestion builds, but
	 * reads directly from the request parameters.
	 */
	public List<ExamQuestionVO> getExamDupParamValues(HttpServletRequest request) {
		List<ExamQuestionVO>  dupQuestions = new ArrayList<ExamQuestionVO>();
		String[] dupQuestionTypeIds = request.getParameterValues("dupQuestionTypeId");
		String[] dupQuestionNos = request.getParameterValues("dupQuestionNo");
		if (dupQuestionTypeIds != null){
			for (int i = 0; i < dupQuestionTypeIds.length; i++) {
				ExamQuestionVO dq = new ExamQuestionVO();
				dq.setQuestionTypeId(dupQuestionTypeIds[i]);
				dq.setQuestionNo(dupQuestionNos[i]);
				dupQuestions.add(dq);
			}
		}
		return dupQuestions;
	}
	
	
	
	/**
	 * 根据页码查询试题
	 */
	public ActionForward selectByPage(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		try {
			// Page index and size come from the request, and the condition is filled from request
			// parameters after it is put on the request, so the page sees the filled values
			// through the same object.
			int pageIdx = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			QuestionCond questionCond = new QuestionCond();
			request.setAttribute("cond", questionCond);
			RequestUtil.populate(questionCond,request);
			
			// The fully qualified QuestionType here is a different class from the imported
			// constant class, and it gives the type list for the chosen subject.
			request.setAttribute("examQuestionTypeList", com.taldalor.exam.QuestionType.getQuestionType(questionCond.getSubjectId()));	
			// Sections are listed only for a positive subject id, with the id passed through
			// DbUtil.fieldValue before it joins the where clause.
			if (questionCond.getSubjectId() > 0) {
				String whereClause = new StringBuilder()
					.append(" and chapter.examSubject.subjectId = ").append(DbUtil.fieldValue(questionCond.getSubjectId())).toString();
				request.setAttribute("examQuestionSectionList", sectionService.findAllBySqlWhere(whereClause));
			}
			// The paged result goes to "PageBean"; on any failure the page is still shown with the
			// error and without the result.
			request.setAttribute("PageBean", questionService
					.selectByPage(pageIdx, pageSize,questionCond));
		} catch (Exception e) {
			ActionMessages messages = new ActionMessages();
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示范软件][无纸化考试系统][无纸化考试基础资料]查询试题列表失败", e);
		}

		return mapping.findForward("query_page");
	}
	
	/**
	 * Prepares the filter form for the statistics page without querying; it only sets the section,
	 * clears filters on request and chooses the page to show.
	 */
	public ActionForward selectByPageStatistic(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ExamQuestionForm selectForm = ((ExamQuestionForm) form);
		ExamQuestionVO examQuestionVO = selectForm.getExamQuestionVO();
		// The section is taken from the "sectionId" parameter on every call, even when it is null.
		String sectionIdTemp = request.getParameter("sectionId");
		try {
			examQuestionVO.setSection(sectionIdTemp);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}	
		
		selectForm.setExamQuestionVO(examQuestionVO);
		// clearParam=yes blanks the filter fields, then DisplayTagUtil.setFormParameters is called
		// with the cleared form.
		if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes")) {
			examQuestionVO.setQuestionPid("");
			examQuestionVO.setQuestionTypeId("");
			examQuestionVO.setDifficultyId("");
			examQuestionVO.setVersionPid("");
			examQuestionVO.setQuestionName("");
			examQuestionVO.setQuestionNo("");
			examQuestionVO.setSubjectPid("");			
			DisplayTagUtil.setFormParameters(request, form);
		}
		String flag = "question";
		if (request.getParameter("flag") != null) {
			flag = request.getParameter("flag").toString();			
		}
		
		ActionMessages messages = new ActionMessages();
		// The flag is trimmed, so " import " also opens the import page; any other value, or none,
		// opens the statistics page.
		if (flag.trim().equals("import")) {
			return mapping.findForward("import_page");
		}else {
			return mapping.findForward("selectByPageStatistic_page");
		}
		
	}
	
	public ActionForward getDetail(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Returning null means Struts forwards nowhere after this call.
		return null;
	}
	

	
	/**
	 * 根据页码查询试题变更记录
	 */
	public ActionForward selectChangedQuestions(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Without checked boxes the key comes from the "questionId" parameter; with several
		// checked boxes only the first is used.
		String[] ids = ((ExamQuestionForm) form).getPkCheckBoxs();
		if (ids == null){
			ids = new String[1];
			ids[0] = request.getParameter("questionId");
		}
		ActionMessages messages = new ActionMessages();
		try {

			
			// The page number comes from the display-tag parameters and the page size from
			// SystemProperties, not from the request.
			int pageNumber = DisplayTagUtil.getPageNumber(request);
			
			PagingDataContainer container = changedQuestionService
					.selectByPage(pageNumber,
							SystemProperties.getPageSize(),
							ids[0]);
			// The rows, total count and container are exposed separately so the list page can
			// render and page them.
			request.setAttribute("queryList", container.getPageData());
			request.setAttribute("rowsCount", new Integer(container
					.getRowsCount()));
			request.setAttribute("PageBean", container);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示范软件][无纸化考试系统][无纸化考试基础资料]查询试题列表失败", e);
		}

		return mapping.findForward("query_changed_page");
	}
	
	
	public ActionForward viewChangedByPK(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Returning null means Struts forwards nowhere after this call.
		return null;
	}
	
	/**
	 * First call: assigns a numbered upload folder and shows the upload page. Second call, marked
	 * by Sign_AcceptData_Add: checks the folder, saves and unzips the zip, and imports each
	 * accepted entry.
	 */
	public ActionForward importSplitQuestionZip(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ExamQuestionForm importQuestionForm = ((ExamQuestionForm) form);
		User loginUser = getLoginUser(request);
		DisplayTagUtil.setFormParameters(request, form);
		// The random number from NumberUtil.getRandomInt(1, 10000) names the folder that the
		// upload page posts back on submit.
		if(request.getParameter("Sign_AcceptData_Add")==null) {
			importQuestionForm.setUploadFileSaveURI("/Module/NoPaper/Upload/" + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
			return mapping.findForward("sign_acceptData_add_zip");
		}
		FormFile formFile = importQuestionForm.getTheFormFile();
		ActionMessages messages = new ActionMessages();
		// The posted folder must be the base path followed only by digits; otherwise a new folder
		// is assigned and the upload page is shown again.
		if (!isUploadDir(importQuestionForm.getUploadFileSaveURI(), "/Module/NoPaper/Upload/")) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			saveErrors(request, messages);
			importQuestionForm.setUploadFileSaveURI("/Module/NoPaper/Upload/" + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
			return mapping.findForward("sign_acceptData_add_zip");
		}
		// A file that isZip rejects returns to the upload page with the allowed type "zip" as
		// message argument.
		if (!isZip(formFile)) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("upload.file.type.limit", "zip"));
			saveErrors(request, messages);
			return mapping.findForward("sign_acceptData_add_zip");
		}
		// The upload is always written as sign.zip inside the folder, and the temporary upload is
		// released once written.
		saveUploadFile(formFile, "sign.zip", getRealPath(request, importQuestionForm.getUploadFileSaveURI()));
		formFile.destroy();
		
		String uploadFilePathStr = request.getSession().getServletContext().getRealPath(importQuestionForm.getUploadFileSaveURI() + "/sign.zip");
		Zipper zipper = new Zipper();
		// The archive is extracted into the same folder that holds sign.zip.
		zipper.UnZip(request.getSession().getServletContext().getRealPath(importQuestionForm.getUploadFileSaveURI()),uploadFilePathStr);
		try {
			int aaa = 0;
			int bbb = 0;
			Map map = zipper.readfile(request.getSession().getServletContext().getRealPath(importQuestionForm.getUploadFileSaveURI()),null);
			if (map != null) {
					// The map is read with Integer keys 0 to size()-1, so entries count only when
					// readfile keys them by consecutive position from 0.
					for (int i = 0; i < map.size(); i ++) {
						if (isTxt((String)(map.get(i)))) {
							String fileContent = (String) map.get(i);
							// Each accepted entry is passed to importSplitQuestionTxt, and the
							// counts it returns are summed into aaa.
							aaa += questionService.importSplitQuestionTxt(fileContent, loginUser);
						}
					}
			}
			// A total below 1 reports failure and returns at once, so the uploaded folder is not
			// deleted on this path.
			if (aaa < 1) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("accept.sign.data.txt.failed"));
				saveErrors(request, messages);
				return mapping.findForward("query_page");
				
			}
			if (messages.isEmpty()) {
				// The success message takes aaa and bbb as its two numbers; bbb stays 0 in this
				// method.
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("accept.sign.successed.txt.extend", new Integer(aaa), new Integer(bbb)));
				saveMessages(request, messages);
			}
			// 如果导入成功，删除上传的 文件
			if (!StringUtil.isNullOrBlank(importQuestionForm.getUploadFileSaveURI())) {
				deleteRealPath(request, importQuestionForm.getUploadFileSaveURI());
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			// A DAOException adds its own detail text before the generic failure message; other
			// exceptions add only the generic message.
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", new String[] { ((DAOException) e).getMessage() }));
			}
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("accept.sign.data.txt.failed"));		
			saveErrors(request, messages);
		}
		return mapping.findForward("query_page");
	}
	
	
	public ActionForward importQuestionTxtReFlesh(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Shows the upload page again without assigning a new folder, so a pending upload keeps
		// its folder.
		return mapping.findForward("sign_acceptData_add_zip");
	}
	
	/**
	 * Same two-call pattern as importSplitQuestionZip, using the Questions base folder, the
	 * Question_Data_Add parameter and a single questions.dbf file, with no file-type check.
	 */
	public ActionForward importQuestion(ActionMapping mapping, ActionForm form, 
	        HttpServletRequest request, HttpServletResponse response)throws Exception {
		ExamQuestionForm importQuestionForm = ((ExamQuestionForm) form);
		User loginUser = getLoginUser(request);
		if(request.getParameter("Question_Data_Add")==null) {
			importQuestionForm.setUploadFileSaveURI("/Module/NoPaper/Upload/Questions/" + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
			return mapping.findForward("import_question_page");
		}
		FormFile formFile = importQuestionForm.getTheFormFile();
		ActionMessages messages = new ActionMessages();
		if (!isUploadDir(importQuestionForm.getUploadFileSaveURI(), "/Module/NoPaper/Upload/Questions/")) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			saveErrors(request, messages);
			importQuestionForm.setUploadFileSaveURI("/Module/NoPaper/Upload/Questions/" + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
			return mapping.findForward("import_question_page");
		}
		// The upload is saved as questions.dbf in the posted folder, and the temporary upload is
		// released once written.
		saveUploadFile(formFile, "questions.dbf", getRealPath(request, importQuestionForm.getUploadFileSaveURI()));
		formFile.destroy();
		
		String uploadFilePathStr = request.getSession().getServletContext().getRealPath(importQuestionForm.getUploadFileSaveURI() + "/questions.dbf");
		File file = new File(uploadFilePathStr);
		// The existence check catches a save that produced no file, for example when no file was
		// chosen.
		if(!file.exists()) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "请先上传文件！"));
			saveErrors(request, messages);
			return mapping.findForward("import_question_page");
		}
		try {
			// The BarId parameter names the progress bar; it is set to 1 before the import and to
			// 100 only when the import returns without error. The id is also passed to
			// importQuestion.
			String barid = request.getParameter("BarId");
			BarProcess.setProgress(barid, 1);
			
			questionService.importQuestion(loginUser, uploadFilePathStr, barid);
			BarProcess.setProgress(barid, 100);
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "导入成功！"));
				saveMessages(request, messages);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure shows the exception's own message through errors.detail, which is null
			// for exceptions built without one.
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			saveErrors(request, messages);
		}
		return mapping.findForward("query_page");
	}
	
	public ActionForward exportQuestion(ActionMapping mapping, ActionForm form, 
	        HttpServletRequest request, HttpServletResponse response)throws Exception {
		// Returning null means Struts forwards nowhere after this call.
		return null;
	}

	/**
	 * Accepts only a direct numbered subfolder of base. With base "/Module/NoPaper/Upload/",
	 * "/Module/NoPaper/Upload/42" passes, while the base itself, "/Module/NoPaper/Upload/4/x" and
	 * anything with dots or letters after the base fail.
	 */
	private boolean isUploadDir(String uri, String base) {
		if (uri == null || !uri.startsWith(base) || uri.length() == base.length()) {
			return false;
		}
		for (int i = base.length(); i < uri.length(); i++) {
			if (!Character.isDigit(uri.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 去掉首尾逗号后按逗号拆分；空值或单个逗号返回空数组
	 */
	public String[] getArry(String param){
		String[] arry = new String[0];
		if(!(StringUtil.isNullOrBlank(param) || ",".equals(param))) {
			if(param.substring(param.length() -1, param.length()).equals(",")) {
				param = param.substring(0, (param.length() - 1));
			}
			if(param.substring(0, 1).equals(",")) {
				param = param.substring(1, param.length());
			}
			arry = param.split(",");
		}
		return arry;
	}
	
	/**
	 * Prepares the right-or-wrong statistics page: clearParam=yes blanks the filter fields, here
	 * clearing the section rather than the subject, then it marks the request "initiated" and
	 * forwards without querying.
	 */
	public ActionForward selectQuestionRightOrWrongStatistic(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ExamQuestionVO examQuestionVO = ((ExamQuestionForm) form).getExamQuestionVO();
		if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes")) {
			examQuestionVO.setQuestionPid("");
			examQuestionVO.setQuestionTypeId("");
			examQuestionVO.setDifficultyId("");
			examQuestionVO.setVersionPid("");
			examQuestionVO.setQuestionName("");
			examQuestionVO.setQuestionNo("");
			examQuestionVO.setSection("");			
			DisplayTagUtil.setFormParameters(request, form);
		}

		ActionMessages messages = new ActionMessages();
		request.setAttribute("initiated", "initiated");
		return mapping.findForward("questionWrongRight_QuestionPage");
	}
	
	/**
	 * 基本拉丁字符原样保留，全角字符转半角，其余字符转为 \\u 转义形式
	 */
	public String encodeToUnicode(String gbString) {
        char[] utfBytes = gbString.toCharArray();
        String unicodeBytes = "";
        for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
            // The block name is compared as a string; a char with no block gives "null" and takes
            // the default branch.
            String hexB = String.valueOf(Character.UnicodeBlock.of(utfBytes[byteIndex]));
            switch (hexB) {
                case "BASIC_LATIN": {
                    unicodeBytes += utfBytes[byteIndex];
                    break;
                                    }

                case "HALFWIDTH_AND_FULLWIDTH_FORMS": {
                    // Subtracting 65248 (0xFEE0) moves fullwidth ASCII forms onto ASCII, e.g.
                    // fullwidth A U+FF21 becomes A U+0041; every char in that block is shifted,
                    // including the halfwidth forms past U+FF5E.
                    unicodeBytes += (char) (utfBytes[byteIndex] - 65248);
                    break;
                                                       }

                default: {
                    String hexK = String.format("\\u%04x", (int) utfBytes[byteIndex]);
                    unicodeBytes = unicodeBytes + hexK;
                    break;
                         }
            }
        }
        return unicodeBytes;
    }
	
	
	/**
	 * Standalone entry point that passes two constant ciphertexts to DesEncrypter.decrypt with its
	 * default settings and prints each result to standard output.
	 */
	public static void main(String[] args) {
		DesEncrypter des = new DesEncrypter();
		
		System.out.println(des.decrypt("0fmRu7WurRb+7lrzlSDCKaFb5Ws1wXZVzIR7Z7VgkBMMdWL+m6PcKemh3L4jBIr7KyRHk752oPs45zHhq+6g4rIkWtYChiSoyK41eXl2joxHHdRcm6X5SydoKLG9eGDRN8XqTYAHhPrRiDN/sjxF69guxIKMkxGjTzgGPfjh0TjVLf/z+obBCXrCNe9Zxn2LnGzyzYVhM7hy880MbH4mkoSZ9WsqYXc5gTs9cCc59mX8Eo3NVGFwcrUSR19js6sZ5bFoACldw/6SSVB9cvIqXWuP5wgCbSze41iY74d57AiRpg1AUkIYBpQCHlJLjK0Fqq7uX489/1yqo3UQxtYb8RQ01qRz7meBvtyZyrb7rP4jvoJTPkJAl1xKd/SIglmQLelumGsLjYawnZ6C+e50jS4RfbbZdXHMu+TTizbqmmVCF9qkiaytAz/p99YpRhsMFOJF7DT9wMwjFhPim+7ZQ8fxVhDnYyisjNKP+hmno9kAkU7gsPzG+59/UJfwyjCPnGLSKSh3fxzRhx2jiSu6ZYD+oXwyDA2VcSFRlYNg1TT6BRb5ktndYwLsk1iIpHSdVpuAZrMayQLMFFi9fQQ7UjR8cW0TO7az/vFmg1PC3kd0sh3blR2qSZFMrnTxa3fpDtVCN9nV9mUccczZ3G/pK7x1PXnex2TZ8dcSxprtaNtRck+UkrHhcAbPpBlZKXw1tXfSPMQQoeyUXKEWQYSYr3b6zNvZsVdb5hm5yR9BHsNO7zjeBjQwgzEKlxztqZkFUEvX2d3OE/BTCe7/1RoVGOXp/alaJNC3O/8LmpCqkx6c1FbAD7WfSo0XH845A7gfLTW0pZrObphE27EnqqiT9rkVf4q1rTc61qk0HB3LYn0ykYebuml2x9TUKd13ftPZeFbyHuIGWQS91TWXpKj3HUtn3DuNuR6Epps2LELHSPhk8xRB4VpWP9kjtsHgervaKfZyxPwgDrFNnGTDM0V8w7u7nNNkNgVTyTtU6aRdNQdL2Fx+h/5RBkEpESOAXWu5+dq6C8EmoJPyqcwCHPD5+eS5pBH58FPxvY0edwpo2rreE6Z/5UhS6MHoHplf8hm3c83m/USDS9ub+aVNAvORM033av2DROEIXHg+rTmmOUZt4d2IvfG5TPq0ZPQDWA9k0KcdUBxDvwOW3t1QjgphZXoR46pY4B/QqqMLq5CcLrBblZUNYXdTb2Soies4TeGybvXTNCa64fhQvGQKq8lGwe8U07g4A1GjT5MNtss9ASUOp08asYqJtVJJ/bcxaXeI4WKu9IWEteRns8A+Y6TvCd61QKg03MFgykrXrN4zmXzZVM7Yl5BTDVy+rC+O1NyqBMAuAVEKeUTbuMBTUhJs2Ko6pHyAAg/x9Mu23LJEiOBIWOQ5jn3GOeC76w0XCXsh1RHN18IP3DloG/yxq35SzLItCSzuOQYUPolDosgCVPb3jHDQyDTBd5dFdC3iQ996Upptf7mwwSZ/p687gqeEPDgR+XpJTki7u6VCr1KtacNs53UmdHFLnew9I0pBsDmk6np9L9s7/0O38U5eE3GUol0CgCbiH0x2e4pUcLpj4oalEDhCuWs14tbaD50xHrT/VYldMU2ezbTH31Dk4c3sswYRsN1nztIh4F1jKt+WdrGlZTc6TIsymOscayy/HI2jUhOQmoBxYC1SBdDfr8zmDIih9DXhsa7vzSPQX1p1EBvyM/HL6bpaQBFeHq+pkOhYynUD5ExggeYK7yJn/yxMxIlFDRtA2XM6gZ0BNliSEZC3IPnhnQDiGvaxikbsFwPx8j8hcgjvv5tO7GrhmaRiTAaI2ZGwb5NiPCw64FmctE+RRZecx3aOU13qIV9JlXRWgzw8TMfMc5mhdsRKvJb8WfzdK9VrdYZJFIK1+R6qouHVhL9MgBPh/Za28oclgzINzPEG1q5LhhuX79EYIYeJEZLL0iVcm05DhUUTqAC2eZG+XfmtE+B9wK1OrUwC5TlfQd3hvjVxA7ncxz2Tw2LH1w2yJ5a/XiLrROGW4PKrnxvMlH0dD7L27KxoWfYLwYZ/0QJXTQTdg9eUOfUZr+Z0knUKGRrF9jozvSz7EOv/DAfjDgG7XIYhgGRzfoD4ZgHaMDc0PyKtIjNV8Auu7o9jHLb36Y7XOfGtHL74kRTsBoaOs4Jwfc/CWcbcxiyXrq/M5DEccKqUz32UOlS7tBibxKA68pay2uFmtku1wXo/6lT0LlXwX9FL2SMYtUNIyaXPEkMlq+ZyS0feQMeIi/yOWh3lGxAtWoHTliNkRO1X1J52hQ7tOJR37vGr+8Ajnhf0vVHheATC3ecc8i1Bua2soAaOFLngNL5qKs7eXwMSrM9yIdbFpcgL2xfrVRj+Sph7XvzVsjonyL4t14IuAYa8VAZeFxm/7UoT66xpH7TVqh+60IYouchsmPSBKGGriKjjGAMuz5zscmKmMvseafUz7y5LIyOsvzmj71knMiZZQCBRu6D8HoqEgQ00vxvkZEo0JpOFUPXR9rQAYgBOFJ80Cbp6MEFKwId5vxLEQzTYt7vKWVwWv5n3WiGJOcnhLlW8Gh0vGi5ucd2AXxWRdcCHKfHICb4J4IURo4qGQrI38LIdLvSikkkxLadJlKeRi27Y53U3GbS3rSXdVFMRMe9mQ8HXxDhH189NuiyAVdnZFGHy1J2flc0dEwIa5DHa59qJPqZ/+2ulxrn3GfA7Vvb51Vf47ywwavN5Oevng/k9SlW5Gaet+vDPRvDtq0Tyjqt0FmZbzRVwC2pvTeZbSLSPza+4cLIAOkgF5dn+vRxEXVDlWWLDv4GYBfzY4/drBWsBAOW+jLGonBCLOpn350vfzATXQsJrBE19vibUDjOP69EkoSUtQ0ghCOVsiJWE+H2zKsE7u1Mdm36zUO7AUi83bhP1ua4pQ2AK5nPPaT8LTQFcrSeiwZen7StMzE693IaSMgtXJ59W21i5uxTBtliCuoZqrreDO5clK3u5gNvl4ITgMRgG2o9K3ViZEOXPhF5wQAssuvuOMLpn9WTUHEyQ4fUI/pOkCe4JhLwi/DOTCDGl9TFEHg1zIQvz17pTjwKqTSO83qMc0TxUWHa7Uah/97vLvz1wk9LUAmUvHozbjQpZZ9dYT9JMNzunzD0Z8m7ljWCsjA6YUNTViJ+snG/8x4uvGv/fwllv"));
		System.out.println(des.decrypt("0fmRu7WurRb+7lrzlSDCKaFb5Ws1wXZVzIR7Z7VgkBMMdWL+m6PcKemh3L4jBIr7KyRHk752oPs45zHhq+6g4rIkWtYChiSoyK41eXl2joxHHdRcm6X5SydoKLG9eGDRMEPKvesL/fv3GTiyts4+sdwUtSP6AUT9TTg61mNV2pRCGlol4Je7mx+kjIR6O56uadV8h91fvx2eHaTVd1bTn5w4owqLbfg1/LtmTkMlX/QBRpB7AZ/KzUnIsMQEWPKnL0i+ZxDTT4uEjkQn72xCH3sPPAmuddsiK3DpcwbUZ6jnY9qOujggErteKsQk818v4vREdxjpr00Zv1SQUxd5b2ZuFI/ow5sRU4IYhic6ToG8ylmTk3E4mrfrssZdcEBlPgcBiiLK57V76SH1rEg5KEtqe9PQflfS1ETG8yv+gmG1s7ty5y6ti4/jxOat+q2V4SmQzMIoX9u4Kr0OTclihwpqd/Sfgv0T+mr4it3Q7J5pbLs4EuX80ExYigK8TNIW0XTgM82+HYVvpo3QjiGn+cSS+cNyzYm/OLKSoYxDrzIEfYs7az8K2LACqnM8zZLbn1ukG/sUr3lnj3HRTrLeePWYe3oMISSNB//qBRKp6cf1nRnh5EKQSCwGrYIOWYMOugYT0yShvPCMR9sasH/nlbZAOl+6ku7jWKMBVVE/unL4G+RwEtJvWy3og03KmU16TaqL2NCnZRyEs5OMC3ZjI1YUDVCqFB3jiYqCkrMrmFZQP88xTcmr3bX6xnUsLeriXxWKKXU/Cxz4bOkNKDzAHv/gDe6j8p4Aj+1eeIFsjOBIT80TxofxLFZ436DSIVfcKk1BDYRmoNU6lH473tgk4AT+6AwMaZmbJGPQ4rYqUTevxrzMEKjnK8Zhrvf6FJbBepeasBeJkX2jdp51DetmqYgpnk516nwWpB2zf24CeBwxs0COKDh9JCh/ER0NWEKT6tfemAOGxVZQZlsBrkNe1RXRjaPybrAnSGQDcCvD4LTrbKRwRtTpC9SoJMn9bCT9aBXTRbPQPkXzvw4QQr5INE0tVb5JvOC9Pp3mazQoGpXt+FvYxo5+M5YU6+ALyKABOvgnqGb7lex3z9cRJQtF8mM+JB/y5xMdq8ccM2QOQyY8z2/Y2yG2nRAz4COghL1YCjmJz9H2Bxn/8PIMabbyV6biuzH3/dKDrh5qCppMSzoUgu6mWwWXJ5IG6KdUR5wWATLAfB5QsrP+IIVKwiRNxoju3QE1lj7JrpL8sGQfRSZNS9+cAbAqUv8xRRbTSCd+81GLS1eKmY/dh+oDuge3T+jXqhwT6EXIZ3seBmSVJ74YWOO9oZhJuHWoRGY+Akjf3vk/VAwlD+32nCraVxVdO2MtaBjNSwhvvCD+Gj75VIg2jbw0sq/JrKVrUUZ+ClJB2Rx1B7SpLvESyDRqagQ+zuTpFH7jbgAlnyr1WEVE0KfGnX4N7O4431qlRwxveDjw02Pfkj85Ojj/g8+OYZKV4ROsPib7M64JtWEFHsuPd4EiQbdv/IA3gUfFktvF7QDi44kz16M3S26+50lYFzB2ToeuNdBUtf45WxBawWnLHliezeRODS7S5DQSFI1WZ4l1HKzIrncw16Z9VfaeqBTadq9uBfxb3am0gii2HVAfOe2Dxo2mQIuY06C7ssOucaRaZDwYMW6youpunkLBLDNBQD2lkjG+m5POjAwGTYs+2CeOj3aQf7W1C3xIviTX1VB1INVSGg+gaAovJKgZ3hqw9EBIwpP8yOdh36CqrS9kos/jbNiPx5LgkSCBPasXiKJUi5dwZAHZXlBkrlwklZfwWX8DebDZiFSaqHlQzD+uLLy+SAZEP82zl8wPrkXllphbtLxlpqPpfqCwJnR4Ci7OgARaSMm/THJLeZlJDUqPR5vM9bBrUkG06JJvDlXTn+D/cCsRIKr2gOburIl0BLUIGJdfeJbEwY3HFLkgHsMQ+h1P8Aq97FTVYIO4I9VV9qhUZiDvJ088zcJdLVViF8wjPsU6m2qma5vQQ+xJBEKrVLOmxKdoFKZogn5CetujFCRPl0bdvdcR6cQmk9K90dn46QYQ/ebkDg2YGN8W2UTajHAXnmA8TEUjA2yscCdQWKbawnKWBkRP6IBzLqOwjoetfVKe2J/P1XGkZdaV/n/DlbtpGQjMsoJncHfq7/scFchBvntKaIW7sVlRnFPr0YDxQETQ0kb/UdrCfp/KgqaJQxjfWAH+cGpXCNq6e1yZVtZeM6xiTytsXzs/P84HRu4DtEzmmvGrYUoqBU72bp4v02MAr1mLlObmjKOPg6GQRjCg50T02ebb1cD+1x7SdYTAfz5AvR58g4Lw0gw6dJ+RF74igrvinBN24I5vVza6NAtQLzt5FTrcTQ7bPMpgfnN0d352Gzwlq3XWf9hzeGlwlps0ktJHceCd+Pb+qF85qWL1jp6IBHke5v5/DbuFCSetrKNzAc+0md6cZK0ZBg1BNuKCIa9wz1fFvG+F/ZrfAD1RVWc6bPFM/N352hmq+FDTx2GnCebTfmP9e2pefPRpd30YJDHIxEstLb4uiIhCCO+S5jhLmBgNHxzWdcxmjWL7UY2mCePcBQ4C1J2gnewXXG9pUxXZqh7VbUxMhw9DtlkINOkYHkV0G4dSaQ7AmOys4vKKOEmfGlq3FkjaXOBeExMbGTo5vGl9z6YnN1AHH0qW0FwkiD0ZiFVV+tEjcq9OkyWL0/rF2jLL7hkJEFxn3pjvrEmJizETUSYlR0HN/bMVcdnn6Q7qGcrGWPi1V2JzgccDkUpxf/MxAwWmwDobj5uPjadG48IiGqzaYca8+fd/URNn2GK5z2SwfxEA5DB1+SAx/PG9xNMzBZlVd/eavPktjIbK1Ow92DEtlFmjAmP9vTRpwSwc/nu+RgT/vRiWqx7JqZHl1Vk35tSQSx3IqX3u3EcZboVAsfki8YqxgYdFWLMTqK90gTPasyx3aQBMRxWnlLXViQXCEYLm48XTz7tM/89kug7n16ee9OdVR0+uLoWhUS+zTXeQNkX/5hk0ThotjD8t11J5ykO6n7uFpsWHFzOkR+xjhjVU0UafmVfrWL0PHD584bwmjNVmXveeE9NoBX95OuYucomPhTKMKf6XpY4PD9BW13naBKE6HmpNJXnvb8ni6ljc4Dn4BmlrcxttnQemimL5DtAShYebKYGa4mVAFEZyvP5zstMvFVk9OLqGNMWQRYyW1RRqG1umpv0A2ywiaRUyqMu8PI9ZNiMRtbX/WXdHYEanWdS/k7otwSGPvGnnG5wY0OhgXApRDiHhoHj8auBNLUSNN55kRInxHI8JneyfqWus9laW0vN50PXeRw6PzQb7pi0QznOiH/GChB2a5xB6HECxFpHNGxvulAhjo/UdgUbwoQW/Yjz74pnAVWc10XqInxdzRlHfpHbxwCxOEzjBjOaZgSqoPi05ooHqgcvW/augiRZoh66eDgjFaQ08+zGYwVb3OYI7tv+/AXh+Jz5S4muLY5v8LNt9Uy9flrtr8OL8ErbVmYs2fuhx1Q8AZptIiD1We6gtecoN8eHujvo+UcKvt5BlE+lRXLUeSAE9EyAEl/TWODH32gbIXjLnqn2x77hrGelT3C8PI0F4uUr5qO/Ul3geqYFfr2pSAaJxltH9DOExGD6S+9+HYM8hT9iNuQHpPyxgOUfJxE8OD1gPNMYOvdbiAYPf0BEg8gKQIhj8yOItJBFe/zU4bhK/w4EwmYgA/6egsEov7gDk/iXXNmvmlDmfZShIJnJyK+Fl7n4mmrdy0PO54Dyvu8A7Kngu3JnWFu4MeaWLAE0IRwqQUnSkvCsQTOP/y+1sAL4JRf8zK0/B7efq59xYJ7SrTcdg2m5GwG3lPZowWYe+R9lMnCJ1IDREKGs7TPPJWUXuh4lKktlrmikPJR3/F7bnb8xJcMOq1PvUiB6u7bqZlOf71BoRnuy75di/bF8Xh4D2sOxiv0hma+Q3K9v1l0SnYaGQr0FxBAnNarf3AZu7vl1Xau4MGL8wmFwEmASQBIrOrUQ4Dheq7rjrXLN1JGPdD2lf932IeJtviEecPcU72mMcRqNgte+0BvQIJ02c22gLtjWduL6zsQf0YB5hxIEqLPJLXmKd+niljfYd8AnLA4Cslgu5M9URdxwgNb6xiLQELKsgjk/fbsgwPhcWGP/H0MOSLnyYi9Tc21LTGTUkyy29/IY346X2aD7JnafAodbUvdDcD1DihaFueJVS7GRUWoAU0K9L3DC7WE8uqXcROaPL0HfoJ+mQlR5nJRXdH245qbBdCXXwXWesDiN7VA49iogCg6mIVCfRq3ruyGTpyfN8id/arC9KOxCVV6zffG7z3yFDat6Je6lYsztRWqDqItidZPi0cIFKIJGsQHlxKfknZ8OTvIZmhLH173dDxdKoYoQpNXnDTIm2t6Omv4D1tN0YbdjzD7MdTcF1UO4sklWNBD8oIMn+VscSaQNxNpEx2LPKz0el3jamumu+3qYenpKriZyIG0DFAont5Aiveqew3xNkXy2aR8e1s9UoyQUp0fOBNqfSesoW6p753NBWSeAnsbFGRD04gpgFMa+0MLqcjQzul3zr8hZWI3zeOKpwZue/r22ImVA7VsvauKThN4e+TKxNlBFVeX/xd8sJvDSrY5VIIh5/tzOlRB5FR+FSSdkTCjANmrV2552Jk0YIVzyoZtSoHYLBDQ=="));

	}
}
