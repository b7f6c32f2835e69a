/*
 * A Struts dispatch action that serves exam paper pages and JSON endpoints. The page methods
 * (list, refines, viewExamPaper, edit) put data into request attributes and forward to a named
 * view. answerCard, save, dlt and datas write JSON to the response themselves and return null, so
 * Struts does not forward. The JSON replies use "state" 0 for success and 1 for failure, except
 * datas, which falls back to an empty total/rows object. Each method catches Throwable and logs
 * it, so no exception escapes to the container.
 */
package com.taldalor.teach.action;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.service.ExamPaperGroupService;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.t2.spi.PaperDltTask;
import com.taldalor.exam.Difficulty;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.service.StudentExamService;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.action.cond.DltPaperCond;
import com.taldalor.teach.action.cond.PaperCond;
import com.taldalor.teach.pbar.ProcessBarManager;
import com.taldalor.web.RequestUtil;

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
 * Paper list pages, the custom paper editor, answer card data, saving, and background deletion.
 */
public class PaperAction extends DispatchAction {
	/**
	 * Tracks the progress of deletion tasks; dlt registers each task here before starting it.
	 */
	@Autowired
	private ProcessBarManager pbm;
	
	@Autowired
	private ExamPaperService examPaperSvr;
	
	@Autowired
    private ExamSubjectService examSubjectSvr;
	
	@Autowired
	private ExamPaperGroupService examPaperGroupSvr;
	
	@Autowired
	private SectionService sectionSvr;
	
	@Autowired 
	private StudentExamService studentExamSvr;
	
	/**
	 * Lists custom (non-refined) papers with paging. refined is set to "No" before the request
	 * values are copied in. On failure the error is logged and the list view still renders with
	 * whatever attributes were set before the error.
	 */
	public ActionForward list(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			int pageIndex = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			
			PaperCond cond = new PaperCond();
			cond.setRefined("No");
			// The same object is populated below, so the view sees the request values.
			request.setAttribute("cond", cond);
			RequestUtil.populate(cond, request);
			request.setAttribute("PageBean", examPaperSvr.findPage(pageIndex, pageSize, cond));
			
			request.setAttribute("ExamSubjects", examSubjectSvr.findAll(null));
			
			// Templates are loaded only for a positive subject id. Otherwise the attribute is not
			// set.
			if(cond.getSubjectId() > 0) {
				// The subject id is numeric and positive at this point, so it is concatenated as a
				// number; for subjectId 7 the clause becomes " and subjectId = 7".
				String hql=" and subjectId = "+cond.getSubjectId();
				List<PaperGroupTemplate> groupTpls = examPaperGroupSvr.findAllTempBySqlWhere(hql);
				request.setAttribute("PaperGroupTemplates", groupTpls);
			}
		} catch(Throwable ex) {
			TeachLogger.DEBUG.error("打开自组试卷列表发生异常", ex);
		}
		
