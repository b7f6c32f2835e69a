/*
 * Serves the question-bank screens of a Struts web app: listing and paging questions, viewing
 * current and historical versions, editing, saving, deleting, checking reference-number
 * uniqueness, and importing and exporting question files. Page actions fill request attributes and
 * forward to a named view. AJAX actions write hand-built JSON whose state field is 0 on success
 * and 1 on failure, then return null so Struts does no forward. Lookups and saves go through the
 * injected question, section and subject services, while import and export run as progress-tracked
 * tasks. Export takes two requests: export starts a task and parks it in the session, and
 * downExport later removes it and streams its file once.
 */
package com.taldalor.teach.action;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.QuestionCond;
import com.taldalor.eams.nopaper.action.cond.QuestionHisCond;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.question.AnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.CaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.question.ChangedQuestion;
import com.taldalor.eams.nopaper.model.question.ChangedSelectOption;
import com.taldalor.eams.nopaper.model.question.JudgeSelectQuestion;
import com.taldalor.eams.nopaper.model.question.MultiSelectQuestion;
import com.taldalor.eams.nopaper.model.question.OperateQuestion;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.model.question.SingleSelectQuestion;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.t2.spi.QustExportTask;
import com.taldalor.eams.t2.spi.QustImportTask;
import com.taldalor.exam.Difficulty;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.exam.QuestionType;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.QuestionHelper;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.digester.ChildQRuleSet;
import com.taldalor.teach.digester.SelectOptionRuleSet;
import com.taldalor.teach.pbar.ProcessBarManager;
import com.taldalor.util.DesEncrypter;
import com.taldalor.web.RequestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.digester.Digester;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * As a Struts DispatchAction, each public method with the action signature is a request handler,
 * chosen by the dispatch parameter configured on the mapping.
 */
public class QuestionAction extends DispatchAction {

	/**
	 * Progress-bar registry shared by the import and export handlers; a task is registered here
	 * before it starts so its id can be polled.
	 */
	@Autowired
	private ProcessBarManager pbm;
	
	/**
	 * Question data access used by almost every handler here, including paging, history, save,
	 * delete and the refNo check.
	 */
	@Autowired
	private QuestionService questSvr;
	
	@Autowired
	private SectionService sectionService;
	
	@Autowired
	private ExamSubjectService examSubjectSvr;
	
