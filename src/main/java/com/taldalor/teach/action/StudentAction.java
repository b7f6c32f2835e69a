/*
 * Handles student records through Struts dispatch methods: paged listing for a JSP and as
 * hand-built JSON, loading and saving one student, checking that an exam cert id is free,
 * deleting, importing from an uploaded file and exporting to an xls file. Saving queues an add or
 * update task on taskServer after the record is stored. Delete, import and export each obtain a
 * task and register it with pbm before starting it. Export takes two requests: exportXls stores
 * the task in the session under its id, and exportXlsDl later takes it out once and streams the
 * file.
 */
package com.taldalor.teach.action;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.action.cond.StudentCond;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.exam.task.StudentDltTask;
import com.taldalor.exam.task.StudentExptTask;
import com.taldalor.exam.task.StudentImptTask;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.task.OnStudentAddTask;
import com.taldalor.teach.exam.task.OnStudentUpdateTask;
import com.taldalor.teach.pbar.ProcessBarManager;
import com.taldalor.teach.task.TaskServer;
import com.taldalor.web.RequestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each public method is a dispatch target. The JSON methods write the response themselves and
 * return null, so Struts forwards nowhere.
 */
public class StudentAction extends DispatchAction{
	@Autowired
	private StudentService studentService;
	@Autowired
	private ProcessBarManager pbm;
	@Autowired
	private TaskServer taskServer;
	
	public ActionForward list(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try{
			StudentCond cond = new StudentCond();
			// The condition is put on the request before it is populated, so the view still gets
			// it if populating or the query throws. In that case the error is only logged and
			// "list" is shown without a PageBean.
			request.setAttribute("cond", cond);
			RequestUtil.populate(cond, request);
			int p = RequestUtil.getPageIdx(request);
			int l = RequestUtil.getPageSize(request);
			request.setAttribute("PageBean", studentService.findPage(p, l, cond));
		}catch(Throwable t){
			TeachLogger.DEBUG.error("查询学生数据发生异常",t);
		}
		return mapping.findForward("list");
	}
	
	public ActionForward datas(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try{
			// The condition comes from a JSON body here, while list reads plain request
			// parameters.
			StudentCond cond = RequestUtil.parseJson(request, StudentCond.class);
			int pageIdx = RequestUtil.getPageIdx(request);
			int pageSize = RequestUtil.getPageSize(request);
			PagingDataContainer c = studentService.findPage(pageIdx, pageSize, cond);
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			// total is the row count reported by the container, which can differ from the number
			// of rows on this page.
			sb.append("\"total\":").append(c.getRowsCount());
			sb.append(",\"rows\":[");
			List<Student> ds= (List<Student>) c.getPageData();
			int len = ds.size();
			// A comma goes before every row except the first, so two rows give
			// {"total":N,"rows":[{...},{...}]}. The id is numeric and is written unescaped. The
			// text fields go through escapeJson, so a null name becomes the text null.
			for(int i=0;i<len;i++){
				if(i>0){
					sb.append(",");
				}
				Student d = ds.get(i);
				sb.append("{");
				sb.append("\"id\":\"").append(d.getStudentId()).append("\"");
				sb.append(",\"name\":\"").append(escapeJson(d.getStudentName())).append("\"");
				sb.append(",\"roomNo\":\"").append(escapeJson(d.getRoomNo())).append("\"");
				sb.append(",\"examCertId\":\"").append(escapeJson(d.getExamCertId())).append("\"");
				sb.append("}");
			}
			sb.append("]");
			sb.append("}");
			ResponseUtil.renderJson(response, sb.toString());
		}catch(Throwable t){
			// On any failure the client still gets a valid, empty result.
			ResponseUtil.renderJson(response, "{\"total\":0,\"rows\":[]}");
			TeachLogger.DEBUG.error("查询学生数据发生异常",t);
		}
		return null;
	}
	
	public ActionForward edit(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String id = request.getParameter("id");
		try{
			// A missing or empty id means a new student, which starts with sex "2".
			if(null == id || id.length() == 0){
				Student student =  new Student();
				student.setStudentSex("2");
				request.setAttribute("Student", student);
			}else{
				request.setAttribute("Student", studentService.findById(id));
			}
		}catch(Throwable t){
			TeachLogger.DEBUG.error("编辑学生数据发生异常",t);
			request.setAttribute("msg", "编辑学生数据发生异常");
			return mapping.findForward("Error");
		}
		return mapping.findForward("edit");
	}
	
