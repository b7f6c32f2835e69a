/*
 * Starts a grade export and later serves its result as a download, with the session linking the
 * two requests. exportXls builds a GradeExportXlsTask and stores it as a session attribute under
 * the task's own id. It then registers the task with the process-bar manager and returns that id
 * as JSON. downExportXls looks the task up by that id, detaches it from the session and writes its
 * output into the response, so it only finds tasks started earlier in the same session.
 */
package com.taldalor.teach.action;

import com.taldalor.eams.t2.spi.GradeExportXlsTask;
import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.action.cond.ExamHisCond;
import com.taldalor.teach.pbar.ProcessBarManager;
import com.taldalor.web.RequestUtil;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

public class GradeAction extends DispatchAction {
	@Autowired
	private ProcessBarManager pbm;
	
	public ActionForward exportXls (ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		try {
			String[] ids = request.getParameterValues("id");
			
			GradeExportXlsTask t = new GradeExportXlsTask();
			// With no id parameters, the export is driven by a condition parsed from the request
			// JSON instead of an explicit id list.
			if(ids == null || ids.length == 0) {
				t.setExamHisCond(RequestUtil.parseJson(request,ExamHisCond.class));
			}
			
			// The task's id is the session key that downExportXls later reads from its own id
			// parameter.
			request.getSession().setAttribute(t.getId(), t);
			pbm.putProcessBar(t, true);
			t.doExport(ids);
			
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0,\"taskId\":\"");
			sb.append(t.getId());
			sb.append("\"}");
			
			ResponseUtil.renderJson(response, sb.toString());
		}catch(Throwable ex) {
			TeachLogger.DEBUG.error("启动成绩导出任务发生异常", ex);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		
		return null;
	}
	
	public ActionForward downExportXls (ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		OutputStream os = null;
		
		String taskId = request.getParameter("id");
		
		try {
			HttpSession session = request.getSession();
			GradeExportXlsTask task = (GradeExportXlsTask)session.getAttribute(taskId);
			if(task == null) {
				ResponseUtil.renderText(response,"不存在成绩文件[id="+taskId+"]");
				
				return null;
			}
			// The task is removed before the file-name check, so each task can be fetched once. A
			// repeat request, even after a null-name reply, gets the not-found text.
			session.removeAttribute(taskId);
			
			String name = task.getExportFileName();
			if(name == null) {
				ResponseUtil.renderText(response,"不存在成绩文件[id="+taskId+"]");
				
				return null;
			}
			response.reset();
			
			if(name.endsWith(".zip")) {
				response.setContentType("application/zip");
			} else {
				response.setContentType("application/octet-stream");
			}
			
			// The GBK bytes of the name are reread as ISO-8859-1 so that each byte passes into the
			// header unchanged, keeping non-ASCII file names as GBK bytes.
			response.setHeader("Content-Disposition", "attachment;filename=" + new String(name.getBytes("GBK"),"iso-8859-1"));
			os = response.getOutputStream();
			
			task.write(os);
			os.flush();
			
		}catch(Exception ex) {
			ExamLogger.DEBUG.error("下载成绩文件发生异常", ex);
			
			ResponseUtil.renderText(response,"下载成绩文件发生系统错误[id="+taskId+"]");
			
			return null;
			
		}finally {
			try { if(os != null) os.close(); }catch(Exception ex) {}
		}
		
		return null;
	}
}
