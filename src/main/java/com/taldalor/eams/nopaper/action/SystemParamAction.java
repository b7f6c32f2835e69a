/*
 * Loads, lists, adds, updates and batch-deletes system parameter records through the injected
 * SystemParameterService, with the edited record carried in SystemParamForm's SystemParameter.
 * Insert and update first copy the form's separate paramValue into that record and trim it when
 * the type is "input". Every service failure becomes an ActionMessage saved as a request error: a
 * DAOException supplies its own message key, and anything else gets "errors.general". The forward
 * depends on outcome; for example, a successful update returns to the "query" list, while a failed
 * one stays on "update_page".
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.SystemParamForm;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.SystemParameterService;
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
 * 参数配置Action
 */
public class SystemParamAction extends BaseDispatchAction {

	/** 线程安全的单例日志 */
	private static Logger logger = Logger.getLogger(SystemParamAction.class);

	/** 注入过的 参数配置业务处理逻辑对象 */
	@Autowired
	private SystemParameterService systemParameterService;

	/**
	 * 批量删除记录
	 */
	public ActionForward deleteMultiRecords(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Each checked id is looked up and deleted on its own, so a failure on one id is recorded
		// and the loop still goes on to the next id.
		SystemParamForm vo = (SystemParamForm) form;
		String[] pkCheckBoxs = vo.getPkCheckBoxs();
		ActionMessages messages = new ActionMessages();
		int deleteCount = 0;
		for (int i = 0; i < pkCheckBoxs.length; i++) {
			try {
				SystemParameter systemParameter = systemParameterService.findById(pkCheckBoxs[i]);
				systemParameterService.delete(systemParameter);
				deleteCount++;
			} catch (Exception e) {
				// The exception's own message text is used as the resource key of the message.
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
			}
		}

		// Any failure switches the summary to an error carrying both counts; for example, 5 ids
		// with 2 failures give the arguments 3 and 2.
		if (!messages.isEmpty()) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.failed", new Integer(
					deleteCount), new Integer(pkCheckBoxs.length - deleteCount)));

			saveErrors(request, messages);
		} else {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.success", new Integer(
					deleteCount)));
			saveMessages(request, messages);
		}
		// Both outcomes return to the "query" forward so the list is rebuilt after the deletion.
		return mapping.findForward("query");
	}

	/**
	 * 通过主键查询记录
	 */
	public ActionForward findByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		SystemParamForm vo = (SystemParamForm) form;
		String[] pkCheckBoxs = vo.getPkCheckBoxs();
		ActionMessages messages = new ActionMessages();

		try {
			// Only the first checked id is loaded; an empty selection throws inside the try and is
			// reported as "errors.general".
			SystemParameter systemParameter = systemParameterService.findById(pkCheckBoxs[0]);
			vo.setSystemParameter(systemParameter);

			// 编辑框参数类型下拉框
			request.setAttribute("parameterTypeList", HtmlSelectServiceImp.getParamTypeList());

			// 设置参数类型默认选中项
			if (systemParameter.getParamType() != null) {
				// The type and code are exposed as separate attributes only when present, so the
				// page can preselect them in its drop-downs.
				request.setAttribute("paramType", systemParameter.getParamType());
			}
			// 设置参数代码默认选中项
			if (systemParameter.getParamCode() != null) {
				request.setAttribute("paramCode", systemParameter.getParamCode());
			}
		} catch (Exception e) {
			// A DAOException carries its own message key; every other exception falls back to the
			// generic key.
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]根据主键查询系统参数配置记录失败", e);
		}

		// The update page is shown even after a failed lookup, with the saved errors.
		return mapping.findForward("update_page");
	}

	/**
	 * 增加记录
	 */
	public ActionForward insert(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		SystemParameter vo = ((SystemParamForm) form).getSystemParameter();

		SystemParamForm formVo = (SystemParamForm) form; // 把参数转化为自己Action Form中的具体表单
		// When the form posts a separate paramValue, it replaces the value bound on the
		// SystemParameter.
		if (formVo.getParamValue() != null) {
			vo.setParamValue(formVo.getParamValue()); // 设置前台传来的参数值
		}

		// 如果参数类型是input，去掉首尾的空格
		if ("input".equals(vo.getParamType())) {
			// This runs before the try block, so a null value with type "input" throws out of the
			// method instead of becoming a message.
			vo.setParamValue(vo.getParamValue().trim());
		}

		ActionMessages messages = new ActionMessages();
		// A parameter code that already exists stops the insert and returns to the add page with
		// "errors.db.param.duplicate".
		try {
			// 判断系统参数代码是否已存在
			if (systemParameterService.isExistCode(vo.getParamCode())) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.db.param.duplicate"));
				saveErrors(request, messages);
				return mapping.findForward("add_page");
			}

			// New records are stored with displayFlag set to "yes".
			vo.setDisplayFlag("yes");
			systemParameterService.add(vo);
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("insert.record.success"));
			saveMessages(request, messages);
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]增加系统参数配置记录失败", e);
		}
		// The add page is shown after both success and failure, carrying either the success
		// message or the errors.
		return mapping.findForward("add_page");
	}

	/**
	 * 刷新页面，根据flag返回增加页或修改页
	 */
	@Override
	public ActionForward refresh(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		((SystemParamForm) form).getSystemParameter().setParamValue(null);

		// 设置参数类型下拉框
		request.setAttribute("parameterTypeList", HtmlSelectServiceImp.getParamTypeList());
		// With no flag parameter the add page is chosen, and any flag value other than "add" leads
		// to the update page.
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

	/**
	 * 查询记录
	 */
	public ActionForward selectCollection(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		SystemParameter vo = ((SystemParamForm) form).getSystemParameter();
		// clearParam=yes resets every search field, so findByVo runs with empty strings and id 0
		// instead of the last criteria kept on the form.
		if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes")) {
			vo.setParamCode("");
			vo.setParamDesc("");
			vo.setParamId(0L);
			vo.setParamValue("");
			vo.setParamType("");

		}

		ActionMessages messages = new ActionMessages();

		try {
			// The matching records are put under "queryList" for the query page.
			request.setAttribute("queryList", systemParameterService.findByVo(vo));
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询系统参数配置记录失败", e);
		}

		return mapping.findForward("query_page");
	}

	/**
	 * 更新记录
	 */
	public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		SystemParameter vo = ((SystemParamForm) form).getSystemParameter();

		SystemParamForm formVo = (SystemParamForm) form; // 把参数转化为自己Action Form中的具体表单
		// The same value copy and trim as in insert are applied here, outside the try block.
		if (formVo.getParamValue() != null) {
			vo.setParamValue(formVo.getParamValue()); // 设置前台传来的参数值
		}

		// 如果参数类型是input，去掉首尾的空格
		if ("input".equals(vo.getParamType())) {
			vo.setParamValue(vo.getParamValue().trim());
		}

		ActionMessages messages = new ActionMessages();
		try {
			// 重新设置参数类型下拉框
			request.setAttribute("parameterTypeList", HtmlSelectServiceImp.getParamTypeList());
			// The record must still exist under its id; if it is missing, the method stays on the
			// update page with "errors.db.duplicate".
			if (systemParameterService.findById(String.valueOf(vo.getParamId())) == null) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.db.duplicate"));
				saveErrors(request, messages);
				return mapping.findForward("update_page");
			}

			vo.setDisplayFlag("Yes");
			systemParameterService.update(vo);
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
			saveMessages(request, messages);
			// On success, control goes to the "query" forward rather than back to the edit page.
			return mapping.findForward("query");
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]修改系统参数配置记录失败", e);
			return mapping.findForward("update_page");
		}

	}
}
