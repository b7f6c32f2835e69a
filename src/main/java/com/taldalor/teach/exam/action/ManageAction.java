/*
 * Runs exam-engine operations on selected students. changeSeat, addTime and endExam each read the
 * repeated "id" parameter and reject an empty selection with state 1 and a message. They then call
 * ExamEngine and reply with JSON carrying state 0 and the number of students the operation
 * succeeded for. Failures are logged and answered with a bare state 1. changeSeat catches
 * Throwable and logs to TeachLogger, while addTime and endExam catch only Exception and log to
 * ExamLogger.
 */
package com.taldalor.teach.exam.action;

import com.taldalor.exam.ExamLogger;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 学生模块管理接口（包括扩展接口）
 * <p>
 * <strong>包括:</strong>
 * <ul>
 * <li>更换座位</li>
 * <li>补时间</li>
 * <li>提前收卷</li>
 * </ul>
 */
public class ManageAction extends DispatchAction {
    @Autowired
    private ExamEngine examEngine;

    /**
     * 更换座位<br>
     * 参数:id 学生编号有多个时为多个id参数同名
     *
     * @throws Exception
     */
    public ActionForward changeSeat(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                     throws Exception {
        try {
            String[] ids = request.getParameterValues("id");
            // A missing parameter and an empty array are both answered here, before the engine is
            // called.
            if (ids == null || ids.length == 0) {
                ResponseUtil.renderJson(response, "{\"state\":1,\"msg\":\"未选择换座位学生\"}");
                return null;
            }
            //调用换座位
            int success = examEngine.changeSeat(ids);
            //返回成功操作的记录条数
            StringBuilder json = new StringBuilder();
            json.append("{\"state\":0");
            json.append(",\"success\":").append(success);
            json.append("}");
            ResponseUtil.renderJson(response, json.toString());
        } catch (Throwable t) {
            TeachLogger.DEBUG.error("更换座位发生异常", t);
            ResponseUtil.renderJson(response, "{\"state\":1}");
        }
        return null;
    }
    
    /**
     * 补时间
     *
     * @throws Exception
     */
    public ActionForward addTime(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                throws Exception {
        try {
            String[] ids = request.getParameterValues("id");
            if (ids == null || ids.length == 0) {
                ResponseUtil.renderJson(response, "{\"state\":1,\"msg\":\"未选择补时间学生\"}");
                return null;
            }
            // A missing or non-numeric time makes Integer.valueOf throw, and the catch answers
            // state 1 with no message.
            int time = Integer.valueOf(request.getParameter("time"));
            // Valid times run from 0 to 30 inclusive: 30 passes, while 31 and -1 are rejected with
            // their own messages. Zero is accepted and still sent to the engine.
            if(time < 0){
                ResponseUtil.renderJson(response, "{\"state\":1,\"msg\":\"补时时间不能为负数\"}");
                return null;
            }
            if(time > 30){
                ResponseUtil.renderJson(response, "{\"state\":1,\"msg\":\"单次补时不能超过30分钟\"}");
                return null;
            }
             // 调用补时
            int success = examEngine.addTime(ids, time);
            //返回成功操作的记录条数
            StringBuilder json = new StringBuilder();
            json.append("{\"state\":0");
            json.append(",\"success\":").append(success);
            json.append("}");
            ResponseUtil.renderJson(response, json.toString());
        } catch (Exception e) {
            ExamLogger.DEBUG.error("补时间发生异常", e);
            ResponseUtil.renderJson(response, "{\"state\":1}");
        }
        return null;
    }
    
    /**
     * 提前收卷
     * 参数:id 学生编号有多个时为多个id参数同名(checkbox)
     *
     * @throws Exception
     */
    public ActionForward endExam(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                    throws Exception {
        try {
            //数据校验
            String[] ids = request.getParameterValues("id");
            if (ids == null || ids.length == 0) {
            	ResponseUtil.renderJson(response, "{\"state\":1,\"msg\":\"未选择结束考试学生\"}");
                return null;
            }
            int success = 0;
            //调用提前收卷
            int len = ids.length;
            // Unlike the other two operations, ids are ended one by one, and each non-null result
            // counts as a success. With three ids of which one returns null, success is 2.
            for(int i =0; i< len; i++){
            	// An exception partway through stops the loop and answers state 1 without a count.
            	// Calls already made for earlier ids are not undone here.
            	if(null!=examEngine.endExam(ids[i],ConsoleInfoVO.ManageState.CONSOLE_END.getCode())){
            		success++;
            	}
            }
            //返回成功操作的记录条数
            StringBuilder json = new StringBuilder();
            json.append("{\"state\":0");
            json.append(",\"success\":").append(success);
            json.append("}");
            ResponseUtil.renderJson(response, json.toString());
        } catch (Exception e) {
            ExamLogger.DEBUG.error("结束考试发生异常", e);
            ResponseUtil.renderJson(response, "{\"state\":1}");
        }
        return null;
    }

}
