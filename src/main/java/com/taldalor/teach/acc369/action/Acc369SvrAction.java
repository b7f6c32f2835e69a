/*
 * Backs the 369 sync and system-update admin pages as a Struts dispatch action: two handlers
 * return named forwards, and the rest write JSON themselves. The long-running handlers obtain a
 * task, register it with the shared progress-bar manager, start it, and reply with its id so the
 * client can poll progress. Switching synchronizers and reading their status go through the
 * injected sync manager. Every JSON handler catches Throwable, replies {"state":1} and logs, so
 * state 0 always means the handler finished and no exception reaches Struts.
 */
package com.taldalor.teach.acc369.action;

import com.taldalor.exam.ExamLogger;
import com.taldalor.gson.GsonFacade;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.acc369.sync.SynchronManager;
import com.taldalor.teach.acc369.sync.Synchronizer;
import com.taldalor.teach.acc369.sync.task.AppUpdateTask;
import com.taldalor.teach.acc369.sync.task.ForceSync369Task;
import com.taldalor.teach.acc369.sync.task.SysUserBind369Task;
import com.taldalor.teach.acc369.sync.task.VersionCheckTask;
import com.taldalor.teach.acc369.vo.Reg369VO;
import com.taldalor.teach.pbar.ProcessBarManager;
import com.taldalor.web.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Struts dispatch action for 369 sync settings, system update and binding. Handlers that write
 * JSON themselves return null so that Struts does no forward.
 */
public class Acc369SvrAction extends DispatchAction {
	/**
	 * Progress-bar registry shared by the task-starting handlers. A task is put here before it
	 * runs, so the taskId sent back can be looked up.
	 */
	@Autowired
	private ProcessBarManager pbm;
	/**
	 * Supplies the synchronizer list, their per-synchronizer status messages and the on/off switch
	 * used by onOff.
	 */
	@Autowired
	private SynchronManager syncMng;

	/**
	 * 进入369同步设定首页
	 */
	public ActionForward syncMain(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The forward name must be defined in this action's mapping configuration.
		return mapping.findForward("SyncMain");
	}

	/**
	 * 打开或关闭同步：id为同步器的位标识，on为true时打开
	 */
	public ActionForward onOff(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// A missing or non-numeric id makes parseInt throw, and the catch replies state 1. A
			// missing "on" parameter, or any value other than "true" in any case, passes false.
			syncMng.dyncSetting(Integer.parseInt(request.getParameter("id")),
					Boolean.valueOf(request.getParameter("on")));
			ResponseUtil.renderJson(response, "{\"state\":0}");
		} catch (Throwable e) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("设置369数据同步开关发生异常", e);
		}
		return null;
	}

	/**
	 * 强制执行一次数据同步：id为同步器的位标识，回复进度条的taskId
	 */
	public ActionForward forceSync(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// The id is parsed before a task is fetched or registered, so a bad id fails with
			// state 1 without putting a progress bar in the manager.
			int id = Integer.parseInt(request.getParameter("id"));
			ForceSync369Task tk = ForceSync369Task.get();
			// Registered before sync(id) starts, as in checkVer, so progress is tracked from the
			// start.
			pbm.putProcessBar(tk, true);
			tk.sync(id);
			ResponseUtil.renderJson(response, "{\"state\":0,\"taskId\":\"" + tk.getId() + "\"}");
		} catch (Throwable e) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("强制执行369数据同步发生异常", e);
		}
		return null;
	}

	/**
	 * 各同步器的开关和同步状态
	 */
	public ActionForward syncStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			// Status messages are keyed by "s" plus the synchronizer's bit id. For example, bit id
			// 4 is looked up as "s4".
			Map<String, String> status = syncMng.getStatus();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Synchronizer syn : syncMng.getSynchronizer()) {
				Map<String, Object> m = new HashMap<String, Object>(4);
				m.put("id", syn.getBitId());
				m.put("name", syn.getName());
				m.put("on", syn.getOnOff());
				// With no status entry for a synchronizer, get returns null and msg is null for
				// that row.
				m.put("msg", status.get("s" + syn.getBitId()));
				list.add(m);
			}
			// The reply is {"state":0,"list":[...]} with one {id,name,on,msg} object per
			// synchronizer. With no synchronizers, the list is empty.
			Map<String, Object> ret = new HashMap<String, Object>(2);
			ret.put("state", 0);
			ret.put("list", list);
			ResponseUtil.renderJson(response, GsonFacade.toJson(ret));
		} catch (Throwable e) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("查询369数据同步状态发生异常", e);
		}
		return null;
	}

	/**
	 * 检查系统更新
	 */
	public ActionForward checkVer(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			VersionCheckTask tk = VersionCheckTask.get();
			// The task is registered with the progress-bar manager before it starts, so the taskId
			// sent back below can be followed by the client.
			pbm.putProcessBar(tk, true);
			// Boolean.valueOf gives false for a missing "force" parameter or any value other than
			// "true" (any case), so the default is a normal check.
			tk.check(Boolean.valueOf(request.getParameter("force")),
					RequestHelper.getLoginUser(request));
			StringBuilder sb = new StringBuilder();
			// Success reply is {"state":0,"taskId":"<id>"}. The id is appended without JSON
			// escaping.
			sb.append("{\"state\":0,\"taskId\":\"").append(tk.getId())
					.append("\"}");
			ResponseUtil.renderJson(response, sb.toString());
		} catch (Throwable e) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("系统更新检查发生异常", e);
		}
		return null;
	}

	/**
	 * 执行系统更新
	 */
	public ActionForward update(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			AppUpdateTask tk = AppUpdateTask.get();
			// Same register-then-run pattern and JSON replies as checkVer.
			pbm.putProcessBar(tk, true);
			tk.update(RequestHelper.getLoginUser(request));
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0,\"taskId\":\"").append(tk.getId())
					.append("\"}");
			ResponseUtil.renderJson(response, sb.toString());
		} catch (Throwable e) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("系统更新发生异常", e);
		}
		return null;
	}

	/**
	 * 进入369学堂绑定页面
	 */
	public ActionForward bind369(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The forward name must be defined in the action mapping, as with SyncMain.
		return mapping.findForward("bind369");
	}

	/**
	 * 当前登录用户绑定369账号：参数accAccount、accPasswd，回复进度条的taskId
	 */
	public ActionForward doBind(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			Reg369VO vo = new Reg369VO();
			// Fills the value object from request parameters. Per the method comment, these are
			// accAccount and accPasswd.
			RequestUtil.populate(vo, request);
			// Unlike the other task handlers, which call a static get(), this one builds a new
			// task on each request.
			SysUserBind369Task tk = new SysUserBind369Task();
			pbm.putProcessBar(tk, true);
			// The binding is made for the current login user with the submitted 369 credentials.
			tk.bind(RequestHelper.getLoginUser(request), vo);
			ResponseUtil.renderJson(response, "{\"state\":0,\"taskId\":\"" + tk.getId() + "\"}");
		} catch (Throwable e) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			ExamLogger.DEBUG.error("绑定369账号发生异常", e);
		}
		return null;
	}

}