	public ActionForward save(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try{
			Student s = RequestUtil.parseJson(request, Student.class);
			// A positive id updates the stored record. Only five fields are copied onto it, and
			// certId only when it is non-empty, so a blank certId keeps the stored value. Zero or
			// a negative id inserts a new record.
			if(s.getStudentId() > 0){
				Student edit = studentService.getStudent(s.getStudentId());
				edit.setExamCertId(s.getExamCertId());
				edit.setStudentName(s.getStudentName());
				edit.setRoomNo(s.getRoomNo());
				edit.setStudentSex(s.getStudentSex());
				if(null!=s.getCertId()&&s.getCertId().length()>0)
					edit.setCertId(s.getCertId());
				studentService.save(edit);
				OnStudentUpdateTask task = OnStudentUpdateTask.get(edit.getStudentId());
				// The follow-up task is queued only after the save has returned without throwing.
				taskServer.putAsyncTask(task, true);
			}else{
				if(null==s.getCertId()||s.getCertId().length()==0){
					// A new student without a certId gets this fixed default.
					s.setCertId("111111");
				}
				// s is replaced by the saved object so the response below carries the id it was
				// stored with.
				s = studentService.save(s);
				OnStudentAddTask task = OnStudentAddTask.get(s.getStudentId());
				taskServer.putAsyncTask(task, true);
			}
			StringBuilder sb = new StringBuilder();
			// state 0 means success and state 1 means failure, as in the other JSON methods here.
			sb.append("{\"state\":0");
			sb.append(",\"id\":\"").append(s.getStudentId()).append("\"}");
			ResponseUtil.renderJson(response, sb.toString());
		}catch(Throwable t){
			ResponseUtil.renderJson(response, "{\"state\":1}");
			TeachLogger.DEBUG.error("编辑学生数据发生异常",t);
		}
		return null;
	}
	
	public ActionForward dlt(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// ids is null when no id parameter is sent, and it is passed to the task unchanged.
		String[] ids = request.getParameterValues("id");
		try{
			StudentDltTask task = StudentDltTask.get();
			// The task is registered before dlt is called. The returned taskId identifies it to
			// the client.
			pbm.putProcessBar(task,true);
			task.dlt(ids);
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0");
			sb.append(",\"taskId\":\"").append(task.getId()).append("\"");
			sb.append("}");
			ResponseUtil.renderJson(response, sb.toString());
		}catch(Throwable t){
			ResponseUtil.renderJson(response, "{\"state\":1}");
			TeachLogger.DEBUG.error("删除学生数据发生异常",t);
		}
		return null;
	}
	
	public ActionForward valid(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String examCertId = request.getParameter("examCertId");
		try{
			// A missing examCertId makes decode throw, which ends in state 1.
			examCertId = URLDecoder.decode(examCertId,"utf-8");
			Student s = studentService.findByExamCertId(examCertId);
			if(null == s){
				ResponseUtil.renderJson(response,"{\"state\":0}");
			}else{
				// studentId is read only when a match exists. A missing or non-numeric value
				// throws and gives state 1.
				long id = Long.valueOf(request.getParameter("studentId"));
				// A match is accepted only when it is the record being edited. For example,
				// studentId=0 for a new student with a taken cert id gives state 1.
				if(id != 0 && id == s.getStudentId()){
					ResponseUtil.renderJson(response,"{\"state\":0}");
				}else{
					ResponseUtil.renderJson(response,"{\"state\":1,\"msg\":\"["+escapeJson(examCertId)+"]学号已经被使用,请更换\"}");
				}
			}
		}catch(Throwable t){
			ResponseUtil.renderJson(response, "{\"state\":1}");
			TeachLogger.DEBUG.error("校验学号唯一性发生异常",t);
		}
		return null;
	}

