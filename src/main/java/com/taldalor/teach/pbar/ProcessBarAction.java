/*
 * Answers progress polls with JSON. It reads the id parameter, looks the bar up in the
 * ProcessBarManager, then falls back to BarProcess, and otherwise reports the work as finished.
 * state 1 means the id was missing or an error occurred; state 0 carries a bar object. A bar that
 * has reached 100 is removed during the poll that reports it, so later polls for that id get the
 * finished answer.
 */
package com.taldalor.teach.pbar;

import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.acc369.sync.task.VersionCheckTask;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessBarAction extends DispatchAction {
	
	@Autowired
	private ProcessBarManager pbar;

	public ActionForward info(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse resp)
			throws Exception {
		try {
			String id = req.getParameter("id");
			// A request without an id gets state 1 and no bar.
			if (id == null) {
				ResponseUtil.renderJson(resp, "{\"state\":1}");
				return null;
			}
			ProcessBar processbar = pbar.getProcessBar(id);
			// The older screens' bars (BarProcess, under the client's BarId) answer with their progress.
			if (processbar == null && BarProcess.progressBuffer.containsKey(id)) {
				ResponseUtil.renderJson(resp, "{\"state\":0,\"bar\":{\"persent\":" + BarProcess.getProgress(id) + "}}");
				return null;
			}
			// Unknown ids, including bars already removed after finishing, are reported as done at
			// 100.
			if (processbar == null) {
				ResponseUtil.renderJson(resp, "{\"state\":0,\"bar\":{\"persent\":100,\"msg\":\"已操作完毕\"}}");
				return null;
			}
			StringBuilder sb = new StringBuilder(32);
			sb.append("{\"state\":0,\"bar\":{");
			sb.append("\"persent\":").append(processbar.getPersent());
			// When the message is null the msg key is left out entirely.
			if (processbar.getMessage() != null) {
				String msg = processbar.getMessage();
				// VersionCheckTask supplies its message as raw JSON
				if(processbar instanceof VersionCheckTask){
					sb.append(",\"msg\":").append(msg);
				}else{
					sb.append(",\"msg\":\"").append(escapeJson(msg)).append("\"");
				}
			}
			// Removing the bar here means its callback (cb) is sent on this one poll only; the
			// next poll for the id goes to the finished branch.
			if (processbar.getPersent() >= 100) {
				pbar.removeProcessBar(id);
				if (processbar.getCallback() != null) {
					sb.append(",\"cb\":\"").append(processbar.getCallback()).append("\"");
				}
			}
			// For example, percent 40, message "copying", auto-close -1 and success true give
			// {"state":0,"bar":{"persent":40,"msg":"copying","ac":-1,"success":true}}.
			sb.append(",\"ac\":").append(processbar.getAutoClose());
			sb.append(",\"success\":").append(processbar.success());
			// end
			sb.append("}");
			sb.append("}");
			ResponseUtil.renderJson(resp, sb.toString());
			TeachLogger.DEBUG.info("进度条返回信息："+sb.toString());
		} catch (Exception e) {
			TeachLogger.DEBUG.error("获取进度条信息发生异常", e);
			ResponseUtil.renderJson(resp, "{\"state\":1}");
		}
		return null;
	}

	private static String escapeJson(String s) {
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default:
				if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}
}
