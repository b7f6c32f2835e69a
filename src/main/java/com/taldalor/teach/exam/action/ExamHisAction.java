/*
 * Two Struts dispatch methods page through student exam history records. Each builds an
 * ExamHisCond from the request, passes it with the page index and size to
 * StudentExamHistoryService.findPage, and stores the result as PageBean. list also loads every
 * exam subject for the view and forwards to "list", while simpleList skips the subjects and
 * forwards to "simpleList". On any Throwable, both log it and store an empty fallback page
 * instead.
 */
package com.taldalor.teach.exam.action;

import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.service.ExamSubjectService;
import com.taldalor.eams.nopaper.service.StudentExamHistoryService;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.action.cond.ExamHisCond;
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
 *
 * 考试记录信息
 *
 */
public class ExamHisAction extends DispatchAction {
    @Autowired
    private StudentExamHistoryService studentExamHistoryService;
    @Autowired
    private ExamSubjectService examSubjectSvr;

    /**
     * 获取历史记录信息
     *
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                               throws Exception {
        try {
            int pageNum = RequestUtil.getPageIdx(request);
            int pageSize = RequestUtil.getPageSize(request);
            ExamHisCond cond = new ExamHisCond();
            request.setAttribute("cond", cond);
            // findAll runs before populate. If it throws, cond is already in the request, but
            // ExamSubjects stays unset and PageBean comes from the fallback.
            request.setAttribute("ExamSubjects", examSubjectSvr.findAll(null));
            RequestUtil.populate(cond, request);
            request.setAttribute("PageBean", studentExamHistoryService.findPage(pageNum, pageSize, cond));
        } catch (Throwable t) {
            TeachLogger.DEBUG.error("控制台列表发生异常", t);
            // An empty fallback page is stored so that PageBean is set on both paths.
            PagingDataContainer<ConsoleInfoVO> pager = new PagingDataContainer<ConsoleInfoVO>(1, 0, 15, Collections.<ConsoleInfoVO> emptyList());
            request.setAttribute("PageBean", pager);
        }
        return mapping.findForward("list");
    }

    /**
     * Runs the same query as list but does not load the subject list, and forwards to the
     * "simpleList" view.
     */
    @SuppressWarnings("unchecked")
    public ActionForward simpleList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                                                                                                                throws Exception {
        try {
            int pageNum = RequestUtil.getPageIdx(request);
            int pageSize = RequestUtil.getPageSize(request);
            ExamHisCond cond = new ExamHisCond();
            request.setAttribute("cond", cond);
            RequestUtil.populate(cond, request);
            // The condition object is the same one stored under "cond", so the view receives the
            // filters that produced this page.
            request.setAttribute("PageBean", studentExamHistoryService.findPage(pageNum, pageSize, cond));
        } catch (Throwable t) {
            TeachLogger.DEBUG.error("考试记录列表发生异常", t);
            PagingDataContainer<ConsoleInfoVO> pager = new PagingDataContainer<ConsoleInfoVO>(1, 0, 15, Collections.<ConsoleInfoVO> emptyList());
            request.setAttribute("PageBean", pager);
        }
        return mapping.findForward("simpleList");
    }

}
