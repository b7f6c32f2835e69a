/*
 * Streams a template file kept in the exam runtime folder as a download, named with the requested
 * extension. downTpl resolves the id parameter to <id>.tpl and uses isWithinFolder to refuse paths
 * that resolve outside that folder. It then copies the file into the response. Any refusal or
 * failure forwards to Error with a msg attribute.
 */
package com.taldalor.teach.action;

import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class SettingAction extends DispatchAction {
	
	public ActionForward downTpl(ActionMapping mapping, ActionForm form,HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		InputStream is = null;
		OutputStream os = null;
		
		try {
			String name = request.getParameter("id");
			
			File rtpFolder = ExamRuntime.getExamRuntimeFolder();
			
			File importTpl = new File(rtpFolder, name + ".tpl");
			if(isWithinFolder(rtpFolder, importTpl) == false || importTpl.exists() == false) {
				request.setAttribute("msg","模板文件不存在");
				
				return mapping.findForward("Error");
			}
			
			String extName = request.getParameter("suffix");
			
			response.reset();
			if("xls".equals(extName)) {
				response.setContentType("application/vnd.ms-excel");
			} else if("zip".equals(extName)) {
				response.setContentType("application/zip");
			} else {
				response.setContentType("application/octet-stream");
			}
			
			String fileName = importTpl.getName();
			
			// Drops the four characters of ".tpl" and appends the suffix, so report.tpl with
			// suffix xls is sent as report.xls.
			fileName = fileName.substring(0, fileName.length() - 4) + "." + extName;
			response.setHeader("Content-Disposition", "attachment;filename=" + new String(fileName.getBytes("gbk"),"iso-8859-1"));
			
			os = response.getOutputStream();
			is = new FileInputStream(importTpl);
			
			// Copies in 64-byte chunks until read returns -1. The finally block closes both
			// streams after the return below as well.
			byte[] bs = new byte[64];
			int readCnt = is.read(bs);
			while(readCnt != -1) {
				os.write(bs,0,readCnt);
				
				readCnt = is.read(bs);
			}
			is.close();
			is = null;
			
			return null;
			
		}catch(Throwable ex) {
			ExamLogger.DEBUG.error("下载模板文件发生异常", ex);
			
			request.setAttribute("msg","模板文件不存在");
			
		}finally {
			try { if(os != null) os.close(); }catch(Exception ex) {}
			try { if(is != null) is.close(); }catch(Exception ex) {}
		}
		
		return mapping.findForward("Error");
	}
	
	private static boolean isWithinFolder(File folder, File file) throws IOException {
		// Both paths are made canonical, so ../ segments are resolved before the comparison. A
		// null folder falls back to the working directory.
		String basePath = (folder == null ? new File("") : folder).getCanonicalPath();
		// The trailing separator stops a sibling such as /rt2/a.tpl from matching the base /rt by
		// prefix alone.
		if(!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
	

}
