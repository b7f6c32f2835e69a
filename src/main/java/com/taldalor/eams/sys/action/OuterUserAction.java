/*
 * Struts dispatch action for managing outer users. It lists, adds, edits and deletes them, and
 * assigns them roles and classes. Each method reads a UserForm, calls UserService, RoleService or
 * ClassRoomService, puts its results in request or session attributes and returns a named forward.
 * Caught exceptions follow one pattern: a DAOException adds its own tip message key, anything else
 * adds errors.general, then the messages are saved as errors and the exception is logged. Role
 * listing and role assignment are both limited to roles whose level is greater than the current
 * user's minimum role level from findUserByIdMinRole.
 */
package com.taldalor.eams.sys.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.service.ClassRoomService;
import com.taldalor.eams.sys.form.UserForm;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.RoleService;
import com.taldalor.eams.sys.service.SysLogService;
import com.taldalor.eams.sys.service.UserService;
import com.taldalor.exceptions.DAOException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.StringUtil;
import com.taldalor.util.web.DisplayTagUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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
 * Dispatch action whose public methods are chosen per request by BaseDispatchAction; all four
 * services are injected by Spring.
 */
public class OuterUserAction extends BaseDispatchAction {
	
	private static Logger logger = Logger.getLogger(OuterUserAction.class);
	
	@Autowired
	private UserService userService;	
	@Autowired
	private RoleService roleService;
	@Autowired
	private ClassRoomService classRoomService;
	@Autowired
	private SysLogService sysLogService;
	
