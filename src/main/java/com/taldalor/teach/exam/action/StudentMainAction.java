/*
 * Struts dispatch actions for a logged-in student's exam pages. Each public method reads the login
 * student from the request, calls the exam engine or a service, and then either writes a
 * hand-built JSON reply (returning null) or forwards to a named view. loadExam is the entry step:
 * it checks the answer mode, then either resumes or reports an exam already running (binding or
 * checking the login IP) or asks the engine to load a new exam and returns its task id. entryExam
 * then picks the subject whose notice page is shown, endExam and detectEnded end or poll the exam,
 * and examCenter and hisData page the exam list and history. Names and messages written into JSON
 * are escaped by jsonText.
 */
package com.taldalor.teach.exam.action;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.StudentExamHistoryService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.exam.Updater;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.exam.ExamSubjectInfo;
import com.taldalor.teach.exam.Examinee;
import com.taldalor.teach.exam.Vendor;
import com.taldalor.teach.exam.action.cond.ExamHisCond;
import com.taldalor.teach.exam.action.cond.ExamSettingCond;
import com.taldalor.teach.exam.service.ExamSettingService;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.teach.exam.vo.ExamSettingVO;
import com.taldalor.web.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

public class StudentMainAction extends DispatchAction {

	/**
	 * Spring injects these services. The class keeps no other state, so each request works only
	 * through them and its own request and response.
	 */
	@Autowired
	private ExamSettingService examSettingSvr;
	@Autowired
	private StudentExamHistoryService studentExamHistoryService;
	@Autowired
	private ExamSubjectService examSubjectSvr;
	@Autowired
	private StudentService studentSvr;
	@Autowired
	private ExamEngine examEngine;
	@Autowired
	private SystemParameterService paramSvr;
	