		return mapping.findForward("list");
	}
	
	/**
	 * Same flow as list, but with refined fixed to "Yes", no template lookup, and the "refines"
	 * view.
	 */
	public ActionForward refines(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			int pageIndex = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			
			PaperCond cond = new PaperCond();
			cond.setRefined("Yes");
			request.setAttribute("cond", cond);
			RequestUtil.populate(cond, request);
			request.setAttribute("PageBean", examPaperSvr.findPage(pageIndex, pageSize, cond));
			
			request.setAttribute("ExamSubjects", examSubjectSvr.findAll(null));
			
		} catch(Throwable ex) {
			TeachLogger.DEBUG.error("打开精品试卷列表发生异常", ex);
		}
		
		return mapping.findForward("refines");
	}
	
	/**
	 * Looks the paper up by the raw id string. A missing paper forwards to Error with a message
	 * that names the id. An exception forwards to Error with a generic message.
	 */
	public ActionForward viewExamPaper(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String paperId = request.getParameter("id");
		
		try {
			ExamPaper ep = examPaperSvr.findById(paperId);
			if(ep == null) {
				request.setAttribute("msg","试卷["+paperId+"]不存在");
				
				return mapping.findForward("Error");
			}
			
			request.setAttribute("ExamPaper", ep);
			
			return mapping.findForward("view");
			
		}catch(Throwable ex) {
			ExamLogger.DEBUG.error("查看试卷发生异常",ex);
			
			request.setAttribute("msg","查看试卷发生系统错误");
			
			return mapping.findForward("Error");
		}
	}
	
	/**
	 * Opens the custom paper editor either from a template id (tid) or from an existing paper
	 * (pid). It then loads the template, its full subject, that subject's sections and every
	 * difficulty level for the view.
	 */
	public ActionForward edit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	    try {
	    	String tid = request.getParameter("tid");
	    	// With no tid this is a second edit of an existing paper. In that case pid is required
	    	// and the template comes from the paper.
	    	if(tid == null) { // 二次编辑
	    	    String id = request.getParameter("pid");
	    	    // A missing or non-numeric pid makes Long.valueOf throw, which goes to the catch
	    	    // and forwards to Error.
	    	    ExamPaper ep = examPaperSvr.get(Long.valueOf(id));
	    	    request.setAttribute("ExamPaper", ep);
	    	    tid = String.valueOf(ep.getGroupTempId());;
	    	}
	    	
			// tid is passed as a string whichever way it was obtained. If no template is found,
			// the call to tpl.getSubject() below throws and the request ends on the Error view.
			PaperGroupTemplate tpl = examPaperGroupSvr.findById(tid);
			
			request.setAttribute("PaperGroupTemplate", tpl);
			
			ExamSubject exsub = tpl.getSubject();
			
			// Only the subject id is taken from the template. The full subject is loaded from the
			// service.
			exsub = examSubjectSvr.findById(exsub.getSubjectId());
			request.setAttribute("ExamSubject", exsub);
			
			// A Section carrying only the subject id is passed as the filter, so only that
			// subject's sections are returned.
			Section cond = new Section();
			cond.setSubjectId(exsub.getSubjectId());
			List<Section> secs = sectionSvr.findAll(cond);
			request.setAttribute("Sections", secs);
			
			request.setAttribute("Difficultys", Difficulty.values());
			
			return mapping.findForward("edit");
			
	    }catch(Throwable ex) {
	    	TeachLogger.DEBUG.error("打开定制组卷界面发生异常", ex);
			request.setAttribute("msg", "打开定制组卷界面发生异常");
			return mapping.findForward("Error");
	    }
	}
	
	/**
	 * Returns answer card tree data for one paper as JSON and returns null because the response is
	 * already written.
	 */
	public ActionForward answerCard(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String epid = request.getParameter("id");
			
			// The id must parse as a long; otherwise the catch replies with state 1.
			String items = studentExamSvr.loadAnswerCardZtree(Long.valueOf(epid));
			
			// The wrapper adds 20 characters around items, so 21 avoids any regrowth.
			StringBuilder sb = new StringBuilder(items.length() + 21);
			// items is inserted verbatim, so it must already be JSON.
			sb.append("{\"state\":0,\"items\":").append(items).append("}");
			
			ResponseUtil.renderJson(response, sb.toString());

		} catch(Throwable ex) {
			// On failure only the state is sent, with no items key.
			ResponseUtil.renderJson(response, "{\"state\":1}");
			
			TeachLogger.DEBUG.error("加载试卷答题卡数据发生异常", ex);
		}
		
		return null;
	}
	
	/**
	 * Saves a custom paper from the raw request body. The body goes to saveCustomXmlPaper together
	 * with a new ExamPaper that carries only the logged-in user's id and name. The returned paper
	 * supplies the id in the reply.
	 */
	public ActionForward save(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String cmd = RequestHelper.extractText(request);
			
			User loginUser = RequestHelper.getLoginUser(request);
			
			ExamPaper ep = new ExamPaper();
			ep.setOperUserId(loginUser.getUserId());
			ep.setOperUserName(loginUser.getUserName());
			
			ep = examPaperSvr.saveCustomXmlPaper(cmd, ep);
			
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0");
			// The paper id is sent as a quoted string, for example {"state":0,"paperId":"42"}.
			sb.append(",\"paperId\":\"").append(ep.getPaperId()).append("\"}");
			
			ResponseUtil.renderJson(response, sb.toString());
			
		}catch(Throwable ex) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			
			TeachLogger.DEBUG.error("保存试卷数据发生异常", ex);
			
		}
		
		return null;
	}
	
	/**
	 * Starts a background paper deletion, chosen either by the listed ids or by the request's
	 * filter conditions.
	 */
	public ActionForward dlt(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			DltPaperCond cond = new DltPaperCond();
			
			String[] ids = request.getParameterValues("id");
			// Explicit ids take precedence, and the request conditions are then not read.
			if(ids == null || ids.length == 0) {
				RequestUtil.populate(cond, request);
				// This runs after populate, so the use-count condition is 0 whatever the request
				// sent.
				cond.setUseCount(0L);
			} else {
				cond.setIds(ids);
			}
			
			// The task is registered with the progress bar manager before delete is called, so its
			// progress is tracked from the start. The reply carries the task id.
			PaperDltTask t = PaperDltTask.get();
			
			pbm.putProcessBar(t, true);
			t.delete(cond);
			
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0,\"taskId\":\"");
			sb.append(t.getId());
			sb.append("\"}");
			
			ResponseUtil.renderJson(response, sb.toString());
			
		}catch (Throwable ex) {
			TeachLogger.DEBUG.error("启动试卷删除任务发生异常", ex);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		
		return null;
	}

	/**
	 * Returns one page of papers as hand-built JSON in the shape {"total":N,"rows":[...]}. The
	 * filter is read from the JSON request body.
	 */
	public ActionForward datas(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			PaperCond cond = RequestUtil.parseJson(request, PaperCond.class);
			int pageIndex = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			
			// The limit date is reset to the current time on every query.
			cond.setLimitDate(new Date());
			PagingDataContainer pbean = examPaperSvr.findPage(pageIndex, pageSize, cond);
			
			StringBuilder sb = new StringBuilder();
			
			sb.append("{");
			// total is the full row count across all pages, not the size of this page.
			sb.append("\"total\":").append(pbean.getRowsCount());
			
			sb.append(",\"rows\":[");
			
			// The page data is assumed to be ExamPaper objects.
			List<ExamPaper> epl = (List<ExamPaper>) pbean.getPageData();
			// A comma is written before every row except the first. Two papers therefore give
			// [{...},{...}], and an empty page gives [].
			for(int i=0,isize=epl.size();i<isize;i++) {
				ExamPaper ep = epl.get(i);
				if(i > 0) sb.append(",");
				
				sb.append("{");
				sb.append("\"paperId\":\"").append(ep.getPaperId()).append("\"");
				sb.append(",\"paperGrade\":\"").append(ep.getPaperGrade()).append("\"");
				sb.append(",\"paperMinute\":\"").append(ep.getPaperMinute()).append("\"");
				
				// A null used count is sent as 0. All numeric fields are sent as quoted strings.
				sb.append(",\"usedCount\":\"").append(ep.getUsedCount() == null ? 0L : ep.getUsedCount()).append("\"");
				// Only the label goes through escapeText.
				sb.append(",\"label\":\"").append(GsonFacade.escapeText(ep.getExamPaperName(),false)).append("\"");
				
				sb.append("}");
			}
			
			sb.append("]");
			sb.append("}");
			
			ResponseUtil.renderJson(response, sb.toString());
			
		}catch(Throwable ex) {
			// The fallback keeps the total/rows shape, so a client reading those keys gets an
			// empty list instead of an error object.
			ResponseUtil.renderJson(response, "{\"total\":0,\"rows\":[]}");
			
			TeachLogger.DEBUG.error("查询试卷数据发生异常", ex);
		}
		
		return null;
	}
}