	/**
	 * Lists outer users matching the non-blank fields of the form's user. The query is narrowed by
	 * the login user's minimum role level and by the default admin and default exam node ids from
	 * SystemProperties.
	 */
	public ActionForward selectCollection(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		UserForm userForm = (UserForm) form;
		User user = userForm.getUser();
		//如果是清除参数，则清空查询条件
		if(request.getParameter("clearParam")!=null&&request.getParameter("clearParam").equals("yes")){
			// When clearParam is yes, login id, name and state are blanked and the form is pushed
			// to DisplayTagUtil before the query runs, so the list is unfiltered.
			user.setLoginId("");
			user.setUserName("");
			user.setUserState("");
			DisplayTagUtil.setFormParameters(request, form);
		}

		ActionMessages messages = new ActionMessages();
		User loginUser = getLoginUser(request);
		// With no login user in the session, userId stays 0 and that 0 is what findUserByIdMinRole
		// receives.
		long userId=0;
		if(loginUser!=null)
			userId=loginUser.getUserId();
		
		try {
			String adminId=SystemProperties.getDefaultAdmin();	
			String outerId=SystemProperties.getDefaultExamNode();
			long minrole= userService.findUserByIdMinRole(userId);
			request.setAttribute("queryList", userService.findOuterAllByVoAndlistRoleMinLong(user,minrole,adminId,outerId));

		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages
						.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e)
									.getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询难易系数记录失败", e);
		}
		// The same result list feeds either the assign main page, when fromAssignPage is
		// non-blank, or the plain query page; errors still reach whichever forward is chosen.
		if(!StringUtil.isNullOrBlank(userForm.getFromAssignPage())){
			return mapping.findForward("assign_main_page");
		}else{
			return mapping.findForward("query_page");			
		}		
	}

	
	/**
	 * Adds an outer user after checking that its login id is unused, then returns to the add page
	 * whether it succeeds or fails.
	 */
	public ActionForward insert(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		UserForm userForm = (UserForm) form;
		User user = userForm.getUser();

		ActionMessages messages = new ActionMessages();
		// Read before the try block, so a failure here is not turned into an error message.
		User sessionUser = (User) request.getSession(false).getAttribute(
				SystemProperties.getLoginUserSessionName());
		
		String adminId=SystemProperties.getDefaultAdmin();	
		String outerId=SystemProperties.getDefaultExamNode();
				
		try {
			
			User vali=userService.findUserByLoginId(user.getLoginId());
			// A login id already held by another user rejects the insert with user.loginId.exists
			// and the existing id. A match whose userId equals the form's userId passes, for
			// example both being 5.
			if(vali!=null&&user.getUserId()!=vali.getUserId()){
				messages.add(
						ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("user.loginId.exists", new String[]{vali.getLoginId()}));
				saveErrors(request, messages);
				return mapping.findForward("add_page");
			}
			
			// The session user and the default admin and exam node ids are passed through so the
			// service can create the user in that context.
			userService.addOuterUser(user, sessionUser,adminId,outerId);
			
			messages.add(ActionMessages.GLOBAL_MESSAGE,
					new ActionMessage("insert.record.success"));
			saveMessages(request, messages);
			
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages
						.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e)
									.getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]增加难易系数记录失败", e);
		}

		return mapping.findForward("add_page");

	}

	/**
	 * Deletes every checked user id one at a time, each inside its own try, so one failure does
	 * not stop the rest of the loop.
	 */
	public ActionForward deleteMultiRecords(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		UserForm userForm = (UserForm) form;
		String[] delId = userForm.getPkCheckBoxs();

		ActionMessages messages = new ActionMessages();

		int deleteCount = 0;
		for (int i = 0; i < delId.length; i++) {
			try {
				// A non-numeric id makes new Long throw inside the per-id try, so it is counted as
				// a failure like any other error.
				User user = userService.findOuterUserById(new Long(delId[i])
						.longValue(), true);
				if (user != null) {
					// The role list is emptied on the loaded user before deleteUser receives it.
					user.setRoles(new ArrayList<Role>());
					userService.deleteUser(user);
					// Ids whose user is not found are skipped silently and not counted.
					deleteCount++;
				}
			} catch (Exception e) {
				if (e instanceof DAOException) {
					messages.add(ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e).getTipMessageKey()));
				} else {
					messages.add(ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage("errors.general"));
				}
				logger.error("[示例公司][无纸化考试系统][系统管理]删除用户失败：", e);
			}
		}

		// 成功删除操作
		if (messages.isEmpty()) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"delete.record.success", new Integer(deleteCount)));
			saveMessages(request, messages);
		}
		// 删除操作中存在部分成功，部分失败记录
		else {
			// The failed count is total minus deleted, so not-found ids are counted in it.
			// Example: 5 ids, 3 deleted, 1 missing, 1 throwing gives delete.record.failed with 3
			// and 2.
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"delete.record.failed", new Integer(deleteCount),
					new Integer(delId.length - deleteCount)));
			saveErrors(request, messages);
		}
		return mapping.findForward("query");
	}

	/**
	 * Loads the first checked user for editing. It decrypts the stored password with DesEncrypter
	 * and puts the plain value into both password and confirmPassword, so the edit form starts
	 * with matching fields.
	 */
	public ActionForward findByPK(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		UserForm userForm = (UserForm) form;
		String[] fkUserIds = userForm.getPkCheckBoxs();

		ActionMessages messages = new ActionMessages();
		try {
			User user = userService.findOuterUserById(new Long(fkUserIds[0])
					.longValue(), false);
			String pw = new DesEncrypter().decrypt(user.getPassword());
			user.setPassword(pw);
			user.setConfirmPassword(pw);
			userForm.setUser(user);
			
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages
						.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e)
									.getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]根据主键查询难易系数记录失败",
					e);
		}
		return mapping.findForward("update_page");
	}

	/**
	 * Saves an edited outer user only if it still exists as an outer user. If it does not, nothing
	 * is saved, no message is added and the query forward is still returned.
	 */
	public ActionForward update(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		UserForm userForm = (UserForm) form;
		User user = userForm.getUser();

		ActionMessages messages = new ActionMessages();
		try {
			User vali=userService.findOuterUserById(user.getUserId(), true);
			if(vali!=null){
				// The position is set to "2" on every update, whatever the form sent.
				user.setUserPosition("2");				
				// Roles are copied from the stored record so that saving the edit form does not
				// change the user's role assignments.
				user.setRoles(vali.getRoles());
				userService.updateUser(user);
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("update.record.success"));
			}
			
			saveMessages(request, messages);
			return mapping.findForward("query");
		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages
						.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e)
									.getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]修改难易系数记录失败", e);
			// On failure the user goes back to the edit page instead of the list.
			return mapping.findForward("update_page");
		}

	}
	/**
	 * 根据用户代码查找该用户信息以及权限列表
	 */
	public ActionForward findUserRoles(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		// Loads the first checked user together with its roles. Those roles go into the session as
		// a map from roleId to Role under "rights", and the roles the current user may grant go
		// into queryList for the assignment page.
		UserForm userForm = (UserForm) form;

		ActionMessages messages = new ActionMessages();
		User currentUser = (User) request.getSession(false).getAttribute(
				SystemProperties.getLoginUserSessionName());
		
		//查找以选的角色和用户
		String fkUserIds[] = userForm.getPkCheckBoxs();
		User reqUser = userForm.getUser();
		// The id is parsed before the try, so a missing or non-numeric id escapes this method
		// instead of becoming a message.
		reqUser.setUserId(Long.parseLong(fkUserIds[0]));
		try {
			User user = userService.findUserById(reqUser.getUserId(), true);
			//获取该用户已经分配的角色权限
			List tempList = user.getRoles();

			HashMap quanxian = new HashMap();
			for(int i = 0; i < tempList.size(); i++){
				Role role = (Role)tempList.get(i);
				quanxian.put(role.getRoleId(),role);

			}
			userForm.setUser(user);
			// The map lives in the session, not the request, so it is still there on later
			// requests until it is replaced.
			request.getSession().setAttribute("rights", quanxian);
			//向request对象中设置等待分配角色列表
			long minrole= userService.findUserByIdMinRole(currentUser.getUserId());
			// Only roles with a level strictly above the current user's minimum are offered.
			// Example: a minimum of 2 lists roles of level 3 and up, ordered by roleId.
			request.setAttribute("queryList", roleService.findAll(" and level > " + minrole + " order by roleId"));

		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages
						.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e)
									.getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][系统管理]根据主键查询角色管理失败：", e);
		}

		return mapping.findForward("user_function_page");
	}

	/**
	 * 给指定的用户分配权限
	 */
	public ActionForward assignUserRoles(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		// Replaces the form user's roles with the checked role ids after checking every id against
		// the same level-filtered list that findUserRoles offers, then writes an info system log
		// entry.
		ActionMessages messages = new ActionMessages();

		User currentUser = (User) request.getSession(false).getAttribute(
				SystemProperties.getLoginUserSessionName());

		UserForm userForm = (UserForm) form;
		User user = userForm.getUser();
		String[] roleIds = userForm.getPkCheckBoxs();

		// No checked boxes arrive as null; an empty array is passed to the service instead.
		if (roleIds == null)
			roleIds = new String[0];
		try {
			long minrole= userService.findUserByIdMinRole(currentUser.getUserId());
			List allowed = (List) roleService.findAll(" and level > " + minrole + " order by roleId");
			// Any id outside the allowed list throws before assignUserRoles is called, so this
			// method assigns either all submitted roles or none.
			for (int i = 0; i < roleIds.length; i++) {
				if (!containsRoleId(allowed, roleIds[i]))
					throw new Exception("role not assignable: " + roleIds[i]);
			}
			userService.assignUserRoles(user.getUserId(), roleIds);
			String remoteAddress=request.getRemoteAddr();
			String remoteHost=request.getRemoteHost();
			String logContent="分配用户("+user.getUserName()+")的角色权限";
			// The log entry records the client address and host, a content line naming the user,
			// the current time and the acting user.
			sysLogService.addSysLog(new SysLog("info", null, remoteAddress, remoteHost, logContent, new Date(), currentUser));
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"user.assign.func.success"));
			saveMessages(request, messages);

		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages
						.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e)
									.getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][系统管理]角色权限分配失败：", e);
		}

		return mapping.findForward("query");
	}

	/**
	 * Linear scan matching by decimal text. String.valueOf(7) is "7", so a submitted "07" or " 7"
	 * does not match role 7.
	 */
	private boolean containsRoleId(List roles, String roleId) {
		for (int i = 0; i < roles.size(); i++) {
			if (String.valueOf(((Role) roles.get(i)).getRoleId()).equals(roleId))
				return true;
		}
		return false;
	}

	/**
	 * Loads the first checked user and every classroom, using an empty condition, for the class
	 * assignment page.
	 */
	public ActionForward findUserClasses(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		UserForm userForm = (UserForm) form;

		ActionMessages messages = new ActionMessages();
		//查找以选的班级和用户
		String fkUserIds[] = userForm.getPkCheckBoxs();
		User reqUser = userForm.getUser();
		reqUser.setUserId(Long.parseLong(fkUserIds[0]));
		try {
			User user = userService.findUserById(reqUser.getUserId(), true);	
			userForm.setUser(user);		
			new ArrayList();	
			request.setAttribute("queryList", classRoomService.findAll(""));

		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages
						.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e)
									.getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][系统管理]根据主键查询角色管理失败：", e);
		}

		return mapping.findForward("user_class_page");		
	}
	/**
	 * Shows the same class assignment page as findUserClasses, but with an empty queryList, so no
	 * classrooms are listed.
	 */
	public ActionForward findUserClassesAssign(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		UserForm userForm = (UserForm) form;

		ActionMessages messages = new ActionMessages();
		//查找以选的班级和用户
		String fkUserIds[] = userForm.getPkCheckBoxs();
		User reqUser = userForm.getUser();
		reqUser.setUserId(Long.parseLong(fkUserIds[0]));
		try {
			User user = userService.findUserById(reqUser.getUserId(), true);	
			userForm.setUser(user);		
			List lt = new ArrayList();	
			request.setAttribute("queryList", lt);

		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages
						.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e)
									.getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][系统管理]根据主键查询角色管理失败：", e);
		}

		return mapping.findForward("user_class_page");		
	}
	/**
	 * Replaces the form user's class assignments with the checked class ids, refreshes the session
	 * user when it is the one edited, and logs the change.
	 */
	public ActionForward assignUserClass(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		ActionMessages messages = new ActionMessages();

		UserForm userForm = (UserForm) form;
		
		User sessionUser= (User)request.getSession(false).getAttribute(SystemProperties.getLoginUserSessionName());
		
		User user = userForm.getUser();
		String[] classIds = userForm.getPkCheckBoxs();

		// An empty array stands in for no checked classes, as in assignUserRoles.
		if (classIds == null)
			classIds = new String[0];
		try {
			userService.assignUserClasses(user.getUserId(), classIds);
			
			//更新用户对象，如果是当前用户则更新当前session对象。
			if(sessionUser.getUserId()==user.getUserId()){
				// When the edited user is the logged-in user, that user is reloaded and put back
				// into the session so the session copy carries the new classes; the reloaded
				// object is also the one logged as actor.
				sessionUser=userService.findUserById(user.getUserId(),true);
				request.getSession(false).setAttribute(
						SystemProperties.getLoginUserSessionName(),sessionUser);
			}
			String remoteAddress=request.getRemoteAddr();
			String remoteHost=request.getRemoteHost();
			String logContent="分配用户("+user.getUserName()+")的角色权限";
			sysLogService.addSysLog(new SysLog("info", null, remoteAddress, remoteHost, logContent, new Date(), sessionUser));
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"user.assign.func.success"));
			saveMessages(request, messages);

		} catch (Exception e) {
			if (e instanceof DAOException) {
				messages
						.add(
							ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage(((DAOException) e)
									.getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE,
						new ActionMessage("errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][系统管理]角色权限分配失败：", e);
		}

		return mapping.findForward("query");
		
	}
}