	/**
	 * Renders the paged question list page; any failure is only logged, and the list view is still
	 * forwarded with whatever attributes were set before the error.
	 */
	public ActionForward list(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			int pageIdx = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			QuestionCond cond = new QuestionCond();
			// The condition object is stored before populate fills it; since it is the same
			// instance, the view still sees the populated filter values.
			request.setAttribute("cond", cond);
			RequestUtil.populate(cond, request);
			request.setAttribute("examQuestionTypeList", QuestionType.getQuestionType(cond.getSubjectId()));
			
			// The section drop-down is filled only once a subject is chosen (subjectId above 0);
			// otherwise examQuestionSectionList stays unset.
			if (cond.getSubjectId() > 0) {
				Section section = new Section();
				section.setSubjectId(cond.getSubjectId());
				request.setAttribute("examQuestionSectionList", this.sectionService.findAll(section));
			}
			request.setAttribute("PageBean",
					this.questSvr.selectByPage(pageIdx, pageSize, cond));
		} catch (Exception e) {
			TeachLogger.DEBUG.error("打开试题列表发生异常", e);
		}
		return mapping.findForward("list");
	}
	
	/**
	 * AJAX version of list: the filter comes from a JSON request body, and the page is returned as
	 * a JSON object with paging fields plus a rows array.
	 */
	public ActionForward qs(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			int pageIdx = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			QuestionCond cond = RequestUtil.parseJson(request, QuestionCond.class);
			PagingDataContainer container = this.questSvr.selectByPage(pageIdx, pageSize, cond);
			StringBuilder builder = new StringBuilder();
			builder.append("{\"state\":0");
			builder.append(",\"pageIdx\":").append(container.getCurrentPageIdx());
			builder.append(",\"pageSize\":").append(container.getPageSize());
			builder.append(",\"pageNum\":").append(container.getPageNum());
			builder.append(",\"totalSize\":").append(container.getRowsCount());
			builder.append(",\"rows\":[");
			// With zero rows the rows array stays empty, so the reply is still valid JSON, for
			// example {"state":0,...,"rows":[]}.
			if (container.getRowsCount() > 0) {
				@SuppressWarnings("unchecked")
				List<Question> list = (List<Question>)container.getPageData();
				int size = list.size();
				// One encrypter instance is reused to decrypt every question of the page before
				// its fields are written.
				DesEncrypter encrypter = new DesEncrypter();
				for (int i = 0; i < size; i++) {
					Question quest = list.get(i);
					QuestionHelper.decrypt(quest, encrypter, 0);
					// A comma is written before every row except the first, which keeps the array
					// valid without trimming a trailing separator.
					if (i > 0)
						builder.append(",");
					builder.append("{");
					// Free-text fields go through GsonFacade.escapeText so quotes and control
					// characters inside them cannot break the surrounding JSON string.
					builder.append("\"creator\":\"").append(GsonFacade.escapeText(quest.getCreator(), false)).append("\"");
					builder.append(",\"difficultyLabel\":\"").append(quest.getDifficultyLabel()).append("\"");
					builder.append(",\"questionDesc\":\"").append(GsonFacade.escapeText(quest.getQuestionDesc(), false)).append("\"");
					builder.append(",\"questionId\":\"").append(quest.getQuestionId()).append("\"");
					builder.append(",\"questionTitle\":\"").append(GsonFacade.escapeText(quest.getQuestionTitle(), false)).append("\"");
					builder.append(",\"refNo\":\"").append(GsonFacade.escapeText(quest.getRefNo(), false)).append("\"");
					builder.append(",\"sectionName\":\"").append(GsonFacade.escapeText(quest.getSectionName(), false)).append("\"");
					builder.append(",\"subjectName\":\"").append(GsonFacade.escapeText(quest.getSubjectName(), false)).append("\"");
					builder.append(",\"questionType\":\"").append(quest.getQuestionType().getDesc()).append("\"");
					builder.append("}");
				}
			}
			builder.append("]");
			builder.append("}");
			ResponseUtil.renderJson(response, builder.toString());
		} catch (Exception e) {
			// The error reply is written before logging, so the client always gets a state of 1
			// even if logging throws.
			ResponseUtil.renderJson(response, "{\"state\":1}");
			TeachLogger.DEBUG.error("异步获取试题列表发生异常", e);
		}
		return null;
	}
	
	/**
	 * Renders the paged history list, following the same populate-then-query pattern as list but
	 * with a history condition and the HisList view.
	 */
	public ActionForward hisList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			int pageIdx = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			QuestionHisCond cond = new QuestionHisCond();
			request.setAttribute("cond", cond);
			RequestUtil.populate(cond, request);
			request.setAttribute("PageBean",
					this.questSvr.selectHisPage(pageIdx, pageSize, cond));
		} catch (Exception e) {
			TeachLogger.DEBUG.error("打开试题历史列表发生异常", e);
		}
		return mapping.findForward("HisList");
	}
	
	/**
	 * Opens one historical question by id; a missing or non-numeric id makes Long.valueOf throw,
	 * which is logged, and HisView is forwarded without a Question attribute.
	 */
	public ActionForward hisView(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String id = request.getParameter("id");
			ChangedQuestion question = this.questSvr.getHisQuestion(Long.valueOf(id), 0);
			request.setAttribute("Question", question);
		} catch (Throwable t) {
			ExamLogger.DEBUG.error("打开试题视图界面发生异常", t);
		}
		return mapping.findForward("HisView");
	}
	
	/**
	 * Returns a historical question's options and child questions as JSON, in the same shape that
	 * opts uses for current questions.
	 */
	public ActionForward hisOpts(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String id = request.getParameter("id");
			ChangedQuestion question = this.questSvr.getHisQuestion(Long.valueOf(id), 3);
			QuestionHelper.decrypt(question, 3);
			StringBuilder builder = new StringBuilder();
			builder.append("{\"state\":0");
			List<ChangedSelectOption> list = question.getOptions();
			// The opts key is written only when options exist, so a question without options
			// yields JSON with no opts field at all.
			if (null != list && list.size() > 0) {
				int i, size = list.size();
				builder.append(",\"opts\":[");
				for (i = 0; i < size; i++) {
					if (i > 0) builder.append(",");
					ChangedSelectOption option = list.get(i);
					builder.append("{");
					builder.append("\"id\":").append(option.getChangeOptionId());
					builder.append(",\"isAnswer\":").append(option.getIsAnswer());
					builder.append(",\"letter\":\"").append(option.getOptionLetter()).append("\"");
					builder.append(",\"text\":\"").append(GsonFacade.escapeText(option.getOptionContent(), false)).append("\"");
					builder.append("}");
				}
				builder.append("]");
			}
			// Each child is written with its id, title and its own nested opts array, so the reply
			// is two levels deep: question options, then child options.
			List<ChangedQuestion> childs = question.getChildQs();
			if (null != childs && childs.size() > 0) {
				int i, size = childs.size();
				builder.append(",\"childQs\":[");
				for (i = 0; i < size; i++) {
					if (i > 0) builder.append(",");
					ChangedQuestion child = childs.get(i);
					builder.append("{");
					builder.append("\"id\":\"").append(child.getQuestionId()).append("\"");
					builder.append(",\"title\":\"").append(GsonFacade.escapeText(child.getQuestionTitle(), false)).append("\"");
					List<ChangedSelectOption> olist = child.getOptions();
					builder.append(",\"opts\":[");
					for (int j = 0; j < olist.size(); j++) {
						if (j > 0) builder.append(",");
						ChangedSelectOption option = olist.get(j);
						builder.append("{");
						builder.append("\"id\":").append(option.getChangeOptionId());
						builder.append(",\"isAnswer\":").append(option.getIsAnswer());
						builder.append(",\"letter\":\"").append(option.getOptionLetter()).append("\"");
						builder.append(",\"text\":\"").append(GsonFacade.escapeText(option.getOptionContent(), false)).append("\"");
						builder.append("}");
					}
					builder.append("]");
					builder.append("}");
				}
				builder.append("]");
			}
			builder.append("}");
			ResponseUtil.renderJson(response, builder.toString());
		} catch (Throwable t) {
			ExamLogger.DEBUG.error("加载历史试题数据发生异常", t);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}
	
	/**
	 * 进入编辑界面
	 */
	public ActionForward edit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// The full subject list feeds the subject selector on the edit page.
			List<? extends ExamSubject> subjects = this.examSubjectSvr.findAll(null);
			request.setAttribute("ExamSubjects", subjects);
			
			long subjectId, sectionId = 0; 
			Question question;
			String idStr = request.getParameter("id");
			// With no id the page is for a new question: it defaults to a single-select question
			// under the first subject, and an empty subject list makes get(0) throw, which lands
			// in the catch below.
			if (null == idStr || idStr.length() == 0) {
				ExamSubject first = subjects.get(0);
				subjectId = first.getSubjectId();
				
				question = new SingleSelectQuestion();
				question.setSubjectId(first.getSubjectId());
			} else {
				// For an existing question, its own subject decides which question types and
				// sections are offered.
				question = this.questSvr.getQuestion(Long.valueOf(idStr), 0);
				subjectId = question.getSubjectId();
			}
			// 设置试题类型对象
			request.setAttribute("qts", QuestionType.getQuestionType(subjectId));
			Section cond = new Section();
			cond.setSubjectId(subjectId);
			request.setAttribute("SectionList", this.sectionService.findAll(cond));
			request.setAttribute("DifficultyList", Difficulty.values());
			request.setAttribute("Question", question);
		} catch (Throwable t) {
			ExamLogger.DEBUG.error("打开试题编辑界面发生异常", t);
		}
		return mapping.findForward("edit");
	}
	
	/**
	 * 进入查看界面
	 */
	public ActionForward view(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// Loads one question by id for read-only display; errors leave the Question attribute
			// unset but still forward to view.
			String id = request.getParameter("id");
			Question question = this.questSvr.getQuestion(Long.valueOf(id), 0);
			request.setAttribute("Question", question);
		} catch (Throwable t) {
			ExamLogger.DEBUG.error("打开试题视图界面发生异常", t);
		}
		return mapping.findForward("view");
	}
	
	/**
	 * 删除试题
	 */
	public ActionForward dlt(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// Deletes the ids in the order given and reports how many were removed. The loop stops
			// at the first id that is 50000 or lower and reports that built-in questions cannot be
			// deleted.
			String[] ids = request.getParameterValues("id");
			int i, size = ids.length, num = 0;
			long id;
			String msg = null;
			User user = RequestHelper.getLoginUser(request);
			for (i = 0; i < size; i++) {
				id = Long.valueOf(ids[i]);
				// Example: for ids 60001, 60002, 100, 60003, the first two are deleted, the loop
				// stops at 100, and the reply has size 2 and the message, leaving 60003 untouched.
				if (id <= 50000) {
					msg = "成功删除" + num + "条试题，存在系统内置试题无法删除";
					break;
				}
				// Each delete runs separately, so if one throws, the earlier ones stay done and
				// the client gets only a state of 1 without the count.
				this.questSvr.delQuestion(id, user);
				num++;
			}
			StringBuilder builder = new StringBuilder();
			builder.append("{\"state\":0");
			builder.append(",\"size\":").append(num);
			if (msg != null) {
				builder.append(",\"msg\":\"").append(msg).append("\"");
			}
			builder.append("}");
			ResponseUtil.renderJson(response, builder.toString());
		} catch (Throwable t) {
			ExamLogger.DEBUG.error("删除试题发生异常", t);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}
	
	/**
	 * 加载试题的选项数据
	 */
	public ActionForward opts(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String idStr = request.getParameter("id");
			Question question = this.questSvr.getQuestion(Long.valueOf(idStr), 3);
			QuestionHelper.decrypt(question, 3);
			StringBuilder builder = new StringBuilder();
			builder.append("{\"state\":0");
			builder.append(",\"id\":\"").append(question.getQuestionId()).append("\"");
			builder.append(",\"title\":\"").append(GsonFacade.escapeText(question.getQuestionTitle(), false)).append("\"");
			builder.append(",\"section\":\"").append(GsonFacade.escapeText(question.getSectionName(), false)).append("\"");
			builder.append(",\"difficulty\":\"").append(question.getDifficultyLabel()).append("\"");
			builder.append(",\"qt\":\"").append(question.getQuestionTypeCode()).append("\"");
			List<? extends SelectOption> list = question.getOptions();
			if (null != list && list.size() > 0) {
				int i, size = list.size();
				builder.append(",\"opts\":[");
				for (i = 0; i < size; i++) {
					if (i > 0) 
						builder.append(",");
					SelectOption option = list.get(i);
					builder.append("{");
					builder.append("\"id\":").append(option.getOptionId());
					builder.append(",\"isAnswer\":").append(option.getIsAnswer());
					builder.append(",\"letter\":\"").append(option.getOptionLetter()).append("\"");
					builder.append(",\"text\":\"").append(GsonFacade.escapeText(option.getOptionContent(), false)).append("\"");
					builder.append("}");
				}
				builder.append("]");
			}
			// Only analysis questions carry sub-questions; for every other type the childQs key is
			// left out.
			if (question instanceof AnalysisQuestion) {
				AnalysisQuestion analysisQuest = (AnalysisQuestion)question;
				List<? extends Question> childs = analysisQuest.getSubQuestions();
				if (null != childs && childs.size() > 0) {
					int i, size = childs.size();
					builder.append(",\"childQs\":[");
					for (i = 0; i < size; i++) {
						if (i > 0) builder.append(",");
						Question child = childs.get(i);
						builder.append("{");
						builder.append("\"id\":\"").append(child.getQuestionId()).append("\"");
						builder.append(",\"title\":\"").append(GsonFacade.escapeText(child.getQuestionTitle(), false)).append("\"");
						List<? extends SelectOption> olist = child.getOptions();
						builder.append(",\"opts\":[");
						for (int j = 0; j < olist.size(); j++) {
							if (j > 0)
								builder.append(",");
							SelectOption option = olist.get(j);
							builder.append("{");
							builder.append("\"id\":").append(option.getOptionId());
							builder.append(",\"isAnswer\":").append(option.getIsAnswer());
							builder.append(",\"letter\":\"").append(option.getOptionLetter()).append("\"");
							builder.append(",\"text\":\"").append(GsonFacade.escapeText(option.getOptionContent(), false)).append("\"");
							builder.append("}");
						}
						builder.append("]");
						builder.append("}");
					}
					builder.append("]");
				}
			}
			builder.append("}");
			ResponseUtil.renderJson(response, builder.toString());
		} catch (Throwable t) {
			ExamLogger.DEBUG.error("加载试题数据发生异常", t);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}
	/**
	 * 保存试题，请求正文为XML格式
	 */
	public ActionForward save(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Digester digester = new Digester();
		Reader reader = null;
		try {
			Question quest = null;
			String qt = request.getParameter("qt");
			if (QuestionType.SINGLE_SELECT.isQuestionType(qt))
				quest = new SingleSelectQuestion();
			else if (QuestionType.MULTI_SELECT.isQuestionType(qt))
				quest = new MultiSelectQuestion();
			else if (QuestionType.JUDGE.isQuestionType(qt))
				quest = new JudgeSelectQuestion();
			else if (QuestionType.CALC_ANALYSIS.isQuestionType(qt))
				quest = new CalcAnalysisQuestion();
			else if (QuestionType.CASE_ANALYSIS.isQuestionType(qt))
				quest = new CaseAnalysisQuestion();
			else if (QuestionType.C_OPERATE.isQuestionType(qt))
				quest = new OperateQuestion();
			// A qt that matches none of the six known types is rejected before any parsing, with
			// state 1 and a message.
			if (null == quest) {
				ResponseUtil.renderJson(response, "{\"state\":1,\"msg\":\"参数非法\"}");
				return null;
			}
			digester.setValidating(false);
			// 不加载外部实体
			digester.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// The new question is pushed as the root of the Digester stack, so the call-method
			// rules below invoke its setters.
			digester.push(quest);
			// 设置基本属性
			digester.addCallMethod("Question/id", "setQuestionId", 0, new Class[]{long.class});
			digester.addCallMethod("Question/subjectId", "setSubjectId", 0, new Class[]{long.class});
			digester.addCallMethod("Question/sectionId", "setSectionId", 0, new Class[]{long.class});
			digester.addCallMethod("Question/difficulty", "setDifficulty", 0, new Class[]{int.class});
			digester.addCallMethod("Question/questionDesc", "setQuestionDesc", 0);
			digester.addCallMethod("Question/questionTitle", "setQuestionTitle", 0);
			// 设置基础选项对象
			digester.addRuleSet(new SelectOptionRuleSet("Question/options/option"));
			// 设置子试题对象
			digester.addRuleSet(new ChildQRuleSet("Question/childs/child"));
			// 读取请求正文并解析
			String json = RequestHelper.extractText(request);
			reader = new StringReader(json);
			digester.parse(reader);
			// Owner and creator are set after parsing from the session user, since the XML rules
			// above never set them.
			User user = RequestHelper.getLoginUser(request);
			quest.setUserId(user.getUserId());
			quest.setCreator(user.getUserName());
			// 保存数据即可
			this.questSvr.saveQuestion(quest);
			ResponseUtil.renderJson(response, "{\"state\":0}");
		} catch (Throwable t) {
			ExamLogger.DEBUG.error("保存试题数据发生异常", t);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		} finally {
			// Rules and the object stack are cleared in finally so the Digester releases the
			// question whether parsing succeeded or failed.
			digester.getRules().clear();
			digester.clear();
			if (null != reader) {
				try {
					reader.close();
				} catch (Throwable t_) {}
			}
		}
		return null;
	}
	/**
	 * 执行试题导入操作
	 */
	public ActionForward doQuestImport(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			DiskFileItemFactory factory = new DiskFileItemFactory();
	        // Upload parts too large for memory are spooled to the same runtime folder where the
	        // data file is later written.
	        factory.setRepository(ExamRuntime.getExamRuntimeFolder());
	        ServletFileUpload upload = new ServletFileUpload(factory);
	        List<?> list = upload.parseRequest(request);
			if (null == list || list.isEmpty()) {
				request.setAttribute("msg", "未选择试题数据文件");
				return mapping.findForward("FileSelect");
			}
			File datafile = null;
			int i, size = list.size();
			FileItem item;
			for (i = 0; i < size; i++) {
				item = (FileItem)list.get(i);
				// Only the first non-form part with a non-empty file name is kept; later file
				// parts are skipped because datafile is already set.
				if (!item.isFormField() && null == datafile && item.getName() != null && item.getName().length() > 0) {
					String name = item.getName();
					int pos = name.lastIndexOf(".");
					// The stored name is a random UUID plus the original extension from the last
					// dot, so q.xml becomes a UUID with .xml, and a name with no dot gets no
					// extension.
					datafile = new File(ExamRuntime.getExamRuntimeFolder(), 
							new StringBuilder().append(UUID.randomUUID().toString())
						.append(pos < 0 ? "" : name.substring(pos)).toString());
					// 将文件写入到磁盘中
					writeUploadFile(item, datafile);
					item.delete();
				}
				item.delete();
			}
			// This second check covers requests that had parts, but only form fields or file parts
			// with empty names.
			if (null == datafile) {
				request.setAttribute("msg", "未选择试题数据文件");
				return mapping.findForward("FileSelect");
			}
			QustImportTask task = new QustImportTask();
			// The task is registered with the progress-bar manager before doImport runs, so its id
			// is known to the manager when the page starts polling it.
			this.pbm.putProcessBar(task, true);
			task.doImport(RequestHelper.getLoginUser(request), datafile);
			request.setAttribute("taskId", task.getId());
			return mapping.findForward("ProcessBar");
		} catch (Throwable t) {
			TeachLogger.DEBUG.error("启动试题导入任务发生异常", t);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}
	
	/**
	 * Starts an export of the given question ids and replies with the task id for progress
	 * polling; the file itself is fetched later through downExport.
	 */
	public ActionForward export(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String[] ids = request.getParameterValues("id");
			QustExportTask task = QustExportTask.get();
			this.pbm.putProcessBar(task, true);
			// 执行导出操作
			task.export(ids);
			// 缓存进度条对象
			request.getSession().setAttribute(QustExportTask.class.getName(), 
					task);
			StringBuilder builder = new StringBuilder();
			builder.append("{\"state\":0");
			builder.append(",\"taskId\":\"").append(task.getId()).append("\"}");
			ResponseUtil.renderJson(response, builder.toString());
		} catch (Throwable t) {
			TeachLogger.DEBUG.error("启动导出任务发生异常", t);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}
	
	/**
	 * 下载导出任务
	 */
	public ActionForward downExport(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		OutputStream out = null;
		try {
			HttpSession session = request.getSession();
			QustExportTask task = (QustExportTask)session.getAttribute(QustExportTask.class.getName());
			if (null == task) {
				ResponseUtil.renderText(response, "非法请求[001]");
				return null;
			}
			// 首先去除缓存对象
			session.removeAttribute(QustExportTask.class.getName());
			String name = task.getExportFileName();
			if (null == name) {
				ResponseUtil.renderText(response, "非法请求[002]");
				return null;
			}
			// reset clears any buffered output and headers before the binary download headers are
			// set.
			response.reset();
			response.setContentType("application/octet-stream");
			// The file name is encoded to GBK bytes and those bytes are read back as ISO-8859-1,
			// so the header carries the raw GBK bytes of a Chinese name unchanged.
			response.setHeader("Content-Disposition", "attachment;filename="
					+ new String(name.getBytes("GBK"), "iso-8859-1"));
			out = response.getOutputStream();
			// The task writes its file content straight into the response stream.
			task.write(out);
			out.flush();
		} catch (Exception e) {
			TeachLogger.DEBUG.error("下载试题导出文件发生异常", e);
			ResponseUtil.renderText(response, "下载试题导出文件发生系统错误");
		} finally {
			try {
				if (null != out)
					out.close();
			} catch (Exception e_) {
			}
		}
		return null;
	}
	
	/**
	 * 通过json格式验证refNo的唯一性, 如果refNo已经存在，返回1，否则返回0
	 */
	public ActionForward uniqueRefNo(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String refNo = request.getParameter("refNo");
			if (this.questSvr.hasRefNoQuest(refNo)) {
				ResponseUtil.renderJson(response, "{\"state\":1}");
			} else {
				ResponseUtil.renderJson(response, "{\"state\":0}");
			}
		} catch (Throwable t) {
			TeachLogger.DEBUG.error("校验试题题号唯一性发生异常", t);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}
	
	/**
	 * Copies an uploaded part to the target file in 128-byte chunks until read returns -1, then
	 * closes the output and input streams, ignoring errors raised while closing.
	 */
	private void writeUploadFile(FileItem item, File target) throws Exception {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = item.getInputStream();
			out = new FileOutputStream(target);
			int len;
			byte[] contents = new byte[128];
			len = in.read(contents);
			while (len != -1) {
				out.write(contents, 0, len);
				len = in.read(contents);
			}
			out.flush();
		}finally {
			try {
				if (null != out)
					out.close();
			} catch (Exception e) {}
			try {
				if (null != in)
					in.close();
			} catch (Exception e) {}
		}
	}
}
