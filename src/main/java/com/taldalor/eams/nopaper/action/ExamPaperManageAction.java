/*
 * Serves the Struts dispatch actions behind exam paper administration: listing, viewing, deleting,
 * importing, exporting and assembling papers, plus JSON endpoints used while composing a paper by
 * hand. Each public method reads request parameters or the ExamPaperManageForm, delegates the real
 * work to the injected services, and then either saves ActionMessages and returns a named forward,
 * or writes JSON/text to the response and returns null. The upload flows (zip, DBF and
 * refined-paper import) are two-step: a first call without the submit parameter picks a random
 * upload directory and stores it on the form, and a second call with the parameter saves the file
 * there and imports it. Long operations report progress through BarProcess using the
 * client-supplied "BarId". Three view methods decrypt question text and options in place with
 * DesEncrypter before placing them on the request, so the JSP always receives plain text.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.db.paging.PagingDataContainer;
import com.taldalor.eams.nopaper.Common;
import com.taldalor.eams.nopaper.action.cond.PaperMakeCond;
import com.taldalor.eams.nopaper.action.cond.QuestionCond;
import com.taldalor.eams.nopaper.constant.QuestionType;
import com.taldalor.eams.nopaper.form.ExamPaperManageForm;
import com.taldalor.eams.nopaper.form.ExamQuestionForm;
import com.taldalor.eams.nopaper.model.ExamAnswerPaper;
import com.taldalor.eams.nopaper.model.PaperGroupTempItem;
import com.taldalor.eams.nopaper.model.PaperGroupTemplate;
import com.taldalor.eams.nopaper.model.QuestionView;
import com.taldalor.eams.nopaper.model.exampaper.ExamCalcAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamCaseAnalysisQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamFillQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamJudgeQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaper;
import com.taldalor.eams.nopaper.model.exampaper.ExamPaperView;
import com.taldalor.eams.nopaper.model.exampaper.ExamQuestion;
import com.taldalor.eams.nopaper.model.exampaper.ExamSelectOption;
import com.taldalor.eams.nopaper.model.location.ExamAnswerPaperRepository;
import com.taldalor.eams.nopaper.model.question.Question;
import com.taldalor.eams.nopaper.service.ExamPaperDistributeService;
import com.taldalor.eams.nopaper.service.ExamPaperGroupService;
import com.taldalor.eams.nopaper.service.ExamPaperService;
import com.taldalor.eams.nopaper.service.QuestionService;
import com.taldalor.eams.nopaper.vo.ExamQuestionVO;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.task.PaperMakeTask;
import com.taldalor.exceptions.DAOException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.teach.RequestHelper;
import com.taldalor.teach.ResponseUtil;
import com.taldalor.teach.pbar.ProcessBarManager;
import com.taldalor.util.DateUtil;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.NumberUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.Zipper;
import com.taldalor.util.web.DisplayTagUtil;
import com.taldalor.web.RequestUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * <b>考试试卷维护操作</b>
 * <p>
 * 考试试卷的查询、分发操作
 */

public class ExamPaperManageAction extends BaseDispatchAction {
    /**
     * Class-wide log4j logger; the paging queries and the query-based delete write their failures
     * here, while other methods log through ExamLogger or print stack traces.
     */
    static private Logger logger = Logger.getLogger(ExamPaperManageAction.class);
    /**
     * Paper group template service: supplies template details, all templates for the free-making
     * page, the questions of a temporary paper, and the free paper-making step itself.
     */
    @Autowired
    private ExamPaperGroupService examPaperGroupService;
    /**
     * Main paper service: lookups by id, soft-retire updates, deletes, paged and unpaged queries,
     * and the refined-paper DBF import and export.
     */
    @Autowired
    private ExamPaperService examPaperService;
    /**
     * Consulted only by deletePapers to learn whether any student has answered a paper before it
     * is removed.
     */
    @Autowired
    private ExamAnswerPaperRepository examAnswerPaperRepository;
    /**
     * Import service shared by the zip and the DBF import flows; it returns how many papers it
     * imported and drives the progress bar itself between the start and span values passed to it.
     */
    @Autowired
    private ExamPaperDistributeService examPaperDistributeService;
    /**
     * Question bank service behind the two AJAX endpoints that let a user browse questions while
     * composing a paper by hand.
     */
    @Autowired
    private QuestionService questionService;
    /**
     * Progress bar registry; makePapers registers its task here before starting so the client can
     * poll progress by task id.
     */
    @Autowired
    private ProcessBarManager pbm;

