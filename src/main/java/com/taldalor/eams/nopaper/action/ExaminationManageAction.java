/*
 * Handles the examinee side of a paperless exam as Struts dispatch methods: opening the answer
 * page with a remaining-time calculation, submitting a paper, and three small callbacks keyed by a
 * certificate id. State travels through the HTTP session. The ExamineeVO under NO_PAPER_EXAM must
 * already be there before the page or submit methods run, and submitting either switches it to the
 * student's next unfinished subject or removes it. Timing and pass rules come from SystemParameter
 * codes read on every request. Exam-info, answer-paper, history and student records are read and
 * written through the injected services, and the Free variants repeat the main flow but forward to
 * separate Free pages.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.PaperGroupTemplateCount;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamHistory;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.ExamAnswerPaperService;
import com.taldalor.eams.nopaper.service.StudentExamHistoryService;
import com.taldalor.eams.nopaper.service.StudentExamInfoService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.nopaper.service.imp.HtmlSelectServiceImp;
import com.taldalor.eams.nopaper.vo.ExamineeVO;
import com.taldalor.util.DateUtil;
import com.taldalor.util.Md5CheckCode;
import com.taldalor.util.StringUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Dispatch action: each public method takes the usual Struts arguments and returns either a named
 * forward or null after writing the response body itself.
 */
public class ExaminationManageAction extends BaseDispatchAction {
	
	/**
	 * Loads the answer paper for an examinee id; its grade is taken as the score of the submitted
	 * subject.
	 */
	@Autowired
	private ExamAnswerPaperService examAnswerPaperService;
	/**
	 * Reads and saves StudentExamInfo rows, either by id or through findAll with a condition
	 * fragment that begins with " and ".
	 */
	@Autowired
	private StudentExamInfoService studentExamInfoService;
	/**
	 * Stamps login times, lists the student's unfinished subjects, picks the next one, updates
	 * Student rows and handles the certificate-id callbacks.
	 */
	@Autowired
	private StudentService studentService;
	/**
	 * Looks up SystemParameter rows by code; a null result means the parameter is unset, and each
	 * caller then falls back to its own default.
	 */
	@Autowired
	private SystemParameterService paramService;
	/**
	 * Appends one history row per submitted paper.
	 */
	@Autowired
	private StudentExamHistoryService studentExamHistoryService;
	
