/*
 * Struts dispatch actions for role administration: listing roles by criteria, adding, editing and
 * batch-deleting roles, showing and assigning a role's menu permissions, and listing a role's
 * users. Each method reads the RoleForm, either its bound Role or the selected key array
 * pkCheckBoxs. It calls the autowired RoleService, puts results in request attributes or back into
 * the form, and returns a named forward. Service calls sit inside try blocks: a DAOException adds
 * its own tip message key, any other exception adds "errors.general", and the error is logged.
 * Viewing and assigning permissions first require the session's login user to have the
 * system-admin role type.
 */
package com.taldalor.eams.sys.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.sys.form.RoleForm;
import com.taldalor.eams.sys.model.Menu;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.RoleService;
import com.taldalor.eams.sys.service.SysLogService;
import com.taldalor.exceptions.DAOException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.web.DisplayTagUtil;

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
 * 
 * @Package: com.taldalor.eams.sys.action<br>
 * @ClassName: 角色管理
 * @Statement:
 */
public class RoleAction extends BaseDispatchAction{

    /**
     * Class-level log4j logger shared by all handlers; each catch block writes the exception here
     * after queuing a user-facing message.
     */
    private static Logger logger = Logger.getLogger(RoleAction.class);
    private @Autowired
    RoleService roleService;
    private @Autowired
    SysLogService sysLogService; //系统日志操作

    /**
     * 根据条件查询角色记录列表
     * 
     */
    public ActionForward selectCollection(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The Role bound to the form doubles as the query criteria passed to findAll.
        RoleForm roleForm = (RoleForm) form;
        Role role = roleForm.getRole();
        
        //如果是点“清空”等下一页 和 第一次进入该页面
        if (request.getParameter("clearParam") != null 
                && request.getParameter("clearParam").equals("yes")) {
            // Resets the criteria to id 0 and empty strings, so a leftover search from the
            // session-held form does not filter the list after a clear request.
            role.setRoleId(0);
            role.setRoleName("");
            role.setRoleType("");
            role.setRemark("");
            // Runs only on the clear path, after the criteria are reset, so the table helper sees
            // the emptied form.
            DisplayTagUtil.setFormParameters(request, roleForm);
        } 
        
        //构造异常处理
        ActionMessages messages = new ActionMessages();
        try {
            // The list is exposed as "queryList" for the query page; on failure the attribute is
            // never set and the page gets only the error message.
            List roleList = roleService.findAll(role);
            request.setAttribute("queryList", roleList);
        } catch (Exception e) {
            // DAOException carries its own message key for the page; every other exception falls
            // back to the generic key.
            if(e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, 
                        new ActionMessage(((DAOException)e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);            
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]查询难易系数记录失败", e);
        }
        // The query page is returned whether or not the lookup failed.
        return mapping.findForward("query_page");
    }
    
    
    /**
     * 新增角色记录
     * 
     */
    public ActionForward insert(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
        RoleForm roleForm = (RoleForm) form;
        Role role = roleForm.getRole();
        //构造异常处理
        ActionMessages messages = new ActionMessages();
        try {
            /* 验证角色名称是否存在 */
            if (roleService.isExistsRoleName(role.getRoleName())) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, 
                        new ActionMessage("role.name.exists", new String[] { role.getRoleName() }));
                saveErrors(request, messages);
                // Returns early to the add page with the duplicate name as the message argument.
                return mapping.findForward("add_page");
            }
            // Success and failure both end on the add page; success is saved as a message, failure
            // as an error.
            roleService.addRole(role);
            //插入成功
            messages.add(ActionMessages.GLOBAL_MESSAGE, 
                    new ActionMessage("insert.record.success"));
            saveMessages(request, messages);            
         } catch (Exception e) {
            if(e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, 
                        new ActionMessage(((DAOException)e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);            
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]增加难易系数记录失败", e);

        }
        return mapping.findForward("add_page");
	}
    
