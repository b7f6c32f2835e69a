package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.buffaloUtils.BarProcess;
import com.taldalor.eams.nopaper.form.VersionManagerForm;
import com.taldalor.eams.nopaper.model.version.VersionManager;
import com.taldalor.eams.nopaper.service.VersionManagerService;
import com.taldalor.eams.nopaper.vo.VersionVO;
import com.taldalor.exceptions.DAOException;
import com.taldalor.util.DateUtil;
import com.taldalor.util.StringUtil;
import com.taldalor.util.Zipper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

public class VersionManagerAction extends BaseDispatchAction {

    private static Logger logger = Logger.getLogger(VersionManagerAction.class);

    @Autowired
    private VersionManagerService versionManagerService;

    public VersionManagerAction() {

    }

    /**
     * 查询VersionManager中的记录，在主页面按版本名称，版本ID进行条件查询
     * 
     */
    public ActionForward selectCollection(ActionMapping mapping,
                ActionForm form, HttpServletRequest request,
                HttpServletResponse response) throws Exception {
        VersionManagerForm f = (VersionManagerForm) form;
        VersionManager p = f.getVersionManager();
        // clearParam=yes resets the form's id and name, which the page displays again after the
        // query.
        if (request.getParameter("clearParam") != null
                    && request.getParameter("clearParam").equals("yes")) {
            p.setVersionId(0L);
            p.setVersionName("");
        }

        ActionMessages messages = new ActionMessages();
        try {
            // The criteria copy only the name from the form; the id comes from the queryVersionId
            // request parameter, not from the form's VersionManager.
            VersionManager vc = new VersionManager();
            vc.setVersionName(p.getVersionName());
            String queryVersionId = request.getParameter("queryVersionId");
            if( !StringUtil.isNullOrBlank(queryVersionId))
            vc.setVersionId(Long
                        .parseLong(queryVersionId));
            request.setAttribute("queryList", versionManagerService
                        .findAll(vc));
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
            logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询难易系数记录失败", e);
        }
        return mapping.findForward("query_page");
    }