	/**
	 * Replies with state 500 for an unknown mode, a locked IP or any failure. It replies 0 when
	 * the requested exam is the running one, or when there is no id and nothing is running. It
	 * replies 1 with examName when a different exam is running, and 2 with taskId when a new load
	 * has started.
	 */
	public ActionForward loadExam(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		//开始考试时调用
		String id = request.getParameter("id");
//		rememberme ：是否选中“记住我的答题模式”
		try {
			Student student = RequestHelper.getLoginStudent(request);
			String vendorName = request.getParameter("vendor");
			// The mode is looked up before anything is saved, so an unregistered vendor name is
			// rejected without changing the student's default.
			Vendor vendor = examEngine.getVendor(vendorName);
			if(vendor == null) {
				//vendor未登记
				StringBuilder sb = new StringBuilder();
				sb.append("{\"state\":500,\"msg\":\"");
				sb.append("未实现的答题模式[").append(jsonText(vendorName)).append("]\"}");
				ResponseUtil.renderJson(response, sb.toString());
				return null;
			}
			// Only the presence of rememberme counts, not its value. Both the stored record and
			// the session's student object are updated, so later requests see the new mode without
			// reloading.
			if (request.getParameter("rememberme") != null) {//答题模式作为默认选项，登录即以该模式答题
				Student updateStudent = studentSvr.getStudent(student.getStudentId());
				updateStudent.setVendor(vendorName);
				studentSvr.save(updateStudent);
				student.setVendor(vendorName);//更新当前对象属性
			}
			// The engine keys examinees by the student id as text, for example id 1024 becomes
			// "1024".
			String loginName = String.valueOf(student.getStudentId());// 登录名
			//检查是否存在考试
			Examinee examinee = this.examEngine.getExaminee(loginName,true);
			
			// An exam counts as running only when an examinee exists and its state is not a normal
			// submit. A submitted examinee falls through to loading a new exam.
			if(examinee != null && !Student.ExamState.NORMAL_PAPER_SUBMIT.isState(examinee.getExamState())) {//当前存在考试
				ConsoleInfoVO consoleInfo = examinee.getConsoleInfo();
				String ipAddr = RequestUtil.getIpAddr(request);
				// On first entry the current IP is bound both in memory and in the stored console
				// info, through an Updater matched on the console info id.
				if(consoleInfo.getLoginIp() == null) {
					consoleInfo.setLoginIp(ipAddr);
					Updater updater = Updater.get(ConsoleInfoVO.class.getName());
					updater.update("loginIp", ipAddr);
					updater.where("id", examinee.getConsoleInfo().getId());
					this.studentSvr.executeUpdater(updater);
				}else {
					// A different IP is refused only when the exam's IP lock is LOCK_LOGIN, with a
					// message naming the exam and the bound IP. Otherwise the new IP replaces the
					// old one in memory and in storage.
					if(!ipAddr.equals(consoleInfo.getLoginIp())) {//登录ip不一致
						if(ExamSettingVO.IpLock.LOCK_LOGIN.isIpLock(consoleInfo.getIpLock())) {//登录ip被锁定
							//登录ip被锁定
							StringBuilder sb = new StringBuilder();
							sb.append("{\"state\":500,\"msg\":\"");
							sb.append("“").append(jsonText(examinee.getExamSetting().getName())).append("”当前考试已锁定登录ip(");
							sb.append(jsonText(consoleInfo.getLoginIp())).append(")\"}");
							ResponseUtil.renderJson(response, sb.toString());
							return null;
						}else {//登录ip没有被锁定，则重新绑定ip
							consoleInfo.setLoginIp(ipAddr);
							Updater updater = Updater.get(ConsoleInfoVO.class.getName());
							updater.update("loginIp", ipAddr);
							updater.where("id", examinee.getConsoleInfo().getId());
							this.studentSvr.executeUpdater(updater);
						}
					}//else: 登录ip一致，不做任何处理
				}
				
				//切换答题模式
				examEngine.changeVendor(examinee, vendor);
				
				// A non-numeric id throws here; the throw is caught below and reported as state
				// 500. For example, with exam 7 running, id "7" gives state 0 and id "9" gives
				// state 1 with exam 7's name.
				if(id != null && examinee.getExamSetting().getId() == Integer.valueOf(id)) {//与请求考试一致，进入该次考试界面
					ResponseUtil.renderJson(response, "{\"state\":0}");
					return null;
				}
				//返回当前存在考试
				StringBuilder sb = new StringBuilder();
				sb.append("{\"state\":1,\"examName\":\"").append(jsonText(examinee.getExamSetting().getName())).append("\"}");
				ResponseUtil.renderJson(response, sb.toString());
				return null;
			}
			
			// With no exam running and no id requested, state 0 lets the client go on without
			// loading anything.
			if(id == null) {
				ResponseUtil.renderJson(response, "{\"state\":0}");
				return null;
			}
			//无正在进行的考试，则加载新的考试
			//清除Examinee
			this.examEngine.clearExaminee(loginName);
			// Any leftover examinee was cleared just before this, so the load starts from nothing.
			// The client IP is passed to the engine along with the chosen mode.
			String ipAddr = RequestUtil.getIpAddr(request);
			String taskId = this.examEngine.loadExam(student.getStudentId(), Integer.valueOf(id), ipAddr, vendor);//加载考试，返回任务id
			StringBuilder sb = new StringBuilder();
			sb.append("{\"state\":2,\"taskId\":\"").append(jsonText(taskId)).append("\"}");
			ResponseUtil.renderJson(response, sb.toString());
			return null;
		}catch(Throwable t) {
			ResponseUtil.renderJson(response, "{\"state\":500}");
			TeachLogger.DEBUG.error("加载考试数据发生异常", t);
		}
		return null;
	}

