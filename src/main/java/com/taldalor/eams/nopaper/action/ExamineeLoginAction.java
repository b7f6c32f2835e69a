/*
 * Logs an examinee in by exam certificate number and checks the password against the student's
 * certificate id, then looks up the next exam the student has not yet taken. Only when that exam
 * has a start time and its paper info is found is the examinee treated as logged in; every failure
 * returns to the "login" forward with a msg attribute.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.StudentExamInfo;
import com.taldalor.eams.nopaper.service.StudentExamInfoService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.vo.ExamineeVO;
import com.taldalor.teach.RequestHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 考生以准考证号登录考试（旧考试界面）：考试信息存入会话NO_PAPER_EXAM，供ExaminationManageAction使用；
 * 考生存入会话STUDENT_SESSION，之后的考试页面在考生入口的登录检查之后
 */
public class ExamineeLoginAction extends BaseDispatchAction {

	@Autowired
	private StudentService studentService;
	@Autowired
	private StudentExamInfoService studentExamInfoService;

	public ActionForward login(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Student student = studentService.findStudentByExamCertId(request.getParameter("examCertId"));
		// A wrong certificate number and a wrong password give the same message, so the page does
		// not reveal which check failed.
		if (student == null || !student.getCertId().equals(request.getParameter("passwd"))) {
			request.setAttribute("msg", "请检查学号或密码是否正确！");
			return mapping.findForward("login");
		}
		// 下一场待考科目
		StudentExamInfo sei = studentService.getNextExamInfo(studentService.getStudentNoExamList(student.getStudentId()));
		// When there is no next exam, or it has no start time, the paper lookup is skipped and vo
		// stays null, so both cases end as "not started".
		ExamineeVO vo = sei == null || sei.getStartTime() == null ? null
				: studentExamInfoService.findExamPaperInfo(sei.getStudentExamInfoId());
		if (vo == null) {
			request.setAttribute("msg", "对不起，考试未开始!");
			return mapping.findForward("login");
		}
		// sei is non-null from here on, because a null sei always leaves vo null and returns
		// above.
		vo.setStudentId(student.getStudentId());
		vo.setStudentName(student.getStudentName());
		vo.setCertId(student.getCertId());
		vo.setExamCertId(student.getExamCertId());
		vo.setRoomNo(student.getRoomNo());
		vo.setStudentExamInfoId(sei.getStudentExamInfoId());
		// The subject id is stored on the VO as a string, so subject 12 becomes "12".
		vo.setSubjectPid(String.valueOf(sei.getSubjectId()));
		vo.setSubjectName(sei.getSubjectName());
		// The VO is stored in the session before the student is, and both are set only on this
		// success path.
		request.getSession().setAttribute("NO_PAPER_EXAM", vo);
		RequestHelper.setLoginStudent(request, student);
		return mapping.findForward("main");
	}
}
