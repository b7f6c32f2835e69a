/*
 * Struts dispatch actions for user administration: a paged, level-restricted user list, the edit
 * page, a login-id uniqueness check, saving a user, and batch deletion. The list and edit pages
 * use request attributes and forwards. valid, save and dlt write a small JSON object with "state"
 * 0 for success or 1 for failure and return null, so Struts forwards nowhere. The login user's
 * level, taken through RequestHelper, bounds the list query, the offered roles and the roles a
 * save may assign. Saves and deletes are recorded through SysLogService with the client IP.
 */
package com.taldalor.eams.sys.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.sys.action.cond.RoleCond;
import com.taldalor.eams.sys.action.cond.UserCond;
import com.taldalor.eams.sys.model.Role;
import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.RoleService;
import com.taldalor.eams.sys.service.SysLogService;
import com.taldalor.eams.sys.service.UserService;
import com.taldalor.exceptions.DAOException;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.util.StringUtil;
import com.taldalor.web.RequestUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * @Package: com.taldalor.eams.sys.action<br>
 * @ClassName: 用户维护
 * @Statement:
 */
public class UserAction extends BaseDispatchAction{

    /**
     * Logger for the forwarding handlers; the JSON handlers log through TeachLogger.DEBUG instead.
     */
    private static Logger logger = LoggerFactory.getLogger("com.taldalor");
    @Autowired
    private UserService userService;
    @Autowired
    private RoleService roleService;
    @Autowired
    private SysLogService sysLogService; //系统日志操作

