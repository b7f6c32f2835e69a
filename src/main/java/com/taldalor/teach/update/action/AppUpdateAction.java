/*
 * Handles the web side of a system update: list shows the recorded versions, and doUpdate stores
 * an uploaded patch file and starts an AppUpdateTask on it. Only one such task is tracked in the
 * ProcessBarManager, under the AppUpdateTask class name, so doUpdate checks that slot before
 * accepting a new upload. The new task's id goes to the ProcessBar view so the page can follow its
 * progress.
 */
package com.taldalor.teach.update.action;

import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.pbar.ProcessBarManager;
import com.taldalor.teach.update.dao.AppUpdateDao;
import com.taldalor.teach.update.spi.AppUpdateTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

public class AppUpdateAction extends DispatchAction {
	
	@Autowired
	private AppUpdateDao appUpdateDao;
	@Autowired
	private ProcessBarManager pbm;
	
	/**
	 * A failure while loading versions is logged and replaced by an empty list, so the view gets a
	 * list attribute instead of an error.
	 */
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try{
			request.setAttribute("list", appUpdateDao.findAppVersion());
		}
		catch(Throwable throwable){
			ExamLogger.DEBUG.error("查询更新版本列表发生异常" , throwable);
			request.setAttribute("list", new ArrayList<>(1));
		}
		return mapping.findForward("list");
	}
	
	@SuppressWarnings("unchecked")
	public ActionForward doUpdate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try{
			AppUpdateTask processBar = (AppUpdateTask)pbm.getProcessBar(AppUpdateTask.class.getName());
			if(processBar != null){
				// A task below 100 percent counts as running, so no second update starts; a
				// finished task is removed to free the slot.
				if(processBar.getPersent() < 100){
					request.setAttribute("msg", "尚有系统更新任务在运行");
					request.setAttribute("taskId", processBar.getId());
					return mapping.findForward("ProcessBar");
				}
				else pbm.removeProcessBar(processBar.getId());
			}
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Uploads too large to keep in memory are spooled to the exam runtime folder, where
			// the patch file is also stored.
			factory.setRepository(ExamRuntime.getExamRuntimeFolder());
			ServletFileUpload fileUpload = new ServletFileUpload(factory);
			List<FileItem> list = fileUpload.parseRequest(request);
			if(list == null || list.isEmpty()){
				request.setAttribute("msg", "未选择升级补丁文件");
				return mapping.findForward("SelPacker");
			}
			File packerFile = null;
			FileItem item;
			int size = list.size();
			String callback = null;
			for(int i = 0 ;i < size;i ++){
				item = list.get(i);
				if(item.getFieldName().equals("callback")){
					callback = item.getString();
				}
				else if(!item.isFormField() && item.getName() != null && item.getName().length() > 0){
					// The saved file gets a random UUID name and keeps the original extension:
					// patch.zip becomes <uuid>.zip, and a name with no dot gets none. If several
					// files are sent, each is written but packerFile ends up as the last one.
					String fileName = item.getName();
					int index = fileName.lastIndexOf(".");
					StringBuilder sb = new StringBuilder();
					sb.append(UUID.randomUUID().toString());
					sb.append(index < 0 ? "" : fileName.substring(index));
					packerFile = new File(ExamRuntime.getExamRuntimeFolder(), sb.toString());
					writeUploadFile(item, packerFile);
					item.delete();
				}
				item.delete();
			}
			if(packerFile == null){
				request.setAttribute("msg", "未选择升级补丁文件");
				return mapping.findForward("SelPacker");
			}
			else{
				processBar = new AppUpdateTask();
				request.setAttribute("taskId", processBar.getId());
				if(callback != null && callback.length() > 0){
					request.setAttribute("callback", callback);
				}
				// The task is registered before updateApp runs, so the taskId already on the
				// request names a tracked task.
				pbm.putProcessBar(processBar, true);
			}
			//提交请求
			try{
				String userName = RequestHelper.getLoginUser(request).getUserName();
				processBar.updateApp(packerFile, RequestHelper.getAppVersion(request), userName);
				return mapping.findForward("ProcessBar");
			}
			catch(Throwable throwable){
				throw throwable;
			}
		}
		catch(Throwable throwable){
			// Any failure above, including a failed upload parse or updateApp, lands here and
			// returns the user to the file selection page with a message.
			request.setAttribute("msg", "处理系统更新任务发生系统错误");
			ExamLogger.DEBUG.error("处理系统更新任务发生系统错误" , throwable);
		}
		return mapping.findForward("SelPacker");
	}
	
	/**
	 * Copies the upload in 128-byte chunks; close errors are ignored, while read or write errors
	 * reach doUpdate's handler.
	 */
	private void writeUploadFile(FileItem item,File destFile) throws Exception{
		InputStream is = null;
		OutputStream os = null;
		try{
			is = item.getInputStream();
			os = new FileOutputStream(destFile);
			byte[] buf = new byte[128];
			int len = is.read(buf);
			while(len != -1){
				os.write(buf , 0 , len);
				len = is.read(buf);
			}
			os.flush();
		}
		finally{
			try{if(os != null)os.close();}
			catch(Exception ex){}
			try{if(is != null)is.close();}
			catch(Exception ex){}
		}
	}

}