  //进入页面的action
    public ActionForward gotoMainPaper(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response) throws Exception {        
    	// Precondition: the examinee must already be in the session; every later step dereferences
    	// this object without a null check.
    	ExamineeVO examineeVO = (ExamineeVO)request.getSession().getAttribute("NO_PAPER_EXAM");
    	// Maps each question type id to a label with its question count and total points, e.g. a
    	// group of 10 questions worth "25.0" becomes "<type name> (共10题25分)".
    	Hashtable paperGroupTemplateCountHash=new Hashtable();
    	//将试卷的题型的请求放置到Hash里面
    	List paperGroupTemplateCountList=examineeVO.getGroupTemplate().getGroupTemplateCount();
    	for(int k=0;k<paperGroupTemplateCountList.size();k++){
    		PaperGroupTemplateCount  tmp= (PaperGroupTemplateCount)paperGroupTemplateCountList.get(k);
    		String TypeId=tmp.getQuestionType();
    		String TypeName=Common.QuestionTypeName(TypeId);
    		// The grade string is parsed as a double and truncated toward zero, so "7.5" is shown
    		// as 7 points.
    		String allscore=Integer.valueOf((int)Double.valueOf(tmp.getGroupCountGrade()).doubleValue()).toString();
    		paperGroupTemplateCountHash.put(TypeId, TypeName+" (共"+tmp.getGroupCountTotal()+"题"+allscore+"分)");    		
    	}
    	// Stored in the session rather than the request so the exam page can keep reading it
    	// across reloads.
    	request.getSession().setAttribute("NO_PAPER_EXAM_COUNT", paperGroupTemplateCountHash);
    	//获取有关登录计时的系统参数和迟到禁考时间长度
    	SystemParameter param = paramService.findByCode("LOGIN_CALULATE_TIME");
    	String loginCalulate  = null;
    	if(param!=null) loginCalulate  = param.getParamValue();
    	// Allowed lateness in minutes; with no row it stays 0, which turns the lateness check off,
    	// and a non-numeric value throws NumberFormatException.
    	SystemParameter param2 = paramService.findByCode("LATED_LIMITED");
    	long lateTime = 0;
    	if(param2!=null)
    		lateTime = Long.parseLong(param2.getParamValue());
    	StudentExamInfo sei = null;
    	long info_id = examineeVO.getStudentExamInfoId();
    	// If no row matches the id, sei stays null and neither mode below stamps a login time.
    	List siList = studentExamInfoService.findAll(" and studentExamInfoId = "+info_id);
    	if(siList!=null && siList.size()>0) sei = (StudentExamInfo)siList.get(0);
    	long examedTime = 0;
    	// The current time is read once, so the lateness check, the remaining-time check and the
    	// value sent to the page all use the same instant.
    	long sysTime = DateUtil.getCurrTimestamp().getTime(); 
    	// Only the first visit stamps and saves a login time; later visits keep the stored value,
    	// so reloading the page does not restart the clock.
    	if(loginCalulate!=null && "Yes".equals(loginCalulate)){
    		//如果是登录计时 
    		if(sei!=null && sei.getLoginTime()==null){
    			//查询登录时间并更新到数据库中
    			Timestamp currTime = DateUtil.getCurrTimestamp();
    			sei.setLoginTime(currTime);
    			studentService.updateExamInfo(sei);
    		}
    	}else if(loginCalulate!=null && "No".equals(loginCalulate)){
    //		如果是开考时间计时 
    		if(sei!=null && sei.getLoginTime()==null){
    			//查询登录时间并更新到数据库中
        		Timestamp currTime = DateUtil.getCurrTimestamp();
        		sei.setLoginTime(currTime);
        		studentService.updateExamInfo(sei);
    		}
    		// Lateness is checked only when exactly one of the student's exam-info rows has a
    		// login time; once a second row has one, this block is skipped.
    		List soeis = studentExamInfoService.findAll(" and studentId = "+examineeVO.getStudentId()+" and loginTime is not null ");
    		if(soeis!=null && soeis.size()==1){
    	//			比较时间,如果迟到超过规定时间,则不能参加本次考试
    			Timestamp loginTime = new Timestamp(sei.getLoginTime().getTime());
    			String examTimes = examineeVO.getExamTime();
    			// The exam time is expected as "start-end", e.g. "09:00-11:00"; only the start
    			// part is used.
    			String[] temp = examTimes.split("-");
    			java.sql.Date date = new java.sql.Date(sysTime);
    			// Builds today's date followed by the start time plus ":00" seconds, e.g. "09:00"
    			// becomes today at 09:00:00.
    			Timestamp learlyTime = DateUtil.convertStringToTimestamp(date.toString()+" "+temp[0]+":00");
    			//根据系统设置的禁考参数时长和本次考试的迟到时长判断是否超过禁考时长
    			if(learlyTime.before(loginTime) && loginTime.after(learlyTime) && lateTime>0){
    				// Example: with a limit of 15 minutes (900000 ms), a login at 09:20 for a
    				// 09:00 start is 1200000 ms late, so the examinee is sent to come_Late.
    				if(loginTime.getTime()-learlyTime.getTime()>lateTime*60*1000){
    					request.setAttribute("comeLateInfo","您已经迟到"+lateTime+"分钟，不能在参加考试！");
    					return mapping.findForward("come_Late");
    				}else{
    					// A login at 09:10 within the limit stores 600000 ms here, and that amount
    					// is taken off the countdown sent to the page.
    					examedTime = loginTime.getTime()-learlyTime.getTime();
    				}
    			}
    		}        		
    	}	
    	// Extra minutes granted to the examinee; a missing value counts as zero.
    	Integer addMinute = new Integer(0);
    	if(examineeVO.getAddMinute()!=null)
    		addMinute = examineeVO.getAddMinute();
    	// The login time kept in the session is the fallback, but a login time stored on the
    	// exam-info row takes precedence.
    	long loginTime = examineeVO.getLoginTime().getTime();
    	if(sei.getLoginTime()!=null) loginTime = sei.getLoginTime().getTime();
    	// Total allowed duration in milliseconds; e.g. 90 exam minutes plus 10 added minutes gives
    	// 100 × 60000 = 6000000 ms, computed in long arithmetic.
    	long examTime = (examineeVO.getExamMinute()+addMinute.intValue())*60L*1000L;
    	request.setAttribute("subjectSysTime", sysTime);
    	request.setAttribute("subjectLoginTime", loginTime);
    	// The page's countdown is the full duration minus any lateness already used in start-time
    	// mode.
    	request.setAttribute("subjectExamTime", examTime-examedTime);
    	request.setAttribute("loginCalulate", loginCalulate);
    	if(loginCalulate!=null && "Yes".equals(loginCalulate)){
    		//登录计时
    		if(examTime-(sysTime-loginTime)>0){
    			// In this mode examedTime is never changed from zero, so this sets the same full
    			// duration as the attribute above.
    			request.setAttribute("subjectExamTime", examTime);
    			return mapping.findForward("main_page");
    		}else{
    			return mapping.findForward("pass_page");
    		}
    	}else if(loginCalulate!=null && "No".equals(loginCalulate)){
    		//开考计时
        	if(examTime-(sysTime-loginTime)>0){
        		return mapping.findForward("main_page");
        	}else{
        		return mapping.findForward("pass_page");
        	}
    	}else{
    		//无登录计时设置
    		long nowTime = System.currentTimeMillis();
    		long beginTime = examineeVO.getLoginTime().getTime();
    		long examTime_1 = (examineeVO.getExamMinute()+addMinute.intValue())*60L*1000L;
    		if(nowTime>(beginTime+examTime_1)){
    			return mapping.findForward("pass_page");
    		}else{
    			return mapping.findForward("main_page");
        	}
    	}
    }
    
