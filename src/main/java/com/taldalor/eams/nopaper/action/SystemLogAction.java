/*
 * Struts dispatch handlers for the system log: a filtered paged list, bulk delete and
 * single-record view. All three use SystemLogForm. Its sysLog object holds the query filter or the
 * loaded record, and its pkCheckBoxs array holds the ids chosen in the list. Failures in the list
 * and view handlers become a request error message. It is either the DAOException's tip key or the
 * general error key, and the page still renders. The delete handler counts successes and reports a
 * summary.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.form.SystemLogForm;
import com.taldalor.eams.nopaper.service.SystemLogService;
import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.exceptions.DAOException;
import com.taldalor.properties.SystemProperties;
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

public class SystemLogAction extends BaseDispatchAction {
	private static Logger logger = Logger.getLogger(SystemLogAction.class);

	@Autowired
	private SystemLogService logService;

	/**
	 * 根据查询条件进行选择性的分页查询
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward selectCollection(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 获取页面封装数据
		SystemLogForm logForm = (SystemLogForm) form;
		SysLog sysLog = logForm.getSysLog();
		// clearParam=yes blanks the three filter fields before querying.
		// DisplayTagUtil.setFormParameters is then handed the form, so the list that follows runs
		// with the cleared filter.
		if (request.getParameter("clearParam") != null
				&& request.getParameter("clearParam").equals("yes")) {
			sysLog.setEventDesc("");
			sysLog.setRemark("");
			sysLog.setSysLogType("");
			DisplayTagUtil.setFormParameters(request, form);
		}
		ActionMessages messages = new ActionMessages();
		try {
			// The page number comes from the display-tag request parameters, and the page size
			// from the system setting.
			int pageNumber = DisplayTagUtil.getPageNumber(request);
			PagingDataContainer data = logService.selectByPage(pageNumber,
					SystemProperties.getPageSize(), sysLog);
			// On failure these two attributes are never set, yet the same query_page forward is
			// still returned.
			request.setAttribute("queryList", data.getPageData());
			request.setAttribute("rowsCount", new Integer(data.getRowsCount()));
		} catch (Exception ex) {
			if (ex instanceof DAOException)
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) ex).getTipMessageKey()));
			else
				// 没有定义的错误
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));

			// 保存错误
			this.saveErrors(request, messages);
			logger.error("[示例科技][无纸化考试系统][系统管理]查询查询日志列表记录失败", ex);
		}
		return mapping.findForward("query_page");
	}

	/**
	 * 删除多条系统日志
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward deleteMultiRecords(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int successCount = 0;

		SystemLogForm logForm = (SystemLogForm) form;// 读取输入的数据
		String[] ids = logForm.getPkCheckBoxs();
		ActionMessages messages = new ActionMessages();
		// Each id is deleted in its own try, so one failure neither stops the loop nor rolls back
		// earlier deletes. A non-numeric id fails in Long.valueOf and is counted as a failure.
		for (int i = 0; i < ids.length; i++) {
			try {
				// 删除
				logService.delSysLog(Long.valueOf(ids[i]));

				// Counts only the deletes that returned without an exception.
				successCount++;
			} catch (Exception ex) {
				// 保存错误

				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						ex.getMessage()));
			}
		}
		// 显示操作错误
		if (!messages.isEmpty()) {
			// Adds the summary after the individual error messages. For example, 5 ids with 2
			// failures report 3 deleted and 2 failed.
			messages
					.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(
									"delete.record.failed",
									new Integer(successCount),
									new Integer(ids.length
											- successCount)));

			// 保存错误
			this.saveErrors(request, messages);

		}
		// 显示操作信息
		else {
			// Reached when no delete failed, including an empty id array, which reports a success
			// count of 0.
			messages
					.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
							"delete.record.success", new Integer(successCount)));

			// 保存操作信息
			this.saveMessages(request, messages);
		}
		return mapping.findForward("query");
	}

	/**
	 * 通过主键获取记录
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward findByPK(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		SystemLogForm logForm = (SystemLogForm) form;// 读取输入的数据
		String[] ids = logForm.getPkCheckBoxs();
		ActionMessages messages = new ActionMessages();
		try {
			// Only the first selected id is used. An empty array throws
			// ArrayIndexOutOfBoundsException, which is handled below as a general error.
			SysLog sysLog = logService.findById(Long.valueOf(ids[0]));
			logForm.setSysLog(sysLog);
			// The form is also stored under the request attribute name "SystemLogForm", so the
			// view page can read the loaded record from it.
			request.setAttribute("SystemLogForm", logForm);
		} catch (Exception ex) {
			if (ex instanceof DAOException)
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) ex).getTipMessageKey()));
			else
				// 没有定义的错误
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));

			// 保存错误
			this.saveErrors(request, messages);
			logger.error("[示例科技][无纸化考试系统][系统管理]根据主键查询日志记录失败", ex);
		}
		return mapping.findForward("view_page");
	}

}