    /**
     * 根据条件分页查询用户记录列表
     * 
     */
    public ActionForward selectCollection(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
	        UserCond userCond = new UserCond();
	        // The condition object is put in the request before it is filled; the page reads the
	        // same instance, so it sees the populated values.
	        request.setAttribute("cond", userCond);
			//populate user condition
			RequestUtil.populate(userCond, request);
			
			// Set after populate, so the login user's level always overrides any level sent in the
			// request.
			userCond.setLevel( RequestHelper.getLoginUser(request).getLevel() );
			
			int pageIdx = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			// Page index and size come from request parameters, and the resulting page object is
			// exposed as "PageBean".
			request.setAttribute("PageBean", userService.findPage(pageIdx, pageSize, userCond));
        } catch (Exception e) {
            
            //构造异常处理
            ActionMessages messages = new ActionMessages();
            
            // Messages are built only on failure, using the same DAOException-or-generic key rule
            // as the role actions.
            if(e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, 
                        new ActionMessage(((DAOException)e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            this.saveErrors(request, messages);            
            logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]查询难易系数记录失败", e);
        }
        return mapping.findForward("query_page");
    }    

    /**
     * 显示维护用户页面
     * 
     */
    public ActionForward edit(ActionMapping mapping, ActionForm form, 
    		HttpServletRequest request, HttpServletResponse response) throws Exception {

    	String userId = request.getParameter("id");
    	
		try {
	    	User loginUser = RequestHelper.getLoginUser(request);
	    	RoleCond roleCond = new RoleCond();
	    	// Only roles at the login user's level and with role type "UnLocked" are offered for
	    	// selection.
	    	roleCond.setLevel( loginUser.getLevel() );
	    	roleCond.setRoleType( "UnLocked" );
	    	request.setAttribute("Roles",roleService.findByLevel(roleCond));
	    	// A missing or empty id parameter means a new user, so a blank User backs the form.
	    	if(userId == null || userId.length() == 0){
	        	request.setAttribute("User", new User());
	        }else{
		        User user = userService.findUserById(Long.valueOf(userId).longValue(),true);
		        request.setAttribute("User", user);
        	}
		} catch (Throwable t) {
			ActionMessages messages = new ActionMessages();
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			this.saveErrors(request, messages);
			logger.error("编辑用户数据发生异常", t);
		}
        return mapping.findForward("UserEdit");
    }    

    /**
     * 检查新录入登陆ID唯一性 
     * 
     */
	public ActionForward valid(ActionMapping mapping, ActionForm form, 
	HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String loginId = request.getParameter("loginId");
		
		try{
			User user = userService.findUserByLoginId(loginId);
			// A login id nobody uses is reported as free with no further checks.
			if(user != null){
				
				long userId = Long.valueOf(request.getParameter("userId"));
				// userId 0 means the user is new, so any existing owner is a conflict. Otherwise
				// only another user's record conflicts. Example: editing user 5 while loginId
				// belongs to user 8 gives state 1; belonging to user 5 gives state 0.
				if( userId == 0 || userId != user.getUserId() ){
					ResponseUtil.renderJson(response, 
						"{\"state\":1,\"msg\":\"["+loginId+"]登陆ID已经被使用\"}");
					
					return null;
				}
			}
			
			ResponseUtil.renderJson(response, "{\"state\":0}");
			
		}catch(Throwable t){
			// Any failure, including a missing or non-numeric userId parameter, is reported to the
			// page as state 1 with no message.
			ResponseUtil.renderJson(response, "{\"state\":1}");
			
			TeachLogger.DEBUG.error("校验用户登录号唯一性发生异常", t);
		}
		
		return null;
	}
	
	/**
	 * 保存或更新用户信息
	 */
	public ActionForward save(ActionMapping mapping, ActionForm form, 
	HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		try{
			// The user, including its role list and both password fields, is read from a JSON
			// request body rather than from the form.
			User user = RequestUtil.parseJson(request, User.class);
			
			
			// The passwords are compared before any role lookup or save, so a mismatch returns
			// state 1 with a message and changes nothing.
			if( !StringUtil.isEqual(user.getPassword(), user.getConfirmPassword()) ){
				ResponseUtil.renderJson(response, 
				"{\"state\":1,\"msg\":\"两次密码输入不一致\"}");
				return null;
			}
			
			int loginLevel = RequestHelper.getLoginUser(request).getLevel();
			// Each requested role is reloaded, and one whose level is below the login user's level
			// aborts the whole save. Example: with login level 2, a level-1 role throws, while
			// level 2 or 3 passes. Ids that resolve to no role are not rejected here.
			for (Role role : user.getRoles()) {
				Role target = roleService.findRoleById(role.getRoleId(), false);
				if (target != null && target.getLevel() < loginLevel)
					throw new Exception("role not assignable: " + role.getRoleId());
			}
			// The returned user replaces the parsed one, so the log and the response use the saved
			// record, including a new user's id.
			user = userService.save(user);
			
			String ipAddress =  RequestUtil.getIpAddr(request);
            User loginUser = RequestHelper.getLoginUser(request);
            
            StringBuilder xlog = new StringBuilder();
            xlog.append("保存用户信息[");
            xlog.append("loginId:").append(user.getLoginId());
            xlog.append("; roles:");
            List<Role> roles = user.getRoles();
            if( roles != null && roles.size() > 0 ){
            	// Role ids are joined with commas, giving for example "loginId:abc; roles:3,7]".
            	int sz = roles.size();
            	for(int i=0;i<sz;i++){
            		if(i>0){
            			xlog.append(",");
            		}
            		
            		xlog.append(roles.get(i).getRoleId());
            	}
            }
            xlog.append("]");
            
            // The client IP fills both the address and host fields of the log row.
            SysLog log = new SysLog("info", 
            		null, ipAddress, ipAddress, xlog.toString(), 
			                new Date(), loginUser);
			sysLogService.addSysLog(log);
			
			// Returns the saved userId so the page can keep editing the same record.
			ResponseUtil.renderJson(response, 
				"{\"state\":0,\"userId\":"+user.getUserId()+"}");
			
		}catch(Throwable t){
			ResponseUtil.renderJson(response, "{\"state\":1}");
			
			TeachLogger.DEBUG.error("保存用户信息发生异常", t);
		}
		
		return null;
	}
	
	/**
	 * 批量删除用户信息
	 */
	public ActionForward dlt(ActionMapping mapping, ActionForm form, 
	HttpServletRequest request, HttpServletResponse response) throws Exception {
		try{
			String[] ids = request.getParameterValues("id");
			
			// No "id" parameter makes ids null, and the outer catch then returns state 1.
			int sz = ids.length;
			
			User loginUser = RequestHelper.getLoginUser(request);
			
			int res = 0;
			StringBuilder xlog = new StringBuilder();
			xlog.append("删除用户信息[userId:");
			for(int i=0;i<sz;i++){
				try{
					User user = userService.findUserById(Long.valueOf(ids[i]).longValue());
					
					//不删除当前登录用户自身
					if( loginUser.getUserId() == user.getUserId() ){
						
						// The login user's own record is skipped without counting it or reporting
						// it as an error.
						continue;
					}
					// The user's roles are replaced with an empty list before the user is passed
					// to deleteUser.
					user.setRoles(new ArrayList<Role>());
					userService.deleteUser(user);
					
					// The comma is tied to res, not i, so skipped or failed ids do not leave stray
					// separators in the log.
					if(res > 0){
						xlog.append(",");
					}
					xlog.append(user.getLoginId());
					res++;
				}catch(Throwable t){
					// A failure on one id is logged and skipped; the loop continues with the rest.
					TeachLogger.DEBUG.error("删除用户["+ids[i]+"]信息发生异常", t);
				}
			}
			
			
			
			String ipAddress =  RequestUtil.getIpAddr(request);
            
            xlog.append("]");
            
            
            // One log row is written per request, listing the login ids actually deleted, even
            // when none were.
            SysLog log = new SysLog("info", 
            		null, ipAddress, ipAddress, xlog.toString(), new Date(), loginUser);
			
			
			sysLogService.addSysLog(log);
			
			
			// "sz" is the number of users deleted, which can be lower than the number of ids sent.
			ResponseUtil.renderJson(response, "{\"state\":0,\"sz\":"+res+"}");
			return null;
		}catch(Throwable t){
			ResponseUtil.renderJson(response, "{\"state\":1}");
			
			TeachLogger.DEBUG.error("删除用户信息发生异常", t);
		}
		
		return null;
	}
}