	/*-----------导入-------------*/
	public ActionForward doStuImport(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		try{
	    	DiskFileItemFactory factory = new DiskFileItemFactory();
	    	// Upload temp files are kept in the exam runtime folder.
	    	factory.setRepository(ExamRuntime.getExamRuntimeFolder());
	    	@SuppressWarnings("unchecked")
			List<FileItem> fileItems = new ServletFileUpload(factory).parseRequest(request);
			if(null==fileItems||fileItems.isEmpty()){
				request.setAttribute("msg", "未选择学生数据文件");
				return mapping.findForward("StudentFileSelect");
			}
			int num = fileItems.size();
			File file = null;
			for(int i=0;i<num;i++){
				FileItem fileItem = fileItems.get(i);
				if(fileItem.isFormField()){
					continue;
				}
				// Only the first file part with a non-empty name is saved. It is stored under a
				// random UUID name plus the last extension, so "a.b.xls" becomes "<uuid>.xls" and
				// "data" becomes "<uuid>".
				if(null==file && fileItem.getName() != null && fileItem.getName().length() > 0){
					String fileName = fileItem.getName();
					int p = fileName.lastIndexOf(".");
					StringBuilder sb = new StringBuilder();
					sb.append(UUID.randomUUID().toString()).append(p < 0 ? "" : fileName.substring(p));
					file = new File(ExamRuntime.getExamRuntimeFolder(),sb.toString());
					writeUploadFile(fileItem,file);
					fileItem.delete();
				}
				// Every part's temp data is deleted, including form fields' skipped ones aside;
				// the kept part gets delete twice.
				fileItem.delete();
			}
			//判断文件存在
			if(null==file){
				request.setAttribute("msg", "未选择学生数据文件");
				return mapping.findForward("StudentFileSelect");
			}
			StudentImptTask studentImportTask = StudentImptTask.get();
			// taskId is set for the ProcessBar view before the import is started.
			request.setAttribute("taskId", studentImportTask.getId());
			pbm.putProcessBar(studentImportTask,true);
			studentImportTask.doImport(file);
			return mapping.findForward("ProcessBar");
		}catch(Exception ex){
			request.setAttribute("msg", "导入学生数据发生系统错误");
			ExamLogger.DEBUG.error("学生数据导入发生异常", ex);
			return mapping.findForward("StudentFileSelect");
		}
	}
	
	/*-----------表单Excel导出-------------*/
	public ActionForward exportXls(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		try{
			String[] ids = request.getParameterValues("id");
			StudentExptTask task = StudentExptTask.get();
			// The task is registered before export is called.
			pbm.putProcessBar(task,true);
			task.export(ids);
			// The task is kept in the session under its own id so exportXlsDl can fetch it by that
			// id.
			request.getSession().setAttribute(task.getId(), task);
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":0");
			sb.append(",\"taskId\":\"").append(task.getId()).append("\"");
			sb.append("}");
			ResponseUtil.renderJson(response, sb.toString());
		}catch(Throwable t){
			ResponseUtil.renderJson(response, "{\"state\":1}");
			TeachLogger.DEBUG.error("导出学生数据发生异常",t);
		}
		return null;
	}
	
	public ActionForward exportXlsDl(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception{
		OutputStream os =  null;
		try{
			String id = request.getParameter("id");
			HttpSession session = request.getSession();
			StudentExptTask etask = (StudentExptTask) session.getAttribute(id);
			if(null == etask){
				request.setAttribute("msg", "没有导出学生文件");
				return mapping.findForward("Error");
			}
			// The entry is removed before writing, so a second download with the same id gets the
			// error page.
			session.removeAttribute(id);
			// reset drops any buffered output and headers before the file is written.
			response.reset();
			response.setContentType("application/vnd.ms-excel");   
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
			String fileName = "导出学生信息"+sdf.format(new Date())+".xls";
			// The name, with a 12-digit yyyyMMddHHmm stamp, is encoded as GBK bytes and then
			// reinterpreted as ISO-8859-1, so the header carries the raw GBK bytes.
			response.setHeader("Content-Disposition", "attachment;filename="+new String(fileName.getBytes("gbk"),"iso-8859-1"));
			os = response.getOutputStream();
			etask.write(os);
			os.close();os = null;
		}catch(Throwable t){
			TeachLogger.DEBUG.error("导出学生数据发生异常",t);
			request.setAttribute("msg", "导出学生数据发生系统错误");
			return mapping.findForward("Error");
		}
		return null;
	}
	
	/**
	 * Copies the item's stream into file, replacing any existing content. Both streams are closed
	 * in finally, and errors while closing are ignored.
	 */
	private void writeUploadFile(FileItem fileItem,File file) throws Exception{
		InputStream is = null;
		OutputStream os =  null;
		try{
			is = fileItem.getInputStream();
			os = new FileOutputStream(file);
			byte[] b = new byte[128];
			// read returns -1 at end of stream. Otherwise only the len bytes actually read are
			// written.
			for(int len = is.read(b);len != -1;len = is.read(b)){
				os.write(b, 0, len);
			}
			os.flush();
		}finally{
			try{
				if(null!=os)
				os.close();
			}catch(Exception ex){}
			try{
				if(null!=is)
				is.close();
			}catch(Exception ex){}
		}
	}

	// Escapes a value for use inside a JSON string literal; null stays "null"
	private static String escapeJson(Object value){
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char ch = s.charAt(i);
			// Quote and backslash get a backslash prefix, so a"b becomes a\"b.
			if(ch=='"'||ch=='\\'){
				sb.append('\\').append(ch);
			}else if(ch<0x20){
				sb.append(String.format("\\u%04x", (int) ch));
			}else{
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
