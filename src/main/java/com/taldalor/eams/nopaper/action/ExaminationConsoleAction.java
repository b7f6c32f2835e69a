/*
 * Drives the exam console screens: paged examinee search, starting and ending exams, clearing
 * login IPs, and changing exam state, session, date, subject and assigned paper. It also adds exam
 * time and restores one SQL Server database per selected student from a backup template. Most
 * editing actions take two requests keyed by the flag parameter: the first joins the checked
 * student ids into a comma list, kept on the form or in userPids, and forwards to an input page;
 * the second reads that list back and calls StudentService. Results come back as Struts messages
 * whose counts are worked out here from the service's success count. Several actions set the
 * instance field reFleshClassRoom to true and copy it into the request, and getPageCount and
 * getExamPaper write JSON straight to the response instead of forwarding.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.db.DbUtil;
import com.taldalor.eams.CommonsUtil;
import com.taldalor.eams.nopaper.action.cond.StudentCond;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.ExamDate;
import com.taldalor.eams.nopaper.model.ExamUserInfoView;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperView;
import com.taldalor.eams.nopaper.service.ExamDateService;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.util.ResponseUtil;
import com.taldalor.eams.nopaper.vo.ExamineeVO;
import com.taldalor.eams.sys.model.SysLog;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.SysLogService;
import com.taldalor.exceptions.DAOException;
import com.taldalor.gson.GsonFacade;
import com.taldalor.properties.SystemProperties;
import com.taldalor.web.RequestUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 无纸化考试系统--》考试控制处理
 */
public class ExaminationConsoleAction extends BaseDispatchAction {
	/**
	 * Handles student lookups and the exam start, end, state, time, session and paper changes
	 * below; this action only builds id lists and turns the returned success counts into messages.
	 */
	@Autowired
	private StudentService studentService;
	/**
	 * Used only by resetIp, to record each cleared login IP together with the previous value.
	 */
	@Autowired
	private SysLogService sysLogService;
	/**
	 * Read once per paperDetail call for the PHOTO_SHOW parameter.
	 */
	@Autowired
	private SystemParameterService systemParameterService;
	/**
	 * Used by setExamDateTime and setExamSubjectAndDate to register a date and time pair when no
	 * identical one exists yet.
	 */
	@Autowired
	private ExamDateService examDateService; 
	/**
	 * Supplies paper lists filtered by subject, both as a full list for the page and as paged data
	 * for the JSON endpoints.
	 */
	@Autowired
	private ExamPaperService examPaperService;
	
	private static Logger logger = Logger.getLogger(ExaminationConsoleAction.class);
	
	/**
	 * Instance-level flag written true by reFleshNode, startExam, endExam, resetIp,
	 * updateExamState and addTime, each of which then copies it into the reFleshClassRoom request
	 * attribute. No shown method sets the field back to false.
	 */
	private boolean reFleshClassRoom = false;
	