    /**
     * 新增题库版本
     * 
     */
    public ActionForward insert(ActionMapping mapping, ActionForm form,
                HttpServletRequest request, HttpServletResponse response)
                throws Exception {
        VersionManagerForm f = (VersionManagerForm) form;
        VersionManager p = f.getVersionManager();
        ActionMessages messages = new ActionMessages();
        try {
            String barId = request.getParameter("BarId");
            BarProcess.setProgress(barId, 1);
            p.setBarId(barId); // 进度条
            // The BarId is set on the record first so the service can report progress while it
            // builds the version.
            versionManagerService.createNewVersion(p);// 生成新版本
            BarProcess.setProgress(barId, 100);
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                        "insert.record.success"));
            saveMessages(request, messages);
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
            logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]增加失败", e);
        }
        // The add page is shown after both success and failure, carrying either the success
        // message or the errors.
        return mapping.findForward("add_page");
    }

    /**
     * 下发题库，按选择的版本，生成相应的DBF
     * 
     */
    public ActionForward distributeQuestionLibs(ActionMapping mapping,
                ActionForm form, HttpServletRequest request,
                HttpServletResponse response) throws Exception {
        VersionManagerForm f = (VersionManagerForm) form;
        ActionMessages messages = new ActionMessages();
        // The values of the checked boxes are the catalogs passed to the package generator.
        String[] strCatalogs = f.getPkCheckBoxs();
        try {
            String barId = request.getParameter("BarId");
            BarProcess.setProgress(barId, 1);

            // The output folder is named by the current date (yyyyMMdd) plus a per-request
            // suffix, so each package has its own folder, and all of it is removed after zipping.
            String directory = DateUtil.getCurrDateStr("yyyyMMdd") + "_"
                        + UUID.randomUUID().toString();
            // uriBase is the web-relative download area; getRealPath maps the per-request folder
            // beneath it to a disk path for the service.
            String uriBase = "/Module/NoPaper/Download/Questions";
            String uriPath = uriBase + "/" + directory;
            String saveURIPath = getRealPath(request, uriPath);

            // 生成题库包文件
            VersionManager vm = versionManagerService
                        .generateQuestionPackage(strCatalogs, saveURIPath,
                                    barId);

            // 90 marks that generation is finished and only zipping and cleanup remain.
            BarProcess.setProgress(barId, 90);// 进度条

            Zipper zipper = new Zipper();
            // vm.getFileName() is the path of the generated .dbf. If that file is missing, no zip
            // is made, downloadUrl stays empty, and neither downloadUri nor a success message is
            // set.
            File dbf = new File(vm.getFileName());
            String newZipFile = "";
            String downloadUrl = "";

            if (dbf.exists()) { //判断生成的dbf是否存在
                // Every ".dbf" in the name is replaced, so "lib.dbf" becomes "lib.zip".
                newZipFile = dbf.getName().replace(".dbf", ".zip");//获取dbf的压缩文件名
                // The zip is written to the parent of the dbf's folder. When the dbf sits directly
                // in saveURIPath, that parent is the uriBase folder, which matches downloadUrl and
                // survives the folder deletion below.
                File file = dbf.getParentFile();
                downloadUrl = uriBase + "/" + newZipFile;
                // 生成zip包
                zipper.Zip(saveURIPath, file.getParent() + "/" + newZipFile);//saveURIPath为题库包的压缩路径
            }

            // 清除下载目录
            deleteRealPath(request, uriPath);
            if (!StringUtil.isNullOrBlank(downloadUrl)) {
                request.setAttribute("downloadUri", downloadUrl);
                messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                            "export.nopaper.question.package.successed"));
                saveMessages(request, messages);
            }
            BarProcess.setProgress(barId, 100);// 进度条
        } catch (Exception e) {
            // On failure the exception text is shown through errors.detail, and the progress bar
            // stays at its last value.
            messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                        "errors.detail", e.getMessage()));
            saveErrors(request, messages);
            logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]下发题库失败", e);
        }

        // The query mapping is shown on every path, including the failure path.
        return mapping.findForward("query");
    }

    /**
     * 读取Version文件夹中的TXT内容，按版本ID、日期和内容筛选版本记录
     * 
     */
    public ActionForward selectCollectionFromTxt(ActionMapping mapping,
                ActionForm form, HttpServletRequest request,
                HttpServletResponse response) throws Exception {
        VersionManagerForm f = (VersionManagerForm) form;
        String VersionVODate = f.getVersionVODate();
        String VersionVOId = f.getVersionVOId();
        String selectStr = f.getVersionVOStr();

        // getRealPath("") is the web application root on disk; the version text files live in its
        // Version folder.
        String path = request.getSession().getServletContext().getRealPath("");
        String getFile = path + "/Version/";

        File file = new File(getFile);
        ActionMessages messages = new ActionMessages();
        try {
            VersionVO vo = null;
            HashMap hashmap = new HashMap();
            List list = new ArrayList();
            List resultList = new ArrayList();

            // File.list returns null when the folder does not exist; the loop then throws, and the
            // catch reports errors.general.
            String[] files = file.list();// 获取Version文件夹底下的TXT文件名
            for (int i = 0; i < files.length; i++) {
                File s = new File(getFile + "/" + files[i]);
                vo = new VersionVO();
                // The file's last-modified time supplies both the date (yyyy-MM-dd), which the
                // date filter compares against, and the displayed time (HH:mm:ss).
                Date date = new Date(s.lastModified());// 文件的更改日期
                SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
                // The id is the file name without its last four characters, for example "105.txt"
                // gives "105".
                vo.setVersionId(files[i].substring(0, files[i].length() - 4));
                vo.setVersionDate(dateformat1.format(date));
                vo.setVersionTime(dateformat.format(date));
                String temp;
                FileReader reader = new FileReader(getFile + "/" + files[i]);
                BufferedReader breader = new BufferedReader(reader);
                List listStr = new ArrayList();
                try {
                    temp = "";
                    while ((temp = breader.readLine()) != null) {
                        listStr.add(temp);
                    }
                } finally {
                    reader.close();
                    breader.close();
                }
                // 这句话是为了获得引入的SVN版本，从txt记录中可以看到
                if (listStr.size() != 0) {
                    String[] svnLine = listStr.get(listStr.size() - 1)
                                .toString().split("：");
                    vo.setVersionSVN(svnLine[svnLine.length - 1].substring(0,
                                svnLine[svnLine.length - 1].length() - 2));
                }
                // Every file is recorded in the map and the id list whatever the filters say, so
                // the newest version is chosen from all files.
                hashmap.put(vo.getVersionId(), vo);
                list.add(vo.getVersionId());

                // Each filter applies only when non-blank: the id must match exactly, the date
                // must equal the modification date, and the service must find the text in the
                // file's lines. Once one filter fails, the later ones are skipped.
                boolean dateSame = true;
                if ( !StringUtil.isNullOrBlank(VersionVOId)
                            && dateSame == true
                            && !VersionVOId.equals(vo.getVersionId())) {
                    dateSame = false;
                } 
                    
                if ( !StringUtil.isNullOrBlank(VersionVODate)
                            && dateSame == true
                            && !VersionVODate.equals(vo.getVersionDate())) {
                    dateSame = false;
                }
                    
                if ( !StringUtil.isNullOrBlank(selectStr)
                            && dateSame == true 
                            && !versionManagerService
                                        .lineContainStr(listStr, selectStr)) {
                    dateSame = false;
                }
                // Only files that pass every active filter are listed, while versionVOBack below
                // is the highest id among all files.
                if (dateSame == true) {
                    resultList.add(vo);
                }
            }
            // 最大版本号的记录
            String NO = "";
            if (list.size() != 0) {
                // IDs are Strings; shorter IDs rank lower, equal lengths follow String.compareTo. With
                // no files NO stays "" and the lookup gives null, so versionVOBack is null.
                NO = Collections.max(list, new Comparator() {
                    public int compare(Object a, Object b) {
                        String sa = a.toString();
                        String sb = b.toString();
                        if (sa.length() != sb.length()) {
                            return sa.length() - sb.length();
                        }
                        return sa.compareTo(sb);
                    }
                }).toString();
            }
            vo = (VersionVO) hashmap.get(NO);

            request.setAttribute("queryList", resultList);
            request.setAttribute("versionVOBack", vo);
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
            logger.error("[示例公司][无纸化考试系统][无纸化考试基础资料]查询难易系数记录失败", e);
        }
        return mapping.findForward("query_local");
    }

    /**
     * 查看所选版本记录的TXT内容，各版本之间以横线分隔
     * 
     */
    public ActionForward findByPK(ActionMapping mapping, ActionForm form,
                HttpServletRequest request, HttpServletResponse response)
                throws Exception {
        VersionManagerForm f = (VersionManagerForm) form;
        // Each selected value is a version id naming a file id.txt in the Version folder.
        String[] colorBox = f.getPkCheckBoxs();
        String result = "";
        VersionVO vo = new VersionVO();
        String rootDir = request.getContextPath();

        // Each line of a file is followed by <br>. Files after the first are separated by a
        // divider image, and the last gets only a trailing <br>. For example, files holding "a"
        // and "b" give "a<br><br><img…><br><br>b<br><br>".
        for (int i = 0; i < colorBox.length; i++) {
            String versionId = colorBox[i].toString();
            String path = request.getSession().getServletContext().getRealPath(
                        "");
            String getFile = path + "/Version/" + versionId + ".txt";
            // An id resolving outside the Version folder, such as "../x", raises
            // FileNotFoundException; this method does not catch it.
            if (!isInsideDir(new File(path + "/Version/"), new File(getFile))) {
                throw new FileNotFoundException(getFile);
            }
            String temp;
            FileReader reader = new FileReader(getFile);
            BufferedReader breader = new BufferedReader(reader);
            try {
                temp = "";
                while ((temp = breader.readLine()) != null) {
                    result += temp + "<br>";
                }
            } finally {
                reader.close();
                breader.close();
            }
            String imgHTML = "<img src='" + rootDir
                        + "/Images/versionManage.gif"
                        + "' width='1600' height='9'/>";
            // 最后一条记录之后不再加横线
            if (i != colorBox.length - 1) {
                result += "<br>" + imgHTML + "<br><br>";
            } else {
                result += "<br>";
            }
        }
        // The joined HTML is carried to the view in the versionName field.
        vo.setVersionName(result);
        request.setAttribute("versionVO", vo);
        return mapping.findForward("query_view");
    }

    /**
     * Both paths are made canonical so ".." segments are resolved before comparing. The separator
     * is appended so a sibling like "/app/VersionX/1.txt" does not pass as a prefix match of
     * "/app/Version", while "/app/Version/105.txt" does.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
