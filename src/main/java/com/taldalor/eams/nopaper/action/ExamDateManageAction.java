/*
 * Struts dispatch action that lists, adds, bulk-deletes, loads and edits exam date records through
 * the injected ExamDateService. Each handler reads an ExamDate or the checked primary keys from
 * the ExamDateForm, calls the service, stores result messages in the request with saveErrors or
 * saveMessages, and forwards to a named mapping. insert and update rewrite the exam time into a
 * fixed "HH:mm-HH:mm" shape before the duplicate check and the write. Failures become message
 * keys: a DAOException supplies its own tip key, and any other exception gets "errors.general".
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.ExamDateForm;
import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.service.ExamDateService;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.web.DisplayTagUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

public class ExamDateManageAction extends BaseDispatchAction {

	/**
	 * Shared by all handlers to log failures; deleteMultiRecords logs nothing.
	 */
	private static Logger logger = Logger.getLogger(ExamDateManageAction.class);
	
	@Autowired
	private ExamDateService examDateService;



	/**
	 * Queries exam dates matching the form's ExamDate as a filter and exposes them as the
	 * "queryList" request attribute. A query failure still forwards to the query page, just
	 * without that attribute.
	 */
	public ActionForward selectCollection(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ExamDateForm examDateForm = (ExamDateForm) form;
		ExamDate examDate = examDateForm.getExamDate();
		// With clearParam=yes the filter fields are blanked first, so the query runs with empty
		// date, time, admin and node criteria instead of whatever the form still held.
		if (request.getParameter("clearParam") != null
				&& request.getParameter("clearParam").equals("yes")) {
			examDate.setExamDate("");
			examDate.setExamTime("");
			examDateForm.setAdminId("");
			examDateForm.setExamNodeId("");

		}
		DisplayTagUtil.setFormParameters(request, form);
		ActionMessages errors = new ActionMessages();
		try {
			request.setAttribute("queryList", examDateService.findAll(examDate));
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
								((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询考试时间失败",e);
		}
		return mapping.findForward("query_page");
	}

	/**
	 * Adds a record unless an identical date already exists. A duplicate sends the user back to
	 * the add page, while success or an exception goes on to "query".
	 */
	public ActionForward insert(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamDate examDate = ((ExamDateForm) form).getExamDate();
		ActionMessages errors = new ActionMessages();
		try {
			String test=examDate.getExamTime();
			StringBuffer sb=new StringBuffer();
			// Takes characters 0-1, 3-4, 6-7 and 9-10 and rejoins them with ":" and "-", so "08.30
			// 10.00" becomes "08:30-10:00". Any input shorter than 11 characters, or null, throws
			// and is reported as "errors.general".
			sb.append(test.substring(0,2)).append(":").append(test.substring(3,5)).append("-").append(test.substring(6,8)).append(":").append(test.substring(9,11));
			examDate.setExamTime(sb.toString());
			
			if (examDateService.hasExistSameDate(examDate)) {
				
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.db.duplicate"));
				saveErrors(request, errors);
				return mapping.findForward("add_page");
			}
			examDateService.addExamDate(examDate);
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("insert.record.success"));
			saveMessages(request, errors);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
								((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));
			}
			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]增加考试时间记录失败",e);
		}
		return mapping.findForward("query");
	}

	/**
	 * Deletes each checked record by looking it up by id first. Nothing is logged here, and the
	 * outcome message carries counts.
	 */
	public ActionForward deleteMultiRecords(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ExamDateForm mForm = (ExamDateForm) form;
		String[] pkCheckBoxs = mForm.getPkCheckBoxs();
		ActionMessages errors = new ActionMessages();
		int success = 0;
		try {
			for (int i = 0; i < pkCheckBoxs.length; i++) {
				ExamDate examDate = examDateService.findById(Long.parseLong(pkCheckBoxs[i]));
				examDateService.deleteExamDate(examDate);
			}
			// Set only after the whole loop succeeds. If any key fails to parse or delete, success
			// stays 0, so the message reports 0 deleted and all keys as not deleted, even though
			// earlier keys were already removed.
			success = pkCheckBoxs.length;
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
		}
		if (!errors.isEmpty()) {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
							"delete.record.failed", new Integer(success),
							new Integer(pkCheckBoxs == null ? 0 : pkCheckBoxs.length - success)));
			saveErrors(request, errors);
		} else {
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.success", new Integer(success)));
			saveMessages(request, errors);
		}
		return mapping.findForward("query");
	}

	/**
	 * Loads the record for editing. Only the first checked key is used; an empty array throws and
	 * is reported as "errors.general". It forwards to the update page either way.
	 */
	public ActionForward findByPK(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamDateForm mForm = (ExamDateForm) form;
		String[] pkCheckBoxs = mForm.getPkCheckBoxs();
		ActionMessages errors = new ActionMessages();
		try {
			ExamDate examDate = examDateService.findById(Long.parseLong(pkCheckBoxs[0]));
			((ExamDateForm) form).setExamDate(examDate);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]根据主键查询考试时间记录失败",e);
		}
		return mapping.findForward("update_page");
	}

	/**
	 * Saves edits after the same time reformatting as insert. The duplicate check excludes the
	 * record itself. A duplicate returns to "query", not the edit page. Only an exception goes
	 * back to update_page, with the form still holding the reformatted time.
	 */
	public ActionForward update(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ExamDate examDate = ((ExamDateForm) form).getExamDate();
		ActionMessages errors = new ActionMessages();
		try {		
	
			String test=examDate.getExamTime();
			StringBuffer sb=new StringBuffer();
			sb.append(test.substring(0,2)).append(":").append(test.substring(3,5)).append("-").append(test.substring(6,8)).append(":").append(test.substring(9,11));
			examDate.setExamTime(sb.toString());
			// The check here sees the reformatted exam time, as stored.
			if (examDateService.hasExistSameDateNoSelf(examDate)) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.db.duplicate"));
				saveErrors(request, errors);
				return mapping.findForward("query");
			}
			examDateService.updateExamDate(examDate);
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
			saveMessages(request, errors);
			return mapping.findForward("query");
		} catch (Exception e) {
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]修改考试时间记录失败",e);
			return mapping.findForward("update_page");
		}
	}


	/**
	 * Redisplays the add page with no service call.
	 */
	public ActionForward reFlesh(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward("add_page");
	}

	/**
	 * Redisplays the query page without running a query, so "queryList" is not set.
	 */
	public ActionForward reFleshMain(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		return mapping.findForward("query_page");

	}
}