	/**
	 * 根据主键列表批量删除记录
	 * 
	 */
	public ActionForward deleteMultiRecords(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		RoleForm roleForm = (RoleForm) form;
		String[] pkCheckBoxs = roleForm.getPkCheckBoxs();//要删除的ID数组
		
        //构造异常处理
        ActionMessages messages = new ActionMessages();
        // Counts only roles actually deleted; ids that are skipped or fail are not counted.
        int successCount = 0;
        //删除记录
        for (int i = 0; i < pkCheckBoxs.length; i++) {
            try {
            // A non-numeric key throws here, and the per-item catch records an error and moves on
            // to the next key.
            long roleId = Long.valueOf(pkCheckBoxs[i]);//角色主键
            //如果要删除的角色类型不为系统保留类型
            if(roleId > 2){
                //根据主键查询输入的角色编号实体对象
                Role role = roleService.findRoleById(roleId, true);
                // The loaded role's menu list is emptied before the role is passed to deleteRole.
                role.getMenus().clear();
                //删除数据记录
                roleService.deleteRole(role);
                successCount++;
            }
            } catch(Exception e) {
                if(e instanceof DAOException) {
                    messages.add(ActionMessages.GLOBAL_MESSAGE, 
                            new ActionMessage(((DAOException)e).getTipMessageKey()));
                } else {
                    messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
                }
                logger.error("[示例科技][无纸化考试系统][系统管理]删除角色记录失败：", e);
            }
        }
        //如果批量删除不完全成功
        if (!messages.isEmpty()) {
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.failed",
                    new Integer(successCount) , new Integer(pkCheckBoxs.length - successCount)));
            this.saveErrors(request, messages);
        } else { //如果全部成功 
            // Full-success path. If keys "1", "5" and "7" all pass, no error is queued, so this
            // reports 2 deleted even though three keys were sent.
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("delete.record.success", new Integer(successCount)));
            this.saveMessages(request, messages);
        }
            // Both outcomes return to the "query" forward, which presumably reloads the list.
            return mapping.findForward("query");
	}

    /**
     * 根据主键查询记录
     * 
     */
    public ActionForward findByPK(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
        RoleForm roleForm = (RoleForm) form;
        String[] pkCheckBoxs = roleForm.getPkCheckBoxs();
        //构造异常处理
        ActionMessages messages = new ActionMessages();
        try {
            // Only the first selected key is loaded; an empty array throws an index exception,
            // which the generic handler reports.
            Role role = this.roleService.findRoleById(Long.valueOf(pkCheckBoxs[0]).longValue());
            //设置FormBean参数
            roleForm.setRole(role);
         } catch (Exception e) {
            if(e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, 
                        new ActionMessage(((DAOException)e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);            
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]根据主键查询难易系数记录失败", e);
        }
        // The update page is shown with the loaded role in the form, or with the error if the
        // lookup failed.
        return mapping.findForward("update_page");
    }
    
    
    /**
     * 修改记录
     * 
     */
    public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
        RoleForm roleForm = (RoleForm) form;
        Role role = roleForm.getRole();
        //构造异常处理
        ActionMessages messages = new ActionMessages();
        try {
            /* 验证角色名称是否存在 */
            if (roleService.isExistsRoleName(role.getRoleName(), role.getRoleId())) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, 
                        new ActionMessage("role.name.exists", new String[] { role.getRoleName() }));
                saveErrors(request, messages);
                return mapping.findForward("update_page");
            }
            
            // The form-bound role has no menu or user collections from the page, so the stored
            // role's collections are copied onto it before updateRole. This keeps existing
            // permission and user links from being replaced by whatever the form holds.
            Role role1 = roleService.findRoleById(role.getRoleId(), true);
            role.setMenus(role1.getMenus());
            role.setUsers(role1.getUsers());
            //修改一条记录
            roleService.updateRole(role);
            
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
            this.saveMessages(request, messages);            
            // Success goes to the list; validation failure and exceptions both return to the edit
            // page.
            return mapping.findForward("query");
        } catch (Exception e) {
            if(e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, 
                        new ActionMessage(((DAOException)e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);            
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]修改难易系数记录失败", e);
        }
        return mapping.findForward("update_page");
    }
    
    /**
     * 根据主键查询角色权限信息
     * 
     */
    public ActionForward findRoleFunctions(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
        // The admin check below is outside the try block: a missing session makes
        // getSession(false) return null and the exception propagates out of the method.
        RoleForm roleForm = (RoleForm) form;
        //构造异常处理
        ActionMessages messages = new ActionMessages();
        
        //判断当前登录的用户角色类型 是否是“系统管理员”
        User loginUser = (User) request.getSession(false).getAttribute(SystemProperties.getLoginUserSessionName());
        // Non-admin users are sent back to the list with a permission error before any role data
        // is loaded.
        if(!loginUser.isSysAdminRoleType()) {
            //您没有权限进行角色的权限操作。
            messages.add(ActionMessages.GLOBAL_MESSAGE, 
                         new ActionMessage("errors.role.operation"));
            this.saveErrors(request, messages);
            return mapping.findForward("query");
        }
        String[] pkCheckBoxs = roleForm.getPkCheckBoxs();
        Role role = roleForm.getRole();
        // The id of the first selected row is written onto the form role and then used for the
        // lookup.
        role.setRoleId(Long.parseLong(pkCheckBoxs[0]));
        try {
            Role role1 = this.roleService.findRoleById(role.getRoleId(), true);
            List menuList = role1.getMenus();
            //所有权限（用于页面的显示 具体哪项 已经分配了权限）
            HashMap menuMap = new HashMap();
            // Builds a menuId-to-Menu map of the role's current permissions, so the page can check
            // whether a given menu is assigned by key lookup.
            for(int i = 0; i < menuList.size(); i++) {
                Menu func =(Menu)menuList.get(i);
                menuMap.put(func.getMenuId(), func);
            }
            //设置FormBean参数
            roleForm.setRole(role1);
            request.setAttribute("rights", menuMap);
        } catch (Exception e) {
            if(e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage(((DAOException)e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);
            logger.error("[示例科技][无纸化考试系统][系统管理]根据主键查询角色管理失败：", e);
        }
        return mapping.findForward("role_function_page");
    }

    /**
     * 角色权限分配
     * 
     */
    public ActionForward assignFuncRights(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
         //构造异常处理
         ActionMessages messages = new ActionMessages();
         //判断当前登录的用户角色类型 是否是“系统管理员”
         User loginUser = (User) request.getSession(false).getAttribute(SystemProperties.getLoginUserSessionName());
         // Same admin gate as findRoleFunctions, but a refusal returns to the permission page
         // instead of the list.
         if(!loginUser.isSysAdminRoleType()) {
             //您没有权限进行角色的权限操作。
             messages.add(ActionMessages.GLOBAL_MESSAGE, 
                          new ActionMessage("errors.role.operation"));
             this.saveErrors(request, messages);
             return mapping.findForward("role_function_page");
         }
        
        RoleForm roleForm = (RoleForm) form;
        // The role id and name come from the form posted by the permission page.
        Role role = roleForm.getRole();//角色
        
        //获得权限IDs数组
        String[] funcIDs = request.getParameterValues("funcIDs");
        
        // A submission with no boxes checked sends no "funcIDs" parameter at all; substituting an
        // empty array means assignRoleFunctions always receives a non-null array.
        if(funcIDs == null) {
            funcIDs = new String[]{};
        }

        try {
            // The assignment runs before logging, so a failed assignment writes no SysLog entry.
            this.roleService.assignRoleFunctions(role.getRoleId(), funcIDs);
            
          //记录系统操作日志
            String ipAddress = request.getRemoteAddr(); //IP地址
            // getRemoteHost may return the IP address again when the host name is not resolved.
            String computerName = request.getRemoteHost(); //计算机名
            String logInfo = "分配角色(" + role.getRoleName() + ")功能权限";
            // The log row records the acting admin, the client address and host, and the role
            // name; the second constructor argument is passed as null.
            SysLog log = new SysLog("info", null, ipAddress, computerName, logInfo, new Date(), loginUser);
            // If writing the log fails, the catch below reports an error even though the
            // assignment already ran.
            this.sysLogService.addSysLog(log);            
            //“分配角色功能权限成功”
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("role.assign.func.success"));
            this.saveMessages(request, messages);
         } catch (Exception e) {
            if(e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                         new ActionMessage(((DAOException)e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);
            logger.error("[示例科技][无纸化考试系统][系统管理]角色权限分配失败：", e);
        }
        // Every outcome returns to the role list.
        return mapping.findForward("query");
    }
    
    /**
     * 根据主键查询该角色下的拥有此角色要求的用户信息
     * 
     */
    public ActionForward selectRoleUsersCollection(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        RoleForm roleForm = (RoleForm) form;
        String[] pkCheckBoxs = roleForm.getPkCheckBoxs();
        //构造异常处理
        ActionMessages messages = new ActionMessages();
        try {
            /* 根据角色的id获得此角色具有的用户信息 */
            List users = this.roleService.findRoleUsersById(Long.parseLong(pkCheckBoxs[0]));
            //设置页面需要的数据对象
            request.setAttribute("queryList", users);
         } catch (Exception e) {
            if(e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, 
                        new ActionMessage(((DAOException)e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);
            logger.error("[示例科技][无纸化考试系统][系统管理]查看角色用户信息：", e);
        }
        // The user list is exposed as "queryList" on a separate role-user page.
        return mapping.findForward("role_user_page");
    }    
    
}