  //没有进入页面的action
    public ActionForward gotoMainPaperFree(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response) throws Exception {        
    	// Does the same preparation as gotoMainPaper, including stamping login times and the
    	// lateness redirect, but has no expiry check: whenever the lateness check passes it always
    	// opens main_page_free.
    	ExamineeVO examineeVO = (ExamineeVO)request.getSession().getAttribute("NO_PAPER_EXAM");
    	Hashtable paperGroupTemplateCountHash=new Hashtable();
    	//将试卷的题型的请求放置到Hash里面
    	List paperGroupTemplateCountList=examineeVO.getGroupTemplate().getGroupTemplateCount();
    	for(int k=0;k<paperGroupTemplateCountList.size();k++){
    		PaperGroupTemplateCount  tmp= (PaperGroupTemplateCount)paperGroupTemplateCountList.get(k);
    		String TypeId=tmp.getQuestionType();
    		String TypeName=Common.QuestionTypeName(TypeId);
    		String allscore=Integer.valueOf((int)Double.valueOf(tmp.getGroupCountGrade()).doubleValue()).toString();
    		paperGroupTemplateCountHash.put(TypeId, TypeName+" (共"+tmp.getGroupCountTotal()+"题"+allscore+"分)");    		
    	}
    	request.getSession().setAttribute("NO_PAPER_EXAM_COUNT", paperGroupTemplateCountHash);
    	//获取有关登录计时的系统参数和迟到禁考时间长度
    	SystemParameter param = paramService.findByCode("LOGIN_CALULATE_TIME");
    	String loginCalulate  = null;
    	if(param!=null) loginCalulate  = param.getParamValue();
    	SystemParameter param2 = paramService.findByCode("LATED_LIMITED");
    	long lateTime = 0;
    	if(param2!=null)
    		lateTime = Long.parseLong(param2.getParamValue());
    	StudentExamInfo sei = null;
    	long info_id = examineeVO.getStudentExamInfoId();
    	List siList = studentExamInfoService.findAll(" and studentExamInfoId = "+info_id);
    	if(siList!=null && siList.size()>0) sei = (StudentExamInfo)siList.get(0);
    	long examedTime = 0;
    	long sysTime = DateUtil.getCurrTimestamp().getTime(); 
    	if(loginCalulate!=null && "Yes".equals(loginCalulate)){
    		//如果是登录计时 
    		if(sei!=null && sei.getLoginTime()==null){
    			//查询登录时间并更新到数据库中
    			Timestamp currTime = DateUtil.getCurrTimestamp();
    			sei.setLoginTime(currTime);
    			studentService.updateExamInfo(sei);
    		}
    	}else if(loginCalulate!=null && "No".equals(loginCalulate)){
    //		如果是开考时间计时 
    		if(sei!=null && sei.getLoginTime()==null){
    			//查询登录时间并更新到数据库中
        		Timestamp currTime = DateUtil.getCurrTimestamp();
        		sei.setLoginTime(currTime);
        		studentService.updateExamInfo(sei);
    		}
    		List soeis = studentExamInfoService.findAll(" and studentId = "+examineeVO.getStudentId()+" and loginTime is not null ");
    		if(soeis!=null && soeis.size()==1){
    	//			比较时间,如果迟到超过规定时间,则不能参加本次考试
    			Timestamp loginTime = new Timestamp(sei.getLoginTime().getTime());
    			String examTimes = examineeVO.getExamTime();
    			String[] temp = examTimes.split("-");
    			java.sql.Date date = new java.sql.Date(sysTime);
    			Timestamp learlyTime = DateUtil.convertStringToTimestamp(date.toString()+" "+temp[0]+":00");
    			//根据系统设置的禁考参数时长和本次考试的迟到时长判断是否超过禁考时长
    			if(learlyTime.before(loginTime) && loginTime.after(learlyTime) && lateTime>0){
    				if(loginTime.getTime()-learlyTime.getTime()>lateTime*60*1000){
    					request.setAttribute("comeLateInfo","您已经迟到"+lateTime+"分钟，不能在参加考试！");
    					return mapping.findForward("come_Late");
    				}else{
    					examedTime = loginTime.getTime()-learlyTime.getTime();
    				}
    			}
    		}        		
    	}	
    	Integer addMinute = new Integer(0);
    	if(examineeVO.getAddMinute()!=null)
    		addMinute = examineeVO.getAddMinute();
    	long loginTime = examineeVO.getLoginTime().getTime();
    	if(sei.getLoginTime()!=null) loginTime = sei.getLoginTime().getTime();
    	long examTime = (examineeVO.getExamMinute()+addMinute.intValue())*60L*1000L;
    	// These four attributes carry the same meaning as in gotoMainPaper, so the Free page can
    	// run its own countdown.
    	request.setAttribute("subjectSysTime", sysTime);
    	request.setAttribute("subjectLoginTime", loginTime);
    	request.setAttribute("subjectExamTime", examTime-examedTime);
    	request.setAttribute("loginCalulate", loginCalulate);
    	//直接跳转至主页面
    	return mapping.findForward("main_page_free");
    }
    
