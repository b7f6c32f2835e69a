/*
 * Builds a Windows batch script that configures a client PC for the exam system and sends it to
 * the browser as a download. generateSetupFile reads the server host and two ports from the
 * request, falling back to request values or a default, and checks each against a pattern with
 * checkValue. It then writes registry commands into a StringBuilder, plus optional Internet
 * Settings entries and an optional desktop shortcut. It streams the text as GBK with an attachment
 * header. Any failure instead forwards to an error page with a message.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.exam.ExamLogger;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <P>描述: 创建客户端配置文件</P>
 */
public class SetupAction extends BaseDispatchAction {

	/**
	 * 
	 * 描述：创建客户端嵌入考试系统要使用的配置文件
	 * 
	 * 参数：
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return 
	 * @throws Exception
	 */
	public ActionForward generateSetupFile(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Declared outside the try so the finally block can close whichever of them was opened, on
		// both the success path and the error path.
		OutputStream os = null;
		OutputStreamWriter osw = null;
		try {
			// With no server parameter, the host name the browser used to reach this request is
			// written into the script.
			String server = request.getParameter("server");
			if(server == null || server.length()== 0)
					server = request.getServerName();
			
			String p1 = request.getParameter("p1");
			// A null or empty p1 or p2 falls back to its default value.
			if( p1 == null || p1.length() == 0)
				p1 = String.valueOf(request.getServerPort());
			
			String p2 = request.getParameter("p2");
			if( p2 == null || p2.length() == 0)
				p2 = "8021";
			
			// String.matches must cover the whole value, so spaces, quotes, & or > make the check
			// fail. Such characters therefore never reach the generated command lines. A rejected
			// value throws IllegalArgumentException, which the catch below turns into the error
			// forward.
			checkValue(server, "[A-Za-z0-9._:\\[\\]-]+");
			checkValue(p1, "[0-9]*");
			checkValue(p2, "[0-9]*");
			
			String webContextName = request.getContextPath();
			StringBuilder sb = new StringBuilder();
			sb.append("@echo off\r\n");
			
			// Only ocx=1 adds the Internet Settings entries. Each one sets a zone range to this
			// server's host or changes a zone value under HKEY_CURRENT_USER. /f overwrites without
			// prompting, and the redirections hide all output.
			String ocx = request.getParameter("ocx");
			if(ocx != null && ocx.equals("1")) {
				String indRange = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\Ranges\\Range1";
				sb.append("reg add \"").append(indRange).append("\" /v http /t REG_DWORD /d 2 /f >nul 2>nul\r\n");
				sb.append("reg add \"").append(indRange).append("\" /v :Range /t REG_SZ /d ").append(server).append(" /f >nul 2>nul\r\n");
				
				String zoneMapRange4 = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\ZoneMap\\Range4";
				sb.append("reg add \"").append(zoneMapRange4).append("\" /v http /t REG_DWORD /d 2 /f >nul 2>nul\r\n");
				sb.append("reg add \"").append(zoneMapRange4).append("\" /v :Range /t REG_SZ /d ").append(server).append(" /f >nul 2>nul\r\n");

				String escRangesRange4 = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\EscRanges\\Range4";
				sb.append("reg add \"").append(escRangesRange4).append("\" /v http /t REG_DWORD /d 2 /f >nul 2>nul\r\n");
				sb.append("reg add \"").append(escRangesRange4).append("\" /v :Range /t REG_SZ /d ").append(server).append(" /f >nul 2>nul\r\n");
				
				sb.append("reg add \"").append("HKEY_CURRENT_USER\\Software\\Microsoft\\Internet Explorer\\New Windows").append("\" /v PopupMgr /t REG_SZ /d no /f >nul 2>nul\r\n");
				
				sb.append("reg add \"").append("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\3").append("\" /v 1A10 /t REG_DWORD /d 1 /f >nul 2>nul\r\n");
				sb.append("reg add \"").append("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\2").append("\" /v 2102 /t REG_DWORD /d 0 /f >nul 2>nul\r\n");
				sb.append("reg add \"").append("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\1").append("\" /v 2102 /t REG_DWORD /d 0 /f >nul 2>nul\r\n");
				sb.append("reg add \"").append("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\Zones\\3").append("\" /v 2102 /t REG_DWORD /d 0 /f >nul 2>nul\r\n");
			}
			
			// These three values are written whether or not ocx or st is set, so every generated
			// script records the host and both ports.
			sb.append("reg add \"HKEY_CURRENT_USER\\Software\\lanbase\\ytc\" /v SERVICEIP /t REG_SZ /d ").append(server).append(" /f >nul 2>nul\r\n");
			sb.append("reg add \"HKEY_CURRENT_USER\\Software\\lanbase\\ytc\" /v KSFWDK /t REG_SZ /d ").append(p1).append(" /f >nul 2>nul\r\n");
			sb.append("reg add \"HKEY_CURRENT_USER\\Software\\lanbase\\ytc\" /v SJFWDK /t REG_SZ /d ").append(p2).append(" /f >nul 2>nul\r\n");
			sb.append("\r\n");
			
			// st=1 adds a .url shortcut. It first tries the localized desktop folder, then the
			// English Desktop folder, and finally the folder the script itself runs from.
			String st = request.getParameter("st");
			if(st != null && "1".equals(st)) {
				String shortcutName = "会计教学系统.url";
				// Each branch writes the shortcut file in three echo lines. The first uses > to
				// create or truncate the file, and the next two use >> to append.
				sb.append("if not exist \"%USERPROFILE%\\桌面\" goto buildDesktop\r\n");
				sb.append("echo [internetShortcut]>\"%USERPROFILE%\\桌面\\").append(shortcutName).append("\"\r\n");
				sb.append("echo URL=http://").append(server).append(":").append(p1).append(webContextName).append("/exam>>\"%USERPROFILE%\\桌面\\").append(shortcutName).append("\"\r\n");
				sb.append("echo IconIndex=\"0\">>\"%USERPROFILE%\\桌面\\").append(shortcutName).append("\"\r\n");
				sb.append("goto end\r\n");
				sb.append("\r\n");
				
				sb.append(":buildDesktop\r\n");
				sb.append("if not exist \"%USERPROFILE%\\Desktop\" goto buildCurdir\r\n");
				sb.append("echo [internetShortcut]>\"%USERPROFILE%\\Desktop\\").append(shortcutName).append("\"\r\n");
				sb.append("echo URL=http://").append(server).append(":").append(p1).append(webContextName).append("/exam>>\"%USERPROFILE%\\Desktop\\").append(shortcutName).append("\"\r\n");
				sb.append("echo IconIndex=\"0\">>\"%USERPROFILE%\\Desktop\\").append(shortcutName).append("\"\r\n");
				sb.append("goto end\r\n");
				
				sb.append(":buildCurdir\r\n");
				// %~dp0 expands to the drive and directory of the running batch file, the last
				// place tried when neither desktop folder exists.
				sb.append("echo [internetShortcut]>\"%~dp0\\").append(shortcutName).append("\"\r\n");
				sb.append("echo URL=http://").append(server).append(":").append(p1).append(webContextName).append("/exam>>\"%~dp0\\").append(shortcutName).append("\"\r\n");
				sb.append("echo IconIndex=\"0\">>\"%~dp0\\").append(shortcutName).append("\"\r\n");
			}
			// The :end label is emitted even without the shortcut block, so the goto end jumps
			// above always have a target.
			sb.append(":end\r\n");
			sb.append("@echo on\r\n");
			
			 // Clears any buffered content and headers, so the download carries only the script
			 // and the headers set below.
			 response.reset();            // 清空输出流 
			 response.setContentType("application/octet-stream"); 
			 String fileLabel = "客户端配置文件.bat";
			 // The GBK bytes of the Chinese file name are reinterpreted as ISO-8859-1, so the
			 // header carries those raw bytes unchanged.
			 String filename = new String(fileLabel.getBytes("gbk"),"iso-8859-1"); 
			 response.setHeader("Content-Disposition", "attachment;filename=" + filename);
			
			 os = response.getOutputStream(); 
			
			 // The script is encoded as GBK, so the Chinese folder and shortcut names match the
			 // client's console code page.
			 osw = new OutputStreamWriter(os, "gbk");
			 osw.write(sb.toString());
			 // This flushes only the raw stream. Characters still held by the writer reach it when
			 // osw is closed in the finally block.
			 os.flush();
		} catch (Throwable e){
			ExamLogger.DEBUG.error("生成客户端配置文件发生异常", e);
			request.setAttribute("msg", "生成客户端配置文件发生系统错误");
			return mapping.findForward("GenerateSetupFile");
		} finally {
			try{
				if(osw != null)
					osw.close();
			} catch(Exception e){
				// 忽略异常
			}
			try{
				if(os != null)
					os.close();
			} catch(Exception e){
				// 忽略异常
			}
		}
		// Returning null tells Struts the response has already been written, so no forward is
		// rendered.
		return null;
	}

	/**
	 * Throws IllegalArgumentException when value does not match pattern as a whole. A null value
	 * throws NullPointerException instead.
	 */
	private static void checkValue(String value, String pattern) {
		if (!value.matches(pattern))
			throw new IllegalArgumentException("Invalid parameter value: " + value);
	}
}