    /**
     * 删除试卷
     */
    public ActionForward deletePapers(ActionMapping mapping,
                                      ActionForm form, HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        // The checked rows of the list page arrive as string paper ids in pkCheckBoxs; each id is
        // handled on its own, so one failure does not stop the rest.
        ExamPaperManageForm paperManageForm = (ExamPaperManageForm) form;
        String[] pkCheckBoxs = paperManageForm.getPkCheckBoxs();
        ActionMessages actionMessages = new ActionMessages();
        // 删除成功记录条数
        int count = 0;
        for (int i = 0; i < pkCheckBoxs.length; i++) {
            // A fresh ExamPaper carrying only the id is enough for deleteExamPaper; it is also
            // what the catch block reads to name the failed paper.
            ExamPaper examPaper = new ExamPaper();
            try {
                // A non-numeric id throws NumberFormatException here and is reported through the
                // catch block as a failed record.
                Long paperId = Long.parseLong(pkCheckBoxs[i]);
                examPaper.setPaperId(paperId);
                ExamAnswerPaper answerPaper = examAnswerPaperRepository.findByPaperId(paperId);
                // A paper that already has an answer sheet is not deleted but marked with blankOut
                // "2" and saved, so the students' answers keep their paper; this still counts as a
                // success and skips the real delete via continue.
                if (answerPaper != null) { // 有学生答题过
                    ExamPaper currPaper = examPaperService.findById(String.valueOf(paperId));
                    currPaper.setBlankOut("2");
                    examPaperService.updateExamPaper(currPaper);
                    count++;
                    continue;
                }
                examPaperService.deleteExamPaper(examPaper);
                count++;
            } catch (Exception e) {
                // Each failure adds its own message keyed by paper id, so the page can list every
                // id that could not be removed.
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("delete.record.paperId.failed",
                                new Long(examPaper.getPaperId())));
            }
        }
        // When anything failed, a summary with both numbers is saved as an error; for example 5
        // checked ids with 1 failure gives success 4 and failure 5 - 4 = 1. Otherwise a single
        // success message carries the count.
        if (!actionMessages.isEmpty()) { // 存在错误记录
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                    "delete.record.failed", new Integer(count), new Integer(
                    pkCheckBoxs.length - count)));
            saveErrors(request, actionMessages);
        } else {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                    "delete.record.success", new Integer(count)));
            saveMessages(request, actionMessages);
        }
        // 返回到考试试卷导入页面
        if ("1".equals(request.getParameter("import_data_main"))) {
            // The forward follows the page the request came from: "import_data_main"=1 returns to
            // the import list, a non-blank "isRefine" to the refined-paper list, anything else to
            // the ordinary query page.
            return mapping.findForward("query_import_page");
        } else if (!StringUtil.isNullOrBlank(request.getParameter("isRefine"))) {
            return mapping.findForward("query_refine_page");
        }
        return mapping.findForward("query_page");
    }

    /**
     * 随机组卷,返回任务ID
     */
    public ActionForward makePapers(ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        try {
            // The request body is parsed as JSON into the paper-making conditions; any parse error
            // lands in the Throwable handler below and yields state 1.
            PaperMakeCond conds = (PaperMakeCond) RequestUtil.parseJson(request,
                    PaperMakeCond.class);
            // The task is obtained per logged-in user and registered with the progress bar manager
            // before make() is called, so the id returned below can already be polled while making
            // is under way.
            PaperMakeTask task = PaperMakeTask.get(RequestHelper
                    .getLoginUser(request));
            pbm.putProcessBar(task, true);
            task.make(conds);

            // Success response has the shape {"state":0,"taskId":"<id>"}; the client uses the id
            // to follow progress.
            StringBuilder sb = new StringBuilder();
            sb.append("{\"state\":0");
            sb.append(",\"taskId\":\"").append(task.getId()).append("\"}");
            ResponseUtil.renderJson(response, sb.toString());
        } catch (Throwable e) {
            ExamLogger.DEBUG.error("随机组卷发生异常", e);
            ResponseUtil.renderJson(response, "{\"state\":1}");
        }
        return null;
    }

    /**
     * 删除试卷，按照当前页面的查询条件删除指定的试卷
     **/
    public ActionForward deleteQueryUri(ActionMapping mapping,
                                        ActionForm form, HttpServletRequest request,
                                        HttpServletResponse response) throws Exception {
        // Deletes every paper matched by the form's current search criteria rather than a checked
        // list, restricted by the "UnUsed" state and the form's date range.
        ExamPaperManageForm paperManageForm = (ExamPaperManageForm) form;
        ActionMessages actionMessages = new ActionMessages();
        try {
            ExamPaper examPaper = paperManageForm.getExamPaper();
            String processBarId = request.getParameter("BarId");
            // Progress starts at 10 before the query; the loop then spreads the remaining 20..100
            // over the matched papers.
            BarProcess.setProgress(processBarId, 10);
            List papers = examPaperService.selectAllNotPager(examPaper,
                    "UnUsed", paperManageForm.getBeginDate(), paperManageForm.getEndDate());
            int count = 0; // 操作成功条数
            int distributedCount = 0; // 删除失败条数
            int countPrees = 0;
            // Each matched paper is deleted by id through a fresh ExamPaper; an exception on one
            // paper only increments the failure counter, so the loop always visits every paper.
            for (Iterator iter = papers.iterator(); iter.hasNext(); ) {
                ExamPaperView ep = (ExamPaperView) iter.next();
                ExamPaper epcurr = new ExamPaper();
                try {
                    // Progress for item k (1-based) of n is round(k / n * 80) + 20; with 4 papers
                    // this yields 40, 60, 80 and 100. With no papers the loop body never runs, so
                    // there is no division by zero.
                    BarProcess.setProgress(processBarId, (int) Math.round((double) (countPrees + 1) / papers.size() * 80) + 20);
                    countPrees++;
                    epcurr.setPaperId(ep.getPaperId());
                    examPaperService.deleteExamPaper(epcurr);
                    count++;
                } catch (Exception e) {
                    distributedCount++;
                }
            }
            // Forced to 100 after the loop so the bar completes even when the query returned
            // nothing.
            BarProcess.setProgress(processBarId, 100);
            actionMessages.add(
                    ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage(
                            "query.delete.success.count.and.faild.count",
                            new Object[]{new Integer(count),
                                    new Integer(distributedCount)}));
        } catch (Exception e) {
            // A DAOException supplies its own message key for the user; any other exception maps
            // to the generic "errors.general" key.
            if (e instanceof DAOException) {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.general"));
            }
            saveErrors(request, actionMessages);
            logger.error("[示例厂商][无纸化考试系统][无纸化考试]分页查询试卷记录失败",e);
        }
        saveMessages(request, actionMessages);
        return mapping.findForward("query_page");
    }

    /**
     * 分页查询试卷
     */
    public ActionForward selectByPage(ActionMapping mapping, ActionForm form,
                                      HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Lists one page of papers for the ordinary (non-refined) list; the last argument false to
        // selectByPage is what separates it from selectRefineByPage, which passes true.
        ExamPaperManageForm paperManageForm = (ExamPaperManageForm) form;
        if (request.getParameter("clearParam") != null) {
            if (request.getParameter("clearParam").equals("yes")) {
            }
        }
        ActionMessages actionMessages = new ActionMessages();
        try {
            // The page number comes from the display-tag paging parameters and the page size from
            // system properties; the form supplies the paper filter, used state and date range.
            int currentPage = DisplayTagUtil.getPageNumber(request);
            ExamPaper examPaper = paperManageForm.getExamPaper();
            PagingDataContainer pagingDataContainer = examPaperService
                    .selectByPage(currentPage, SystemProperties.getPageSize(),
                            examPaper, paperManageForm.getUsedState(),
                            paperManageForm.getBeginDate(), paperManageForm.getEndDate(), false);
            // "queryList" holds only the current page while "rowsCount" is the total across all
            // pages, which the display tag needs to draw the pager.
            request.setAttribute("queryList", pagingDataContainer.getPageData());
            request.setAttribute("rowsCount", new Integer(pagingDataContainer.getRowsCount()));
        } catch (Exception e) {
            if (e instanceof DAOException) {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.general"));
            }
            saveErrors(request, actionMessages);
            logger.error("[示例厂商][无纸化考试系统][无纸化考试]分页查询试卷记录失败",e);
        }
        // Same return rule as the import flows: "import_data_main"=1 sends the user back to the
        // import list page.
        if ("1".equals(request.getParameter("import_data_main"))) {
            return mapping.findForward("query_import_page");
        }
        return mapping.findForward("query_page");
    }

    /**
     * Imports paper distribution data from an uploaded zip of XML files, in two requests: the
     * first (without "Exam_Paper_Data_Add") only prepares the upload page, the second does the
     * import.
     */
    public ActionForward importExamPapersZip(ActionMapping mapping,
                                             ActionForm form, HttpServletRequest request,
                                             HttpServletResponse response) throws Exception {
        ExamPaperManageForm paperForm = (ExamPaperManageForm) form;
        // On the first request a directory under /Module/NoPaper/Upload/ExamPapers/ with a random
        // suffix in 1..10000 is stored on the form; the page posts it back on the second request.
        if (request.getParameter("Exam_Paper_Data_Add") == null) {
            // 设定上传附件的保存目录
            paperForm.setUploadFileSaveURI("/Module/NoPaper/Upload/ExamPapers/"
                    + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
            return mapping.findForward("import_examPaper_page");
        }
        FormFile theFormFile = paperForm.getTheFormFile();
        ActionMessages actionMessages = new ActionMessages();
        // The directory posted back must resolve to a path strictly inside the ExamPapers upload
        // base, otherwise the request is rejected before any file is written.
        if (!isInUploadDir(request, paperForm.getUploadFileSaveURI(), "/Module/NoPaper/Upload/ExamPapers/")) {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                    "please.confirm.exampaper.successed"));
            saveErrors(request, actionMessages);
            return mapping.findForward("import_examPaper_page");
        }
        // Only a zip file is accepted; anything else returns to the upload page with the "zip"
        // type-limit message.
        if (!isZip(theFormFile)) { // 校验文件格式（Zip）
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("upload.file.type.limit", "zip"));
            saveErrors(request, actionMessages);
            return mapping.findForward("import_examPaper_page");
        }
        String processBarId = request.getParameter("BarId");
        BarProcess.setProgress(processBarId, 0);
        // 保存上传的压缩包
        saveUploadFile(theFormFile, "examPaper" + ".zip", getRealPath(request, paperForm.getUploadFileSaveURI()));
        BarProcess.setProgress(processBarId, 10);
        // The form file's temporary storage is released once its content has been saved to disk.
        theFormFile.destroy();
        String fileName = request.getSession().getServletContext().getRealPath(
                paperForm.getUploadFileSaveURI() + "/" + "examPaper" + ".zip");
        File file = new File(fileName);

        Zipper zip = new Zipper();
        // 如果压缩包不存在
        if (!file.exists()) {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                    "please.confirm.exampaper.successed"));
            saveErrors(request, actionMessages);
            return mapping.findForward("import_examPaper_page");
        }
        try {
            // Extracts the XML entries next to the archive, passing the bar id so the unzip step
            // can report progress; afterwards the bar is set to 20.
            zip
                    .UnZip(
                            request.getSession().getServletContext().getRealPath(
                                    paperForm.getUploadFileSaveURI()), fileName,
                            "xml", processBarId);
            BarProcess.setProgress(processBarId, 20);
            int importcount = 0;
            // readfile yields the extracted files as a map read with integer keys 0..size-1, each
            // value a file path; a null map means nothing to import and the count stays 0.
            Map xmllist = zip.readfile(request.getSession()
                    .getServletContext().getRealPath(
                            paperForm.getUploadFileSaveURI()), null);
            if (xmllist != null) {
                int barpret = 20;
                for (int i = 0; i < xmllist.size(); i++) {
                    // Each file gets an equal share of the 80 progress points left after
                    // unzipping; with 3 files bar = round(80 / 3) = 27, and the import service
                    // advances the bar from barpret by that span.
                    int bar = (int) Math.round(80.0 / xmllist.size());
                    // Entries that are not XML are skipped, which leaves importcount and barpret
                    // untouched for them.
                    if (isXml((String) xmllist.get(i))) {
                        String xmlFilePath = (String) xmllist.get(i);
                        int ic = examPaperDistributeService
                                .importExamPaperDistribute(xmlFilePath,
                                        processBarId, true, barpret, bar);
                        // After file i the bar is set to round((i + 1) / n * 80) + 20, and barpret
                        // takes the same value as the start for the next file; for 3 files this
                        // gives 47, 73 and 100.
                        BarProcess.setProgress(processBarId, (int) Math.round((double) (i + 1) / xmllist.size() * 80) + 20);
                        barpret = (int) Math.round((double) (i + 1) / xmllist.size() * 80) + 20;
                        // 删除xml文件
                        File f = new File((String) xmllist.get(i));
                        if (f.exists()) {
                            f.delete();
                        }
                        importcount = importcount + ic;
                    }
                }
            }
            BarProcess.setProgress(processBarId, 100);
            // Zero papers across all files counts as a failed import and returns immediately,
            // before the upload directory is removed.
            if (importcount <= 0) {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage(
                                "accept.exam.paper.data.failed"));
                saveErrors(request, actionMessages);
                return mapping.findForward(" ");
            }
            // actionMessages is still empty here on the success path, so this always saves the
            // success message with the total imported.
            if (actionMessages.isEmpty()) {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage(
                                "accept.exam.paper.successed",
                                new Integer(importcount)));
                saveMessages(request, actionMessages);

            }
            // 删除附件目录
            if (!StringUtil.isNullOrBlank(paperForm.getUploadFileSaveURI())) {
                deleteRealPath(request, paperForm.getUploadFileSaveURI());
            }
        } catch (Exception e) {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage(
                            "accept.exam.paper.data.failed"));
            saveErrors(request, actionMessages);
        }
        if ("1".equals(request.getParameter("import_data_main"))) {
            return mapping.findForward("query_import_page");
        }
        return mapping.findForward("query_page");
    }

    /**
     * 导入考试试卷
     */
    public ActionForward importExamPapersDBF(ActionMapping mapping,
                                             ActionForm form, HttpServletRequest request,
                                             HttpServletResponse response) throws Exception {
        // Single-file counterpart of the zip import: same two-step directory setup and checks, but
        // the upload must pass isDbf and is imported directly.
        ExamPaperManageForm paperForm = (ExamPaperManageForm) form;
        if (request.getParameter("Exam_Paper_Data_Add") == null) {
            // 设定上传附件的保存目录
            paperForm.setUploadFileSaveURI("/Module/NoPaper/Upload/ExamPapers/"
                    + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
            return mapping.findForward("import_examPaper_page_dbf");
        }
        FormFile theFormFile = paperForm.getTheFormFile();
        ActionMessages actionMessages = new ActionMessages();
        if (!isInUploadDir(request, paperForm.getUploadFileSaveURI(), "/Module/NoPaper/Upload/ExamPapers/")) {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                    "please.confirm.exampaper.successed"));
            saveErrors(request, actionMessages);
            return mapping.findForward("import_examPaper_page_dbf");
        }
        if (!isDbf(theFormFile)) {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("upload.file.type.limit", "dbf"));
            saveErrors(request, actionMessages);
            return mapping.findForward("import_examPaper_page_dbf");
        }
        // The DBF upload is stored under the name examPaper.xml and that file path is handed to
        // the import service.
        saveUploadFile(theFormFile, "examPaper" + ".xml", getRealPath(request, paperForm.getUploadFileSaveURI()));
        theFormFile.destroy(); // 删除临时文件

        String fileName = request.getSession().getServletContext().getRealPath(
                paperForm.getUploadFileSaveURI() + "/" + "examPaper" + ".xml");
        File file = new File(fileName);
        if (!file.exists()) {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                    "please.confirm.exampaper.successed"));
            saveErrors(request, actionMessages);
            return mapping.findForward("import_examPaper_page_dbf");
        }
        try {
            // Progress runs from 1 straight to 100; the arguments false, 0, 0 tell the import
            // service that this is not part of a zip batch and give it no progress span.
            String processBarId = request.getParameter("BarId");
            BarProcess.setProgress(processBarId, 1);
            int import_count = examPaperDistributeService
                    .importExamPaperDistribute(fileName,
                            processBarId, false, 0, 0);
            BarProcess.setProgress(processBarId, 100);
            // Zero imported papers is a failure and forwards to the query page without removing
            // the upload directory.
            if (import_count <= 0) { // 导入失败
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage(
                                "accept.exam.paper.data.failed"));
                saveErrors(request, actionMessages);
                return mapping.findForward("query_page");
            }
            if (actionMessages.isEmpty()) {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage(
                                "accept.exam.paper.successed",
                                new Integer(import_count)));
                saveMessages(request, actionMessages);

            }
            // 删除附件目录
            if (!StringUtil.isNullOrBlank(paperForm.getUploadFileSaveURI())) {
                deleteRealPath(request, paperForm.getUploadFileSaveURI());
            }
        } catch (Exception e) {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage(
                            "accept.exam.paper.data.failed"));
            saveErrors(request, actionMessages);
        }
        if ("1".equals(request.getParameter("import_data_main"))) {
            return mapping.findForward("query_import_page");
        }
        return mapping.findForward("query_page");
    }

    /**
     * 查看试卷具体信息
     */
    public ActionForward viewExamPaper(ActionMapping mapping,
                                       ActionForm form, HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        ExamPaper paper = null;
        // Shows a single paper looked up by the "id" parameter; an unknown id yields an "Error"
        // forward with a message naming that id.
        String id = request.getParameter("id");
        try {
            //查询试卷
            paper = examPaperService.findById(id);
            if (paper == null) {
                request.setAttribute("msg", "试卷[" + id + "]不存在");
                return mapping.findForward("Error");
            } else {
                //设置试卷到请求
                request.setAttribute("ExamPaper", paper);
                return mapping.findForward("view_page");
            }
        } catch (Throwable e) {
            ExamLogger.DEBUG.error("查看试卷发生异常", e);
        }
        //设置请求
        request.setAttribute("msg", "查看试卷发生系统错误");
        return mapping.findForward("Error");
    }

    /**
     * Prepares a paper for display: every question title, description and option is decrypted and
     * renumbered in place on the model objects, then the list and a summary map go on the request
     * for "load_page".
     */
    public ActionForward loadExamPaper(ActionMapping mapping,
                                       ActionForm form, HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        try {
            String paperId = request.getParameter("paperId");
            ExamPaper paper = examPaperService.findExamPaperById(paperId);
            // Questions come from the paper in its sorted order; numbering below restarts whenever
            // the question type changes, so questions of one type are expected to sit next to each
            // other.
            List results = paper.getSortExamQuestions();
            List ls = new ArrayList();
            ExamQuestion eq = new ExamQuestion();
            // 解密
            DesEncrypter desCrypter = new DesEncrypter();
            int cnt = 0;
            String type = "";
            String tmp = "";
            for (int i = 0; i < results.size(); i++) {

                eq = (ExamQuestion) results.get(i);
                // Numbering per type: for types A, A, B the titles become "1、…", "2、…" and "1、…";
                // the decrypted title is also suffixed with the question's score.
                tmp = Common.ExamQuestionTypeOf(eq);
                eq.setQuestionTypeName(Common.QuestionTypeName(eq));
                if (!type.equals(tmp)) {
                    cnt = 0;
                    type = tmp;
                }
                cnt++;
                tmp = "";
                String question_title = desCrypter.decrypt(eq.getQuestionTitle());
                eq.setQuestionTitle(cnt + "、" + question_title + "(本题分数：" + eq.getQuestionPoint() + "分)");
                eq.setQuestionDesc(desCrypter.decrypt(eq.getQuestionDesc()));
                // The branches below depend on the concrete question subclass; fill-in questions
                // only get their title and description decrypted and their options are left
                // untouched.
                boolean b_sin = eq instanceof ExamFillQuestion;
                boolean b_jud = eq instanceof ExamJudgeQuestion;
                boolean b_count = eq instanceof ExamCalcAnalysisQuestion;
                boolean b_ce = eq instanceof ExamCaseAnalysisQuestion;
                String answerNum = "";
                if (!b_sin) {
                    if (b_count) {
                        // Calculation-analysis questions hold sub-questions; each sub title is
                        // decrypted and prefixed "(n)", and each option is decrypted and shown as
                        // "  <letter>、<content>".
                        List ag_list = eq.getExamQuestionList();
                        Iterator it = ag_list.iterator();
                        int aCount = 1;
                        String answer = "";
                        while (it.hasNext()) {
                            ExamQuestion qsub = (ExamQuestion) it.next();
                            question_title = desCrypter.decrypt(qsub.getQuestionTitle());
                            qsub.setQuestionTitle("(" + aCount + ")" + question_title);
                            List options = qsub.getOptions();
                            String sub = "";
                            for (Iterator itor = options.iterator(); itor.hasNext(); ) {
                                ExamSelectOption option = (ExamSelectOption) itor.next();
                                option.setOptionContent("  " + option.getOptionLetter() + "、"
                                        + desCrypter.decrypt(option.getOptionContent()));
                                // Letters of the correct options are joined per sub-question, e.g.
                                // sub-question 1 with answers A and C gives " (1)A、C".
                                if (option.isAnswer()) {
                                    if (sub.length() > 0) {
                                        sub += "、" + option.getOptionLetter();
                                    } else {
                                        sub += " (" + aCount + ")" + option.getOptionLetter();
                                    }
                                }
                            }
                            aCount++;
                            answer += sub;
                        }

                    } else if (b_ce) {
                        // Case-analysis sub-questions get "(n)" titles; their options are read in
                        // threes, a new group starting at every index divisible by 3, so six
                        // options a..f compose "(1)a,b,c;d,e,f". The options themselves are not
                        // modified.
                        List ag_list = eq.getExamQuestionList();
                        Iterator it = ag_list.iterator();
                        int aCount = 1;
                        String answer = "";
                        while (it.hasNext()) {
                            ExamQuestion qsub = (ExamQuestion) it.next();
                            question_title = desCrypter.decrypt(qsub.getQuestionTitle());
                            qsub.setQuestionTitle("(" + aCount + ")" + question_title);
                            List options = qsub.getOptions();
                            String sub = "";
                            for (int j = 0; j < options.size(); j++) {
                                ExamSelectOption option = (ExamSelectOption) options.get(j);
                                if (j % 3 == 0) {
                                    if (j == 0) {
                                        sub += "(" + aCount + ")" + desCrypter.decrypt(option.getOptionContent());
                                    } else {
                                        sub += ";" + desCrypter.decrypt(option.getOptionContent());
                                    }
                                } else {
                                    sub += "," + desCrypter.decrypt(option.getOptionContent());
                                }


                            }
                            answer += sub;
                            aCount++;
                        }

                    } else if (b_jud) {
                        // Judge questions have their option text cleared so only the letters
                        // remain; the correct option's letter decides the mark, "A" giving √ and
                        // any other letter ×.
                        List options = eq.getOptions();
                        String mark_ = "";
                        for (Iterator itor = options.iterator(); itor.hasNext(); ) {
                            ExamSelectOption option = (ExamSelectOption) itor.next();
                            option.setOptionContent("");
                            if (option.isAnswer()) {
                                if ("A".equals(option.getOptionLetter())) {
                                    mark_ = "√";
                                } else {
                                    mark_ = "×";
                                }
                            }
                        }
                    } else {
                        // All remaining types (the plain choice questions) get decrypted,
                        // letter-prefixed options and their correct letters joined with "、", e.g.
                        // "A、C".
                        List options = eq.getOptions();
                        for (Iterator itor = options.iterator(); itor.hasNext(); ) {
                            ExamSelectOption option = (ExamSelectOption) itor.next();
                            option.setOptionContent("  " + option.getOptionLetter() + "、"
                                    + desCrypter.decrypt(option.getOptionContent()));
                            if (option.isAnswer()) {
                                if (answerNum.length() > 0) {
                                    answerNum += "、" + option.getOptionLetter();
                                } else {
                                    answerNum += option.getOptionLetter();
                                }
                            }
                        }
                    }

                }
            }
            request.setAttribute("result", results);
            // Paper-level fields are turned into strings for the page; "flag" is passed through
            // unchanged from the request.
            Map map_paper = new HashMap();
            map_paper.put("subjectName", paper.getSubjectName());
            map_paper.put("paperId", paper.getPaperId() + "");
            map_paper.put("paperGrade", paper.getPaperGrade() + "");
            map_paper.put("paperMinute", paper.getPaperMinute() + "");
            request.setAttribute("paperMap", map_paper);
            request.setAttribute("flag", request.getParameter("flag"));
        } catch (Exception e) {
            e.printStackTrace();
            request.setAttribute("msg", "加载试卷发生系统错误");
            return mapping.findForward("Error");
        }

        return mapping.findForward("load_page");
    }

    public void ajaxTempDetail(ActionMapping mapping,
                               ActionForm form, HttpServletRequest request,
                               HttpServletResponse response) throws Exception {
        // Returns the items of one paper group template as a JSON array of objects with type, type
        // display name, question count, per-question grade and total grade.
        String groupTempId = request.getParameter("groupTempId");
        List paperGroupTempItemssdfsd = examPaperGroupService.findById(groupTempId).getTempItems();
        JsonObject objTemp = new JsonObject();
        JsonArray arrTemp = new JsonArray();
        // Items are emitted in the template's own list order, one object per item.
        List paperGroupTempItems = paperGroupTempItemssdfsd;
        for (Iterator iterator = paperGroupTempItems.iterator(); iterator
                .hasNext(); ) {
            PaperGroupTempItem paperGroupTempItem = (PaperGroupTempItem) iterator
                    .next();
            JsonObject objTemp2 = new JsonObject();
            objTemp2.addProperty("questionType", paperGroupTempItem
                    .getQuestionType());
            objTemp2.addProperty("questionTypeName", Common
                    .QuestionTypeName(paperGroupTempItem.getQuestionType()));
            objTemp2.addProperty("questionNum", paperGroupTempItem
                    .getQuestionNum());
            objTemp2.addProperty("perQuestionGrade", paperGroupTempItem
                    .getPerQuestionGrade());
            objTemp2.addProperty("questionTotalGrade", paperGroupTempItem
                    .getQuestionTotalGrade());
            arrTemp.add(objTemp2);
        }
        ResponseUtil.renderText(response, arrTemp.toString());
    }

    /**
     * 查询试题库(ajax)
     */
    public void ajaxQuestion(ActionMapping mapping,
                             ActionForm form, HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        // Filters arrive as plain parameters; operUserId is URL-decoded as UTF-8 because it may
        // carry a non-ASCII user name.
        String subjectId = request.getParameter("subjectId");
        String questionType = request.getParameter("questionType");
        String sectionId = request.getParameter("sectionId");
        String difficultyId = request.getParameter("difficultyId");
        String operUserId = request.getParameter("operUserId");
        if (!StringUtil.isNullOrBlank(operUserId)) {
            operUserId = URLDecoder.decode(operUserId, "UTF-8");
        }
        // The filters are routed through an ExamQuestionForm's view object and then converted by
        // toQuestionCond, the same conversion ajaxQuestionPageCount uses, so both endpoints always
        // agree on the matched set.
        ExamQuestionForm examQuestionForm = new ExamQuestionForm();
        examQuestionForm.getExamQuestionVO().setSubjectPid(subjectId);
        examQuestionForm.getExamQuestionVO().setQuestionTypeId(questionType);
        examQuestionForm.getExamQuestionVO().setSection(sectionId);
        examQuestionForm.getExamQuestionVO().setDifficultyId(difficultyId);
        examQuestionForm.getExamQuestionVO().setOperUserName(operUserId);
        // Only one page of matching questions is loaded, chosen by RequestUtil.getPageIdx; each
        // row is then reloaded in full by id to get its options and sub-questions.
        List pageData = new ArrayList(questionService.selectByPage(RequestUtil.getPageIdx(request),
                SystemProperties.getPageSize(), toQuestionCond(examQuestionForm.getExamQuestionVO())).getPageData());

        JsonArray questionList = new JsonArray();
        JsonObject objQuestion = new JsonObject();
        JsonArray questionOptionList = new JsonArray();
        JsonObject questionOption = new JsonObject();
        JsonArray questionChildList = new JsonArray();

        for (Iterator iterator = pageData.iterator(); iterator.hasNext(); ) {
            Question questionView = (Question) iterator.next();
            objQuestion = new JsonObject();
            ExamQuestionVO questionNew = questionService
                    .findByPK(questionView.getQuestionId() + "");

            objQuestion.addProperty("title", questionNew.getQuestionName());
            objQuestion.addProperty("questionId", questionView.getQuestionId());
            objQuestion.addProperty("questionType", questionNew
                    .getQuestionTypeId());

            // 非填空题
            if (!QuestionType.fill.equals(questionNew.getQuestionTypeId())) {
                // 计算分析题或案例分析题
                if (QuestionType.calcAnalysis.equals(questionNew
                        .getQuestionTypeId())
                        || QuestionType.caseAnalysis.equals(questionNew
                        .getQuestionTypeId())) {
                    // For calculation- and case-analysis questions each sub-question becomes an
                    // object with a "(n)"-prefixed title and its own options list.
                    List questionChild = questionNew.getSubQuestionList();
                    int i = 1;
                    // childs数组
                    questionChildList = new JsonArray();
                    for (Iterator iterator2 = questionChild.iterator(); iterator2
                            .hasNext(); ) {
                        ExamQuestionVO examQuestionVO = (ExamQuestionVO) iterator2
                                .next();
                        questionOption = new JsonObject();
                        questionOption.addProperty("title", "(" + i + ")"
                                + examQuestionVO.getQuestionName());

                        String[] questionItemContent = examQuestionVO
                                .getQuestionItemContents();
                        String[] answerState = examQuestionVO.getAnswerStates();

                        JsonObject objAnswer = null;
                        // options.optionContent数组
                        JsonArray options = new JsonArray();
                        // Calculation options are labelled by position from QUESTION_ITEM_NAMES,
                        // so their count may not exceed that array's length; case options are sent
                        // unlabelled. answerStates is read at the same indexes and must be at
                        // least as long.
                        if (QuestionType.calcAnalysis.equals(questionNew
                                .getQuestionTypeId())) {
                            for (int j = 0; j < questionItemContent.length; j++) {
                                objAnswer = new JsonObject();

                                objAnswer
                                        .addProperty(
                                                "optionContent",
                                                ExamQuestionVO.QUESTION_ITEM_NAMES[j]
                                                        + "、"
                                                        + questionItemContent[j]);
                                objAnswer.addProperty("isAnswer", answerState[j]);
                                options.add(objAnswer);
                            }
                        } else {// case子选项
                            for (int j = 0; j < questionItemContent.length; j++) {
                                objAnswer = new JsonObject();
                                objAnswer.addProperty("optionContent",
                                        questionItemContent[j]);
                                objAnswer.addProperty("isAnswer", answerState[j]);
                                options.add(objAnswer);
                            }
                        }
                        i++;
                        // The options array is stored as a JSON string inside the object, and
                        // "childs" likewise below, so the client has to parse these values a
                        // second time.
                        questionOption.addProperty("options", options
                                .toString());

                        questionChildList.add(questionOption);
                    }
                    objQuestion.addProperty("childs", questionChildList
                            .toString());
                    questionList.add(objQuestion);
                } else {
                    // Plain choice and judge questions carry a flat options list, each entry
                    // labelled from QUESTION_ITEM_NAMES by position and flagged with its answer
                    // state.
                    String[] questionItemContent = questionNew
                            .getQuestionItemContents();
                    String[] answerState = questionNew.getAnswerStates();

                    questionOptionList = new JsonArray();
                    JsonObject options = null;
                    for (int i = 0; i < questionItemContent.length; i++) {
                        options = new JsonObject();

                        options
                                .addProperty(
                                        "optionContent",
                                        ExamQuestionVO.QUESTION_ITEM_NAMES[i]
                                                + "、"
                                                + questionItemContent[i]);
                        options.addProperty("isAnswer", answerState[i]);
                        questionOptionList
                                .add(options);
                    }
                    objQuestion.addProperty("options", questionOptionList
                            .toString());

                    questionList.add(objQuestion);
                }
            }
        }
        ResponseUtil.renderText(response, questionList.toString());
    }

    /**
     * 查询试题库的分页
     */
    public void ajaxQuestionPageCount(ActionMapping mapping,
                                      ActionForm form, HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        // Uses exactly the same filters as ajaxQuestion so the page count matches the pages that
        // endpoint can serve.
        String subjectId = request.getParameter("subjectId");
        String questionType = request.getParameter("questionType");
        String sectionId = request.getParameter("sectionId");
        String difficultyId = request.getParameter("difficultyId");
        String operUserId = request.getParameter("operUserId");
        if (!StringUtil.isNullOrBlank(operUserId)) {
            operUserId = URLDecoder.decode(operUserId, "UTF-8");
        }
        ExamQuestionForm examQuestionForm = new ExamQuestionForm();
        examQuestionForm.getExamQuestionVO().setSubjectPid(subjectId);
        examQuestionForm.getExamQuestionVO().setQuestionTypeId(questionType);
        examQuestionForm.getExamQuestionVO().setSection(sectionId);
        examQuestionForm.getExamQuestionVO().setDifficultyId(difficultyId);
        examQuestionForm.getExamQuestionVO().setOperUserName(operUserId);

        // Only the total row count of the first page's query is used; the page data itself is
        // discarded.
        int totalNum = questionService.selectByPage(1, SystemProperties.getPageSize(),
                toQuestionCond(examQuestionForm.getExamQuestionVO())).getRowsCount();
        // Ceiling division: 45 rows with page size 20 gives (45 + 19) / 20 = 3 pages, and 0 rows
        // gives 0.
        int maxPage = (totalNum + SystemProperties.getPageSize() - 1) / SystemProperties.getPageSize();
        JsonObject objQuestion = new JsonObject();
        objQuestion.addProperty("maxPage", maxPage);

        ResponseUtil.renderText(response, objQuestion.toString());
    }

    /**
     * 自由组卷
     */
    public ActionForward freeMakePapers(ActionMapping mapping,
                                        ActionForm form, HttpServletRequest request,
                                        HttpServletResponse response) throws Exception {
        // Builds a paper from hand-picked question ids under a group template; endDate is optional
        // and must use yyyy-MM-dd when present.
        String endDate = request.getParameter("endDate");
        String questionIds = request.getParameter("questionIds");
        String groupTempId = request.getParameter("groupTempId");

        ExamPaper examPaper = new ExamPaper();
        if (endDate != null && endDate.length() > 0) {
            examPaper.setEndDate(DateUtil.convertStrToDate(endDate, "yyyy-MM-dd"));
        }
        // groupTempId is required: a missing or non-numeric value throws here and propagates to
        // the framework instead of producing a JSON reply.
        examPaper.setGroupTempId(Long.parseLong(groupTempId));
        // The subject is taken from the template, and the operator from the logged-in user.
        examPaper.setSubjectId(examPaperGroupService.findById(groupTempId).getSubject().getSubjectId());
        examPaper.setOperUserName(getLoginUser(request).getUserName());
        examPaperGroupService.makePapersFree(examPaper,
                questionIds, groupTempId);
        // The reply is {"success":"success"} whenever makePapersFree returns; failures only
        // surface as exceptions.
        JsonObject objResult = new JsonObject();
        objResult.addProperty("success", "success");
        ResponseUtil.renderText(response, objResult.toString());
        return null;
    }

    /**
     * 显示临时卷
     */
    public ActionForward showTempPapers(ActionMapping mapping,
                                        ActionForm form, HttpServletRequest request,
                                        HttpServletResponse response) throws Exception {
        // Previews a temporary paper made of the given question ids before it is saved; the
        // per-type parameters are echoed back as request attributes for the preview page.
        String groupTempId = request.getParameter("groupTempId");
        String questionIds = request.getParameter("questionIds");
        String singleSelect = request.getParameter("singleSelect");
        String multiSelect = request.getParameter("multiSelect");
        String judge = request.getParameter("judge");
        String caseAnalysis = request.getParameter("caseAnalysis");
        String calcAnalysis = request.getParameter("calcAnalysis");
        request.setAttribute("singleSelect", singleSelect);
        request.setAttribute("multiSelect", multiSelect);
        request.setAttribute("judge", judge);
        request.setAttribute("caseAnalysis", caseAnalysis);
        request.setAttribute("calcAnalysis", calcAnalysis);
        try {
            // The questions are fetched for the ids within the template; titles are decrypted and
            // numbered per type exactly as in loadExamPaper, and questionTypeId is also set from
            // the computed type.
            List results = examPaperGroupService.fetchQuestions(questionIds,
                    groupTempId);
            List ls = new ArrayList();
            ExamQuestion eq = new ExamQuestion();
            // 解密
            DesEncrypter desCrypter = new DesEncrypter();
            int cnt = 0;
            String type = "";
            String tmp = "";
            for (int i = 0; i < results.size(); i++) {

                eq = (ExamQuestion) results.get(i);
                tmp = Common.ExamQuestionTypeOf(eq);
                eq.setQuestionTypeName(Common.QuestionTypeName(eq));
                eq.setQuestionTypeId(Common.ExamQuestionTypeOf(eq));
                if (!type.equals(tmp)) {
                    cnt = 0;
                    type = tmp;
                }
                cnt++;
                tmp = "";
                String question_title = desCrypter.decrypt(eq.getQuestionTitle());
                eq.setQuestionTitle(cnt + "、" + question_title + "(本题分数：" + eq.getQuestionPoint() + "分)");

                // This preview differs from the other views: descriptions stay as stored,
                // case-analysis sub-questions only get their titles decrypted with their options
                // left as stored, and judge options are decrypted and letter-prefixed rather than
                // cleared.
                boolean b_sin = eq instanceof ExamFillQuestion;
                boolean b_jud = eq instanceof ExamJudgeQuestion;
                boolean b_count = eq instanceof ExamCalcAnalysisQuestion;
                boolean b_ce = eq instanceof ExamCaseAnalysisQuestion;
                if (!b_sin) {
                    if (b_count) {
                        List ag_list = eq.getExamQuestionList();
                        Iterator it = ag_list.iterator();
                        int aCount = 1;
                        String answer = "";
                        while (it.hasNext()) {
                            ExamQuestion qsub = (ExamQuestion) it.next();
                            question_title = desCrypter.decrypt(qsub.getQuestionTitle());
                            qsub.setQuestionTitle("(" + aCount + ")" + question_title);
                            List options = qsub.getOptions();

                            for (Iterator itor = options.iterator(); itor.hasNext(); ) {
                                ExamSelectOption option = (ExamSelectOption) itor.next();
                                option.setOptionContent("  " + option.getOptionLetter() + "、"
                                        + desCrypter.decrypt(option.getOptionContent()));


                            }
                            aCount++;

                        }

                    } else if (b_ce) {
                        List ag_list = eq.getExamQuestionList();
                        Iterator it = ag_list.iterator();
                        int aCount = 1;
                        String answer = "";
                        while (it.hasNext()) {
                            ExamQuestion qsub = (ExamQuestion) it.next();
                            question_title = desCrypter.decrypt(qsub.getQuestionTitle());
                            qsub.setQuestionTitle("(" + aCount + ")" + question_title);
                            List options = qsub.getOptions();

                            aCount++;
                        }

                    } else if (b_jud) {
                        List options = eq.getOptions();
                        for (Iterator itor = options.iterator(); itor.hasNext(); ) {
                            ExamSelectOption option = (ExamSelectOption) itor.next();
                            option.setOptionContent("  " + option.getOptionLetter() + "、"
                                    + desCrypter.decrypt(option.getOptionContent()));


                        }
                    } else {
                        List options = eq.getOptions();
                        for (Iterator itor = options.iterator(); itor.hasNext(); ) {
                            ExamSelectOption option = (ExamSelectOption) itor.next();
                            option.setOptionContent("  " + option.getOptionLetter() + "、"
                                    + desCrypter.decrypt(option.getOptionContent()));

                        }
                    }

                }
            }

            request.setAttribute("result", results);
            request.setAttribute("questionIds", questionIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapping.findForward("view_temp_page");

    }

    /**
     * 查看已使用的试卷
     */
    public ActionForward viewExamUsedPaper(ActionMapping mapping,
                                           ActionForm form, HttpServletRequest request,
                                           HttpServletResponse response) throws Exception {
        // Shows a paper that has already been used, taking the first checked id from the list
        // form; the decryption and formatting match loadExamPaper except that no "flag" attribute
        // is set.
        ExamPaperManageForm paperForm = (ExamPaperManageForm) form;
        ExamPaper ek = null;
        try {
            String id = paperForm.getPkCheckBoxs()[0];
            ek = examPaperService.findExamPaperById(id);
            List results = ek.getSortExamQuestions();
            List ls = new ArrayList();
            ExamQuestion eq = new ExamQuestion();
            // 解密
            DesEncrypter desCrypter = new DesEncrypter();
            int cnt = 0;
            String type = "";
            String tmp = "";
            for (int i = 0; i < results.size(); i++) {

                eq = (ExamQuestion) results.get(i);
                tmp = Common.ExamQuestionTypeOf(eq);
                eq.setQuestionTypeName(Common.QuestionTypeName(eq));
                if (!type.equals(tmp)) {
                    cnt = 0;
                    type = tmp;
                }
                cnt++;
                tmp = "";
                String question_title = desCrypter.decrypt(eq.getQuestionTitle());
                eq.setQuestionTitle(cnt + "、" + question_title + "(本题分数：" + eq.getQuestionPoint() + "分)");
                eq.setQuestionDesc(desCrypter.decrypt(eq.getQuestionDesc()));
                boolean b_sin = eq instanceof ExamFillQuestion;
                boolean b_jud = eq instanceof ExamJudgeQuestion;
                boolean b_count = eq instanceof ExamCalcAnalysisQuestion;
                boolean b_ce = eq instanceof ExamCaseAnalysisQuestion;
                String answerNum = "";
                if (!b_sin) {
                    if (b_count) {
                        List ag_list = eq.getExamQuestionList();
                        Iterator it = ag_list.iterator();
                        int aCount = 1;
                        String answer = "";
                        while (it.hasNext()) {
                            ExamQuestion qsub = (ExamQuestion) it.next();
                            question_title = desCrypter.decrypt(qsub.getQuestionTitle());
                            qsub.setQuestionTitle("(" + aCount + ")" + question_title);
                            List options = qsub.getOptions();
                            String sub = "";
                            for (Iterator itor = options.iterator(); itor.hasNext(); ) {
                                ExamSelectOption option = (ExamSelectOption) itor.next();
                                option.setOptionContent("  " + option.getOptionLetter() + "、"
                                        + desCrypter.decrypt(option.getOptionContent()));
                                if (option.isAnswer()) {
                                    if (sub.length() > 0) {
                                        sub += "、" + option.getOptionLetter();
                                    } else {
                                        sub += " (" + aCount + ")" + option.getOptionLetter();
                                    }
                                }
                            }
                            aCount++;
                            answer += sub;
                        }

                    } else if (b_ce) {
                        List ag_list = eq.getExamQuestionList();
                        Iterator it = ag_list.iterator();
                        int aCount = 1;
                        String answer = "";
                        while (it.hasNext()) {
                            ExamQuestion qsub = (ExamQuestion) it.next();
                            question_title = desCrypter.decrypt(qsub.getQuestionTitle());
                            qsub.setQuestionTitle("(" + aCount + ")" + question_title);
                            List options = qsub.getOptions();
                            String sub = "";
                            for (int j = 0; j < options.size(); j++) {
                                ExamSelectOption option = (ExamSelectOption) options.get(j);
                                if (j % 3 == 0) {
                                    if (j == 0) {
                                        sub += "(" + aCount + ")" + desCrypter.decrypt(option.getOptionContent());
                                    } else {
                                        sub += ";" + desCrypter.decrypt(option.getOptionContent());
                                    }
                                } else {
                                    sub += "," + desCrypter.decrypt(option.getOptionContent());
                                }


                            }
                            answer += sub;
                            aCount++;
                        }

                    } else if (b_jud) {
                        List options = eq.getOptions();
                        String mark_ = "";
                        for (Iterator itor = options.iterator(); itor.hasNext(); ) {
                            ExamSelectOption option = (ExamSelectOption) itor.next();
                            option.setOptionContent("");
                            if (option.isAnswer()) {
                                if ("A".equals(option.getOptionLetter())) {
                                    mark_ = "√";
                                } else {
                                    mark_ = "×";
                                }
                            }
                        }
                    } else {
                        List options = eq.getOptions();
                        for (Iterator itor = options.iterator(); itor.hasNext(); ) {
                            ExamSelectOption option = (ExamSelectOption) itor.next();
                            option.setOptionContent("  " + option.getOptionLetter() + "、"
                                    + desCrypter.decrypt(option.getOptionContent()));
                            if (option.isAnswer()) {
                                if (answerNum.length() > 0) {
                                    answerNum += "、" + option.getOptionLetter();
                                } else {
                                    answerNum += option.getOptionLetter();
                                }
                            }
                        }
                    }

                }
            }
            request.setAttribute("result", results);
            Map map_paper = new HashMap();
            map_paper.put("subjectName", ek.getSubjectName());
            map_paper.put("paperId", ek.getPaperId() + "");
            map_paper.put("paperGrade", ek.getPaperGrade() + "");
            map_paper.put("paperMinute", ek.getPaperMinute() + "");
            request.setAttribute("paperMap", map_paper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapping.findForward("view_usedpage");
    }

    /**
     * 导出试卷配置页面
     */
    public ActionForward exportExamPaperConf(ActionMapping mapping,
                                             ActionForm form, HttpServletRequest request,
                                             HttpServletResponse response) throws Exception {
        // Loads every checked paper so the export configuration page can list them; no ids being
        // checked means an empty list.
        ExamPaperManageForm paperForm = (ExamPaperManageForm) form;
        String[] ids = paperForm.getPkCheckBoxs();
        List list = new ArrayList();
        for(int i=0;i<ids.length;i++){
            list.add(examPaperService.findById(ids[i]));
        }
        request.setAttribute("examPapers", list);
        return mapping.findForward("export_conf");
    }

    //导出试卷
    public ActionForward exportExamPaper(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String processBarId = request.getParameter("BarId");
        BarProcess.setProgress(processBarId, 1);
        // "params" is a comma-separated list of "id:name" pairs with all double quotes stripped,
        // e.g. "12:Final","15:Mid" becomes 12:Final and 15:Mid; blank entries are skipped.
        String id = request.getParameter("params");
        String[] ids = id.replaceAll("\"","").split(",");
        ExamPaper examPaper = new ExamPaper();
        List list = new ArrayList();
        if(ids.length>0){
            for (int i=0;i<ids.length;i++) {
                if(StringUtil.isNullOrBlank(ids[i])){
                    continue;
                }
                // Each paper is loaded by the part before the colon and renamed with the part
                // after it; an entry without a colon throws ArrayIndexOutOfBoundsException before
                // any file is written.
                examPaper = examPaperService.findExamPaperById(ids[i].split(":")[0]);
                examPaper.setExamPaperName(ids[i].split(":")[1]);
                list.add(examPaper);
            }
        }
        ActionMessages messages = new ActionMessages();
        // The DBF file name uses today's date and the id of the last paper loaded; with no valid
        // entries it falls back to the id of the empty ExamPaper created above.
        String dbfName = "examPaper" + DateUtil.getCurrDateStr("yyyyMMdd")
                + "_" + examPaper.getPaperId() + ".dbf";
        String dbfURI = "/Module/NoPaper/Download/ExamPaper/";
        // The download directory is resolved in the web application and created if absent, so the
        // export can write into it.
        String downloadDir = request.getSession().getServletContext().getRealPath(dbfURI);
        File f = new File(downloadDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            // On success the page receives the relative download URI and a message with the number
            // of exported papers; on failure the exception message is shown.
            int count = examPaperService.exportExamPapers(list,downloadDir+"/"+dbfName);
            BarProcess.setProgress(processBarId, 100);
            request.setAttribute("downloadUri",dbfURI+dbfName);
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.exampaper.success",new Integer(count)));
            saveMessages(request, messages);
        } catch (Exception e) {
           e.printStackTrace();
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("export.exampaper.faild",e.getMessage()));
            saveErrors(request, messages);
        }
        return  mapping.findForward("query_page");
    }

    //导入试卷
    public ActionForward importExamPaper(ActionMapping mapping, ActionForm form,
                                         HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Imports refined papers from a DBF file using the same two-step upload pattern as the
        // other imports, but with the ExamPaper upload base and the "import" parameter as the
        // second-step marker.
        ExamPaperManageForm paperForm = (ExamPaperManageForm) form;
        User loginUser = getLoginUser(request);
        //试卷导入
        if (request.getParameter("import") == null) {
            // 设定上传附件的保存目录
            paperForm.setUploadFileSaveURI("/Module/NoPaper/Upload/ExamPaper/" + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
            return mapping.findForward("import_refine_paper_page");
        }
        FormFile theFormFile = paperForm.getTheFormFile();
        ActionMessages actionMessages = new ActionMessages();
        // The posted directory must resolve inside /Module/NoPaper/Upload/ExamPaper/; otherwise
        // the user is asked to upload a file first.
        if (!isInUploadDir(request, paperForm.getUploadFileSaveURI(), "/Module/NoPaper/Upload/ExamPaper/")) {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail","请先上传文件！"));
            saveErrors(request, actionMessages);
            return mapping.findForward("import_refine_paper_page");
        }
        // The upload is saved as examPaper.dbf and imported with the logged-in user, whom the
        // service receives as the importer.
        saveUploadFile(theFormFile, "examPaper" + ".dbf", getRealPath(request, paperForm.getUploadFileSaveURI()));
        theFormFile.destroy(); // 删除临时文件
        String fileName = request.getSession().getServletContext().getRealPath(paperForm.getUploadFileSaveURI() + "/" + "examPaper" + ".dbf");
        File file = new File(fileName);
        if (!file.exists()) {
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail","请先上传文件！"));
            saveErrors(request, actionMessages);
            return mapping.findForward("import_refine_paper_page");
        }
        try {
            String processBarId = request.getParameter("BarId");
            // Progress runs from 1 to 100 around the import; the count shown on success comes from
            // the service.
            BarProcess.setProgress(processBarId, 1);
            int import_count = examPaperService.importExamPaper(loginUser,fileName,processBarId);
            BarProcess.setProgress(processBarId, 100);
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("import.exampaper.success",new Integer(import_count)));
            saveMessages(request, actionMessages);
        } catch (Exception e) {
            e.printStackTrace();
            actionMessages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("import.exampaper.faild",e.getMessage()));
            saveErrors(request, actionMessages);
        }

        // Both success and failure end on the refined-paper list; the upload directory is not
        // removed here.
        return mapping.findForward("query_refine_page");
    }


    /**
     * 精品试卷分页查询试卷
     */
    public ActionForward selectRefineByPage(ActionMapping mapping, ActionForm form,
                                            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Same as selectByPage except the final true argument, which selects the refined papers,
        // and the forward always goes to the refined list page.
        ExamPaperManageForm paperManageForm = (ExamPaperManageForm) form;
        if (request.getParameter("clearParam") != null) {
            if (request.getParameter("clearParam").equals("yes")) {

            }
        }
        ActionMessages actionMessages = new ActionMessages();
        try {
            int currentPage = DisplayTagUtil.getPageNumber(request);
            ExamPaper examPaper = paperManageForm.getExamPaper();
            PagingDataContainer pagingDataContainer = examPaperService.selectByPage(currentPage,
                    SystemProperties.getPageSize(), examPaper, paperManageForm.getUsedState(),
                    paperManageForm.getBeginDate(), paperManageForm.getEndDate(),true);
            request.setAttribute("queryList", pagingDataContainer.getPageData());
            request.setAttribute("rowsCount", new Integer(pagingDataContainer.getRowsCount()));
        } catch (Exception e) {
            if (e instanceof DAOException) {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                actionMessages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            saveErrors(request, actionMessages);
            logger.error("[示例厂商][无纸化考试系统][无纸化考试]分页查询精品试卷记录失败",e);
        }
        return mapping.findForward("query_refine_page");
    }

    /**
     * Prepares the free paper-making page with all group templates, passing an empty template as
     * the query argument.
     */
    public ActionForward confFreePaper(ActionMapping mapping,
                                       ActionForm form, HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        request.setAttribute("groupTemps", examPaperGroupService.findAll(new PaperGroupTemplate()));
        return mapping.findForward("free_conf_page");
    }

    /**
     * 试题查询条件（自由组卷选题）
     */
    private QuestionCond toQuestionCond(ExamQuestionVO vo) {
        // Fields left blank in the view object stay unset on the condition; non-numeric subject,
        // section or difficulty values throw NumberFormatException. Question type and creator are
        // copied as given.
        QuestionCond cond = new QuestionCond();
        if (!StringUtil.isNullOrBlank(vo.getSubjectPid())) {
            cond.setSubjectId(Long.parseLong(vo.getSubjectPid()));
        }
        cond.setQuestionType(vo.getQuestionTypeId());
        if (!StringUtil.isNullOrBlank(vo.getSection())) {
            cond.setSection(Long.parseLong(vo.getSection()));
        }
        if (!StringUtil.isNullOrBlank(vo.getDifficultyId())) {
            cond.setDifficulty(Integer.parseInt(vo.getDifficultyId()));
        }
        cond.setCreator(vo.getOperUserName());
        return cond;
    }

    /**
     * Checks that an upload directory URI posted by the client resolves inside the expected base
     * directory; blank URIs, or either path not resolving to a real path, give false.
     */
    private boolean isInUploadDir(HttpServletRequest request, String uri, String baseUri) throws IOException {
        if (StringUtil.isNullOrBlank(uri)) {
            return false;
        }
        String base = request.getSession().getServletContext().getRealPath(baseUri);
        String target = request.getSession().getServletContext().getRealPath(uri);
        if (base == null || target == null) {
            return false;
        }
        // Canonical paths collapse ".." and symbolic links, so a URI such as base + "/../Other"
        // resolves outside the base and fails the prefix test.
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(target).getCanonicalPath();
        // The separator is appended so the target must lie strictly below the base: the base
        // itself fails, and a sibling such as "ExamPapers2" does not match a base ending in
        // "ExamPapers".
        return targetPath.startsWith(basePath + File.separator);
    }
}
