/*
 * Handles the exam subject screens: querying, adding, batch deleting, loading one record for
 * editing, and updating, with all data access going through ExamSubjectService. Each handler reads
 * the ExamSubjectForm, calls the service, stores result or message objects on the request, and
 * returns a named forward. Failures are caught and logged. A DAOException contributes its own tip
 * message key, and any other exception becomes "errors.general". Insert and update both check for
 * a duplicate subject number and then for a duplicate name before writing. findByPK fills the form
 * that the update page later submits.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.ExamSubjectForm;
import com.taldalor.eams.nopaper.model.ExamSubject;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.web.DisplayTagUtil;

import java.util.Collection;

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
 * @description 考试科目基础资料
 *
 */
public class ExamSubjectAction extends BaseDispatchAction
{
	/**
	 * Shared by every handler; each catch block logs the failure together with the exception.
	 */
	private static Logger logger = Logger.getLogger(ExamSubjectAction.class);
	/**
	 * Injected by Spring; every handler delegates lookups, checks and writes to this service.
	 */
	@Autowired
	private ExamSubjectService examSubjectService;

	//查询考试科目记录
	public ActionForward selectCollection(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// The cast requires the mapping to be configured with ExamSubjectForm; any other form type
		// throws ClassCastException before the try block.
		ExamSubjectForm form = (ExamSubjectForm) actionForm;
		ExamSubject examSubject = form.getExamSubject();

		// The null test runs first, so an absent parameter skips the reset; clearParam=yes blanks
		// both criteria to empty strings before the query.
		if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes"))
		{
			examSubject.setSubjectName("");
			examSubject.setSubjectNum("");
		}

		DisplayTagUtil.setFormParameters(request, actionForm);
		ActionMessages errors = new ActionMessages();

		try
		{

			// The result is stored under "queryList" for the page. On failure the attribute is not
			// set and error messages are shown instead; both paths return query_page.
			Collection queryList = examSubjectService.findAll(examSubject);
			request.setAttribute("queryList", queryList);
		} catch (Exception e)
		{
			// A DAOException supplies the message key to display; every other exception falls back
			// to the generic key.
			if (e instanceof DAOException)
				errors
						.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e)
								.getTipMessageKey()));
			else
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));

			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询考试科目记录失败", e);
		}

		return mapping.findForward("query_page");
	}

	/**
	 * 新增考试科目
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward insert(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ExamSubjectForm form = (ExamSubjectForm) actionForm;
		ExamSubject examSubject = form.getExamSubject();
		ActionMessages errors = new ActionMessages();

		try
		{

			//判断科目编号是否重复
			if (examSubjectService.isExistSameNum(examSubject))
			{
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.nopaper.subjectNum.duplicate"));
				saveErrors(request, errors);
				return mapping.findForward("add_page");
			}
			//判断科目名称是否重复
			if (examSubjectService.isExistSameName(examSubject))
			{
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.nopaper.subjectName.duplicate"));
				saveErrors(request, errors);
				return mapping.findForward("add_page");
			}

			// The success note is stored with saveMessages rather than saveErrors, so the page
			// shows it as a message rather than an error.
			examSubjectService.addExamSubject(examSubject);
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("insert.record.success"));
			saveMessages(request, errors);
		} catch (Exception e)
		{

			if (e instanceof DAOException)
				errors
						.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e)
								.getTipMessageKey()));
			else
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));

			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]增加考试科目记录失败", e);
		}

		// Success and failure both return to add_page.
		return mapping.findForward("add_page");
	}

	/**
	 * 删除考试科目
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward deleteMultiRecords(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ExamSubjectForm form = (ExamSubjectForm) actionForm;
		final String[] pkCheckBoxs = form.getPkCheckBoxs();
		final ActionMessages errors = new ActionMessages();
		// The length is read outside the try block, so a null key array throws out of the method
		// instead of reaching the catch.
		final int length = pkCheckBoxs.length;
		try
		{

			// Every selected key is checked before anything is deleted. The first subject that
			// still has children aborts the whole batch, so nothing is deleted, and the message
			// names that subject.
			for (int i = 0; i < pkCheckBoxs.length; i++)
			{
				//判断是否能删除，不能删除则提示用户
				boolean boo = examSubjectService.isExistChildren(pkCheckBoxs[i]);
				if (boo)
				{
					ExamSubject ex = examSubjectService.findById(Long.parseLong(pkCheckBoxs[i]), true);
					errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
							"errors.nopaper.subject.delete", new String(ex.getSubjectName())));
					saveErrors(request, errors);
					return mapping.findForward("query");
				}
			}
			// All selected keys are deleted in one service call, and only after every key has
			// passed the check above.
			examSubjectService.deleteExamSubject(pkCheckBoxs);
		} catch (Exception e)
		{
			// A non-numeric key or a service failure lands here. The message reports 0 deleted out
			// of the total selected, for example 0 and 3 when three rows were checked.
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.failed",
					new Integer(0), new Integer(pkCheckBoxs.length - 0)));
			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]根据主键查询考试科目记录失败", e);
			return mapping.findForward("query");
		}

		// Uses the count captured before the loop; for example, three checked rows produce a
		// success count of 3.
		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.success",
				new Integer(length)));
		saveMessages(request, errors);
		return mapping.findForward("query");
	}

	/**
	 * 根据id查询考试科目
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findByPK(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ExamSubjectForm form = (ExamSubjectForm) actionForm;
		final String[] pkCheckBoxs = form.getPkCheckBoxs();
		ActionMessages errors = new ActionMessages();

		try
		{

			// Only the first selected key is used. An empty array throws
			// ArrayIndexOutOfBoundsException, which is caught, so the form keeps its previous
			// subject and an error is shown.
			ExamSubject collec = examSubjectService.findById(Long.parseLong(pkCheckBoxs[0]), true);
			form.setExamSubject(collec);
		} catch (Exception e)
		{

			if (e instanceof DAOException)
				errors
						.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e)
								.getTipMessageKey()));
			else
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));

			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]根据主键查询考试科目记录失败", e);
		}

		return mapping.findForward("update_page");
	}

	/**
	 * 修改考试科目
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward update(ActionMapping mapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ExamSubjectForm form = (ExamSubjectForm) actionForm;
		ExamSubject examSubject = form.getExamSubject();
		ActionMessages errors = new ActionMessages();
		try
		{

			//判断科目编号是否重复
			if (examSubjectService.isExistSameNum(examSubject))
			{
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.nopaper.subjectNum.duplicate"));
				saveErrors(request, errors);
				return mapping.findForward("update_page");
			}
			//判断科目名称是否重复
			if (examSubjectService.isExistSameName(examSubject))
			{
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.nopaper.subjectName.duplicate"));
				saveErrors(request, errors);
				return mapping.findForward("update_page");
			}
			examSubjectService.updateExamSubject(examSubject);
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
			saveMessages(request, errors);
			// Only a successful update goes back to the query forward; duplicates and failures
			// stay on update_page.
			return mapping.findForward("query");
		} catch (Exception e)
		{

			if (e instanceof DAOException)
				errors
						.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e)
								.getTipMessageKey()));
			else
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));

			saveErrors(request, errors);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]修改考试科目记录失败", e);
		}

		return mapping.findForward("update_page");
	}
}
