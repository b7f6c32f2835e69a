/*
 * Serves list, add, view, edit, refresh and multi-delete requests for Section records, where each
 * Section belongs to a Chapter that belongs to an exam subject. Each method takes the Section or
 * the selected keys from SectionForm, calls the injected SectionService (and ChapterService when
 * updating), records the outcome in ActionMessages and forwards to a named page: query_page,
 * add_page, update_page or query. A DAOException is shown with its own message key and any other
 * exception with "errors.general". The edit and add pages need subject, chapter and section-type
 * lists in request attributes, so findByPK, update and refresh fill them from
 * HtmlSelectServiceImp, with the chapter list keyed by the section's subject id.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.SectionForm;
import com.taldalor.eams.nopaper.model.Chapter;
import com.taldalor.eams.nopaper.model.Section;
import com.taldalor.eams.nopaper.service.ChapterService;
import com.taldalor.eams.nopaper.service.SectionService;
import com.taldalor.eams.nopaper.service.imp.HtmlSelectServiceImp;
import com.taldalor.exceptions.DAOException;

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
 * ClassName:SectionAction <br/>
 */
public class SectionAction extends BaseDispatchAction {
	private static Logger logger = Logger.getLogger(SectionAction.class);
	/**
	 * Set by Spring injection; nothing in this class assigns it.
	 */
	private @Autowired
	SectionService sectionService;

	private @Autowired
	ChapterService chapterService;

	/**
	 * select Collection
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */

	public ActionForward selectCollection(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The form's Section doubles as the query filter passed to findAll.
		Section section = ((SectionForm) form).getSection();

		// 清空查询参数
		if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes")) {
			// Because the reset changes the form's own Section, the cleared filter values also
			// appear on the returned page.
			section.setSectionName("");
			section.setChapter(new Chapter());
		}
		ActionMessages messages = new ActionMessages();
		try {
			// On failure queryList is left unset and the page shows the error message instead.
			request.setAttribute("queryList", sectionService.findAll(section));
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]查询难易系数记录失败", e);
		}
		return mapping.findForward("query_page");
	}

	/**
	 * insert
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward insert(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Section section = ((SectionForm) form).getSection();

		ActionMessages messages = new ActionMessages();
		try {
			// The duplicate-name check runs before inserting, so a duplicate adds nothing; every
			// outcome returns to add_page.
			if (sectionService.isExistSameName(section)) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.db.duplicate"));
				saveErrors(request, messages);
				return mapping.findForward("add_page");
			}
			sectionService.addSection(section);
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("insert.record.success"));
			saveMessages(request, messages);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]增加难易系数记录失败", e);
		}
		return mapping.findForward("add_page");
	}

	/**
	 * delete By pk
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward deleteMultiRecords(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// A null key array throws outside any try and reaches the caller; an empty one reports
		// success with a count of 0.
		String[] pkCheckBoxs = ((SectionForm) form).getPkCheckBoxs();

		ActionMessages messages = new ActionMessages();
		int successNum = 0;

		// Keys are handled in order, and the first section that still has questions ends the whole
		// request at once: earlier deletions stay done, later keys are skipped and no summary is
		// added. For keys A, B, C where B has 3 questions, A is deleted, the error shows 3, and C
		// is untouched.
		for (int i = 0; i < pkCheckBoxs.length; i++) {
			try {
				int count=sectionService.findCountQuestions(pkCheckBoxs[i]);
				if(count>0){
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.nopaper.section.delete", new Integer(count)));
					saveErrors(request, messages);
					return mapping.findForward("query");
				}
				Section section = sectionService.findById(pkCheckBoxs[i]);
				sectionService.deleteSection(section);
				successNum++;
			} catch (Exception e) {
				if (e instanceof DAOException) {
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
				} else {
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
				}
				logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]删除小节记录失败", e);
			}
		}
		// Messages here can only come from the catch above, so any message means at least one
		// failure; with 5 keys and 2 failures the summary gets 3 succeeded and 2 failed.
		if (!messages.isEmpty()) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.failed", new Integer(successNum), new Integer(
					pkCheckBoxs.length - successNum)));
			saveErrors(request, messages);
		} else { // delete success
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.success", new Integer(successNum)));
			saveMessages(request, messages);
		}

		return mapping.findForward("query");
	}

	/**
	 * view By pk
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String[] pkCheckBoxs = ((SectionForm) form).getPkCheckBoxs();
		ActionMessages messages = new ActionMessages();

		try {
			// Only the first selected key is used; an empty selection throws inside the try and
			// shows "errors.general".
			Section section = sectionService.findById(pkCheckBoxs[0]);
			((SectionForm) form).setSection(section);

			request.setAttribute("examSubjectList", HtmlSelectServiceImp.getCurrExamSubjectList(""));
			// The chapter list depends on the loaded section having a Chapter with an exam
			// subject.
			request.setAttribute("sectionChapterList", HtmlSelectServiceImp.getChapterList(String.valueOf(section.getChapter().getExamSubject()
					.getSubjectId())));
			request.setAttribute("sectionTypes", HtmlSelectServiceImp.getSectionTypeList());
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]根据主键查询难易系数记录失败", e);
		}
		return mapping.findForward("update_page");
	}

	/**
	 * update
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Section section = ((SectionForm) form).getSection();
		ActionMessages messages = new ActionMessages();
		try {
			// The lists are loaded before anything else so update_page can render on every
			// outcome, including a duplicate name or an error.
			request.setAttribute("examSubjectList", HtmlSelectServiceImp.getCurrExamSubjectList(""));
			request.setAttribute("sectionChapterList", HtmlSelectServiceImp.getChapterList(String.valueOf(section.getChapter().getExamSubject()
					.getSubjectId())));		
			request.setAttribute("sectionTypes", HtmlSelectServiceImp.getSectionTypeList());
			if (sectionService.isExistSameName(section)) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.db.duplicate"));
				saveErrors(request, messages);
				return mapping.findForward("update_page");
			}
			// The form-bound Chapter is replaced by the one loaded through its id before the
			// section is saved.
			section.setChapter(chapterService.findById(section.getChapter().getChapterId()));
			sectionService.updateSection(section);
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
			saveMessages(request, messages);
			// Only a successful update goes to the query page; every other outcome stays on
			// update_page.
			return mapping.findForward("query");
		} catch(Exception e){
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]修改难易系数记录失败", e);
		}
		return mapping.findForward("update_page");
	}

	/**
	 * Rebuilds the select lists from the subject currently held in the form without saving
	 * anything, then returns to the add page when flag is absent or "add", and to update_page for
	 * any other value.
	 */
	@Override
	public ActionForward refresh(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Section section = ((SectionForm) form).getSection();

		request.setAttribute("examSubjectList", HtmlSelectServiceImp.getCurrExamSubjectList(""));
		request.setAttribute("sectionChapterList", HtmlSelectServiceImp.getChapterList(String.valueOf(section.getChapter().getExamSubject()
				.getSubjectId())));
		request.setAttribute("sectionTypes", HtmlSelectServiceImp.getSectionTypeList());

		String flag = "add";
		if (request.getParameter("flag") != null) {
			flag = request.getParameter("flag").toString();
		}

		if ("add".equals(flag)) {
			return mapping.findForward("add_page");
		} else {
			return mapping.findForward("update_page");
		}
	}

}
