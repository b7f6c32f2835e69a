/*
 * Handles web requests for examinee sign-up records in the paperless exam module: listing and
 * editing students, importing sign-up data from uploaded dbf, xls or zip files or from a remote
 * service, and exporting grades or sign-up lists as downloadable files. Handlers pass data work to
 * StudentService and SignDataClientService and report outcomes as Struts messages saved on the
 * request. File imports take two requests: the first stores a random folder under
 * /Module/NoPaper/Upload/ in the form, and the second, which carries Sign_AcceptData_Add, saves
 * the file there, imports it and removes the folder. Long imports publish percent progress to
 * BarProcess under the request's BarId.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.db.DbUtil;
import com.taldalor.eams.nopaper.action.cond.StudentCond;
import com.taldalor.eams.nopaper.form.ExamForm;
import com.taldalor.eams.nopaper.form.ExamineeForm;
import com.taldalor.eams.nopaper.model.Student;
import com.taldalor.eams.nopaper.model.location.StudentRepository;
import com.taldalor.eams.nopaper.service.SignDataClientService;
import com.taldalor.eams.nopaper.service.StudentService;
import com.taldalor.eams.nopaper.service.imp.HtmlSelectServiceImp;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.UserService;
import com.taldalor.exceptions.DAOException;
import com.taldalor.exceptions.LicenseException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.DateUtil;
import com.taldalor.util.GUIDGenerator;
import com.taldalor.util.DesEncrypter;
import com.taldalor.util.Encryptor;
import com.taldalor.util.NumberUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.Zipper;
import com.taldalor.util.web.DisplayTagUtil;
import com.taldalor.util.web.OptionBean;
import com.taldalor.web.RequestUtil;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Struts action whose public handlers all take the mapping, form, request and response and return
 * a forward, either a named forward from the mapping or a JSP path built directly. Most cast the
 * form to ExamineeForm, which carries both query criteria and upload state between requests.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class ExamineeManageAction extends BaseDispatchAction {
    // Read only in the grade-upload branch of selectExamineeCollection, where the size of its
    // findAll result becomes studentsCount.
    @Autowired
    private StudentRepository    studentRepository;
    
    @Autowired
    private StudentService       studentService;

    @Autowired
    private UserService          userService;

    // Remote-side client used for grade upload, the remote exam list, remote sign-up import and
    // fetching sign-up data one classroom at a time.
    @Autowired
    private SignDataClientService     signDataClient;

    private static Logger logger = Logger.getLogger(ExamSubjectAction.class);
    // Each handler that assigns this field also sets the request attribute reFleshClassRoom to the
    // same value in the next statement.
    private boolean               reFleshClassRoom = false;
    /**
     * 报名考生管理首页
     */
    public ActionForward selectExamineeCollection(ActionMapping mapping,
                                                  ActionForm form,
                                                  HttpServletRequest request,
                                                  HttpServletResponse response) throws Exception {

        // flag chooses between the grade-upload page and the sign-up listing further down; only
        // its presence matters, not its value.
        ExamineeForm examineeForm = (ExamineeForm) form;
        String flag = request.getParameter("flag");
        
        // clearParam=yes resets the four query criteria on the form's studentVO (id 0, the rest
        // blank) so the query below sees them cleared.
        if (request.getParameter("clearParam") != null && request.getParameter("clearParam").equals("yes")) {
            examineeForm.getStudentVO().setStudentId( 0L);
            examineeForm.getStudentVO().setStudentName("");
            examineeForm.getStudentVO().setExamCertId("");
            examineeForm.getStudentVO().setCertId("");
        }
        DisplayTagUtil.setFormParameters(request, form);

        // A folder left behind by an unfinished upload is deleted here, but only when its URI
        // passes isUploadUri, which keeps the deletion under the upload root.
        if (!StringUtil.isNullOrBlank(examineeForm.getUploadFileSaveURI()) && isUploadUri(examineeForm.getUploadFileSaveURI())) {
            deleteRealPath(request, examineeForm.getUploadFileSaveURI());
        }

        ActionMessages messages = new ActionMessages();
        // The subject id is published under two attribute names, together with the queried exam
        // date and time.
        request.setAttribute("examSubject.subjectId", examineeForm.getExamSubject().getSubjectId());
        request.setAttribute("queryExamDate", examineeForm.getQueryExamDate());
        request.setAttribute("queryExamTime", examineeForm.getQueryExamTime());
        request.setAttribute("subjectId", examineeForm.getExamSubject().getSubjectId());
        try {
            // 查询登录用户
            examineeForm.setUser(getLoginUser(request));
            //成绩上传，本地成绩库初始化成绩导入界面
            if (flag != null) {
                // The same remote IP and port from SystemProperties fill both the grade-upload and
                // paper endpoints on the form.
                String remoteServerIp = SystemProperties.getRemoteServerIp();
                String remoteInterfacePort = SystemProperties.getRemoteInterfacePort();
                examineeForm.setUploadRemoteIp(remoteServerIp);
                examineeForm.setUploadRemotePort(remoteInterfacePort);
                examineeForm.setPaperRemoteIp(remoteServerIp);
                examineeForm.setPaperRemotePort(remoteInterfacePort);
                // studentsCount is the size of the findAll list, or the string "0" when the
                // repository returns null. Because this branch returns from inside the try, it
                // skips the refresh flag set after the catch.
                List list = studentRepository.findAll("");
                if(list!=null){
                    request.setAttribute("studentsCount", list.size());
                }
                else{
                    request.setAttribute("studentsCount", "0");
                }
                return new ActionForward("/Module/NoPaper/Grade/Upload_Grade_Page.jsp");
            } else {
                // The statu request parameter is passed to the service unchanged, including null
                // when the parameter is absent.
                List list = studentService.selectStudenListExtend(examineeForm, request.getParameter("statu"));
                request.setAttribute("studentsCount", list.size());
                request.setAttribute("queryList", list);
            }
        } catch (Exception e) {
            // A DAOException supplies its own message key; any other failure shows errors.general.
            // Either way the error is logged and the page is still rendered with the attributes
            // set so far.
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.general"));
            }
            saveErrors(request, messages);
            logger.error("[示例软件][无纸化考试系统][无纸化考试基础资料]查询报名数据集合", e);
        }
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        // A non-empty currentPage on the form overrides the default listing JSP; null or "" falls
        // back to Sign_Main.jsp.
        if (examineeForm.getCurrentPage() != null && !examineeForm.getCurrentPage().equals("")) {
            return new ActionForward(examineeForm.getCurrentPage());
        }
        else{
            return new ActionForward("/Module/NoPaper/Sign/Sign_Main.jsp");
        }
        
    }

    public ActionForward importExaminationPage(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
            throws Exception {
        ExamineeForm examineeForm=(ExamineeForm)form;
        // The admin level must be set on the nested ExamForm before selectRemoteExamMain runs,
        // because that call reads getAdminPid to query the remote exam list.
        examineeForm.getExamForm().setLevelId(SystemProperties.getDefaultLevelId());
        OptionBean adminLevel=HtmlSelectServiceImp.getAdminLevelIdList(this.getLoginUser(request), SystemProperties.getDefaultLevelId());
        examineeForm.getExamForm().setAdminPid(adminLevel.getCode());
        examineeForm.getExamForm().setAdminName(adminLevel.getName());
        // Called only for its side effects, the examMainList attribute and the node fields it
        // writes on the form. Its own forward is discarded.
        this.selectRemoteExamMain(mapping, form, request, response);
        return new ActionForward("/Module/NoPaper/Sign/Import_Examination.jsp");
    }
    /**
     * 跳转到修改界面
     */
    public ActionForward findByPK( ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
    
        // 获取选择的考试科目主键
        String[] pkCheckBoxs = ((ExamineeForm) form).getPkCheckBoxs();
        // Only the first checked key is used. Parsing happens outside the try, so an empty
        // selection or a non-numeric key throws out of the handler instead of becoming a message.
        long studentId = new Long(pkCheckBoxs[0]).longValue();
        ((ExamineeForm) form).getStudentVO().setStudentId(studentId);
        ActionMessages messages = new ActionMessages();
        try {
        	// The loaded record replaces the form's studentVO as a whole, so nothing typed earlier
        	// on the form survives.
        	Student studentVOF = studentService.findStudentVO(((ExamineeForm) form).getStudentVO().getStudentId() + "");
        	((ExamineeForm) form).setStudentVO(studentVOF);
        } catch (Exception e) {
            if (e instanceof DAOException) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("errors.general"));
            }
            saveErrors(request, messages);
            logger.error("[示例软件][无纸化考试系统][无纸化考试基础资料]根据主键查询无纸化考试考生记录失败", e);
        }
        return mapping.findForward("update_page");
    }

    /**
     * 修改报名信息
     */
    public ActionForward updateSignData(

    ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ActionMessages messages = new ActionMessages();
        try {
        	Student form_studentVO = ((ExamineeForm) form).getStudentVO();
            // 验证证件号不能重复
            if (studentService.hasDuplicateCertId(form_studentVO.getCertId(), form_studentVO.getStudentId() )) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("errors.duplicate.certId"));
                saveErrors(request, messages);
                return mapping.findForward("update_page");
            }
            // 修改数据前查找数据库中数据
            Student db_studentVO = studentService.findStudentVO(form_studentVO.getStudentId() + "");
            studentService.updateUserDatum(db_studentVO, ((ExamineeForm) form));
            // 修改操作成功时提示信息
            messages.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage("update.record.success"));
            saveMessages(request, messages);
        } catch (Exception e) {
            if (e instanceof DAOException) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("errors.general"));
            }
            saveErrors(request, messages);
            logger.error("[示例软件][无纸化考试系统][无纸化考试基础资料]修改无纸化考试考生报名记录失败", e);
            // Success, duplicate and failure all end on update_page; they differ only in whether a
            // message or an error is saved.
            return mapping.findForward("update_page");
        }
        return mapping.findForward("update_page");
    }

    // Stores an uploaded dbf, dcj or xls file as sign.dbf in the form's upload folder without
    // importing it; the fixed name is used whatever the file type. Any other type is refused with
    // upload.file.type.limit. Both outcomes show import_accept_page.
    public ActionForward uploadSignData(
                                         ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        FormFile theFormFile = examineeForm.getTheFormFile();
        ActionMessages messages = new ActionMessages();

        if (isDbf(theFormFile) || isDcj(theFormFile) || isXls(theFormFile)) {
            saveUploadFile(theFormFile, "sign.dbf",
                           getRealPath(request, examineeForm.getUploadFileSaveURI()));
            // Releases the temporary data Struts holds for the upload once the copy has been
            // written.
            theFormFile.destroy();

            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("upload.sign.file.success"));
        } else {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("upload.file.type.limit"));
            saveErrors(request, messages);
            return mapping.findForward("import_accept_page");
        }
        saveMessages(request, messages);
        return mapping.findForward("import_accept_page");
    }

    // Discards an uploaded file that was never imported by deleting the whole upload folder, using
    // the same blank and isUploadUri guards as the listing page.
    public ActionForward deleteSignData(
                                         ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        if (!StringUtil.isNullOrBlank(examineeForm.getUploadFileSaveURI()) && isUploadUri(examineeForm.getUploadFileSaveURI())) {
            deleteRealPath(request, examineeForm.getUploadFileSaveURI());
        }
        return mapping.findForward("import_accept_page");
    }

    /**
     * 选中上传成绩分页面
     */
    public ActionForward uploadGradeData(   ActionMapping mapping,
                                            ActionForm form,
                                            HttpServletRequest request,
                                            HttpServletResponse response) throws Exception {
        ActionMessages messages = new ActionMessages();
        ExamineeForm examineeForm = (ExamineeForm) form;
        // 查询登录用户
        examineeForm.setUser(getLoginUser(request));
        try {
            // BarId keys the progress bar. It is set to 1 here and the sequence is handed to the
            // client call.
            String sequence = request.getParameter("BarId");
            BarProcess.setProgress(sequence, 1);
            // The client answers with a code string. The values "1" to "5" are fixed failures: the
            // accounting-system interface unreachable, the provincial exam interface unreachable,
            // bad credentials there, no grades to upload, and an error during upload. Each is
            // shown through errors.detail and ends at query_import.
            String result = signDataClient.uploadGradeData(examineeForm, sequence);
            if (result!=null && "1".equals(result)) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.detail","连接会计系统服务器远程接口失败"));
                saveErrors(request, messages);
                return mapping.findForward("query_import");
            }
            if (result!=null && "2".equals(result)) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.detail","连接省厅无纸化考试系统服务器远程接口失败"));
                saveErrors(request, messages);
                return mapping.findForward("query_import");
            }
            if (result!=null && "3".equals(result)) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.detail","验证省厅无纸化考试系统服务器用户名密码验证失败"));
                saveErrors(request, messages);
                return mapping.findForward("query_import");
            }
            if (result!=null && "4".equals(result)) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.detail","没有找到需要上传的考生成绩记录！"));
                saveErrors(request, messages);
                return mapping.findForward("query_import");
            }
            if (result!=null && "5".equals(result)) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("errors.detail","上传成绩过程中出现异常，请与管理员联系！"));
                saveErrors(request, messages);
                return mapping.findForward("query_import");
            }

            boolean optResult=false;
            // Any other result counts as success only when it starts with "Success:". The text
            // after the prefix is the count shown in upload.grade.successed, so "Success:12"
            // yields "12".
            if (result!=null && result.indexOf("Success:")==0) {
                optResult= true;
            }else {
                optResult= false;
            }
            if (optResult) {
                String c = result.substring("Success:".length());
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                                                              "upload.grade.successed", c));
                saveMessages(request, messages);
            } else {
                // Results without the prefix, including null, are shown after a fixed lead-in as
                // an errors.detail message; a null result appears as the text null.
                String infoMessage="上传成绩过程中出现异常：<br>"+result;
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", infoMessage));
                saveErrors(request, messages);
            }
        } catch (Exception e) {
            // An exception from the client or the progress bar shows its raw message text through
            // errors.detail.
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
            saveErrors(request, messages);
        }
        return mapping.findForward("query_import");
    }

    /**
     * 选中导出成绩
     */
    public ActionForward exportGradeData(   ActionMapping mapping,
                                            ActionForm form,
                                            HttpServletRequest request,
                                            HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        // 获取选择的考试科目主键
        String[] pkCheckBoxs = examineeForm.getPkCheckBoxs();
        ActionMessages messages = new ActionMessages();
        // 获取系统当前日期
        long subjectId=examineeForm.getExamSubject().getSubjectId();
        // The name joins the yyyyMMdd date, a random GUID and the subject id with the grade.dbf
        // suffix. For subject 7 that gives <date>_<guid>_7grade.dbf, so each export gets its own
        // file.
        String current = DateUtil.getCurrDateStr("yyyyMMdd") + "_" + GUIDGenerator.genRandomGUID();
        String fileDataStr=current+"_"+subjectId+"grade.dbf";
        // Exports are written to the real path of the web app's download folder, which is created
        // on first use. downloadUri is the matching web path.
        String currPath = request.getSession().getServletContext().getRealPath( "/Module/NoPaper/Download/Grade/");
        File currFile = new File(currPath);
        if (!currFile.exists()) {
            currFile.mkdirs();
        }
        List exportUsers = new ArrayList();
        examineeForm.setUser(this.getLoginUser(request));
        // The checked keys and the form, with the login user set just before, decide which
        // students are exported.
        exportUsers = studentService.getExamUsers(
               pkCheckBoxs,
               examineeForm);
        try {
            // The service writes a plain file carrying an s_ prefix. Encryptor writes the
            // encrypted copy under the final name, and the plain file is then deleted, so only the
            // encrypted file stays in the download folder.
            String tmpPath=currPath+"/s_"+fileDataStr;
            String exportPath=currPath+"/"+fileDataStr;
            if (exportUsers!=null && exportUsers.size()!=0) {
                // Encryption and deletion run whatever count comes back; expstate is checked only
                // afterwards.
                int expstate = studentService.exportGradeData(exportUsers, tmpPath);
                Encryptor encryptor=new Encryptor();
                encryptor.noPaperEncrypt(tmpPath, exportPath);
                File tFile=new File(tmpPath);
                if (tFile.exists()) {
                    tFile.delete();
                }
                // expstate is shown as the exported count. Zero or less reports
                // export.nopaper.grade.failed, and no downloadUri is set.
                if (expstate > 0){
                    request.setAttribute("downloadUri",
                            "/Module/NoPaper/Download/Grade/"+fileDataStr);
                    messages.add(ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("export.nopaper.grade.successed",new Integer(expstate)));
                    saveMessages(request, messages);
                }
                else{
                    messages.add(ActionMessages.GLOBAL_MESSAGE,
                                 new ActionMessage("export.nopaper.grade.failed"));
                    saveErrors(request, messages);
                }
            }
            else{
                // An empty selection is reported as an informational message, and the handler
                // returns before the refresh flag is set.
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                             new ActionMessage("export.nopaper.grade.no.data"));
                saveMessages(request, messages);
                return mapping.findForward("query_import");
            }
        } catch (Exception e) {
            // Write or encryption failures are reported only as export.nopaper.grade.failed. The
            // stack trace goes to standard error.
            e.getMessage();
            e.printStackTrace();
            messages.add(ActionMessages.GLOBAL_MESSAGE,
                         new ActionMessage("export.nopaper.grade.failed"));
            saveErrors(request, messages);
        }
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        return mapping.findForward("query_import");
    }

    // Uses the same selection and naming as the encrypted grade export but writes an unencrypted
    // .xls straight to its final path. The empty-selection check runs before any file is written.
    public ActionForward exportExcelData(   ActionMapping mapping,
                                            ActionForm form,
                                            HttpServletRequest request,
                                            HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        // 获取选择的考试科目主键
        String[] pkCheckBoxs = examineeForm.getPkCheckBoxs();
        ActionMessages messages = new ActionMessages();
        // 获取系统当前日期
        long subjectId=examineeForm.getExamSubject().getSubjectId();
        String current = DateUtil.getCurrDateStr("yyyyMMdd") + "_" + GUIDGenerator.genRandomGUID();
        String fileDataStr=current+"_"+subjectId+"grade.xls";
        String currPath = request.getSession().getServletContext().getRealPath( "/Module/NoPaper/Download/Grade/");
        File currFile = new File(currPath);
        if (!currFile.exists()) {
            currFile.mkdirs();
        }
        List exportUsers = new ArrayList();
        examineeForm.setUser(this.getLoginUser(request));
        exportUsers = studentService.getExamUsers(
               pkCheckBoxs,
               examineeForm);
        if (exportUsers==null || exportUsers.size()==0) {
            messages.add(ActionMessages.GLOBAL_MESSAGE,
            new ActionMessage("export.nopaper.grade.no.data"));
            saveMessages(request, messages);
            return mapping.findForward("query_import");
        }
        try {
            String exportPath=currPath+"/"+fileDataStr;
            // No temporary copy is made here; the service writes directly to the file named in
            // downloadUri.
            int expstate = studentService.exportExcelData(exportUsers, exportPath);
            if (expstate > 0){
                request.setAttribute("downloadUri",
                        "/Module/NoPaper/Download/Grade/"+fileDataStr);
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("export.nopaper.grade.successed",new Integer(expstate)));
                saveMessages(request, messages);
            }
            else{
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                             new ActionMessage("export.nopaper.grade.failed"));
                saveErrors(request, messages);
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            messages.add(ActionMessages.GLOBAL_MESSAGE,
                         new ActionMessage("export.nopaper.grade.failed"));
            saveErrors(request, messages);
        }
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        return mapping.findForward("query_import");
    }

    // Exports the selected students' sign-up data to sign_<guid>.xls. Unlike the grade exports, it
    // neither sets the login user on the form nor checks for an empty selection, and success sets
    // only downloadUri, with no message.
    public ActionForward exportSignExcelData(ActionMapping mapping,
                                            ActionForm form,
                                            HttpServletRequest request,
                                            HttpServletResponse response) throws Exception {
        // 获取选择的考试科目主键
        String[] pkCheckBoxs = ((ExamineeForm) form).getPkCheckBoxs();
        ActionMessages messages = new ActionMessages();
        String fileDataStr="sign_" + GUIDGenerator.genRandomGUID() + ".xls";
        String currPath = request.getSession().getServletContext().getRealPath( "/Module/NoPaper/Download/Grade/");
        File currFile = new File(currPath);
        if (!currFile.exists()) {
            currFile.mkdirs();
        }
        List exportUsers = new ArrayList();
        exportUsers = studentService.getExamUsers(
               pkCheckBoxs,
               (ExamineeForm)form);
        try {
            String exportPath=currPath+"/"+fileDataStr;
            int expstate = studentService.exportSignExcelData(exportUsers, exportPath);
            if (expstate > 0){
                request.setAttribute("downloadUri",
                        "/Module/NoPaper/Download/Grade/"+fileDataStr);
            }
            else{
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                             new ActionMessage("export.nopaper.grade.failed"));
                saveErrors(request, messages);
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            messages.add(ActionMessages.GLOBAL_MESSAGE,
                         new ActionMessage("export.nopaper.grade.failed"));
            saveErrors(request, messages);
        }
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        return mapping.findForward("query_import");
    }

    public ActionForward selectRemoteExamMain(ActionMapping mapping,
                                              ActionForm form,
                                              HttpServletRequest request,
                                              HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm=(ExamineeForm)form;
        ActionMessages messages = new ActionMessages();
        Collection rs=new ArrayList();
        try {
            // On a connection failure rs stays the empty list created above, so the page still
            // renders with no options, plus an errors.detail message carrying the exception text.
            rs=signDataClient.getExamMainList(examineeForm.getExamForm().getAdminPid(), SystemProperties.getDefaultExamNode());
        } catch (Exception e) {
            messages.add(ActionMessages.GLOBAL_MESSAGE,
                         new ActionMessage("errors.detail",
                                           "无法连接服务器， 请与系统管理员联系！<br>"+e.getMessage()));
            saveErrors(request, messages);
        }
        // Each remote option packs two values per field, split at the first comma. A code of
        // "101,202" becomes option code 101 with 202 written to examNodePid, and the name splits
        // into option name and organName the same way. The form fields are overwritten on each
        // pass, so the last option's values remain. An entry without a comma makes substring
        // throw.
        Iterator it = rs.iterator();
        while (it.hasNext()) {
            OptionBean ob=(OptionBean)it.next();
            String codes=ob.getCode();
            String names=ob.getName();
            String codeValue=codes.substring(0, codes.indexOf(","));
            String nameValue=names.substring(0, names.indexOf(","));
            ob.setCode(codeValue);
            ob.setName(nameValue);
            examineeForm.getExamForm().setExamNodePid(codes.substring(codes.indexOf(",")+1));
            examineeForm.getExamForm().setOrganName(names.substring(names.indexOf(",")+1));
        }
        // The trimmed options are published in place, because the loop edited the same OptionBean
        // objects that rs holds.
        request.setAttribute("examMainList", rs);
        return mapping.findForward("import_accept_remote_page");
    }

    // Pulls sign-up data for the level, exam and node chosen on the form from the remote service.
    // The client receives BarId, and this handler sets progress to 1 before the call and 100 after
    // it. Any failure shows the exception text through errors.detail.
    public ActionForward importRemoteSignData(   ActionMapping mapping,
                                              ActionForm form,
                                              HttpServletRequest request,
                                              HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        DisplayTagUtil.setFormParameters(request, form);
        ActionMessages messages = new ActionMessages();
        try {
            int importCount = 0;
            String sequence = request.getParameter("BarId");
            BarProcess.setProgress(sequence, 1);
            String levelId = examineeForm.getAdminId();
            String examMain = examineeForm.getExamMain();
            String examNode = examineeForm.getExamNode();
            // acceptRemoteSignData's return value is reported as the number of imported records in
            // accept.sign.successed.
            importCount = signDataClient.acceptRemoteSignData(levelId,examMain,examNode,sequence);
            BarProcess.setProgress(sequence, 100);
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("accept.sign.successed", new Integer(importCount)));
            saveMessages(request, messages);
        } catch (Exception e) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.detail", e.getMessage()));
            saveErrors(request, messages);
        }
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        return mapping.findForward("query_import");
    }

    public ActionForward importSignData(   ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        DisplayTagUtil.setFormParameters(request, form);

        // First request: without Sign_AcceptData_Add, a fresh folder /Module/NoPaper/Upload/<n> is
        // assigned, with n from NumberUtil.getRandomInt(1, 10000), and the upload page is shown.
        // Nothing is saved yet.
        if (request.getParameter("Sign_AcceptData_Add") == null) {
            examineeForm.setUploadFileSaveURI( "/Module/NoPaper/Upload/"
                    + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
            return mapping.findForward("import_accept_page");
        }

        FormFile theFormFile = examineeForm.getTheFormFile();
        ActionMessages messages = new ActionMessages();

        // The upload URI is validated again on the second request before anything is written.
        // Failing it shows errors.general.
        if (!isUploadUri(examineeForm.getUploadFileSaveURI())) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("errors.general"));
            saveErrors(request, messages);
            return mapping.findForward("import_accept_page");
        }
        // Only dbf or dcj files are accepted, both saved as sign.dbf. An xls file is refused here
        // with the dbf hint.
        if (isDbf(theFormFile) || isDcj(theFormFile)) {
            saveUploadFile(theFormFile, "sign.dbf",
                           getRealPath(request, examineeForm.getUploadFileSaveURI()));
            theFormFile.destroy();
        } else {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("upload.file.type.limit", "dbf"));
            saveErrors(request, messages);
            return mapping.findForward("import_accept_page");
        }

        String filePath = request.getSession().getServletContext().getRealPath(examineeForm.getUploadFileSaveURI()+"/sign.dbf");

        File file = new File(filePath);
        // If the saved file cannot be found at its real path, the user is asked to confirm the
        // upload, and no import runs.
        if (!file.exists()) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("please.confirm.sign.successed"));
            saveErrors(request, messages);
            return mapping.findForward("import_accept_page");
        }
        try {
            String sequence = request.getParameter("BarId");
            BarProcess.setProgress(sequence, 1);
            // The license check takes a map from index to file path, the same shape the zip import
            // reads by index, here holding the single file at key 0.
            Map map=new HashMap();
            map.put(0, filePath);
            studentService.checkSignDataLicense(map);///CHECK_LICENCE////
            // importSignData2 also receives the form. The database step below reads the imported
            // students from the form's records list.
            int importCount = studentService.importSignData2(filePath,examineeForm);
            BarProcess.setProgress(sequence, 1);
            // A count below one ends at query_import with accept.sign.data.failed and leaves the
            // upload folder in place. Otherwise the success message is saved and the folder
            // deleted.
            if (importCount < 1) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("accept.sign.data.failed"));
                saveErrors(request, messages);
                return mapping.findForward("query_import");
            } else {
                if (messages.isEmpty()) {
                    messages.add( ActionMessages.GLOBAL_MESSAGE,
                                  new ActionMessage("accept.sign.successed",
                                                    new Integer(importCount)));
                    saveMessages(request, messages);
                }
                if (!StringUtil.isNullOrBlank(examineeForm.getUploadFileSaveURI())) {
                    deleteRealPath(request, examineeForm.getUploadFileSaveURI());
                }
                
            }
            // When auto-creation is "Yes", each listed student for whom IsSignElectornicAccounting
            // holds gets a database restored from the template. Its name is N plus the cert id
            // with non-alphanumerics removed, so 12-34 X gives N1234X, and the student's db state
            // is set to "Yes".
            if ("Yes".equals(HtmlSelectServiceImp.getAutoCreateKisDB())){
                Connection con=null;
                Statement st = null;
                String createDBString = getCreateSqlServerDBSQL(getKingdeeDatabaseFilePath(request));
                Properties prop = getSqlServerProperties();
                Class.forName(prop.getProperty("driverName"));
                con=DriverManager.getConnection(prop.getProperty("dbURL"), prop.getProperty("username"), prop.getProperty("pwd"));
                st=con.createStatement();
                String certCode="";
                try {
                    List studentList=examineeForm.getRecords();
                    for (int i = 0; i < studentList.size(); i++) {
                        Student studentEa=(Student)studentList.get(i);
                        if (studentService.IsSignElectornicAccounting(String.valueOf(studentEa.getStudentId()))) {
                            certCode=studentEa.getCertId().replaceAll("[^0-9A-Za-z]", "");
                            st.execute(createDBString.replaceAll("#", "N"+certCode));
                            System.out.println("创建SqlServer数据库N"+studentEa.getCertId()+"成功!");
                            studentService.updateDbStateByCertId(studentEa.getCertId(), "Yes");
                            // Progress grows toward 99 with the student's position. With 4
                            // students the first reaches round(0.25*99) = 25. Only students who
                            // get a database move the bar.
                            BarProcess.setProgress(sequence, (int)Math.round(((double)(i+1)/studentList.size())*99));
                        }
                    }
                } catch (Exception e) {
                    throw new DAOException("创建数据库失败!");
                }
                finally{
                    // The statement and connection are closed in finally whether or not the loop
                    // completes.
                    DbUtil.close(null, st, con);
                }
            }
            // 100 is set only when the import and optional database step both finish without an
            // exception.
            BarProcess.setProgress(sequence, 100);
        
        } catch (LicenseException e) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("accept.sign.data.license.failed",e.getMessage()));
            saveErrors(request, messages);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("accept.sign.data.failed"));
            saveErrors(request, messages);
        }
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        // All paths that get past the upload checks return to the form's currentPage, except the
        // zero-count case, which returns query_import.
        return new ActionForward(examineeForm.getCurrentPage());
    }
    
    
    // Builds a RESTORE DATABASE statement from the template backup. The # marks the database name,
    // filled in by callers, and @ marks the folder that holds the backup and receives the new data
    // and log files. Backslashes in the folder are doubled first because replaceAll treats a
    // backslash in the replacement as an escape: C:\db\ becomes C:\\db\\ so that replaceAll writes
    // back C:\db\.
    private String getCreateSqlServerDBSQL(String templePath){
        StringBuffer sql=new StringBuffer(300);
        sql.append("RESTORE DATABASE # from disk='@\\KISPro100.bak' with recovery,");
        sql.append("move 'KISPro100_Data' to '@\\#_Data.mdf', move");
        sql.append("'KISPro100_Log' to '@\\#.ldf'  , replace");
        templePath=templePath.replace("\\", "\\\\");
        return sql.toString().replaceAll("@", templePath);
    }
    
    // Reads connection settings from sqlserver.properties on the class path; callers use the keys
    // driverName, dbURL, username and pwd. A missing or unreadable resource prints a stack trace
    // and yields an empty Properties, so the callers' Class.forName then receives null and throws.
    private Properties getSqlServerProperties(){
        InputStream ins = this.getClass().getClassLoader().getResourceAsStream("sqlserver.properties");
        Properties prop = new Properties();
        try {
            prop.load(ins);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(ins);
        }
        return prop;
    }

    // Accepts only URIs that begin with the upload root and contain no "..". Saves and deletions
    // guarded by it therefore stay under /Module/NoPaper/Upload/. A null URI throws.
    private boolean isUploadUri(String uri){
        return uri.startsWith("/Module/NoPaper/Upload/") && uri.indexOf("..") < 0;
    }

    // Case-insensitive test for jpg, jpeg, png, gif or bmp endings, so "A.JPG" matches.
    private boolean isPhotoFile(String pathName){
        String name=pathName.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".bmp");
    }

    public ActionForward importSignDataExcel(   ActionMapping mapping,
                                                ActionForm form,
                                                HttpServletRequest request,
                                                HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        DisplayTagUtil.setFormParameters(request, form);
        
        // First request: assigns a random upload folder, as the dbf import does, and shows the
        // Excel upload page.
        if (request.getParameter("Sign_AcceptData_Add") == null) {
            examineeForm.setUploadFileSaveURI( "/Module/NoPaper/Upload/"
                    + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
            return mapping.findForward("Sign_AcceptData_Add_Excel");
        }
        FormFile theFormFile = examineeForm.getTheFormFile();
        ActionMessages messages = new ActionMessages();
        
        // A failed URI check or a wrong file type on this Excel path returns to the generic
        // import_accept_page, not the Excel page.
        if (!isUploadUri(examineeForm.getUploadFileSaveURI())) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("errors.general"));
            saveErrors(request, messages);
            return mapping.findForward("import_accept_page");
        }
        // Only xls is accepted, saved as sign.xls.
        if (isXls(theFormFile)) {
            saveUploadFile(theFormFile, "sign.xls",
                           getRealPath(request, examineeForm.getUploadFileSaveURI()));
            theFormFile.destroy();
        } else {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("upload.file.type.limit", "xls"));
            saveErrors(request, messages);
            return mapping.findForward("import_accept_page");
        }
        String filePath = request.getSession().getServletContext().getRealPath(examineeForm.getUploadFileSaveURI()+"/sign.xls");
        File file = new File(filePath);
        if (!file.exists()) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("please.confirm.sign.successed"));
            saveErrors(request, messages);
            return mapping.findForward("import_accept_page");
        }
        try {
            int importCount = 0;
            int isUpdateCount=0;
            try {
                Map map=new HashMap();
                map.put(0, filePath);
                // Unlike the dbf import, the license check here is the Excel variant, and it sits
                // inside the inner try.
                studentService.checkExcelSignDataLicense(map);///CHECK_LICENCE////
                // The service returns two counts: index 0 is the import count and index 1 the
                // update count, and the success message shows both.
                List countList = studentService.importSignExcelData(filePath,examineeForm.getExamSubject().getSubjectId());
                importCount=(Integer)countList.get(0);
                isUpdateCount=(Integer)countList.get(1);
            } catch (Exception e) {
                // A DAOException shows its own text and stops at query_import. Any other failure
                // only queues errors.general. importCount is then still 0, so the check below adds
                // accept.sign.data.failed and saves both messages.
                if (e instanceof DAOException) {
                    messages.add( ActionMessages.GLOBAL_MESSAGE,
                                  new ActionMessage("errors.detail", ((DAOException) e).getMessage()));
                    saveErrors(request, messages);
                    return mapping.findForward("query_import");
                }
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("errors.general"));
            }
            // Below one, the upload folder is left in place. Otherwise the success message is
            // saved and the folder deleted.
            if (importCount < 1) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("accept.sign.data.failed"));
                saveErrors(request, messages);
                return mapping.findForward("query_import");
            } else {
                if (messages.isEmpty()) {
                    messages.add( ActionMessages.GLOBAL_MESSAGE,
                                  new ActionMessage("accept.sign.successed.extend",
                                                    new Integer(importCount),new Integer(isUpdateCount)));

                    saveMessages(request, messages);
                }
                if (!StringUtil.isNullOrBlank(examineeForm.getUploadFileSaveURI())) {
                    deleteRealPath(request, examineeForm.getUploadFileSaveURI());
                }
            }
        
        } catch (LicenseException e) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("accept.sign.data.license.failed",e.getMessage()));
            saveErrors(request, messages);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("accept.sign.data.failed"));
            saveErrors(request, messages);
        }
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        return mapping.findForward("query_import");
    }

    // Changes the password of the user carried in the form. All outcomes return to
    // update_password.
    public ActionForward updatePassword(   ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response) throws Exception {

        ExamineeForm examineeForm = (ExamineeForm) form;
        ActionMessages messages = new ActionMessages();
        try {

            User user = examineeForm.getUser();
            User dbUser = userService.findUserById(user.getUserId(), false);
            // The submitted old password is encrypted with DesEncrypter and must match the stored
            // value exactly. A mismatch shows errors.old.password.differ and nothing is saved.
            String old_pass=new DesEncrypter().encrypt(user.getPassword());
            String db_pass=dbUser.getPassword();

            if (!old_pass.equals(db_pass)) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("errors.old.password.differ"));
                saveErrors(request, messages);
                return mapping.findForward("update_password");
            }
            // The form's new password is set on the loaded user, which is then saved through
            // addUser.
            dbUser.setPassword(examineeForm.getNewPassword());
            userService.addUser(dbUser);
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("change.password.success"));
            saveMessages(request, messages);

        } catch (Exception e) {
            if (e instanceof DAOException) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage(((DAOException) e).getTipMessageKey()));
            } else {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("errors.general"));
            }
            saveErrors(request, messages);
            logger.error("[示例软件][无纸化考试系统][无纸化考试基础资料]修改无纸化考试考生报名记录失败", e);
            return mapping.findForward("update_password");
        }
        return mapping.findForward("update_password");
    }
    
    // Imports a zip of sign-up dbf files and student photos. The first request assigns a random
    // upload folder and shows the zip upload page. The second saves, unpacks and imports the
    // archive, optionally restores a database per student, and ends on main_page.
    public ActionForward importSignDataZip(ActionMapping mapping, ActionForm form,
                                            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        DisplayTagUtil.setFormParameters(request, form);
        if (request.getParameter("Sign_AcceptData_Add") == null) {
            examineeForm.setUploadFileSaveURI( "/Module/NoPaper/Upload/"
                    + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
            return mapping.findForward("sign_acceptData_add_zip");
        }
        FormFile theFormFile = examineeForm.getTheFormFile();
        ActionMessages messages = new ActionMessages();

        // URI and type failures return to the zip upload page, not the generic import page.
        if (!isUploadUri(examineeForm.getUploadFileSaveURI())) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("errors.general"));
            saveErrors(request, messages);
            return mapping.findForward("sign_acceptData_add_zip");
        }
        if (isZip(theFormFile)) {
            saveUploadFile(theFormFile, "sign.zip", getRealPath(request, examineeForm.getUploadFileSaveURI()));
            theFormFile.destroy();
        } else {
            messages.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage("upload.file.type.limit", "zip"));
            saveErrors(request, messages);
            return mapping.findForward("sign_acceptData_add_zip");
        }
        
        // dbFilePath is the saved archive. wrp is the web root, where the photo folder lives.
        String dbFilePath = request.getSession().getServletContext().getRealPath(examineeForm.getUploadFileSaveURI()+"/sign.zip");
        String wrp=request.getSession().getServletContext().getRealPath("");
        Zipper zip=new Zipper();
        
        String sequence = request.getParameter("BarId");
        BarProcess.setProgress(sequence, 0);
        
        // The archive is unpacked into its own upload folder and then deleted before the folder is
        // scanned. These steps sit outside the try, so an unpacking failure throws out of the
        // handler.
        zip.UnZip(request.getSession().getServletContext().getRealPath(examineeForm.getUploadFileSaveURI()), dbFilePath);
        new File(dbFilePath).delete();
        BarProcess.setProgress(sequence, 10);
        int p=10;
        try {
            int importCount=0;
            // readfile yields file paths keyed by position, which the loop reads as 0 to size-1.
            // The whole set goes through the license check before anything is imported.
            Map allMap=zip.readfile(request.getSession().getServletContext().getRealPath(examineeForm.getUploadFileSaveURI()),null);
            studentService.checkSignDataLicense(allMap);///CHECK_LICENCE////
            String photoRootPath=wrp+"/StudentPhoto/";
            File photoFolder=new File(photoRootPath);
            List studentList=new ArrayList();
            if (allMap!=null) {
                for (int i = 0; i < allMap.size(); i++) {
                    String pathName=(String)allMap.get(i);
                    // Each dbf is imported with the form. The form's records are collected after
                    // each file so the database step covers students from every dbf, and the
                    // counts add up.
                    if (isDbf(pathName)) {
                        int currcount=studentService.importSignData2(pathName, examineeForm);
                        studentList.addAll(examineeForm.getRecords());
                        importCount+=currcount;
                        // Progress starts at 10. Each dbf adds round(20/size) and each photo
                        // round(10/size); with 4 files that is 5 per dbf and round(2.5) = 3 per
                        // photo. Other files add nothing.
                        p+=(int)Math.round((1.0/allMap.size())*20);
                        BarProcess.setProgress(sequence, p);
                    }
                    else if (isPhotoFile(pathName)){
                        // Photos are copied flat into StudentPhoto under the web root, keeping
                        // their file names, and each one counts toward importCount like a student
                        // record.
                        FileUtils.copyFileToDirectory(new File(pathName), photoFolder);  
                        importCount++;
                        p+=(int)Math.round((1.0/allMap.size())*10);
                        BarProcess.setProgress(sequence, p);
                    }
                }
                // The unpacked folder is removed once all entries are processed.
                String targetPath = request.getSession().getServletContext().getRealPath(examineeForm.getUploadFileSaveURI());
                FileUtils.deleteDirectory(new File(targetPath));
            }
            // This database step mirrors the single-file import, but here every listed student
            // adds round(60/n) to progress whether or not a database is created; 3 students add 20
            // each.
            if ("Yes".equals(HtmlSelectServiceImp.getAutoCreateKisDB())){
                Connection con=null;
                Statement st = null;
                String createDBString = getCreateSqlServerDBSQL(getKingdeeDatabaseFilePath(request));
                Properties prop = getSqlServerProperties();
                Class.forName(prop.getProperty("driverName"));
                con=DriverManager.getConnection(prop.getProperty("dbURL"), prop.getProperty("username"), prop.getProperty("pwd"));
                st=con.createStatement();
                try {
                    for (int i = 0; i < studentList.size(); i++) {
                        Student studentEa=(Student)studentList.get(i);
                        if (studentService.IsSignElectornicAccounting(String.valueOf(studentEa.getStudentId()))) {
                            String certCode=studentEa.getCertId().replaceAll("[^0-9A-Za-z]", "");
                            st.execute(createDBString.replaceAll("#", "N"+certCode));
                            System.out.println("创建SqlServer数据库N"+studentEa.getCertId()+"成功!");
                            studentService.updateDbStateByCertId(studentEa.getCertId(), "Yes");
                        } 
                        p+=(int)Math.round((1.0/studentList.size())*60);
                        BarProcess.setProgress(sequence, p);
                    }
                } catch (Exception e) {
                    // A failure here becomes a DAOException with its own text. The outer handler
                    // shows that text and then also accept.sign.data.zip.failed.
                    throw new DAOException("创建数据库失败!!");
                }
                finally{
                    DbUtil.close(null, st, con);
                }
            }
            
            BarProcess.setProgress(sequence, 100);
            // Progress is set to 100 before the count is judged. Because photos count too, an
            // archive holding only photos still reports success.
            if (importCount < 1) {
                    messages.add( ActionMessages.GLOBAL_MESSAGE,
                                  new ActionMessage("accept.sign.data.zip.failed"));
                    saveErrors(request, messages);
                    return mapping.findForward("query_import");
                } else {
                    if (messages.isEmpty()) {
                        messages.add( ActionMessages.GLOBAL_MESSAGE,
                                      new ActionMessage("accept.sign.successed.zip.extend",
                                                        new Integer(importCount)));
                        saveMessages(request, messages);
                    }
                    if (!StringUtil.isNullOrBlank(examineeForm.getUploadFileSaveURI())) {
                        deleteRealPath(request, examineeForm.getUploadFileSaveURI());
                    }
                }
        } catch (LicenseException e) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("accept.sign.data.license.failed",e.getMessage()));
            saveErrors(request, messages);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            if (e instanceof DAOException) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("errors.detail",((DAOException) e).getMessage()));
            }
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("accept.sign.data.zip.failed"));
            saveErrors(request, messages);
        }
        return mapping.findForward("main_page");
    }
    
    // Clears the refresh flag and the matching request attribute. state=1 chooses
    // import_main_page; any other value, or none, chooses main_page.
    public ActionForward reFleshAdmin(   ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response)throws Exception {
        reFleshClassRoom=false;
        request.setAttribute("reFleshClassRoom", false);
        String statu=request.getParameter("state");
        if(statu!=null && statu.equals("1")){
            return mapping.findForward("import_main_page");
        }
        return mapping.findForward("main_page");
    }
    // Same routing as reFleshAdmin but sets the refresh flag to true.
    public ActionForward reFlesh(   ActionMapping mapping,
                                    ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response)throws Exception {
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        String statu=request.getParameter("state");
        if(statu!=null && statu.equals("1")){
            return mapping.findForward("import_main_page");
        }
        return mapping.findForward("main_page");
    }

    // Clears the refresh flag and shows the export main page.
    public ActionForward reFleshGradeAdmin(   ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response)throws Exception {
        reFleshClassRoom=false;
        request.setAttribute("reFleshClassRoom", false);
        return mapping.findForward("export_main_page");
    }
    // Sets the refresh flag and shows the export main page.
    public ActionForward reFleshGrade( ActionMapping mapping, ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response)throws Exception {
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        return mapping.findForward("export_main_page");
    }
    
    // Restores a database for each checked student who qualifies and reports how many succeeded
    // and how many did not.
    public ActionForward createDb( ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        
        String[] pkCheckBoxs = ((ExamineeForm) form).getPkCheckBoxs();
        String createStudentId="";
        ActionMessages messages = new ActionMessages();
        
        Properties prop = getSqlServerProperties();
        // 加载数据库驱动程序
        Connection con=null;
        // The template lookup and the connection happen outside the try. A missing template or a
        // connection error throws out of the handler instead of becoming a message.
        String createDBString = getCreateSqlServerDBSQL(getKingdeeDatabaseFilePath(request));
        Class.forName(prop.getProperty("driverName"));
        con=DriverManager.getConnection(prop.getProperty("dbURL"), prop.getProperty("username"), prop.getProperty("pwd"));
        Statement st = null;
        int count = 0;
        try {
            st = con.createStatement();
            for (int i = 0; i < pkCheckBoxs.length; i++) {
                // Here only hyphens and spaces are stripped from the cert id, unlike the imports,
                // which keep just letters and digits.
                createStudentId=studentService.findCertIdByStudentId(pkCheckBoxs[i]).replaceAll("-", "").replaceAll(" ", "");
                // Students for whom IsSignElectornicAccounting is false are counted as not
                // created.
                if (studentService.IsSignElectornicAccounting(pkCheckBoxs[i])) {
                    try {
                        st.execute(createDBString.replaceAll("#", "N"+createStudentId));
                        System.out.println("创建SqlServer数据库N"+createStudentId+"成功!");
                        studentService.updateDbState(pkCheckBoxs[i], "Yes");   
                    } catch (Exception e) {
                        System.out.println("创建SqlServer数据库N"+createStudentId+"失败!");
                        count++;
                    }
                }
                else{
                    count++;
                }
            }
            // The counts are created = selected - count and not created = count. For example, 5
            // selected with 1 not qualifying and 1 failing restore gives 3 and 2.
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("create.db.successed",
                                      new Integer(pkCheckBoxs.length-count),new Integer(count)));
            saveMessages(request, messages);
        } catch (Exception e) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("errors.general"));
            saveErrors(request, messages);
            logger.error("[示例软件][无纸化考试系统][无纸化考试]创建数据库失败：", e);
        }
        finally{
            DbUtil.close(null, st, con);
        } 
        return mapping.findForward("main_page");
    }

    // Returns the real path of the template folder in the web app after confirming the backup
    // template file is there. Otherwise it throws DAOException, so callers fail before opening a
    // connection.
    private String getKingdeeDatabaseFilePath(HttpServletRequest request) throws DAOException {
        String templePath = getRealPath(request, "/Kingdee/");
        File f = new File(templePath, "KISPro100.bak");
        if (!f.exists()) {
            throw new DAOException("发生错误,找不到金蝶数据库模板!!");
        }
        return templePath;
    }
    
    public ActionForward importExamination(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception {
        ExamineeForm examineeForm=(ExamineeForm)form;
        ExamForm examForm=examineeForm.getExamForm();
        ActionMessages messages = new ActionMessages();
        int importcount=0;
        try {
            // The remote service returns the classroom ids that hold sign-up data. They are
            // fetched and imported one room at a time.
            List classRoomIdList=signDataClient.getExamSignDataCount(examForm);
            List signDataList=null;
            String sequence = request.getParameter("BarId");
            BarProcess.setProgress(sequence, 10);
            if(classRoomIdList!=null && classRoomIdList.size()>0){
                for (int i = 0; i < classRoomIdList.size(); i++) {
                    // Begin and end are set to the same id so each fetch covers a single room. The
                    // examForm keeps the last room's id after the loop.
                    examForm.setBeginClassRoomId((String)classRoomIdList.get(i));
                    examForm.setEndClassRoomId((String)classRoomIdList.get(i));
                    signDataList=signDataClient.getExamSignData(examForm);
                    // Progress runs from 25 to 95: with 3 rooms, the first gives 25 + round(23.33)
                    // = 48 and the last 25 + 70 = 95. It then jumps to 100 after the loop.
                    int p=25+(int)Math.round(((double)(i+1)/classRoomIdList.size())*70);
                    BarProcess.setProgress(sequence, p);
                    if(signDataList!=null && signDataList.size()>0){
                        // Empty or null batches are skipped. importcount adds up what each batch
                        // import reports.
                        importcount+=studentService.importSignDataByRemoteList(signDataList);
                    }
                }
                BarProcess.setProgress(sequence, 100);
            }
            else{
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                        new ActionMessage("not.class.room",new Integer(importcount)));
                saveMessages(request, messages);
                return new ActionForward(examineeForm.getCurrentPage());
            }
            // Rooms that yield no records report not.exam.sign.data, also as an informational
            // message rather than an error.
            if (importcount < 1) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("not.exam.sign.data",new Integer(importcount)));
                saveMessages(request, messages);
                return new ActionForward(examineeForm.getCurrentPage());
            } else {
                if (messages.isEmpty()) {
                    messages.add( ActionMessages.GLOBAL_MESSAGE,
                                  new ActionMessage("import.sign.successed",
                                                    new Integer(importcount)));
                    saveMessages(request, messages);
                }
            }
        
        } catch (LicenseException e) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("accept.remote.sign.data.failed"));
            saveErrors(request, messages);
            e.printStackTrace();
        }
        catch (Exception e) {
            messages.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage("accept.remote.sign.data.failed"));
            saveErrors(request, messages);
            e.printStackTrace();
        }
        return new ActionForward(examineeForm.getCurrentPage());
    }

    // Exports the students that match the form's criteria, queried with statu "1", to a fixed-name
    // xls in the download folder. The service then packs it into a zip with a GUID name, and
    // downloadUri points at the zip.
    public ActionForward exportPwdZipExcelData(   ActionMapping mapping,
                                              ActionForm form,
                                              HttpServletRequest request,
                                              HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        examineeForm.setUser(getLoginUser(request));
        ActionMessages messages = new ActionMessages();
        String fileDataStr="UFIDA.xls";
        String fileZipStr="UFIDA_" + GUIDGenerator.genRandomGUID() + ".zip";
        String currPath = request.getSession().getServletContext().getRealPath( "/Module/NoPaper/Download/Grade/");
        File currFile = new File(currPath);
        if (!currFile.exists()) {
            currFile.mkdirs();
        }
        List exportUsers = new ArrayList();
        exportUsers = studentService.selectStudenListExtend(examineeForm, "1");
        try {
            String exportPath=currPath+"/"+fileDataStr;
            String exportZipPath=currPath+"/"+fileZipStr;
            int expstate = studentService.exportUFIDASignExcelData(exportUsers, exportPath,exportZipPath);
            if (expstate > 0){
                request.setAttribute("downloadUri",
                        "/Module/NoPaper/Download/Grade/"+fileZipStr);
            }
            else{
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                             new ActionMessage("export.nopaper.grade.failed"));
                saveErrors(request, messages);
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            messages.add(ActionMessages.GLOBAL_MESSAGE,
                         new ActionMessage("export.nopaper.grade.failed"));
            saveErrors(request, messages);
        }
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        return mapping.findForward("query_import");
    }

    public ActionForward importUFIDA(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        DisplayTagUtil.setFormParameters(request, form);
        // First request: the upload URI is set to the upload root itself, with no random
        // subfolder, and the upload page is shown.
        if (request.getParameter("Grade_AcceptData_Add") == null) {
            examineeForm.setUploadFileSaveURI("/Module/NoPaper/Upload/");
            return mapping.findForward("grade_acceptData_add_ufida_zip");
        }
        FormFile theFormFile = examineeForm.getTheFormFile();
        ActionMessages messages = new ActionMessages();
        
        // The zip is saved under a fixed name in that folder. A non-zip returns to the sign-up zip
        // upload page.
        if (isZip(theFormFile)) {
            saveUploadFile(theFormFile, "UFADA_grade.zip", getRealPath(request, examineeForm.getUploadFileSaveURI()));
            theFormFile.destroy();
        } else {
            messages.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage("upload.file.type.limit", "zip"));
            saveErrors(request, messages);
            return mapping.findForward("sign_acceptData_add_zip");
        }
        
        try {
            // importUFIDAZip receives the real path of the saved zip. Its count is shown with
            // upload.grade.successed, and any failure shows its text. Both outcomes return to
            // export_main_page.
            int importCount=studentService.importUFIDAZip(getRealPath(request, examineeForm.getUploadFileSaveURI())+"/UFADA_grade.zip");
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("upload.grade.successed", importCount));
            saveMessages(request, messages);
        } catch (Exception e) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.detail", e.getMessage()));
            saveErrors(request, messages);
        }
        return mapping.findForward("export_main_page");
    }
    public ActionForward selectExamineeModifyList(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {
        try {
            // The condition object is published as cond before being filled from the request
            // parameters. Because it is the same object, the request attribute holds the filled
            // values.
            StudentCond StudentCond=new StudentCond();
            request.setAttribute("cond", StudentCond);
            RequestUtil.populate(StudentCond,request);
            // The page index and size come from the request through RequestUtil, and the page
            // returned by findPage is stored as PageBean.
            int page=RequestUtil.getPageIdx(request);
            int pageSize=RequestUtil.getPageSize(request);
            request.setAttribute("PageBean",studentService.findPage(page,pageSize,StudentCond));
        } catch (Exception e) {
            ActionMessages messages=new ActionMessages();
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage(((DAOException)e).getTipMessageKey()));
            }
            else {
                messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.general"));
            }
            this.saveErrors(request,messages);
            logger.error("[示例软件][无纸化考试系统][无纸化考试基础资料]查询报名数据集合",e);
        }
        return new ActionForward("/Module/NoPaper/Sign/Modify_Main.jsp");
    }
    
    public ActionForward edit(ActionMapping mapping,ActionForm form,HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {
        return mapping.findForward("edit");
    }

    // Inserts the posted studentVO. Success goes to modify_query; failure returns to the add page
    // with errors.general and a log entry.
    public ActionForward add(ActionMapping mapping,ActionForm form,HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {
        ActionMessages messages=new ActionMessages();
        try {
            studentService.add(((ExamineeForm)form).getStudentVO());
            messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("insert.record.success"));
            this.saveMessages(request,messages);
        }
        catch (Exception e) {
            messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.general"));
            this.saveErrors(request,messages);
            logger.error("[示例软件][无纸化考试系统][无纸化考试]增加无纸化考生记录失败：",e);
            return mapping.findForward("modify_add_page");
        }
        return mapping.findForward("modify_query");
    }
    public ActionForward updatePage(ActionMapping mapping,ActionForm form,HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {
        ExamineeForm examineeForm=(ExamineeForm)form;
        String[] pkCheckBoxs=examineeForm.getPkCheckBoxs();
        ActionMessages messages=new ActionMessages();
        try {
            // Only the first checked key is used. Because the index access is inside the try, an
            // empty selection becomes an errors.detail message.
            Student studentVOTmp=studentService.findById(pkCheckBoxs[0],true);
            examineeForm.setStudentVO(studentVOTmp);
        }
        catch (Exception e) {
            if (e instanceof DAOException) {
                messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage(((DAOException)e).getTipMessageKey()));
            }
            else {
                messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.detail",e.getMessage()));
            }
            this.saveErrors(request,messages);
        }
        return mapping.findForward("modify_update_page");
    }
    public ActionForward update(ActionMapping mapping,ActionForm form,HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {
        ActionMessages messages=new ActionMessages();
        try {
            Student formStudent=((ExamineeForm)form).getStudentVO();
            // Only room number, exam cert id, name and sex are copied from the form onto the
            // stored record. Its other fields keep their stored values.
            Student dbStudent=studentService.findStudentVO(String.valueOf(formStudent.getStudentId()));
            dbStudent.setRoomNo(formStudent.getRoomNo());
            dbStudent.setExamCertId(formStudent.getExamCertId());
            dbStudent.setStudentName(formStudent.getStudentName());
            dbStudent.setStudentSex(formStudent.getStudentSex());
            studentService.update(dbStudent);
            messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("update.record.success"));
            this.saveMessages(request,messages);
        }
        catch (Exception e) {
            messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.general"));
            this.saveErrors(request,messages);
            logger.error("[示例软件][无纸化考试系统][无纸化考试]修改无纸化考生记录失败：",e);
            return mapping.findForward("modify_update_page");
        }
        return mapping.findForward("modify_query");
    }

    public ActionForward delete(ActionMapping mapping,ActionForm form,HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {
        String[] pkCheckBoxs=((ExamineeForm)form).getPkCheckBoxs();
        ActionMessages messages=new ActionMessages();
        int deleteCount=0;
        // Each key is loaded and deleted on its own, so one failure does not stop the rest.
        for (int i=0;i<pkCheckBoxs.length;i++) {
            try {
                Student studentVOTmp= studentService.findStudentVO(pkCheckBoxs[i]);
                boolean result= studentService.delete(studentVOTmp);
                if (result) deleteCount++;
            } catch (Exception e) {
                // Only the first exception is recorded, and its message text is used as the
                // message key. Later failures are neither logged nor shown one by one.
                if (messages.isEmpty()) {
                    messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage(e.getMessage()));
                    logger.error("[示例软件][无纸化考试系统][无纸化考试]删除无纸化考生记录失败：",e);
                }
            }
        }
        // With 3 keys of which 1 throws, delete.record.failed shows 2 deleted and 1 not. A delete
        // that returns false without throwing lowers deleteCount but still leads to
        // delete.record.success.
        if (!messages.isEmpty()) {
            messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("delete.record.failed",new Integer((deleteCount)),new Integer(pkCheckBoxs.length-deleteCount)));
            this.saveErrors(request, messages);
        }else{
            messages.add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("delete.record.success",new Integer(deleteCount)));
            this.saveMessages(request,messages);
        }
        ((ExamineeForm)form).getStudentVO().setStudentId( 0L);
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        return mapping.findForward("modify_query");
    }
    
    // Modify-page variant of the Excel import. It saves sign2.xls, calls importSignExcelData2 with
    // no license check, and keeps every outcome within the modify pages.
    public ActionForward importSignDataExcel2(ActionMapping mapping, ActionForm form,
                                                HttpServletRequest request, HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        DisplayTagUtil.setFormParameters(request, form);
        
        if (request.getParameter("Sign_AcceptData_Add") == null) {
            examineeForm.setUploadFileSaveURI( "/Module/NoPaper/Upload/"
                    + Integer.toString(NumberUtil.getRandomInt(1, 10000)));
            return mapping.findForward("modify_AcceptData_Add_Excel");
        }
        FormFile theFormFile = examineeForm.getTheFormFile();
        ActionMessages messages = new ActionMessages();
        if (!isUploadUri(examineeForm.getUploadFileSaveURI())) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("errors.general"));
            saveErrors(request, messages);
            return mapping.findForward("modify_AcceptData_Add_Excel");
        }
        if (isXls(theFormFile)) {
            saveUploadFile(theFormFile, "sign2.xls",
                           getRealPath(request, examineeForm.getUploadFileSaveURI()));
            theFormFile.destroy();
        } else {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("upload.file.type.limit", "xls"));
            saveErrors(request, messages);
            return mapping.findForward("modify_AcceptData_Add_Excel");
        }
        String filePath = request.getSession().getServletContext().getRealPath(examineeForm.getUploadFileSaveURI()+"/sign2.xls");
        File file = new File(filePath);
        if (!file.exists()) {
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("please.confirm.sign.successed"));
            saveErrors(request, messages);
            return mapping.findForward("modify_AcceptData_Add_Excel");
        }
        try {
            int importCount = 0;
            int isUpdateCount=0;
            try {
                Map map=new HashMap();
                map.put(0, filePath);
                // The result list has the same two-count layout as the other Excel import: import
                // count first, update count second.
                List countList = studentService.importSignExcelData2(filePath,examineeForm.getExamSubject().getSubjectId());
                importCount=(Integer)countList.get(0);
                isUpdateCount=(Integer)countList.get(1);
            } catch (Exception e) {
                e.printStackTrace();
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("errors.detail", e.getMessage()));
                saveErrors(request, messages);
                return mapping.findForward("modify_main_page");
            }
            // A count below one keeps the upload folder. Otherwise the success message is saved
            // and the folder deleted.
            if (importCount < 1) {
                messages.add( ActionMessages.GLOBAL_MESSAGE,
                              new ActionMessage("accept.sign.data.failed"));
                saveErrors(request, messages);
                return mapping.findForward("modify_main_page");
            } else {
                if (messages.isEmpty()) {
                    messages.add( ActionMessages.GLOBAL_MESSAGE,
                                  new ActionMessage("accept.sign.successed.extend",
                                                    new Integer(importCount),new Integer(isUpdateCount)));

                    saveMessages(request, messages);
                }
                if (!StringUtil.isNullOrBlank(examineeForm.getUploadFileSaveURI())) {
                    deleteRealPath(request, examineeForm.getUploadFileSaveURI());
                }
            }
        
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            messages.add( ActionMessages.GLOBAL_MESSAGE,
                          new ActionMessage("accept.sign.data.failed"));
            saveErrors(request, messages);
        }
        reFleshClassRoom=true;
        request.setAttribute("reFleshClassRoom", true);
        return mapping.findForward("modify_main_page");
    }
    
    public ActionForward reFleshModifyAdd( ActionMapping mapping, ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response)throws Exception {
        return mapping.findForward("modify_add_page");
    }
    
    // Exports the list returned by studentService.findAll, ignoring any checked keys, to
    // <date>_<guid>_sign.xls in the download folder.
    public ActionForward exportStuExcelData(   ActionMapping mapping,
                                                ActionForm form,
                                                HttpServletRequest request,
                                                HttpServletResponse response) throws Exception {
        ExamineeForm examineeForm = (ExamineeForm) form;
        ActionMessages messages = new ActionMessages();
        // 获取系统当前日期
        String current = DateUtil.getCurrDateStr("yyyyMMdd") + "_" + GUIDGenerator.genRandomGUID();
        String fileDataStr=current+"_"+"sign"+".xls";
        String currPath = request.getSession().getServletContext().getRealPath( "/Module/NoPaper/Download/Grade/");
        File currFile = new File(currPath);
        if (!currFile.exists()) {
            currFile.mkdirs();
        }
        List exportUsers = new ArrayList();
        examineeForm.setUser(this.getLoginUser(request));
        exportUsers = studentService.findAll("");
        // An empty result shows export.sign.data.no.data before any file is written.
        if (exportUsers==null || exportUsers.size()==0) {
            messages.add(ActionMessages.GLOBAL_MESSAGE,
            new ActionMessage("export.sign.data.no.data"));
            saveMessages(request, messages);
            return mapping.findForward("modify_main_page");
        }
        try {
            String exportPath=currPath+"/"+fileDataStr;
            int expstate = studentService.exportStuExcelData(exportUsers, exportPath);
            // A positive count sets downloadUri and reports that count; otherwise
            // export.sign.data.failed is shown. All outcomes return to modify_main_page.
            if (expstate > 0){
                request.setAttribute("downloadUri",
                        "/Module/NoPaper/Download/Grade/"+fileDataStr);
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("export.sign.data.success",new Integer(expstate)));
                saveMessages(request, messages);
            }
            else{
                messages.add(ActionMessages.GLOBAL_MESSAGE,
                             new ActionMessage("export.sign.data.failed"));
                saveErrors(request, messages);
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            messages.add(ActionMessages.GLOBAL_MESSAGE,
                         new ActionMessage("export.sign.data.failed"));
            saveErrors(request, messages);
        }
        return mapping.findForward("modify_main_page");
    }
}
