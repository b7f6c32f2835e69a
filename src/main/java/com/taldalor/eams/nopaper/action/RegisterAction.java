/*
 * Handles two registration requests: one builds a registration request file from submitted contact
 * fields and streams it to the browser as a download, the other accepts an uploaded .lbs file,
 * saves it into the license folder and reads its first line. Both read and write the system
 * parameter with code "FUD": generation stores the current time in milliseconds there and embeds
 * an encrypted copy of that time in the file, while import decrypts the third field of the
 * uploaded file's first line and stores the result back into the same parameter. The "BB"
 * parameter, defaulting to "1", selects the encrypter and key on both sides.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.service.imp.HtmlSelectServiceImp;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.util.RegisterUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * action on register
 */
public class RegisterAction extends BaseDispatchAction {
	/**
	 * 生成授权申请文件
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward generateRegisterFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Messages are used only for the failure path; on success the response body is the file
		// itself.
		ActionMessages messages = new ActionMessages();
		OutputStream os = null;
		OutputStreamWriter osw = null;
		try {
			// Each parameter is trimmed directly, so a missing field throws NullPointerException,
			// which the catch below turns into an error on the GenerateRegisterFile page.
			String companyName = request.getParameter("companyName").trim();
			String companyAddress = request.getParameter("companyAddress").trim();
			String postCode = request.getParameter("postCode").trim();
			String linkMan = request.getParameter("linkMan").trim();
			String phone = request.getParameter("phone").trim();
			String eMail = request.getParameter("eMail").trim();
			//存入系统的首次使用时间
			String sysTime = String.valueOf(new Date().getTime());
			// Whether the FUD record exists or not, it ends up holding sysTime; a newly built
			// record goes through the same update call as an existing one.
			SystemParameterService systemParameterService = HtmlSelectServiceImp.getSystemParameterService();
			SystemParameter systemParameter = systemParameterService.findByCode("FUD");
			if (systemParameter == null) {
				systemParameter = new SystemParameter();
				systemParameter.setParamCode("FUD");
				systemParameter.setParamValue(sysTime);
				systemParameter.setParamDesc("FUD");
				systemParameter.setParamType("input");
				systemParameter.setDisplayFlag("No");
				systemParameterService.update(systemParameter);
			} else {
				systemParameter.setParamValue(sysTime);
				systemParameterService.update(systemParameter);
			}
			//判断类型
			String bbNumber = "", desKey = "";
			String sysType = HtmlSelectServiceImp.getSystemParameterValue("BB");
			// The same "1" fallback is used in importLicense, so both methods pick the same
			// encrypter when BB is unset.
			if (sysType == null) sysType = "1";
			// bbNumber is the encrypted millisecond timestamp that was just stored in FUD.
			bbNumber = RegisterUtil.getDesEncrypter(sysType).encrypt(sysTime);
			desKey = RegisterUtil.getRegInfo1(sysType);
			// Layout is a first line "desKey|sysType|bbNumber" followed by one line each for the
			// six contact fields in the order read, joined by "\n" with no trailing newline,
			// giving seven lines in all.
			StringBuilder content = new StringBuilder();
			//1|2|3
			content.append(desKey + "|" + sysType + "|" + bbNumber);
			//4
			content.append("\n" + companyName);
			content.append("\n" + companyAddress);
			content.append("\n" + postCode);
			content.append("\n" + linkMan);
			content.append("\n" + phone);
			content.append("\n" + eMail);
			
			//------------头部输出文件文件被浏览器当作文件下载
			response.reset();
			// 指定contenttype类型
			response.setContentType("application/octet-stream");
			// 指定文件头
			response.setHeader("Content-Disposition", "attachment;filename=" + new String("registerInfo.lbs".getBytes("gbk"), "iso-8859-1"));
			os = response.getOutputStream();
			// No charset is given, so the content is encoded with the platform default.
			osw = new OutputStreamWriter(os);
			// The writer buffers, so the content is pushed to the client when osw is closed in
			// finally.
			osw.write(content.toString());
		} catch (Exception e) {
			ExamLogger.DEBUG.error("生成授权申请文件发生异常", e);
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
			this.saveErrors(request, messages);
			return mapping.findForward("GenerateRegisterFile");
		} finally {
			// The writer is closed before the raw stream so its buffered characters are flushed
			// into os first; close errors are ignored so they cannot replace the method's result.
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (Exception e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
		}
		// Returning null tells Struts the response has already been written and no forward
		// follows.
		return null;
	}
	

	
	/**
	 * 导入Liscense
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward importLicense(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Every path ends at the ImportLicenseFile forward; the request carries "msg" on failure
		// or "Success" on success.
		try {
			//创建文件上传工厂
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Upload parts too large to keep in memory are buffered as temporary files in the
			// runtime folder.
			factory.setRepository(ExamRuntime.getExamRuntimeFolder());
			//通过文件上传工厂创建文件上传解析器
			ServletFileUpload parser = new ServletFileUpload(factory);
			//解析request得到文件上传的条目
			List items = parser.parseRequest(request);
			if(items ==null || items.isEmpty()){
				request.setAttribute("msg","未选择License文件");
				return mapping.findForward("ImportLicenseFile");
			}
			// Only the first file part whose name ends with ".lbs" is saved, always as
			// licenseInfo.lbs in the license folder, overwriting any earlier one; a non-.lbs file
			// part does not stop a later .lbs part from being used.
			File attachmentFile = null;
			int len = items.size();
			for (int i = 0; i< len; i++) {
				// Every item, form field or file, has delete called so its temporary storage is
				// released once handled.
				FileItem fileItem = (FileItem) items.get(i);
				//如果是文件上传条目
				if(!fileItem.isFormField() && attachmentFile==null){
					//只能保存一个文件特定文件
					if(fileItem.getName().endsWith(".lbs")){
						attachmentFile = new File(ExamRuntime.getLicenseFolder(),"licenseInfo.lbs");
						//保存上传的文件
						writeUploadFile(fileItem, attachmentFile);
					}
					//保存后执行删除
					fileItem.delete();
				}
				//保存后执行删除
				fileItem.delete();
			}
			// No matching part, or a save that left no file, gives the same message as an empty
			// upload.
			if(attachmentFile==null || !attachmentFile.exists()){
				request.setAttribute("msg","未选择License文件");
				return mapping.findForward("ImportLicenseFile");
			}
			
			FileInputStream fis = null;
			InputStreamReader reader = null;
			// Reading and parsing failures are caught here as Throwable, so they report a system
			// error without reaching the outer catch.
			try{
				fis = new FileInputStream(attachmentFile);
		     	// The whole file is read as GBK text in chunks of up to 1024 characters.
		     	reader = new InputStreamReader(fis, "GBK");
		         char[] cbuf = new char[1024];
		         int tmpLen = 0;
		         StringBuffer buffer = new StringBuffer();
		         while ((tmpLen = reader.read(cbuf, 0, 1024)) > 0) {
		        	 buffer.append(new String(cbuf, 0, tmpLen));
		         }
		         // Only the first line counts, split on a literal pipe; for "K|1|X" the fields are
		         // ["K","1","X"] and "X" is the value decrypted below.
		         String[] tenFlags = buffer.toString().split("\n")[0].split("\\|");
		         if (tenFlags.length >= 3) {
		        	String desKey = tenFlags[1];
		        	String bbNumber = tenFlags[2];
		        	String sysType = HtmlSelectServiceImp.getSystemParameterValue("BB");
		        	if (sysType == null) sysType = "1";
		        	// A null decryption result leaves FUD unchanged; otherwise the decrypted
		        	// string replaces or creates the FUD value.
		        	String sysTime = RegisterUtil.getDesEncrypter(sysType).decrypt(bbNumber);
		        	if (sysTime != null) {
		        		SystemParameterService systemParameterService = HtmlSelectServiceImp.getSystemParameterService();
		        		SystemParameter systemParameter = systemParameterService.findByCode("FUD");
		        		if (systemParameter == null) {
		        			systemParameter = new SystemParameter();
		        			systemParameter.setParamCode("FUD");
		        			systemParameter.setParamValue(sysTime);
		        			systemParameter.setParamDesc("FUD");
		        			systemParameter.setParamType("input");
		        			systemParameter.setDisplayFlag("No");
		        			systemParameterService.update(systemParameter);
		        		} else {
		        			systemParameter.setParamValue(sysTime);
		        			systemParameterService.update(systemParameter);
		        		}
		        	}
		         }
				// Success is set whenever reading finished without throwing, including first lines
				// with fewer than three fields where nothing was stored.
				request.setAttribute("Success", true);
			}catch (Throwable e) {
				ExamLogger.DEBUG.error("导入License发生异常", e);
				request.setAttribute("msg","导入License发生系统错误");
			}finally{
				// The reader is closed before the underlying stream, and close errors are ignored.
				if(reader!=null) try{
					reader.close();
				}catch(Throwable e){}
				if(fis!=null) try{fis.close();}catch(Throwable e){}
			}
		} catch (Exception e) {
			// Reached by failures outside the inner block, such as request parsing or
			// writeUploadFile.
			ExamLogger.DEBUG.error("导入License发生异常", e);
			request.setAttribute("msg","导入License发生系统错误");
		}
		return mapping.findForward("ImportLicenseFile");
	}
	
/**
 * 写出上传文件
 * @param fileItem
 * @param localFile
 * @throws Exception
 */
private void writeUploadFile(FileItem fileItem,File localFile) throws Exception{
		// Copies the uploaded item's content into localFile, replacing any existing file; copy
		// errors propagate to the caller, while close errors in finally are ignored.
		InputStream fis = null;
		OutputStream fos = null;

		try {
			fis = fileItem.getInputStream();
			fos = new FileOutputStream(localFile);
			byte[] tmp_byte = new byte[128];
			// read returns the number of bytes placed in the 128-byte buffer, or -1 at end of
			// stream, which ends the loop.
			int i = fis.read(tmp_byte);
			while (i != -1) {
				fos.write(tmp_byte, 0, i);
				i = fis.read(tmp_byte);
			}
			fos.flush();
		} finally {
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
			} catch (Exception e) {
			}

			try {
				if (fis != null) {
					fis.close();
					fis = null;
				}
			}catch(Exception e){}

		}
	}
}