	/**
	 * Forwards to SubjectNotice with the current subject, all subjects and the examinee as request
	 * attributes. It forwards to StudentMain when there is no exam or no subject left.
	 */
	public ActionForward entryExam(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			Student student = RequestHelper.getLoginStudent(request);
			String loginName = String.valueOf(student.getStudentId());// 登陆名
			Examinee examinee = this.examEngine.getExaminee(loginName);
			if(examinee == null) {//当前无考试
				return mapping.findForward("StudentMain");
			}
			ExamSubjectInfo subject = examinee.getCurrentSubject();
			// With no subject left, the examinee is dropped from the engine. Unless the console
			// info already records a normal submit, that state is also written to storage.
			if(subject == null) {//无科目数据
				//没有科目可以考，则界面跳转到学生主页
				this.examEngine.clearExaminee(loginName);
				if(Student.ExamState.NORMAL_PAPER_SUBMIT.isState(examinee.getConsoleInfo().getExamState())) {
					return mapping.findForward("StudentMain");
				}
				Updater updater = Updater.get(ConsoleInfoVO.class.getName());
				updater.where("id", examinee.getConsoleInfo().getId());
				updater.update("examState", Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
				this.studentSvr.executeUpdater(updater);
				return mapping.findForward("StudentMain");
			}
			// A subject that was submitted or flagged for cheating is skipped by advancing to the
			// next one. A null result means none remain, so the examinee is cleared.
			if(Student.ExamState.NORMAL_PAPER_SUBMIT.isState(subject.getExamInfoStatus())
					|| Student.ExamState.CHEAT.isState(subject.getExamInfoStatus())) {
				//当前科目已交卷或作弊
				//检测是否存在下一科目
				 subject = examinee.updateCurrentSubject();
				 if(subject == null) {//没有下一科目
					 this.examEngine.clearExaminee(loginName);
					return mapping.findForward("StudentMain");
				 }
			}
			request.setAttribute("ExamSubjectInfo", subject);
			request.setAttribute("Subjects", examinee.getSubjects());
			request.setAttribute("Examinee", examinee);
			// The notice key is the subject id followed by the SUBJECT_NOTICE code. If no
			// parameter exists for it, noticeText is simply not set.
			String paramCode =subject.getSubjectId()+ SystemParameter.SysCodeEnum.SUBJECT_NOTICE.getCode();
			SystemParameter param = this.paramSvr.findByCode(paramCode);
			if(param != null) {
				request.setAttribute("noticeText", param.getParamValue());
			}
			return mapping.findForward("SubjectNotice");
		}catch(Throwable t) {
			// On failure the student main page opens with the exam center item selected.
			request.setAttribute("defaultItem", "examCenter");
			TeachLogger.DEBUG.error("进入考试发生异常", t);
			return mapping.findForward("StudentMain");
		}
	}

