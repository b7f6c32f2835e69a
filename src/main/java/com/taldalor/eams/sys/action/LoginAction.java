/*
 * Handles console login, logout and the main page as Struts dispatch methods. login builds a User
 * from the request parameters and asks UserService to check it. On success it stores the full
 * user, with roles and menus, in the session through RequestHelper. main later reads that session
 * user back to list its menus, so it relies on an earlier successful login.
 */
package com.taldalor.eams.sys.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.UserService;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.TeachLogger;
import com.taldalor.web.RequestUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * @Package: com.taldalor.eams.sys.action<br>
 * @ClassName: 控制台用户登录、退出及主页面
 * @Statement:
 */
public class LoginAction extends BaseDispatchAction {

	@Autowired
	private UserService userService;

	/**
	 * 用户登录：校验登录ID和密码，成功后把用户(含角色和菜单)保存到session
	 */
	public ActionForward login(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		User user = new User();
		user.setLoginId(request.getParameter("loginId"));
		user.setPassword(request.getParameter("password"));
		// The client IP is set on the same object that goes to userLogin, so it reaches the
		// service along with the credentials.
		user.setLastLoginIp(RequestUtil.getIpAddr(request));
		try {
			if (userService.userLogin(user)) {
				// The stored user is looked up again by loginId, with true as the second argument,
				// rather than saving the request-built object, which holds only the typed
				// credentials and IP.
				RequestHelper.setLoginUser(request, userService.findUserByLoginId(user.getLoginId(), true));
				return mapping.findForward("main");
			}
			request.setAttribute("msg", "用户名或密码错误！");
		} catch (Throwable t) {
			TeachLogger.DEBUG.error("用户登录发生异常", t);
			request.setAttribute("msg", "登录时发生系统错误！");
		}
		return mapping.findForward("login");
	}

	/**
	 * 用户退出登录
	 */
	public ActionForward logout(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Invalidating the whole session drops the stored user and everything else kept there, so
		// a later call to main finds no login user.
		request.getSession().invalidate();
		return mapping.findForward("login");
	}

	/**
	 * 主页面：显示登录用户角色拥有的菜单
	 */
	public ActionForward main(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Reads the user saved by login; the next lines use it without a null check, so this page
		// needs a logged-in session.
		User user = RequestHelper.getLoginUser(request);
		request.setAttribute("User", user);
		request.setAttribute("menus", user.menus(0));
		return mapping.findForward("main_page");
	}
}
