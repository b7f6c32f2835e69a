package com.taldalor.teach.acc369.action;

import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.acc369.sync.task.AppUpdateTask;
import com.taldalor.teach.acc369.sync.task.VersionCheckTask;
import com.taldalor.teach.pbar.ProcessBarManager;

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
	@Autowired
	private ProcessBarManager pbm;

	/**
	 * 进入369同步设定首页
	 */
	public ActionForward syncMain(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward("SyncMain");
	}

	public ActionForward onOff(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		return null;
	}

	public ActionForward forceSync(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		return null;
	}

	public ActionForward syncStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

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
		return mapping.findForward("bind369");
	}

	public ActionForward doBind(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return null;
	}

}