	public ActionForward endExam(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			//结束当前考试
			Student student = RequestHelper.getLoginStudent(request);
			// Replies with state 0 once the engine ends the exam, or state 1 if anything throws.
			this.examEngine.endExam(String.valueOf(student.getStudentId()), 0);
			ResponseUtil.renderJson(response, "{\"state\":0}");
		}catch(Throwable t) {
			ResponseUtil.renderJson(response, "{\"state\":1}");
			TeachLogger.DEBUG.error("结束当前考试发生异常", t);
		}
		return null;
	}

	public ActionForward detectEnded(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			//检测当前考试是否已结束
			Student student = RequestHelper.getLoginStudent(request);
			String loginName = String.valueOf(student.getStudentId());
			Examinee e = this.examEngine.getExaminee(loginName);
			// Replies with 1 while the exam is still running. Otherwise it replies 0 and clears
			// the examinee from the engine, and replies 2 on failure.
			if(e != null && !Student.ExamState.NORMAL_PAPER_SUBMIT.isState(e.getExamState())) {//当前考试未结束
				ResponseUtil.renderJson(response, "{\"state\":1}");
			}else {
				ResponseUtil.renderJson(response, "{\"state\":0}");
				this.examEngine.clearExaminee(loginName);
			}
		}catch(Throwable t) {
			ResponseUtil.renderJson(response, "{\"state\":2}");
			TeachLogger.DEBUG.error("结束当前考试发生异常", t);
		}
		return null;
	}
	
	public ActionForward examCenter(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Paging values are read outside the try so the fallback reply can echo pageSize.
		int currentPageNum = RequestUtil.getPageIdx(request);
		int pageSize = RequestUtil.getPageSize(request);
		try {
			//获取过滤条件
			ExamSettingCond cond = RequestUtil.parseJson(request, ExamSettingCond.class);
			Student student = RequestHelper.getLoginStudent(request);
			
			// The query is limited to this student, and both date bounds are set to the same
			// current time.
			cond.setStudentId(student.getStudentId());//生源id
			Date now = new Date();
			cond.setToBeginDate(now);//考试时间已过
			cond.setFromEndDate(now);//考试时间未到
			
			PagingDataContainer result = this.examSettingSvr.findSettingPage(currentPageNum, pageSize, cond);
			
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("\"pageIdx\":").append(result.getCurrentPageIdx());
			sb.append(",\"pageSize\":").append(result.getPageSize());
			sb.append(",\"totalPage\":").append(result.getPageNum());
			sb.append(",\"totalCount\":").append(result.getRowsCount());
			
			//检查是否有考试正在进行
			Examinee e = this.examEngine.getExaminee(String.valueOf(student.getStudentId()));
			// -1 stands for "no exam running" when rows are compared below.
			int examingSettingId = -1;
			if(e != null) {//有考试在进行
				examingSettingId = e.getConsoleInfo().getExamSettingId();
			}
			
			//数据清单
			sb.append(",\"rows\":[");
			List<ExamSettingVO> rows = (List<ExamSettingVO>)result.getPageData();
			if(rows != null && rows.size() > 0) {
				final int SIZE = rows.size();
				ExamSettingVO row;
				// A new SimpleDateFormat is made per request, because that class is not safe to
				// share between threads.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for(int i=0;i<SIZE;i++) {
					row = rows.get(i);
					// Puts a comma before each row except the first, which keeps the array valid
					// JSON.
					if(i > 0) {
						sb.append(',');
					}
					sb.append('{');
					sb.append("\"id\":\"").append(row.getId()).append('\"');//考试id
					
					//表示当前考试正在进行
					if(examingSettingId == row.getId()) {
						sb.append(",\"examing\":true");
					}
					
					sb.append(",\"examName\":\"").append(jsonText(row.getName())).append('\"');//考试名称
					sb.append(",\"beginDate\":\"").append(sdf.format(row.getBeginDate())).append('\"');//开始日期
					sb.append(",\"endDate\":\"").append(sdf.format(row.getEndDate())).append('\"');//结束日期
					sb.append(",\"creatorName\":\"").append(jsonText(row.getCreatorName())).append('\"');//创建者名称
					sb.append(",\"createDate\":\"").append(sdf.format(row.getCreateDate())).append('\"');//创建日期
					sb.append(",\"examSize\":\"").append(row.getExamSize()).append('\"');//考试科目
					sb.append(",\"timeMode\":\"").append(jsonText(row.getTimeModeText())).append('\"');//考试模式
					// checkLimit is optional and is left out of the row when null.
					if(row.getCheckLimit() != null) {
						sb.append(",\"checkLimit\":\"").append(sdf.format(row.getCheckLimit())).append('\"');//截止查询日期
					}
					sb.append('}');
				}
			}
			sb.append("]");//数据清单
			sb.append("}");
			ResponseUtil.renderJson(response, sb.toString());
		}catch(Throwable t) {
			// On failure the reply is still a valid, empty first page, so the client's paging
			// keeps working.
			ResponseUtil.renderJson(response, "{\"pageIdx\":1,\"pageSize\":"+pageSize+",\"totalPage\":0,\"totalCount\":0,\"rows\":[]}");
			TeachLogger.DEBUG.error("查询考试中心数据发生异常", t);
		}
		return null;
	}

	public ActionForward examHis(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			// Loads every exam subject for the history page. On failure the page still opens, only
			// without subjects.
			request.setAttribute("ExamSubjects", this.examSubjectSvr.findAll(null));
		}catch(Throwable t) {
			TeachLogger.DEBUG.error("考试历史界面显示发生异常", t);
		}
		return mapping.findForward("HisList");
	}

	public ActionForward hisData(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int currentPageNum = RequestUtil.getPageIdx(request);
		int pageSize = RequestUtil.getPageSize(request);
		try {
			ExamHisCond cond = RequestUtil.parseJson(request, ExamHisCond.class);
			// History is limited to this student's normally submitted records, with the current
			// time as the check time.
			cond.setExamState(Student.ExamState.NORMAL_PAPER_SUBMIT.getCode());
			Student student = RequestHelper.getLoginStudent(request);
			cond.setStudentId(student.getStudentId());
			cond.setCheckTime(new Date());
			PagingDataContainer result = this.studentExamHistoryService.findPage(currentPageNum, pageSize, cond);
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("\"pageIdx\":").append(result.getCurrentPageIdx());
			sb.append(",\"pageSize\":").append(result.getPageSize());
			sb.append(",\"totalPage\":").append(result.getPageNum());
			sb.append(",\"totalCount\":").append(result.getRowsCount());
			//数据清单
			sb.append(",\"rows\":[");
			List<StudentExamHistory> rows = (List<StudentExamHistory>)result.getPageData();
			if(rows != null && rows.size() > 0) {
				final int SIZE = rows.size();
				StudentExamHistory row;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for(int i=0;i<SIZE;i++) {
					row = rows.get(i);
					if(i > 0) {
						sb.append(',');
					}
					sb.append('{');
					// Each row carries the history id, names, import time, grade, examinee id and
					// student id. Only the two names are escaped.
					sb.append("\"id\":\"").append(row.getHisId()).append('\"');//历史id
					sb.append(",\"examName\":\"").append(jsonText(row.getExamSettingName())).append('\"');//考试名称
					sb.append(",\"subjectName\":\"").append(jsonText(row.getSubjectName())).append('\"');//科目名称
					sb.append(",\"hisTime\":\"").append(sdf.format(row.getHisTime())).append('\"');//成绩导入时间
					sb.append(",\"grade\":\"").append(row.getHisGrade()).append('\"');//成绩
					sb.append(",\"examineeId\":\"").append(row.getExamineeId()).append('\"');//考试实例id
					sb.append(",\"studentId\":\"").append(row.getStudentId()).append('\"');//生源id
					sb.append('}');
				}
			}
			sb.append("]");//数据清单
			sb.append("}");
			ResponseUtil.renderJson(response, sb.toString());
			
		}catch(Throwable t) {
			TeachLogger.DEBUG.error("考试历史界面显示发生异常", t);
			ResponseUtil.renderJson(response, "{\"pageIdx\":1,\"pageSize\":"+pageSize+",\"totalPage\":0,\"totalCount\":0,\"rows\":[]}");
		}
		return null;
	}

	/**
	 * certId serves as the password. A null stored certId or a missing p1 throws, and the throw is
	 * caught as state 1.
	 */
	public ActionForward pwd(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			Student student = RequestHelper.getLoginStudent(request);
			Student updateStudent = this.studentSvr.getStudent(student.getStudentId());
			if(updateStudent == null) {
				ResponseUtil.renderJson(response, "{\"state\":1}");
				return null;
			}
			String oldPwd = request.getParameter("p");
			if(updateStudent.getCertId().equals(oldPwd)) {
				String newPwd = request.getParameter("p1");
				// The new password must match its repeat in p2 before it is saved.
				if(newPwd.equals(request.getParameter("p2"))) {
					updateStudent.setCertId(newPwd);
					this.studentSvr.save(updateStudent);
					ResponseUtil.renderJson(response, "{\"state\":0}");
				}else {
					ResponseUtil.renderJson(response, "{\"state\":1,\"msg\":\"两次密码输入不一致\"}");
				}
			}else {
				ResponseUtil.renderJson(response, "{\"state\":1,\"msg\":\"原密码输入不正确\"}");
			}
			
		}catch(Throwable t) {
			TeachLogger.DEBUG.error("修改密码发生异常", t);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}

	/**
	 * Stores the posted mode on the student record and on the session object, so the current login
	 * uses it at once.
	 */
	public ActionForward vendor(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			Student student = RequestHelper.getLoginStudent(request);
			Student updateStudent = this.studentSvr.getStudent(student.getStudentId());
			if(updateStudent == null) {
				ResponseUtil.renderJson(response, "{\"state\":1}");
				return null;
			}
			String vendor = request.getParameter("vendor");
			updateStudent.setVendor(vendor);
			this.studentSvr.save(updateStudent);
			student.setVendor(vendor);//应用于当前用户的属性
			ResponseUtil.renderJson(response, "{\"state\":0}");
			
		}catch(Throwable t) {
			TeachLogger.DEBUG.error("设置答题模式发生异常", t);
			ResponseUtil.renderJson(response, "{\"state\":1}");
		}
		return null;
	}

	private static String jsonText(Object value) {
		String s = String.valueOf(value);
		// The 16 extra characters are headroom for escapes, so short strings rarely need the
		// buffer to grow.
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '<': out.append("\\u003c"); break;
			case '>': out.append("\\u003e"); break;
			case '&': out.append("\\u0026"); break;
			default:
				if (c < 0x20 || c == 0x2028 || c == 0x2029) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

}