    /**
     * Finishes the current subject: records its status, submit time and history row, then either
     * ends the session's exam, moves the examinee on to the next unfinished subject, or closes out
     * the last one, and finally sets the parameters the info page needs.
     */
    public ActionForward submitPaper(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
    	ExamineeVO examineeVO = (ExamineeVO)request.getSession().getAttribute("NO_PAPER_EXAM");
    	if(examineeVO!=null){
    		String stuName=examineeVO.getStudentName();
    		String certId =examineeVO.getCertId();
    		Md5CheckCode md5Code = new Md5CheckCode();
    		// The check code is built from bytes 0, 2, 4 … 14 of the hash string, giving 8
    		// characters; the hash string therefore needs at least 15 bytes.
    		String check_code = md5Code.encryptWithMD5(certId);
    		byte[] b = check_code.getBytes();
    		byte[] out = new byte[8];
    		for(int k=0;k<8;k++){
    			out[k] = b[k*2];
    		}
    		request.setAttribute("checkCode", new String(out));  
    		if(stuName ==null){
					request.setAttribute("stuName","");    			
    		}else{
    			request.setAttribute("stuName",stuName);
    		}
    		// Exam minutes are kept in the session so they are still available after NO_PAPER_EXAM
    		// is removed below.
    		request.getSession().setAttribute("examMinute",examineeVO.getExamMinute());
    		ExamAnswerPaper eap = examAnswerPaperService.findById(examineeVO.getExamineeId());
    		// The score is whatever grade is already stored on the answer paper; this method does
    		// not compute it.
    		double score = eap.getExamGrade();
    		//得到考试通过分数
    		int passScore = 60;
    		SystemParameter param = paramService.findByCode("EXAM_PASS_GRADE");
    		// A configured pass mark is parsed as a double and truncated, e.g. "59.5" becomes 59;
    		// with no row the default of 60 applies.
    		if(param!=null) passScore = Double.valueOf(param.getParamValue()).intValue();
			if(score>=passScore)
				request.setAttribute("hasPassCurrentSubject", true);
			else
				request.setAttribute("hasPassCurrentSubject", false);
    		StudentExamInfo sei = studentExamInfoService.findById(examineeVO.getStudentExamInfoId());
    		// A subject with no start time is treated as never begun, so the examinee goes back to
    		// the login page and nothing is saved.
    		if(sei.getStartTime()==null){
    			return new ActionForward("/Module/NoPaper/login_withExamCert.jsp");
    		}
    		String submitStatus = request.getParameter("submitStatus");
    		// Without an explicit status, subject 3 becomes IngearRefer only when SHIWU_INTERFACE
    		// is exactly "No" and matterExam otherwise (including when it is unset), while every
    		// other subject becomes IngearRefer.
    		if (StringUtil.isNullOrBlank(submitStatus)) {
	    		if(examineeVO.getExamSubject().getSubjectId()==3){
	    			String sysPeram =HtmlSelectServiceImp.getSystemParameterValue("SHIWU_INTERFACE");    					
	    			if("No".equals(sysPeram)){	    				
		    			sei.setExamInfoStatus("IngearRefer");
	    			}else{
	    				sei.setExamInfoStatus("matterExam");		    					
	    			}
	    		}else{
	    			sei.setExamInfoStatus("IngearRefer");		
	    		}
    		}else {
    			// A supplied status is stored exactly as given; "EndExam" and "Cheat" also end the
    			// whole exam further down.
    			sei.setExamInfoStatus(submitStatus);
    		}
    		java.util.Date date =new java.util.Date(System.currentTimeMillis());
    		sei.setSubmitTime(date);
    		long subjectId=sei.getSubjectId();
    		request.setAttribute("subjectNum", subjectId);
    		if(2L==subjectId){
    		}else if(3L==subjectId){
    			// Only subject 3 gets its start time formatted as HH:mm:ss for the info page;
    			// subject 2 deliberately adds nothing.
    			String skillDate=new SimpleDateFormat("HH:mm:ss").format(sei.getStartTime());
    			request.setAttribute("skillDate", skillDate);
    		}
    		//保存考试状态信息
    		studentExamInfoService.update(sei);
    		// These session values describe the subject just submitted, so the info page can still
    		// show them after the examinee has moved on to the next subject.
    		request.getSession().setAttribute("accountBaseStudentExamInfoId", sei.getStudentExamInfoId());
    		request.getSession().setAttribute("preSubjectName", examineeVO.getSubjectName());
    		request.getSession().setAttribute("currentSubjectPid", String.valueOf(examineeVO.getSubjectPid()));
    		request.getSession().setAttribute("totalPoint",new Double(score));
    		//查询尚未完成考试的科目数目
    		List soeis = studentService.getStudentNoExamList(examineeVO.getStudentId());
    		if(soeis!=null){
    			request.setAttribute("noCompletedCount",soeis.size());
    		}
        //----查询成绩后回网岗核对页面----//
        param = paramService.findByCode("SCORE_NO_SHOW");
        String scoreShowParamBack="";
        if(param!=null){
           scoreShowParamBack=param.getParamValue();
        }
        request.setAttribute("scoreShowParamBack", scoreShowParamBack);
        param =paramService.findByCode("KIS_INTERFACE");
        String kisParam="";
        if(param!=null){
           kisParam=param.getParamValue();
        }
        request.setAttribute("kisParam", kisParam);
        // Every submission adds a new history row, so submitting the same subject twice leaves two
        // rows.
        StudentExamHistory seh = new StudentExamHistory();
        seh.setExamineeId(examineeVO.getExamineeId());
        seh.setHisGrade(score);
        seh.setHisTime(new java.util.Date());
        seh.setPaperId(eap.getExamPaper().getPaperId());
        seh.setStudentExamInfoId(sei.getStudentExamInfoId());
        seh.setStudentId(examineeVO.getStudentId());
        seh.setStudentName(examineeVO.getStudentName());
        seh.setExamCertId(examineeVO.getExamCertId());
        seh.setRoomNo(examineeVO.getRoomNo());
        seh.setSubjectId((int)sei.getSubjectId());
        seh.setSubjectName(sei.getSubjectName());
        studentExamHistoryService.addStudentExamHistory(seh);
        // Ending or cheating closes the exam: the student is saved, and the examinee and
        // second-subject markers are removed even if subjects remain.
        if("EndExam".equals(submitStatus)||"Cheat".equals(submitStatus)){
        	Student student = studentService.findStudentVO(String.valueOf(examineeVO.getStudentId()));
    		if(soeis.size()>0 ){
    			studentService.update(student);
    		}else{
        		ExamAnswerPaper tmpEap = studentService.getStudentBeforeExamInfo(examineeVO.getStudentId(), examineeVO.getSubjectPid());
        		int score_back=0;
        		if(tmpEap!=null)
        			score_back = (int)tmpEap.getExamGrade();
    			studentService.update(student);
    		}
    		request.setAttribute("EndExam", "EndExam");
	        request.getSession().removeAttribute("NO_PAPER_EXAM");
	        request.getSession().removeAttribute("secSubject");
        }else
    	//-----查询后半部分用的内容如果还有尚未考试的科目则进行第二科的考试-----//
    	if(soeis.size()>0 ){
    //		进行第二科考试的登录操作,取得相关的题库
    		Student student = studentService.findStudentVO(String.valueOf(examineeVO.getStudentId()));
    		studentService.update(student);
    		// getNextExamInfo chooses which of the remaining records comes next.
    		StudentExamInfo secondsei = studentService.getNextExamInfo(soeis);
    		examineeVO.setExamAnswerPaper(secondsei.getExamAnswerPaper());
    		examineeVO.setStudentExamInfoId(secondsei.getStudentExamInfoId());
    		examineeVO.setStudentExamInfoStatus(secondsei.getExamInfoStatus());
    		examineeVO.setSubjectId(secondsei.getSubjectId());
    		examineeVO.setSubjectPid(String.valueOf(secondsei.getSubjectId()));
    		examineeVO.setSubjectName(secondsei.getSubjectName());
    		examineeVO.setRoomNo(student.getRoomNo());
    		// If the next record has no answer paper yet, the examinee id from the previous
    		// subject is kept.
    		if(secondsei.getExamAnswerPaper()!=null){
    			examineeVO.setExamineeId(secondsei.getExamAnswerPaper().getExamineeId());
    		}
    		// The examinee is stored again and secSubject is set to "true" to mark that a later
    		// subject is in progress.
    		request.getSession().setAttribute("NO_PAPER_EXAM", examineeVO);
    		request.getSession().setAttribute("secSubject", "true");
    	}else{
    //		没有第二科考试的操作
    		//根据情况考生成绩进行提示
    		ExamAnswerPaper tmpEap = studentService.getStudentBeforeExamInfo(examineeVO.getStudentId(), examineeVO.getSubjectPid());
    		if(tmpEap!=null){
				if(tmpEap.getExamGrade()>=passScore){
					request.setAttribute("firstExam", "Passed");
				}else{
					request.setAttribute("firstExam", "unPassed");
				}
			} 
    		// The room number is refreshed from the student row before the student is saved and
    		// the exam session is cleared.
    		Student student = studentService.findStudentVO(String.valueOf(examineeVO.getStudentId()));
    		examineeVO.setRoomNo(student.getRoomNo());
			String submitStatus1 = request.getParameter("submitStatus");
			if (StringUtil.isNullOrBlank(submitStatus1)) {
				if (examineeVO.getExamSubject().getSubjectId() == 3) {
					String sysPeram = HtmlSelectServiceImp
							.getSystemParameterValue("SHIWU_INTERFACE");
					if ("No".equals(sysPeram)) {
					}
				}
			}
    		studentService.update(student);
    		request.getSession().removeAttribute("NO_PAPER_EXAM");
    		request.getSession().removeAttribute("secSubject");
    	}
    	// Kept under a separate key so the finish page can still read the examinee after
    	// NO_PAPER_EXAM has been removed.
    	request.getSession().setAttribute("noPaper_exam_finish_user", examineeVO);
    	//----end----//
        //判断考试是否可以继续
        param = paramService.findByCode("CONTINUE_EXAM_CHECK");
        if(param!=null && !"".equals(param.getParamValue())){
        	//考试是否可以继续的控制状态
        	request.getSession().setAttribute("continueExamCheck",param.getParamValue());  
        	if("Yes".equals(param.getParamValue())){
                //先清进入首页定时时间
        		request.getSession().removeAttribute("exam_spare_time");
                //获得系统参数 --考试空闲时间
                SystemParameter param1=this.paramService.findByCode("EXAM_SPARE_TIME");
                if(param1!=null && !"".equals(param1.getParamValue())){
                	//取出考试空闲时间
                	request.getSession().setAttribute("exam_spare_time",param1.getParamValue());
                }else{
                	request.getSession().setAttribute("exam_spare_time","No");
                }  
            }           	
        }else{
        	//考试是否可以继续的控制状态
        	request.getSession().setAttribute("continueExamCheck","Yes");   
        	//先清进入首页定时时间
        	request.getSession().removeAttribute("exam_spare_time");
            //获得系统参数 --考试空闲时间
            SystemParameter param1=this.paramService.findByCode("EXAM_SPARE_TIME");
            if(param1!=null && !"".equals(param1.getParamValue())){
            	//取出考试空闲时间
            	request.getSession().setAttribute("exam_spare_time",param1.getParamValue());
            }else{
            	request.getSession().setAttribute("exam_spare_time","No");
            }                	
        }
    	request.getSession().removeAttribute("examineeVO.getUserPid()");
    	Hashtable htPicPosto = null;
        Hashtable schoolHash = null;
    	// EXAM_FORWARD_LOGIN defaults to "No" when no row exists.
    	Object param_ = paramService.findByCode("EXAM_FORWARD_LOGIN");
		String examForwardLoginBack = "No";
		if(param_!=null)
			examForwardLoginBack = ((SystemParameter)param_).getParamValue();
		request.setAttribute("examForwardLoginBack", examForwardLoginBack);
        return mapping.findForward("info_page");
    	}
    	// With no examinee in the session there is nothing to submit, so the request goes straight
    	// back to the login page.
    	return new ActionForward("/Module/NoPaper/login_withExamCert.jsp");
    }
    
