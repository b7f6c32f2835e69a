/*
 * Lists students for the console view: a ConsoleInfoCond is built from the request, its exam state
 * is pinned to Student.ExamState.NORMAL_WRITE, and ExamMngService.findPage returns one page that
 * the "list" forward renders from the PageBean attribute. Any failure is logged and replaced by an
 * empty page, so the forward is the same either way.
 */
package com.taldalor.teach.exam.action;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.action.cond.ConsoleInfoCond;
import com.taldalor.teach.exam.service.ExamMngService;
import com.taldalor.teach.exam.vo.ConsoleInfoVO;
import com.taldalor.web.RequestUtil;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 控制台列表
 *
 */
public class ConsoleAction extends DispatchAction {
    @Autowired
    private ExamMngService    examMngService;
    /**
    * 获取学生状态列表
    *
    * @return
    * @throws Exception
    */
    @SuppressWarnings("unchecked")
    public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                               throws Exception {
        try {
            ConsoleInfoCond cond = new ConsoleInfoCond();
            // The attribute holds the same object that populate receives, so any change populate
            // makes to cond still reaches the view even though the attribute is set first.
            request.setAttribute("cond", cond);
            RequestUtil.populate(cond, request);
            // Set after populate, so a request value for the exam state cannot override it.
            cond.setExamState(Student.ExamState.NORMAL_WRITE.getCode());
            int pageNum = RequestUtil.getPageIdx(request);
            int pageSize = RequestUtil.getPageSize(request);
            PagingDataContainer<ConsoleInfoVO> pager =examMngService.findPage(pageNum, pageSize, cond);
            request.setAttribute("PageBean", pager);
        } catch (Throwable t) {
            TeachLogger.DEBUG.error("控制台列表发生异常", t);
            // Both paths store PageBean, so the view never finds it missing after an error.
            PagingDataContainer<ConsoleInfoVO> pageList = new PagingDataContainer<ConsoleInfoVO>(1, 0, 15, Collections.<ConsoleInfoVO> emptyList());
            request.setAttribute("PageBean", pageList);
        }
        return mapping.findForward("list");
    }
}