	/**
	 * 考试画面查询
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	@SuppressWarnings("unchecked")
    public ActionForward selectCollection(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
		
		ActionMessages messages = new ActionMessages(); 
		try {
	        // The condition object goes on the request before populate fills it from the request
	        // parameters, so the page reads the same instance carrying the submitted filters.
	        StudentCond cond = new StudentCond();
        	request.setAttribute("cond", cond);
        	RequestUtil.populate(cond, request);
        	// Page index and size come from RequestUtil; PageBean holds whatever page
        	// StudentService returns for them.
        	int pageIdx = RequestUtil.getPageIdx(request);
            int pageSize = RequestUtil.getPageSize(request);
            request.setAttribute("PageBean", studentService.findPage(pageIdx, pageSize, cond));
			
		} catch (Exception e) {
			// A DAOException carries its own message key; any other failure shows the generic key,
			// and both paths still forward to query_page.
			if (e instanceof DAOException ) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException)e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
				"errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询考生记录失败", e);
		}
		
		return mapping.findForward("query_page");
	}
	
	
	/**
	 * 创建金蝶系统(Sqlserver)数据库
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @param response		响应
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward createDb(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String sql="";
		ExamineeForm examineeForm= (ExamineeForm)form;
		// Selected student ids. A null array makes the loop below throw inside the try, which ends
		// in the general error message.
		String [] strPks1=examineeForm.getPkCheckBoxs();
		ActionMessages messages = new ActionMessages();
		// Java Properties 对象，从 sqlserver.properties 文件取得连接
		Properties pp = this.getSqlServerProperties();
		Connection connection = null;
		Statement stmt = null;
		String sqlServerDriveName = pp.getProperty("driverName");
		// Driver loading sits outside any try, so a missing or null driverName propagates its
		// exception out of the action.
		Class.forName(sqlServerDriveName);
		String dbURL = pp.getProperty("dbURL");
		String username = pp.getProperty("username");
		String password = pp.getProperty("pwd");
		try {
			// A connection failure only flags jdError for the page and returns before any
			// statement is created or the template path is checked.
			connection = DriverManager.getConnection(dbURL, username, password);
				 
		} catch (Exception e) {
			request.setAttribute("jdError", "true");
			return mapping.findForward("query_page");
		}
		
		try {
			// Throws DAOException when the backup file is absent; the outer catch turns that into
			// errors.general.
			String kingdeeDatabaseFilePath = getKingdeeDatabaseFilePath(request);
			// Built once with the directory filled in, leaving the '#' placeholders to be replaced
			// for each student.
			String createSqlServerDBSQL = getCreateSqlServerDBSQL(kingdeeDatabaseFilePath);
			stmt = connection.createStatement();
			int fail_num=0;
			for (int i=0;i<strPks1.length;i++){
				// The account id, not the student id, names the database created for this student.
				String strAccountID = studentService.findCertIdByStudentId(strPks1[i]);
				//如果已签电子会计证，就创建帐套数据库
				if(studentService.IsSignElectornicAccounting(strPks1[i])){
					try {
						// Each '#' becomes N plus the account id. For example, id 1001 restores
						// database N1001 with files N1001_Data.mdf and N1001.ldf in the template
						// directory. dbState is set to Yes only after the restore statement
						// returns.
						stmt.execute(createSqlServerDBSQL.replaceAll("#", "N" + strAccountID));
						System.out.println("创建SqlServer数据库" + "N" + strAccountID + "成功!");
						studentService.updateDbState(strPks1[i], "Yes");
					} catch (Exception e) {
						System.out.println("创建SqlServer数据库" + "N" + strAccountID + "失败!");
						// A failed restore is counted and the loop moves on to the next student,
						// so one failure does not stop the batch.
						fail_num++;
					}
				} else {
					// Students who fail the signing check count as failures without any SQL being
					// run.
					fail_num++;
				}
			}
			// Successes are reported as selected minus failed; for example, 5 selected with 2
			// failures gives 3 and 2.
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"create.db.successed", new Integer(strPks1.length-fail_num), new Integer(fail_num)));
			saveMessages(request, messages);
			
		} catch (Exception e) {
			// 出错时直接返回查询画面
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试]创建SqlServer数据库失败", e);
		} finally {
			// Closes the statement and connection on both the success and the error path.
			DbUtil.close(null, stmt, connection);
		}
		return mapping.findForward("query_page");
	}
	
	/**
	 * 读取SqlServer连接配置
	 * @return SqlServer连接配置
	 */
	private Properties getSqlServerProperties() {
		// Read from the classpath root. If the resource is missing or unreadable, the error is
		// printed and an empty Properties is returned, so every lookup in createDb yields null.
		InputStream in = this.getClass().getClassLoader().getResourceAsStream("sqlserver.properties");
		Properties pp = new Properties();
		try {
			pp.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
		return pp;
	}
	
	/**
	 * 得到金蝶数据库模板所在路径
	 * @return 金蝶数据库模板所在路径
	 * @throws DAOException 找不到模板时
	 */
	private String getKingdeeDatabaseFilePath(HttpServletRequest request) throws DAOException {
		// Resolves the web path through the base class getRealPath and checks for the backup file
		// inside it. The returned directory is what getCreateSqlServerDBSQL embeds in the restore
		// statement.
		String exmapleKingdeeDatabasePath = this.getRealPath(request, "/Kingdee/");
		if(!new File(exmapleKingdeeDatabasePath, "KISPro100.bak").exists()) {
			throw new DAOException("发生错误,找不到金蝶数据库模板!!");
		}
		return exmapleKingdeeDatabasePath;
	}
	
	/**
	 * 得到创建SqlServer数据库
	 * @return 创建SqlServer数据库语句
	 */
	private String getCreateSqlServerDBSQL(String kingdeeDBFilePath) {
		StringBuffer buff = new StringBuffer(300);
		// The template uses '#' for the database name and '@' for the directory; both are filled
		// in later with replaceAll.
		buff.append("RESTORE DATABASE # from disk='@\\KISPro100.bak' with recovery,");
		buff.append("move 'KISPro100_Data' to '@\\#_Data.mdf', move");
		buff.append("'KISPro100_Log' to '@\\#.ldf'  , replace" );
		// Backslashes are doubled because replaceAll treats a backslash in the replacement text as
		// an escape. For example, D:\web\ becomes D:\\web\\ here and comes out as D:\web\ in the
		// final SQL.
		String newKingdeeSrvPath = kingdeeDBFilePath.replace("\\","\\\\");
		return buff.toString().replaceAll("@", newKingdeeSrvPath);
	}
	
	/**
	 * 画面刷新
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward reFlesh(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Uses a local variable, so the request attribute is true while the shared field keeps its
		// current value.
		boolean reFleshClassRoom=true;
		request.setAttribute("reFleshClassRoom", reFleshClassRoom);
		
		return mapping.findForward("query_page");
	}
	
	
	public ActionForward reFleshAdmin(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Sets the attribute false for this request only; the field is not touched.
		boolean reFleshClassRoom=false;
		request.setAttribute("reFleshClassRoom", reFleshClassRoom);
		
		return mapping.findForward("query_page");
	}
	
	/**
	 * 画面刷新
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward reFleshNode(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Unlike reFlesh, this writes the shared field before copying it to the request.
		reFleshClassRoom=true;
		request.setAttribute("reFleshClassRoom", reFleshClassRoom);
		
		return mapping.findForward("query_page");
	}
	
	/**
	 * 查看试卷内容
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	@SuppressWarnings("unchecked")
    public ActionForward paperDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String strPk="";		
		ExamineeForm examineeForm= (ExamineeForm)form;
		String [] strPks=examineeForm.getPkCheckBoxs();
		// Checked ids are trimmed and joined, so [" 12", "15 "] gives "12,15" once the trailing
		// comma is cut off. With no checked boxes, the list carried over from the previous page in
		// userPids is used instead.
		if(strPks!=null && strPks.length>0){
			for (int i=0;i<strPks.length;i++){
				strPk += strPks[i].trim() + ",";
			}
			strPk = strPk.substring(0,strPk.length()-1);
		}else{
			strPk=request.getParameter("userPids");				//接续前画面的表单值
		}
		// The PHOTO_SHOW value is passed to the page as is, or as null when that parameter row is
		// absent.
		SystemParameter systemParameterSerial = systemParameterService.findByCode("PHOTO_SHOW");//表示是否显示照片
		String systemParameterValueSerial =null;
		if(systemParameterSerial!=null){
			systemParameterValueSerial=systemParameterSerial.getParamValue();
		}
		request.setAttribute("systemParameterValuePhotoShow", systemParameterValueSerial);
		ActionMessages messages = new ActionMessages();
		
		try {
			// Answer records are filtered by the form's current subject. If getExamSubject returns
			// null, the exception lands in the catch below as errors.general.
			List<ExamineeVO> strStudentList = studentService.findStuden(strPk, examineeForm.getExamSubject().getSubjectId(), true);
			request.setAttribute("student", studentService.findStudentVO(strPk));
			request.setAttribute("queryList", strStudentList);
			// userPids is exposed again so the next request can reuse the same id list.
			request.setAttribute("userPids", strPk);
		} catch (Exception e) {
			if (e instanceof DAOException ) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException)e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
				"errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询考生答题记录失败", e);
		}
		return mapping.findForward("console_exam_detail");
	}
	
	
	
	
	/**
	 * 查看试卷编号内容
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	@SuppressWarnings({ "unchecked" })
    public ActionForward paperQuestionRefNo(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		String strPk="";		
		ExamineeForm examineeForm= (ExamineeForm)form;
		String [] strPks=examineeForm.getPkCheckBoxs();
		// Same id joining as paperDetail, falling back to the userPids parameter.
		if(strPks!=null && strPks.length>0){
			for (int i=0;i<strPks.length;i++){
				strPk += strPks[i].trim() + ",";
			}
			strPk = strPk.substring(0,strPk.length()-1);
		}else{
			strPk=request.getParameter("userPids");				//接续前画面的表单值
		}
		
		ActionMessages messages = new ActionMessages();
		try {
			List<?> strStudentList = studentService.findQuestionTitle(strPk);
			String noPaper = ""; 
			// An empty but non-null result shows the deletion notice; a null list leaves noPaper
			// empty.
			if (strStudentList != null && strStudentList.size() == 0) {
				noPaper = "此试卷已被删除！";
			}
			request.setAttribute("noPaper", noPaper);;
			request.setAttribute("queryList", strStudentList);
			// findStudentVO receives the whole comma list. Its fields are copied into the form's
			// examinee VO so the page can display them.
			Student stu = studentService.findStudentVO(strPk);
			examineeForm.getExamineeVO().setExamCertId(stu.getExamCertId());
			examineeForm.getExamineeVO().setCertId(stu.getCertId());
			examineeForm.getExamineeVO().setStudentName(stu.getStudentName());
			
			examineeForm.getExamineeVO().setRoomNo(stu.getRoomNo());
			// The filled form is also placed under examineeForm so the page reads it from the
			// request.
			request.setAttribute("examineeForm", examineeForm);
			
			request.setAttribute("userPids", strPk);
		} catch (Exception e) {
			if (e instanceof DAOException ) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException)e).getTipMessageKey()));
			} else {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
				"errors.general"));
			}
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询考生试卷题号记录失败", e);
		}
		return mapping.findForward("console_exam_refNo");
	}
	
	
	
	/**
	 * 开始考试
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward startExam(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ExamineeForm examineeForm= (ExamineeForm)form;
		
		// The login user is attached to the form before the form is passed to getConsolExamUsers.
		User loginUser = this.getLoginUser(request);
		examineeForm.setUser(loginUser);
		String [] strPks=examineeForm.getPkCheckBoxs();
		
		ActionMessages messages = new ActionMessages();
		int successCount = 0;
		String ip = request.getRemoteAddr();
		String remoteHost = request.getRemoteHost();
		
		List<ExamineeForm> logList = new ArrayList<ExamineeForm>();
		// Called outside the try, so a failure here propagates out of the action instead of
		// becoming a message.
		List<ExamUserInfoView> listExamineeForm= studentService.getConsolExamUsers(strPks, examineeForm);
		try {
			// If startExam throws, successCount stays 0 and the exception message itself is used
			// as the message key.
			successCount = studentService.startExam(listExamineeForm, ip, remoteHost, loginUser);
		} catch (Exception e) {
			if (messages.isEmpty()) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
				logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]无纸化考试开始考试失败", e);
			}
		} 
		// The failure summary uses the selected count minus successes; for example, 4 selected and
		// a thrown error reports 0 succeeded and 4 failed.
		if (!messages.isEmpty()) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"console.record.failed", new Integer(successCount), new Integer(strPks.length - successCount)));
			saveErrors(request, messages);
		} else {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
			"console.record.success", new Integer(successCount)));
			saveMessages(request, messages);
		}
		// Sets the shared flag, then copies it into the request for the query forward.
		reFleshClassRoom = true;
		request.setAttribute("reFleshClassRoom", reFleshClassRoom);
		
		return mapping.findForward("query");
	}
	
	/**
	 * 结束考试
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward endExam(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ExamineeForm examineeForm= (ExamineeForm)form;
		String ip = request.getRemoteAddr();
		String remoteHost = request.getRemoteHost();
		String [] strPks=examineeForm.getPkCheckBoxs();
		
		ActionMessages messages = new ActionMessages();
		int successCount = 0;
		
		User loginUser = this.getLoginUser(request);
		examineeForm.setUser(loginUser);

		List<ExamineeForm> logList = new ArrayList<ExamineeForm>();
		// Same flow as startExam: resolved outside the try, so errors here leave the action.
		List<ExamUserInfoView> listExamineeForm= studentService.getConsolExamUsers(strPks, examineeForm);
		try {
			// On exception successCount remains 0 and every selected student is counted as failed
			// below.
			successCount = studentService.endExam(listExamineeForm, ip, remoteHost, loginUser);
		} catch (Exception e) {
			if (messages.isEmpty()) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
				logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]无纸化考试开始考试失败", e);
			}
		} 
		if (!messages.isEmpty()) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"console.record.failed", new Integer(successCount), new Integer(strPks.length - successCount)));
			saveErrors(request, messages);
		} else {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"console.record.success", new Integer(successCount)));
			saveMessages(request, messages);
		}
		reFleshClassRoom = true;
		request.setAttribute("reFleshClassRoom", reFleshClassRoom);
		
		return mapping.findForward("query");
	}
	
	/**
	 * 更改Ip
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward resetIp(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		User loginUser = this.getLoginUser(request);
		String ip = request.getRemoteAddr();
		String remoteHost = request.getRemoteHost();
		String [] strPks=((ExamineeForm)form).getPkCheckBoxs();
		// A second source of ids, the comma list in userPids, which is processed after the checked
		// boxes.
		String tempString = request.getParameter("userPids");
		String[] userPids = null;
		if (null != tempString) {
			userPids = tempString.split(",");
		}
		ActionMessages messages = new ActionMessages();
		int successCount = 0;
		// Each student has loginIp cleared and saved, then a status log entry records room, exam
		// cert id and the previous IP. A failure adds its message and the loop continues with the
		// next id.
		if(null != strPks) {
			for (int i = 0; i < strPks.length; i++) { 
				
				try {
					Student s = studentService.loadById(strPks[i]);
					String logRecord = "";
					String originaIp = s.getLoginIp();
					s.setLoginIp(null);
					studentService.update(s);
					logRecord = "考生换座位：班级("+s.getRoomNo()+"),学号("+ s.getExamCertId()+"),科目("+""+"),"+"原来的IP："+originaIp;
					sysLogService.addSysLog(new SysLog("status", null, ip, remoteHost, 
								logRecord, new Date(), loginUser, null, s.getStudentId()));
					successCount ++;
				} catch (Exception e) {
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
				}
					
			}
		}
		
		// An id present in both sources is processed and counted twice.
		if(null != userPids) {
			for (int i = 0; i < userPids.length; i++) { 
				try {
					Student s = studentService.loadById(userPids[i]);
					String logRecord = "";
					String originaIp = s.getLoginIp();
					s.setLoginIp(null);
					studentService.update(s);
					logRecord = "考生换座位：班级("+s.getRoomNo()+"),学号("+ s.getExamCertId()+"),科目("+""+"),"+"原来的IP："+originaIp;
					sysLogService.addSysLog(new SysLog("status", null, ip, remoteHost, 
								logRecord, new Date(), loginUser, null, s.getStudentId()));
					successCount ++;
				} catch (Exception e) {
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
				}
					
			}
		}

		
		// For example, 3 checked plus 2 passed in, with one failing, reports 4 succeeded and 1
		// failed.
		if (!messages.isEmpty()) {
			// 处理总数为勾选的考生与参数传入的考生之和
			int totalCount = (strPks != null ? strPks.length : 0) + (userPids != null ? userPids.length : 0);
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"console.resetIp.failed", new Integer(successCount), new Integer(totalCount - successCount)));
			saveErrors(request, messages);
		} else {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
			"console.resetIp.success", new Integer(successCount)));
			saveMessages(request, messages);
		}
		reFleshClassRoom=true;
		request.setAttribute("reFleshClassRoom", reFleshClassRoom);
		
		return mapping.findForward("query");
	}
	
	/**
	 * URI IP处理
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward resetIpUriRoutine(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		// Only relays the userPids parameter to the uri_routine forward.
		request.setAttribute("userPids", request.getParameter("userPids"));
		return mapping.findForward("uri_routine");
	}
	

	
	
	/**
	 * 修改考生考试状态
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward updateExamState(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		User loginUser = this.getLoginUser(request);

		String strFlag = "";
		// flag selects one of three modes. refresh shows the edit page again with the status from
		// the form; update applies the status; anything else, including no flag, prepares the edit
		// page from the checked boxes.
		if(request.getParameter("flag")!=null){
			strFlag = request.getParameter("flag").toString();
		}
		
		if(strFlag.equals("refresh")){
			request.setAttribute("ExamInfoStatus", ((ExamineeForm)form).getStudentExamInfo().getExamInfoStatus());
			request.setAttribute("userPids", request.getParameter("userPids"));
			return mapping.findForward("add_page");
		}
		 else if(strFlag.equals("update")){
				String strPk = request.getParameter("userPids");				//接续前画面的表单值
				// userPids must be present: split runs outside the try, so a missing value throws
				// out of the action.
				String[] ss= strPk.split(",");
				ActionMessages messages = new ActionMessages();
				int successCount = 0;
				String ip = request.getRemoteAddr();
				String remoteHost = request.getRemoteHost();
				
				try {
					// Target status and remark come from the form; on exception successCount stays
					// 0.
					successCount = studentService.updateExamStateS(ss,((ExamineeForm)form).getStudentExamInfo().getExamInfoStatus(), ip, remoteHost, loginUser,((ExamineeForm)form).getRemarkStr());
				} catch (Exception e) {
					if (messages.isEmpty()) {
						messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
						logger.error("[示例公司][无纸化考试系统][无纸化考试]修改考生考试状态记录失败：", e);
					}
				} 
				
				if (!messages.isEmpty()) {
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
							"console.update.examState.failed", new Integer(successCount), CommonsUtil.getNoPaperExamStateName(((ExamineeForm)form).getStudentExamInfo().getExamInfoStatus()), new Integer(ss.length - successCount)));
					saveErrors(request, messages);
				} else {
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
							"console.update.examState.success", new Integer(successCount), CommonsUtil.getNoPaperExamStateName(((ExamineeForm)form).getStudentExamInfo().getExamInfoStatus())));
					saveMessages(request, messages);
				}
		}else{
			String strPk = "";
			String[] ss = ((ExamineeForm)form).getPkCheckBoxs();
	        // Ids and the current status for the checked students come from the service and seed
	        // the edit page.
	        strPk = studentService.getConsoleExamIdS(ss);
			StudentExamInfo studentExamInfoReturn= studentService.getExamInfoState(ss);

			//返回到画面的表单
			((ExamineeForm)form).getStudentExamInfo().setExamInfoStatus(studentExamInfoReturn.getExamInfoStatus());
			request.setAttribute("ExamInfoStatus", studentExamInfoReturn.getExamInfoStatus());
			request.setAttribute("userPids", strPk);
			
			return mapping.findForward("add_page");
		}
		
		// Only the update mode reaches this point; the other two modes return add_page.
		reFleshClassRoom = true;
		request.setAttribute("reFleshClassRoom", reFleshClassRoom);
		
		return mapping.findForward("query");
	}
	
	/**
	 * 修改考生考试场次
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward updateExamScene(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ExamineeForm examineeForm = (ExamineeForm) form;
		String strFlag = "";
		if (request.getParameter("flag") != null) {
			strFlag = request.getParameter("flag").toString();
		}
		// update applies the chosen date and time to the stored id list; any other flag prepares
		// the exam_scene page.
		if (strFlag.equals("update")) {
			String strPk = examineeForm.getExamStudentPids();
			ActionMessages messages = new ActionMessages();
			String strTempDate = examineeForm.getQueryExamDate();
			String strTempTime = examineeForm.getQueryExamTime();
			int successCount = 0;
			try {
				successCount = studentService.ChangeStudentExamScene(strPk,strTempDate, strTempTime);
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"console.update.examScene.success", new Integer(successCount)));
				saveMessages(request, messages);
			} catch (Exception e) {
				// On failure the user stays on exam_scene with the error instead of returning to
				// the query.
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"console.update.examScene.failed", e.getMessage()));
				saveErrors(request, messages);
				logger.error("[示例公司][无纸化考试系统][无纸化考试]修改考生考试场次失败：", e);
				return mapping.findForward("exam_scene");
			}
			return mapping.findForward("query");
		} else {
			String strPk = "";
			String[] ss = examineeForm.getPkCheckBoxs();
			if (ss != null) {
				// Checked ids are joined without spaces, e.g. 3,8,9. When none are checked,
				// examStudentPids keeps its earlier value.
				for (int i = 0; i < ss.length; i++) {
					if (strPk.length() == 0) {
						strPk = ss[i];
					} else {
						strPk = strPk + "," + ss[i];
					}
				}
				examineeForm.setExamStudentPids(strPk);
			}
		}
		return mapping.findForward("exam_scene");
	}
	
	/**
	 * 修改考生考试时间
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward setExamDateTime(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ExamineeForm examineeForm= (ExamineeForm)form;
		String strFlag = "";
		if(request.getParameter("flag")!=null){
			strFlag = request.getParameter("flag").toString();
		}
		if (!strFlag.equals("update")) {
			String strPk = "";
			String[] ss = examineeForm.getPkCheckBoxs();
			if (ss != null) {
				// Same joining as updateExamScene; the list travels on the form to the update
				// request.
				for (int i = 0; i < ss.length; i++) {
					if (strPk.length() == 0) {
						strPk = ss[i];
					} else {
						strPk = strPk + "," + ss[i];
					}
				}
				examineeForm.setExamStudentPids(strPk);
			}
			return mapping.findForward("examdate_add");
		} else {
			String strPk = examineeForm.getExamStudentPids();
			ActionMessages messages = new ActionMessages();
			String strTempDate = examineeForm.getQueryExamDate();
			String strTempTime = examineeForm.getQueryExamTime();
			int successCount = 0;
			try {
				ExamDate examDate = new ExamDate();
				examDate.setExamDate(strTempDate);
				examDate.setExamTime(strTempTime);
				// The date and time pair is registered as an ExamDate first, and only when no
				// identical one exists; students are moved afterwards.
				if (!examDateService.hasExistSameDate(examDate)) {
					examDateService.addExamDate(examDate);
				}
				successCount = studentService.ChangeStudentExamScene(strPk,strTempDate, strTempTime);
				// Success is reported through errors.detail with the built text, while the count
				// comes from the session change.
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.detail", "成功修改" + new Integer(successCount) + "条记录！"));
				saveMessages(request, messages);
			} catch (Exception e) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.detail", e.getMessage()));
				saveErrors(request, messages);
				logger.error("[示例公司][无纸化考试系统][无纸化考试]修改考生考试时间失败：", e);
				return mapping.findForward("examdate_add");
			}
			return mapping.findForward("query");
		}
	}
	
	/**
	 * 修改考生考试科目
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward setExamSubject(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ExamineeForm examineeForm= (ExamineeForm)form;
		String strFlag = "";
		if(request.getParameter("flag")!=null){
			strFlag = request.getParameter("flag").toString();
		}
		if (!strFlag.equals("update")) {
			String strPk = "";
			String[] ss = examineeForm.getPkCheckBoxs();
			if (ss != null) {
				for (int i = 0; i < ss.length; i++) {
					if (strPk.length() == 0) {
						strPk = ss[i];
					} else {
						strPk = strPk + "," + ss[i];
					}
				}
				examineeForm.setExamStudentPids(strPk);
			}
			return mapping.findForward("examsubject_add");
		} else {
			String strPk = examineeForm.getExamStudentPids();
			// Several subject ids arrive as repeated examSubjects parameters; the count returned
			// by setStudentExamInfo is what gets reported.
			String[] ss = request.getParameterValues("examSubjects");
			ActionMessages messages = new ActionMessages();
			int successCount = 0;
			try {
				successCount = studentService.setStudentExamInfo(strPk,ss);
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.detail", "成功修改" + new Integer(successCount) + "条记录！"));
				saveMessages(request, messages);
			} catch (Exception e) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.detail", e.getMessage()));
				saveErrors(request, messages);
				logger.error("[示例公司][无纸化考试系统][无纸化考试]修改考生考试科目失败：", e);
				return mapping.findForward("examsubject_add");
			}
			return mapping.findForward("query");
		}
	}
	
	/**
	 * 修改考生考试科目和时间
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward setExamSubjectAndDate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ExamineeForm examineeForm= (ExamineeForm)form;
		String strFlag = "";
		if(request.getParameter("flag")!=null){
			strFlag = request.getParameter("flag").toString();
		}
		if (!strFlag.equals("update")) {
			String strPk = "";
			String[] ss = examineeForm.getPkCheckBoxs();
			if (ss != null) {
				for (int i = 0; i < ss.length; i++) {
					if (strPk.length() == 0) {
						strPk = ss[i];
					} else {
						strPk = strPk + "," + ss[i];
					}
				}
				examineeForm.setExamStudentPids(strPk);
			}
			return mapping.findForward("examsubjectAndDate_add");
		} else {
			String strPk = examineeForm.getExamStudentPids();
			String[] ss = request.getParameterValues("examSubjects");
			String strTempDate = examineeForm.getQueryExamDate();
			String strTempTime = examineeForm.getQueryExamTime();
			ActionMessages messages = new ActionMessages();
			int successCount = 0;
			try {
				ExamDate examDate = new ExamDate();
				examDate.setExamDate(strTempDate);
				examDate.setExamTime(strTempTime);
				// Subjects are set first. The session change and date registration run only when
				// at least one student was updated, and the reported count is the subject count.
				successCount = studentService.setStudentExamInfo(strPk, ss);
				if (successCount > 0) {
					studentService.ChangeStudentExamScene(strPk, strTempDate, strTempTime);
					if (!examDateService.hasExistSameDate(examDate)) {
						examDateService.addExamDate(examDate);
					}
				}
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.detail", "成功修改" + new Integer(successCount) + "条记录！"));
				saveMessages(request, messages);
			} catch (Exception e) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.detail", e.getMessage()));
				saveErrors(request, messages);
				logger.error("[示例公司][无纸化考试系统][无纸化考试]修改考生考试科目和时间失败：", e);
				return mapping.findForward("examsubjectAndDate_add");
			}
			return mapping.findForward("query");
		}
	}
	
	/**
	 * 补时间
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward addTime(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		User loginUser = this.getLoginUser(request);
		String ip = request.getRemoteAddr();
		String remoteHost = request.getRemoteHost();

		String strFlag = "";
		ExamineeForm examineeForm = (ExamineeForm) form;
		if (request.getParameter("flag") != null) {
			strFlag = request.getParameter("flag").toString();
		}
		// Without flag=add the action only prepares add_time_page, using ids from
		// getConsoleExamIdS.
		if (!strFlag.equals("add")) {
			String strPk = "";
			String[] ss = ((ExamineeForm) form).getPkCheckBoxs();
			strPk = studentService.getConsoleExamIdS(ss);
			request.setAttribute("userPids", strPk);
			return mapping.findForward("add_time_page");
		} 

		String strPk = request.getParameter("userPids");// 接续前画面的表单值
		// The split runs outside the try, so a missing userPids parameter throws out of the
		// action.
		String[] userPids= strPk.split(",");
		ActionMessages messages = new ActionMessages();
		int successCount = 0;
		try {
			// A non-numeric minute value throws inside the try, and its message becomes the
			// message key.
			int minute = Integer.parseInt(examineeForm.getAddMinute());
			long examSubjectId = examineeForm.getCurrentSubjectId();
			successCount = studentService.addExamTime(userPids, minute,examSubjectId,ip, remoteHost, loginUser);
		} catch (Exception e) {
			if (messages.isEmpty()) {
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
				logger.error("[示例公司][无纸化考试系统][无纸化考试]补时间失败：", e);
			}
		} 
		
		if (!messages.isEmpty()) {
			// For example, 6 students and a thrown error reports 0 succeeded and 6 failed.
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"console.addTime.failed", new Integer(successCount), new Integer(userPids.length - successCount)));
			saveErrors(request, messages);
		} else {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"console.addTime.success", new Integer(successCount), new Integer(examineeForm.getAddMinute())));
			saveMessages(request, messages);
		}
		reFleshClassRoom = true;
		request.setAttribute("reFleshClassRoom", reFleshClassRoom);
		
		return mapping.findForward("query");
	}
	
	/**
	 * 设置考生考试科目和试卷
	 * @param mapping		struts
	 * @param form			表单
	 * @param request		请求
	 * @return				转发路径
	 * @throws Exception	所有异常
	 */
	public ActionForward setStudentExamPaper(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ExamineeForm examineeForm= (ExamineeForm)form;
		String strFlag = "";
		// flag and subjectId default to empty strings when absent.
		strFlag = request.getParameter("flag") != null ? request.getParameter("flag") : "";
		String strSubjectId = "";
		strSubjectId = request.getParameter("subjectId") != null ? request.getParameter("subjectId") : "";
		ActionMessages messages = new ActionMessages();
		try {
			// forward prepares the id list; loadSubjectPaper only lists the subject's papers;
			// makeSure lists them and assigns the chosen paper; any other flag just shows the page
			// again.
			if ("forward".equals(strFlag)) {
				String strPk = "";
				String[] ss = examineeForm.getPkCheckBoxs();
				
				if (ss != null) {
					for (int i = 0; i < ss.length; i++) {
						if (strPk.length() == 0) {
							strPk = ss[i];
						} else {
							strPk = strPk + "," + ss[i];
						}
					}
					examineeForm.setExamStudentPids(strPk);
				}
				return mapping.findForward("set_student_exampaper");
			} else if ("loadSubjectPaper".equals(strFlag)) {
				getPageListInfo(request, strSubjectId);
			} if ("makeSure".equals(strFlag)) {
				getPageListInfo(request, strSubjectId);
				// pkRadios holds the chosen paper id, which is parsed as a long below.
				String strPk = examineeForm.getPkRadios();
				String strExamStudentPids = examineeForm.getExamStudentPids();
				String[] ss = strExamStudentPids.split(",");
				int successCount = 0;
				
				List<Long> studentIds = new ArrayList<Long>();
				// Each stored id is trimmed and parsed; a non-numeric or empty id throws and ends
				// in the catch.
				for (int i = 0; i < ss.length; i++) {
					studentIds.add(Long.valueOf(ss[i].trim()));
				}
				List<Student> examSubjectIds = studentService.findStudents(studentIds);
				if(examSubjectIds!=null && examSubjectIds.size()>0){
					// Returns how many students received the paper. For example, 10 ids with 7
					// assigned reports 7 and notes that 3 are not registered for the subject.
					successCount = studentService.GenerateAnswerPaperStudents(Long.parseLong(strPk), examSubjectIds,Long.parseLong(strSubjectId));
					
					int noExamNums = ss.length - successCount;
					String strNoExamNums = "";
					if(noExamNums > 0) {
						strNoExamNums = "其中" + new Integer(noExamNums) + "个考生未报考此科目！";
					}
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
							"errors.detail", "成功将试卷编号为：" + strPk + "的试卷，设定给" + new Integer(successCount) + "个考生进行考试。" + strNoExamNums));
					saveMessages(request, messages);
				} else{
					// Reached when the service finds no student rows for the given ids.
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
							"errors.detail", "设定考生考试试卷失败，请检查考生数据是否正常！"));
					saveErrors(request, messages);
				}
			} 
		
			// subjectId is echoed back so the page keeps the selected subject.
			request.setAttribute("subjectId",strSubjectId);
			return mapping.findForward("set_student_exampaper");
	    } catch (Exception e) {
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"errors.detail", e.getMessage()));
			saveErrors(request, messages);
			logger.error("[示例公司][无纸化考试系统][无纸化考试]修改考生考试科目失败：", e);
			return mapping.findForward("set_student_exampaper");
		}
	}
	
	/**
	 * 将逗号分隔的考生编号逐个加引号
	 * @param ids	逗号分隔的考生编号
	 * @return		加引号后的编号列表
	 */
	private String quoteIdList(String ids) {
		// A null or empty input is returned unchanged.
		if (ids == null || ids.length() == 0) {
			return ids;
		}
		StringBuffer buff = new StringBuffer();
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String id = parts[i].trim();
			// One surrounding pair of single quotes is stripped, so 'A1' reaches fieldValue as A1,
			// just like an unquoted A1. Each result is then joined with commas.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1);
			}
			if (buff.length() > 0) {
				buff.append(",");
			}
			buff.append(DbUtil.fieldValue(id));
		}
		return buff.toString();
	}
	
	/**
	 * Loads every paper of the subject into queryList. subjectId must parse as a long, so an empty
	 * value throws NumberFormatException to the caller.
	 */
	public void getPageListInfo(HttpServletRequest request,String strSubjectId) {
		ExamPaper examPaper = new ExamPaper();
		examPaper.setSubjectId(Long.parseLong(strSubjectId));
		List<ExamPaperView> listExamPaper = examPaperService.findAll(examPaper);
		request.setAttribute("queryList", listExamPaper);
	}
	
	/**
	 * 取得试卷列表的最大页数
	 * @throws Exception 
	 */
	public void getPageCount(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String strPaperType = request.getParameter("paperType");
		// operName arrives URL-encoded and is decoded as UTF-8; a missing parameter makes decode
		// throw.
		String strOperName = URLDecoder.decode(request.getParameter("operName"),"UTF-8");
		String strOperTime = request.getParameter("operTime");
		String strSubjectId = request.getParameter("subjectId");
		String strPaperEndDate = request.getParameter("paperEndDate");
		
		boolean isRefine = false;
		// Any paperType other than refine queries non-refine papers.
		if ("refine".equals(strPaperType)) {
			isRefine = true;
		}
		
		// Only the row count of the first-page query is used here.
		int totalNum = examPaperService.selectByPage(1, SystemProperties.getPageSize(), strSubjectId, isRefine, strOperName, strOperTime, strPaperEndDate).getRowsCount();
		// Ceiling division: 45 rows with page size 20 gives (45+19)/20 = 3, and 0 rows gives 0.
		int maxPage = (totalNum + SystemProperties.getPageSize() - 1) / SystemProperties.getPageSize();
		
		JsonObject json = new JsonObject(); 
		json.addProperty("maxPage", maxPage);
		// Writes {"maxPage":n} directly; the method returns nothing, so Struts does no forward.
		ResponseUtil.resonseText(response, json.toString());			
	}
	
	/**
	 * 对应科目的分页试卷信息
	 * @throws Exception 
	 */
	public void getExamPaper(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String strPaperType = request.getParameter("paperType");
		String strOperName = URLDecoder.decode(request.getParameter("operName"),"UTF-8");
		String strOperTime = request.getParameter("operTime");
		String strSubjectId = request.getParameter("subjectId");
		// pageNum is parsed with Integer.parseInt below; a missing or non-numeric value throws.
		String pageNum = request.getParameter("pageNum");
		String strPaperEndDate = request.getParameter("paperEndDate");
		
		boolean isRefine = false;
		if ("refine".equals(strPaperType)) {
			isRefine = true;
		}
		
		// Uses the same filters and page size as getPageCount, so the page numbers agree with the
		// maxPage it reported.
		ArrayList<ExamPaper> data = (ArrayList<ExamPaper>) examPaperService.selectByPage(Integer.parseInt(pageNum), SystemProperties.getPageSize(), strSubjectId, isRefine, strOperName, strOperTime, strPaperEndDate).getPageData();
		
		// The page's papers are serialized through GsonFacade and written as the response body.
		ResponseUtil.resonseText(response, GsonFacade.toJson(data));			
	}
	
	//~ setter文
	public void setStudentService(StudentService studentService) {
		// Each setter assigns the same field that @Autowired otherwise fills.
		this.studentService = studentService;
	}
	public void setSysLogService(SysLogService sysLogService) {
		this.sysLogService = sysLogService;
	}
	public void setSystemParameterService(
			SystemParameterService systemParameterService) {
		this.systemParameterService = systemParameterService;
	}
	
	public void setExamPaperService(ExamPaperService examPaperService) {
		this.examPaperService = examPaperService;
	}
}