    /**
     * Does the same as submitPaper but uses the Free login page and info_page_free; the braces
     * around the next-subject branch give the same control flow as there.
     */
    public ActionForward submitPaperFree(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
    	ExamineeVO examineeVO = (ExamineeVO)request.getSession().getAttribute("NO_PAPER_EXAM");
    	if(examineeVO!=null){
    		String stuName=examineeVO.getStudentName();
    		String certId =examineeVO.getCertId();
    		Md5CheckCode md5Code = new Md5CheckCode();
    		String check_code = md5Code.encryptWithMD5(certId);
    		byte[] b = check_code.getBytes();
    		byte[] out = new byte[8];
    		for(int k=0;k<8;k++){
    			out[k] = b[k*2];
    		}
    		request.setAttribute("checkCode", new String(out));  
    		if(stuName ==null){
					request.setAttribute("stuName","");    			
    		}else{
    			request.setAttribute("stuName",stuName);
    		}
    		request.getSession().setAttribute("examMinute",examineeVO.getExamMinute());
    		ExamAnswerPaper eap = examAnswerPaperService.findById(examineeVO.getExamineeId());
    		double score = eap.getExamGrade();
    		//得到考试通过分数
    		int passScore = 60;
    		SystemParameter param = paramService.findByCode("EXAM_PASS_GRADE");
    		if(param!=null) passScore = Double.valueOf(param.getParamValue()).intValue();
			if(score>=passScore)
				request.setAttribute("hasPassCurrentSubject", true);
			else
				request.setAttribute("hasPassCurrentSubject", false);
    		StudentExamInfo sei = studentExamInfoService.findById(examineeVO.getStudentExamInfoId());
    		if(sei.getStartTime()==null){
    			// Unstarted subjects return to the Free login page instead of the normal one.
    			return new ActionForward("/Module/NoPaper/Free/login_withExamCert.jsp");
    		}
    		String submitStatus = request.getParameter("submitStatus");
    		if (StringUtil.isNullOrBlank(submitStatus)) {
	    		if(examineeVO.getExamSubject().getSubjectId()==3){
	    			String sysPeram =HtmlSelectServiceImp.getSystemParameterValue("SHIWU_INTERFACE");    					
	    			if("No".equals(sysPeram)){	    				
		    			sei.setExamInfoStatus("IngearRefer");
	    			}else{
	    				sei.setExamInfoStatus("matterExam");		    					
	    			}
	    		}else{
	    			sei.setExamInfoStatus("IngearRefer");		
	    		}
    		}else {
    			sei.setExamInfoStatus(submitStatus);
    		}
    		java.util.Date date =new java.util.Date(System.currentTimeMillis());
    		sei.setSubmitTime(date);
    		long subjectId=sei.getSubjectId();
    		request.setAttribute("subjectNum", subjectId);
    		if(2L==subjectId){
    		}else if(3L==subjectId){
    			String skillDate=new SimpleDateFormat("HH:mm:ss").format(sei.getStartTime());
    			request.setAttribute("skillDate", skillDate);
    		}
    		//保存考试状态信息
    		studentExamInfoService.update(sei);
    		request.getSession().setAttribute("accountBaseStudentExamInfoId", sei.getStudentExamInfoId());
    		request.getSession().setAttribute("preSubjectName", examineeVO.getSubjectName());
    		request.getSession().setAttribute("currentSubjectPid", String.valueOf(examineeVO.getSubjectPid()));
    		request.getSession().setAttribute("totalPoint",new Double(score));
    		//查询尚未完成考试的科目数目
    		List soeis = studentService.getStudentNoExamList(examineeVO.getStudentId());
    		if(soeis!=null){
    			request.setAttribute("noCompletedCount",soeis.size());
    		}
        //----查询成绩后回网岗核对页面----//
        param = paramService.findByCode("SCORE_NO_SHOW");
        String scoreShowParamBack="";
        if(param!=null){
           scoreShowParamBack=param.getParamValue();
        }
        request.setAttribute("scoreShowParamBack", scoreShowParamBack);
        param =paramService.findByCode("KIS_INTERFACE");
        String kisParam="";
        if(param!=null){
           kisParam=param.getParamValue();
        }
        request.setAttribute("kisParam", kisParam);
        StudentExamHistory seh = new StudentExamHistory();
        seh.setExamineeId(examineeVO.getExamineeId());
        seh.setHisGrade(score);
        seh.setHisTime(new java.util.Date());
        seh.setPaperId(eap.getExamPaper().getPaperId());
        seh.setStudentExamInfoId(sei.getStudentExamInfoId());
        seh.setStudentId(examineeVO.getStudentId());
        seh.setStudentName(examineeVO.getStudentName());
        seh.setExamCertId(examineeVO.getExamCertId());
        seh.setRoomNo(examineeVO.getRoomNo());
        seh.setSubjectId((int)sei.getSubjectId());
        seh.setSubjectName(sei.getSubjectName());
        studentExamHistoryService.addStudentExamHistory(seh);
        if("EndExam".equals(submitStatus)||"Cheat".equals(submitStatus)){
        	Student student = studentService.findStudentVO(String.valueOf(examineeVO.getStudentId()));
    		if(soeis.size()>0 ){
    			studentService.update(student);
    		}else{
        		ExamAnswerPaper tmpEap = studentService.getStudentBeforeExamInfo(examineeVO.getStudentId(), examineeVO.getSubjectPid());
        		int score_back=0;
        		if(tmpEap!=null)
        			score_back = (int)tmpEap.getExamGrade();
    			studentService.update(student);
    		}
    		request.setAttribute("EndExam", "EndExam");
	        request.getSession().removeAttribute("NO_PAPER_EXAM");
	        request.getSession().removeAttribute("secSubject");
        }else{
    	//-----查询后半部分用的内容如果还有尚未考试的科目则进行第二科的考试-----//
    	if(soeis.size()>0 ){
    //		进行第二科考试的登录操作,取得相关的题库
    		Student student = studentService.findStudentVO(String.valueOf(examineeVO.getStudentId()));
    		studentService.update(student);
    		StudentExamInfo secondsei = studentService.getNextExamInfo(soeis);
    		examineeVO.setExamAnswerPaper(secondsei.getExamAnswerPaper());
    		examineeVO.setStudentExamInfoId(secondsei.getStudentExamInfoId());
    		examineeVO.setStudentExamInfoStatus(secondsei.getExamInfoStatus());
    		examineeVO.setSubjectId(secondsei.getSubjectId());
    		examineeVO.setSubjectPid(String.valueOf(secondsei.getSubjectId()));
    		examineeVO.setSubjectName(secondsei.getSubjectName());
    		examineeVO.setRoomNo(student.getRoomNo());
    		if(secondsei.getExamAnswerPaper()!=null){
    			examineeVO.setExamineeId(secondsei.getExamAnswerPaper().getExamineeId());
    		}
    		request.getSession().setAttribute("NO_PAPER_EXAM", examineeVO);
    		request.getSession().setAttribute("secSubject", "true");
    	}else{
    //		没有第二科考试的操作
    		//根据情况考生成绩进行提示
    		ExamAnswerPaper tmpEap = studentService.getStudentBeforeExamInfo(examineeVO.getStudentId(), examineeVO.getSubjectPid());
    		if(tmpEap!=null){
				if(tmpEap.getExamGrade()>=passScore){
					request.setAttribute("firstExam", "Passed");
				}else{
					request.setAttribute("firstExam", "unPassed");
				}
			} 
    		Student student = studentService.findStudentVO(String.valueOf(examineeVO.getStudentId()));
    		examineeVO.setRoomNo(student.getRoomNo());
			String submitStatus1 = request.getParameter("submitStatus");
			if (StringUtil.isNullOrBlank(submitStatus1)) {
				if (examineeVO.getExamSubject().getSubjectId() == 3) {
					String sysPeram = HtmlSelectServiceImp
							.getSystemParameterValue("SHIWU_INTERFACE");
					if ("No".equals(sysPeram)) {
					}
				}
			}
    		studentService.update(student);
    		request.getSession().removeAttribute("NO_PAPER_EXAM");
    		request.getSession().removeAttribute("secSubject");
    	}
        }
    	request.getSession().setAttribute("noPaper_exam_finish_user", examineeVO);
    	//----end----//
        //判断考试是否可以继续
        param = paramService.findByCode("CONTINUE_EXAM_CHECK");
        if(param!=null && !"".equals(param.getParamValue())){
        	//考试是否可以继续的控制状态
        	request.getSession().setAttribute("continueExamCheck",param.getParamValue());  
        	if("Yes".equals(param.getParamValue())){
                //先清进入首页定时时间
        		request.getSession().removeAttribute("exam_spare_time");
                //获得系统参数 --考试空闲时间
                SystemParameter param1=this.paramService.findByCode("EXAM_SPARE_TIME");
                if(param1!=null && !"".equals(param1.getParamValue())){
                	//取出考试空闲时间
                	request.getSession().setAttribute("exam_spare_time",param1.getParamValue());
                }else{
                	request.getSession().setAttribute("exam_spare_time","No");
                }  
            }           	
        }else{
        	//考试是否可以继续的控制状态
        	request.getSession().setAttribute("continueExamCheck","Yes");   
        	//先清进入首页定时时间
        	request.getSession().removeAttribute("exam_spare_time");
            //获得系统参数 --考试空闲时间
            SystemParameter param1=this.paramService.findByCode("EXAM_SPARE_TIME");
            if(param1!=null && !"".equals(param1.getParamValue())){
            	//取出考试空闲时间
            	request.getSession().setAttribute("exam_spare_time",param1.getParamValue());
            }else{
            	request.getSession().setAttribute("exam_spare_time","No");
            }                	
        }
    	request.getSession().removeAttribute("examineeVO.getUserPid()");
    	Hashtable htPicPosto = null;
        Hashtable schoolHash = null;
    	Object param_ = paramService.findByCode("EXAM_FORWARD_LOGIN");
		String examForwardLoginBack = "No";
		if(param_!=null)
			examForwardLoginBack = ((SystemParameter)param_).getParamValue();
		request.setAttribute("examForwardLoginBack", examForwardLoginBack);
        // As in submitPaper, every path that reaches here has saved the exam-info record and added
        // a history row.
        return mapping.findForward("info_page_free");
    	}
    	// Free counterpart of the missing-session redirect.
    	return new ActionForward("/Module/NoPaper/Free/login_withExamCert.jsp");
    }
    
    
    /* ----end关于没有进入考试界面考试的action-----*/
    
