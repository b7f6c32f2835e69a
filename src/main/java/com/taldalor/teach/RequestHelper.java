/*
 * Request and session helpers for the web layer. The logged-in User and Student are stored in and
 * read from the HTTP session, which RequestRightFilter checks on each request, while the
 * application Version lives in the ServletContext. The class also resolves working folders, copies
 * an upload into the temp area, reads a raw text body, and gives each session its own copy of
 * shared settings.
 */
package com.taldalor.teach;

import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.sys.model.User;
import com.taldalor.properties.SystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.upload.FormFile;

public abstract class RequestHelper {

	/**
	 * 获取当前登录用户
	 * 
	 * @param request
	 * @return
	 */
	public static User getLoginUser(HttpServletRequest request) {
		// The session key comes from SystemProperties and is shared with setLoginUser.
		// getSession() creates a session when none exists.
		return (User) request.getSession().getAttribute(SystemProperties.getLoginUserSessionName());
	}
	
	/**
	 * 获取当前登录学生
	 * 
	 * @param request
	 * @return
	 */
	public static Student getLoginStudent(HttpServletRequest request) {
		// Students use the fixed key "STUDENT_SESSION", separate from the console user key, so one
		// session can hold both.
		return (Student) request.getSession().getAttribute("STUDENT_SESSION");
	}
	
	/**
	 * 保存信息到session
	 * @param request
	 * @param student
	 */
	public static void setLoginStudent(HttpServletRequest request,Student student){
		request.getSession().setAttribute("STUDENT_SESSION", student);
	}
	
	/**
	 * 保持当前用户到session中
	 * 
	 * @param request
	 * @param user
	 */
	public static void setLoginUser(HttpServletRequest request, User user) {
		request.getSession().setAttribute(SystemProperties.getLoginUserSessionName(), user);
	}

	/**
	 * 获取临时文件夹文件句柄
	 * 
	 * @return 临时文件夹句柄
	 */
	public static File getTemDirectory(){
		// Resolves to the java.io.tmpdir folder plus "exam", creating it when absent;
		// saveUploadFile2Temp writes into the same folder.
		StringBuilder sb = new StringBuilder();
		sb.append(System.getProperty("java.io.tmpdir"))
		.append(File.separator).append("exam");
		File temDir = new File(sb.toString());
		// 如果文件夹不存在，则需要创建
		if (!temDir.exists()) {
			temDir.mkdirs();
		}
		return temDir;
	}
	
	/**
	 * 取学生照片存放目录
	 * 
	 * @param request
	 * @return
	 */
	public static File getPhotoDestDir(HttpServletRequest request){
		String rootRealDir = request.getSession().getServletContext().getRealPath("/StudentPhoto");
		return new File(rootRealDir);	
	}
	
	/**
	 * 取身份证自动读取设备抓拍的照片目录
	 * 
	 * @param request
	 * @return
	 */
	public static File getIdCardReaderPhotoDestDir(HttpServletRequest request){
		String rootRealDir = request.getSession().getServletContext().getRealPath("/IdCardPhoto");
		return new File(rootRealDir);	
	}
	
	/**
	 * 把上传文件保存到临时目中
	 * 
	 * @return 保存返回的文件句柄，如果保存过程中发生异常或者上传文件为空，则返回null
	 */
	public static File saveUploadFile2Temp(HttpServletRequest request, FormFile file){
		// A null or zero-byte upload returns null before any folder is touched.
		if(file == null || file.getFileSize() == 0) return null;
		
		InputStream in = null;
		FileOutputStream out = null;
		StringBuilder sb = new StringBuilder();
		sb.append(System.getProperty("java.io.tmpdir"))
		.append(File.separator).append("exam");
		File temDir = new File(sb.toString());
		// 如果文件夹不存在，则需要创建
		if (!temDir.exists()) {
			temDir.mkdirs();
		}
		
		// The target name is the session id plus the original extension kept as is: session "ABC"
		// with "photo.JPG" gives tmpdir/exam/ABC.JPG. A later upload with the same extension in
		// that session replaces the earlier file.
		sb.append(File.separator).append(request.getSession().getId());
		
		String name = file.getFileName();
		int index = name.lastIndexOf(".");
		// 如果文件存在文件后缀名，则格式化后缀保存
		if(index != -1){
			sb.append(name.substring(index));
		}
		
		File r = null;
		try {
			r = new File(sb.toString());
			in = file.getInputStream();
			out = new FileOutputStream(r);
			// Copies in 128-byte chunks until read returns -1. Any exception is logged and yields
			// null, and both streams are closed in finally either way.
			byte[] buf = new byte[128];
			int rn = in.read(buf);
			while(rn != -1){
				out.write(buf, 0, rn);
				rn = in.read(buf);
			}
			out.flush();
			return r;
		} catch (Exception e) {
			r = null;
			TeachLogger.DEBUG.error("保存上传文件到临时文件夹发生异常", e);
		}finally{
			if(out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
				
			}
			
			if(in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
				
			}
		}
		
		return r;
	}
	
	/**
	 * 解析HttpRequest获取其中的文本数据
	 * 
	 * @param request 需要解析的Request
	 * @return 解析返回的本文数据，如果解析时发生异常或者Request传递数据非文本数据，则返回null值
	 */
	 public static String extractText(HttpServletRequest request) {
		 // The body is decoded as UTF-8 whatever charset the request declares and is read to the
		 // end. Any failure is logged and yields null.
		 InputStreamReader in = null;
	     try {
	    	 in = new InputStreamReader(request.getInputStream(), "utf-8");
	        StringBuilder sb = new StringBuilder(512);
	        char[] buf = new char[128];
	        int len = in.read(buf);
	        while (len != -1) {
	            sb.append(buf, 0, len);
	            len = in.read(buf);
	        }
	        if(TeachLogger.DEBUG.isDebugEnabled()){
	        	TeachLogger.DEBUG.debug("接收到客户端发送文本数据:" + sb.toString());
	        }
	        return sb.toString();
	    } catch (Exception e) {
	    	TeachLogger.DEBUG.error("[错误信息]解析获取客户端文本数据发生异常", e);	
	        return null;
	    } finally {
	    	if(in != null){
	    		try {
					in.close();
				} catch (Exception e) {
				}
	    	}
	    }
	}
	
	/**
	 * 获取当前应用版本信息
	 * @param request
	 * @return
	 */
	public static Version getAppVersion(HttpServletRequest request){
		// Version is kept per application under "_version" and is written by setAppVersion; it is
		// null until that has run.
		return (Version)request.getSession().getServletContext().getAttribute("_version");
	}
	
	/**
	 * 保持APP版本信息到ServletContext中
	 * @param context
	 * @param version
	 */
	public static void setAppVersion(ServletContext context, Version version){
		context.setAttribute("_version", version);
	}
	
	/**
	 * 保存代理店信息到本地session中
	 * @param request 当前http请求
	 * @param vendor 需要保持的代理店信息
	 */
	public static void setSessionVendor(HttpServletRequest request, String vendor){
		HttpSession session = request.getSession();
		// The session gets its own clone of the application-wide "_setting" Properties, or an
		// empty one if none exists, so vendor changes only this session. Later calls reuse that
		// session copy.
		Properties p = (Properties)session.getAttribute("_setting");
		if(p == null){
			p = (Properties)session.getServletContext().getAttribute("_setting");
			if(p == null){
				p = new Properties();
			} else {
				p = (Properties)p.clone();
			}
			session.setAttribute("_setting", p);
		}
		
		p.setProperty("vendor", vendor);
	}
}
