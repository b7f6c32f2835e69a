/*
 * Struts dispatch action that changes the signed-in user's password. It checks the old password
 * through UserService and then applies two checks to the new one. It then loads the stored user by
 * id, sets the new password and saves it. The outcome goes to the request as an error or success
 * message, and every path forwards to "update_page".
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.BaseManageForm;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.UserService;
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

public class BaseManageAction extends BaseDispatchAction{
	@Autowired
	private UserService userService;
	
	/**
	 * The logger is registered under ExamSubjectAction's class, so this action's errors appear in
	 * that logger category.
	 */
	private static Logger logger = Logger.getLogger(ExamSubjectAction.class);
	
	public ActionForward updatePassword(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		BaseManageForm baseManageForm = (BaseManageForm) form;
		ActionMessages errors = new ActionMessages();
		try {
			User userInfo = baseManageForm.getUser();
			boolean flag = userService.validatePWD(userInfo);
			// The checks run in order and each one returns at once. A request therefore shows only
			// one error, and a wrong old password is reported before any problem with the new one.
			if (!flag) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.old.password.differ"));
				this.saveErrors(request, errors);
				return mapping.findForward("update_page");
			}
			if (userInfo.getPassword().equals(baseManageForm.getNewPassword())) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.newold.password.differ"));
				this.saveErrors(request, errors);
				return mapping.findForward("update_page");
			}
			// Bounds are inclusive: 6 and 20 characters pass, while 5 or 21 are rejected.
			if (baseManageForm.getNewPassword().length() < 6 || baseManageForm.getNewPassword().length() > 20) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.new.password.length"));
				this.saveErrors(request, errors);
				return mapping.findForward("update_page");
			}

			// Only the password of the reloaded user record is changed, and that record is passed
			// to addUser; the form's User object is not saved.
			User updateUser = userService.findUserById(userInfo.getUserId());
			updateUser.setPassword(baseManageForm.getNewPassword());
			userService.addUser(updateUser);
			errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("change.password.success"));
			this.saveMessages(request, errors);
		} catch (Exception e) {
			// A DAOException supplies its own message key; any other failure shows the generic
			// "errors.general".
			if (e instanceof DAOException) {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
			} else {
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			}
			this.saveErrors(request, errors);
			logger.error("[兰贝斯][无纸化考试系统][无纸化考试基础资料]修改无纸化考试考生报名记录失败", e);
		}
		return mapping.findForward("update_page");
	}
}