    /**
     * 操作成绩回调方法
     */
    public ActionForward skillExamCallback(ActionMapping mapping, ActionForm form,
    		HttpServletRequest request, HttpServletResponse response) throws Exception {
    	//获取身份证号
    	String certId = request.getParameter("certId");
    	// The grade is derived as the square root of SeriNo minus 1234; e.g. "1334" gives
    	// sqrt(100) = 10.0.
    	String SeriNo=request.getParameter("SeriNo");
    	Double achievement=null;
    	if(SeriNo!=null){
    		// A non-numeric or missing SeriNo leaves achievement null, while a value below 1234
    		// gives NaN rather than an exception.
    		try{
    			achievement=Math.sqrt(Double.parseDouble(SeriNo)-1234);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	// The grade, possibly null, is passed on for the student identified by certId.
    	studentService.updateStudentOperateGrade(certId, achievement);
    	// The reply body is the literal "sucess"; returning null tells Struts the response is
    	// already written, so no forward runs.
    	response.getWriter().write("sucess");
        return null;
    }
    
    /***
     * 此函数，更改通过显示状态
     */
    public ActionForward updateFreeStudentExamState(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
    	//获取身份证号
    	String certId = request.getParameter("certId");
    	// Passes the certificate id straight to the service and replies with the same literal body
    	// as the grade callback.
    	studentService.updateFreeStudentExamState(certId);
    	response.getWriter().write("sucess");
        return null;
    }
    
    /***
     * 此函数，更改通过显示状态
     */
    public ActionForward ckChangeFreeStudentExamState(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
    	//获取身份证号
    	String certId = request.getParameter("certId");
    	// Same pattern: one service call by certificate id, then the fixed reply with no forward.
    	studentService.ckChangeFreeStudentExamState(certId);
    	response.getWriter().write("sucess");
        return null;
    }
    
}
