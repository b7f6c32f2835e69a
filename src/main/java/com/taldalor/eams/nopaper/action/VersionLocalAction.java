/*
 * Struts dispatch actions for the local question library: upgrading it through a remote version
 * client, listing local version records, importing an uploaded question file, and showing the
 * upgrade page. The upgrade and import methods drive a progress bar keyed by the request's BarId
 * parameter, set to 1 before the work and to 100 once it succeeds. Importing takes two requests.
 * The first, without the Version_Question_Data_Add parameter, stores a random upload folder URI on
 * the form. The second checks that folder, saves the file into it, imports it and removes the
 * folder. Failures become message keys saved on the request, and each method forwards to a fixed
 * mapping name.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.eams.nopaper.form.VersionLocalForm;
import com.taldalor.eams.nopaper.model.version.VersionLocal;
import com.taldalor.eams.nopaper.service.VersionClient;
import com.taldalor.eams.nopaper.service.VersionLocalService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.NumberUtil;
import com.taldalor.util.StringUtil;

import java.io.File;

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
import org.springframework.remoting.RemoteLookupFailureException;

public class VersionLocalAction extends BaseDispatchAction {

    private static Logger logger = Logger.getLogger(VersionLocalAction.class);

    /**
     * Remote client used for upgrades; a failed lookup of its server is reported under its own
     * message key.
     */
    @Autowired
    private VersionClient versionClient;

    @Autowired
    private VersionLocalService versionLocalService;

    public VersionLocalAction() {

    }

    /**
     * 将本地题库升级到最新版本
     * 
     */
    public ActionForward upgradeQuestionLibrary(ActionMapping mapping,
                ActionForm form, HttpServletRequest request,
                HttpServletResponse response) throws Exception {
        VersionLocalForm f = (VersionLocalForm) form;
        VersionLocal vm = f.getVersionLocal();
        ActionMessages messages = new ActionMessages();
        try {
            String barId = request.getParameter("BarId");
            // Progress is set to 1 before the remote call and to 100 only after it returns; an
            // exception leaves the bar at 1.
            BarProcess.setProgress(barId, 1);
            vm.setBarId(barId); // 进度条
            // The logged-in user's name is recorded as the operator of this upgrade.
            vm.setOperator(getLoginUser(request).getUserName());// 操作人
            // A true result means an upgrade was applied; false means none was needed, which is
            // still shown as an informational message, not an error.
            if (versionClient.updateToLatestVersion(vm)) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                            new ActionMessage("upgrade.version.record.success"));
            }
            else{
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                            new ActionMessage("not.need.upgrade.version"));
            }
            saveMessages(request, messages);
            BarProcess.setProgress(barId, 100);
        } catch (RemoteLookupFailureException e) {
            // This catch must stay ahead of the general Exception catch, because a superclass
            // catch placed first would take this exception instead.
            messages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("nopaper.cannot.connect.remote.server"));
            saveErrors(request, messages);
            logger
                        .error(
                                    "[示例公司][无纸化考试系统][无纸化考试基础资料]无法连接服务器：",
                                    e);
        } catch (Exception e) {
            // A DAOException supplies its own message key for the page; any other exception is
            // shown as errors.general.
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                            new ActionMessage(((DAOException) e)
                                        .getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                            "errors.general"));
            }
            saveErrors(request, messages);
            logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]增加失败", e);
        }
        // The upgrade page is shown whether the call succeeded or failed.
        return mapping.findForward("upgrade_page");
    }

    /**
     * 查询本地题库版本记录
     * 
     */
    public ActionForward selectCollection(ActionMapping mapping,
                ActionForm form, HttpServletRequest request,
                HttpServletResponse response) throws Exception {
        VersionLocalForm f = (VersionLocalForm) form;
        VersionLocal p = f.getVersionLocal();

        // clearParam=yes resets the id filter to 0, but a non-blank queryVersionId on the form
        // still overrides it just below.
        if (request.getParameter("clearParam") != null
                    && request.getParameter("clearParam").equals("yes")) {
            p.setVersionId(0L);
        }

        ActionMessages messages = new ActionMessages();
        try {
            if ( !StringUtil.isNullOrBlank(f.getQueryVersionId())){
                // Long.valueOf throws NumberFormatException on non-numeric text, which the catch
                // below reports as errors.general.
                p.setVersionId(Long.valueOf(f.getQueryVersionId()));
            }
            request.setAttribute("queryList", versionLocalService.findAll(p));
        } catch (Exception e) {
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                            new ActionMessage(((DAOException) e)
                                        .getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                            "errors.general"));
            }
            saveErrors(request, messages);
            logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询本地题库版本记录失败", e);
        }
        return mapping.findForward("main_page");
    }

    public ActionForward importQuestionLib(ActionMapping mapping,
                ActionForm form, HttpServletRequest request,
                HttpServletResponse response) throws Exception {
        VersionLocalForm f = (VersionLocalForm) form;
        // Without the submit parameter, this is the first step: it only prepares the upload folder
        // and shows the upload page.
        if (request.getParameter("Version_Question_Data_Add") == null) {
            // The folder is the fixed prefix plus a random number from NumberUtil.getRandomInt(1,
            // 10000), for example /Module/NoPaper/Upload/Questions/4821. It travels on the form,
            // so the submit request posts it back.
            f
                        .setUploadFileSaveURI("/Module/NoPaper/Upload/Questions/"
                                    + Integer.toString(NumberUtil
                                                .getRandomInt(1, 10000)));
            return mapping.findForward("import_version_question_page");
        } else {
            FormFile theFormFile = f.getTheFormFile();
            ActionMessages messages = new ActionMessages();

            if (!isDbf(theFormFile)) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                            new ActionMessage("upload.file.type.limit", "dbf"));
                saveErrors(request, messages);
                return mapping.findForward("import_version_question_page");
            }
            String saveURI = f.getUploadFileSaveURI();
            // The posted folder must be the fixed prefix followed only by digits. For example
            // ".../Questions/4821" passes, while ".../Questions/../x" or a null value is rejected
            // with errors.general.
            if (saveURI == null
                        || !saveURI.matches("/Module/NoPaper/Upload/Questions/\\d+")) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                            "errors.general"));
                saveErrors(request, messages);
                return mapping.findForward("import_version_question_page");
            }
            // Whatever the upload was called, it is stored as versionQuestions.xml; the path built
            // below must use that same name to find it.
            saveUploadFile(theFormFile, "versionQuestions.xml",
                        getRealPath(request, f.getUploadFileSaveURI()));
            // The upload's temporary storage is released once its content has been written to the
            // folder.
            theFormFile.destroy();

            String excelFilename = request.getSession().getServletContext()
                        .getRealPath(
                                    f.getUploadFileSaveURI() + "/"
                                                + "versionQuestions.xml");
            File file = new File(excelFilename);
            // This checks that saveUploadFile actually produced the file before the import service
            // is called.
            if (!file.exists()) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                            "please.confirm.version.question.successed"));
                saveErrors(request, messages);
                return mapping.findForward("import_version_question_page");
            }

            try {
                String barId = request.getParameter("BarId");
                BarProcess.setProgress(barId, 1);

                User user = getLoginUser(request);
                // The service receives the saved file's real path and the BarId, and returns how
                // many items it imported.
                int count = versionLocalService.importVersionQuestion(user,
                            excelFilename, barId);
                BarProcess.setProgress(barId, 100);

                // A count below 1 is treated as a failed import; this path returns before the
                // upload folder is deleted.
                if (count < 1) {
                    messages.add(ActionMessages.GLOBAL_MESSAGE,
                                new ActionMessage(
                                            "accept.version.question.data.failed"));
                    saveErrors(request, messages);
                    return mapping.findForward("query_page");
                }
                // No message has been added on any path that reaches here, so the success message
                // with the count is always saved.
                if (messages.isEmpty()) {
                    messages.add(ActionMessages.GLOBAL_MESSAGE,
                                new ActionMessage(
                                            "accept.version.question.successed",
                                            new Integer(count)));
                    saveMessages(request, messages);
                }
                if (!StringUtil.isNullOrBlank(f.getUploadFileSaveURI())) {
                    // The upload folder is removed only after a successful import.
                    deleteRealPath(request, f.getUploadFileSaveURI());
                }
            } catch (Exception e) {
                // The exception text goes to the page through errors.detail; the log records only
                // that text, without the stack trace.
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                            "errors.detail", e.getMessage()));
                saveErrors(request, messages);
                logger
                            .error("[示例公司][无纸化考试系统][无纸化考试基础资料]导入题库失败："
                                        + e.getMessage());
                return mapping.findForward("query_page");
            }
            return mapping.findForward("query_page");
        }
    }

    /**
     * 升级页面
     * 
     */
    public ActionForward goUpgradePage(ActionMapping mapping, ActionForm form,
                HttpServletRequest request, HttpServletResponse response)
                throws Exception {
        // Shows the upgrade page without loading any data.
        return mapping.findForward("upgrade_page");
    }
}
