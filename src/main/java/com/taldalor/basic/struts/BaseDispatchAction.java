/*
 * Base DispatchAction whose helpers its subclasses call: reading the logged-in user from the
 * session, checking upload file extensions and sizes, creating or deleting folders under the web
 * application's real path, and saving an upload or local file into a folder. Saving works in a set
 * order: getRealPath first makes the folder exist, saveUploadFile or saveFile then builds folder +
 * separator + name, and copyToFile streams the bytes. A failed copy deletes the target, so a
 * caller can check the target file's existence to see whether the save worked. genToken and
 * refresh are dispatch targets that choose the next page from the "forward" request parameter.
 */
package com.taldalor.basic.struts;

import com.taldalor.eams.sys.model.User;
import com.taldalor.properties.SystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.upload.FormFile;

public class BaseDispatchAction extends DispatchAction {
    /**
     * Used only by saveCheckNullError.
     */
    private static Logger logger = Logger.getLogger(BaseDispatchAction.class);

    public ActionForward dispatchMethod(ActionMapping actionMapping, ActionForm actionform,
                                        HttpServletRequest request, HttpServletResponse response, String s)
            throws Exception {
        // Delegates unchanged; s is the method name that DispatchAction invokes by reflection.
        return super.dispatchMethod(actionMapping, actionform, request, response, s);
    }

    public boolean checkRight(HttpServletRequest request) throws Exception {
        return false;
    }

    /**
     * Resolves the path against the servlet context, empties it one level deep if it is a
     * directory, then deletes it. It returns true whatever the individual delete calls report.
     */
    public boolean deleteRealPath(HttpServletRequest request, String strSpecialPath) {
        String realPath = request.getSession().getServletContext().getRealPath(strSpecialPath);

        File file = new File(realPath);
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            // A subdirectory that still has contents is not removed here, and then the delete of
            // the parent directory below also returns false.
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

        file.delete();
        return true;
    }

    public boolean fileSmallThan(FormFile theFormFile, int maxSize) {
        // The limit is inclusive: with maxSize 1024, a 1024-byte file passes and a 1025-byte file
        // does not.
        if (theFormFile.getFileSize() <= maxSize)
            return true;
        return false;
    }

    public ActionForward genToken(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                  HttpServletResponse response) throws Exception {
        // The Struts transaction token is stored in the session before the forward, so the page
        // reached can embed it. The page is the mapping forward named by the "forward" parameter,
        // and findForward gives null for an unknown name.
        saveToken(request);
        return mapping.findForward(request.getParameter("forward"));
    }

    public User getLoginUser(HttpServletRequest request) {
        // getSession(false) does not create a session, so a request without one throws
        // NullPointerException here. A session without the attribute returns null, which
        // getLoginUserId then dereferences.
        return (User) request.getSession(false).getAttribute(SystemProperties.getLoginUserSessionName());
    }

    public String getLoginUserId(HttpServletRequest request) {
        return String.valueOf(getLoginUser(request).getUserId());
    }

    public String getRealPath(HttpServletRequest request, String strSpecialPath) {
        // Missing directories are created with mkdirs, so the returned path can be passed straight
        // to saveUploadFile as its target folder.
        String realPath = request.getSession().getServletContext().getRealPath(strSpecialPath);
        File file = new File(realPath);
        if (!file.exists())
            file.mkdirs();
        return realPath;
    }

    public boolean isXML(FormFile theFormFile) {
        // The name is lowercased first, so any case of the extension matches. The isDcj, isGif,
        // isJpg, isXls, isTxt and isZip checks only accept all-lower or all-upper case: "a.Gif"
        // fails isGif.
        if (theFormFile.getFileName().toLowerCase().endsWith(".xml"))
            return true;
        return false;
    }

    public boolean isDbf(FormFile theFormFile) {
        if (theFormFile.getFileName().toLowerCase().endsWith(".dbf"))
            return true;
        return false;
    }

    public boolean isDcj(FormFile theFormFile) {
        String strName = theFormFile.getFileName();
        if (strName.endsWith(".DCJ") || strName.endsWith(".dcj"))
            return true;
        return false;
    }

    public boolean isGif(FormFile theFormFile) {
        String strName = theFormFile.getFileName();
        if (strName.endsWith(".GIF") || strName.endsWith(".gif"))
            return true;
        return false;
    }

    public boolean isJpg(FormFile theFormFile) {
        String strName = theFormFile.getFileName();
        if (strName.endsWith(".JPG") || strName.endsWith(".jpg"))
            return true;
        return false;
    }

    public boolean isValidFileType(FormFile theFormFile, String strValidTypes) {
        // Types are given without dots, for example "jpg,GIF". For "Photo.gif" the lowercased name
        // "photo.gif" ends with ".gif", so the result is true. Spaces are not trimmed: "jpg, gif"
        // yields " gif", which never matches.
        String types[] = strValidTypes.split(",");
        String name = theFormFile.getFileName().toLowerCase();

        for (int i = 0; i < types.length; i++)
            if (name.endsWith("." + types[i].toLowerCase()))
                return true;

        return false;
    }

    public boolean isValidSession(HttpServletRequest request) throws Exception {
        // Unlike getLoginUser, getSession() creates a session when none exists, so this never
        // fails for lack of one.
        Object obj = request.getSession().getAttribute(SystemProperties.getLoginUserSessionName());
        return obj != null;
    }

    public boolean isXls(FormFile theFormFile) {
        String strName = theFormFile.getFileName();
        if (strName.endsWith(".XLS") || strName.endsWith(".xls"))
            return true;
        return false;
    }

    public boolean isXml(String strfileName) {
        if (strfileName.endsWith(".XML") || strfileName.endsWith(".xml"))
            return true;
        return false;
    }

    public boolean isTxt(FormFile theFormFile) {
        String strName = theFormFile.getFileName();
        if (strName.endsWith(".TXT") || strName.endsWith(".txt"))
            return true;
        return false;
    }

    public boolean isTxt(String strName) {
        if (strName.endsWith(".TXT") || strName.endsWith(".txt"))
            return true;
        return false;
    }

    public boolean isDbf(String strfileName) {
        if (strfileName.endsWith(".DBF") || strfileName.endsWith(".dbf"))
            return true;
        return false;
    }

    public boolean isDb(String strfileName) {
        if (strfileName.endsWith(".DB") || strfileName.endsWith(".db"))
            return true;
        return false;
    }

    public boolean isZip(FormFile theFormFile) {
        String strName = theFormFile.getFileName();
        if (strName.endsWith(".ZIP") || strName.endsWith(".zip"))
            return true;
        return false;
    }

    public ActionForward refresh(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        String strFwd = request.getParameter("forward");
        // 只转向页面目录中的JSP，不转向WEB-INF或其他Action
        if (strFwd == null || !strFwd.matches("/(jsp|Module)/[\\w/]+\\.jsp")) {
            return null;
        }
        return new ActionForward(strFwd);
    }

    public void saveCheckNullError(HttpServletRequest request, Collection<String> nNullItems) {
        // The missing item names are only logged. The user sees just the single message behind the
        // resource key "errors.check.null".
        logger.error("检验空值时，发现必填项为空:" + StringUtils.join(nNullItems.toArray(), ","));
        ActionMessages rMsgs = new ActionMessages();
        // The string equals the value of ActionMessages.GLOBAL_MESSAGE.
        rMsgs.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("errors.check.null"));
        saveErrors(request, rMsgs);
    }

    public void saveUploadFile(FormFile theFormFile, String strUploadto) {
        // A null target name makes the copy keep the file name sent by the client.
        saveUploadFile(theFormFile, null, strUploadto);
    }

    public void saveUploadFile(FormFile uploadFile, String destFileName, String strUploadto) {
        String fileName = destFileName;
        if (fileName == null)
            fileName = uploadFile.getFileName();
        File dest = new File(strUploadto + SystemProperties.FILE_SEPARATOR + fileName);
        try {
            // FileNotFoundException is a subclass of IOException and is caught first, so in that
            // branch the target is not deleted.
            copyToFile(uploadFile.getInputStream(), dest);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete(); // no partial file: the callers' exists() check reports the failure
        }

    }


    public void saveFile(File theFile, String destFileName, String strUploadto) {
        String fileName = destFileName;
        if (fileName == null)
            fileName = theFile.getName();
        File dest = new File(strUploadto + SystemProperties.FILE_SEPARATOR + fileName);
        try {
            // The FileInputStream is opened before copyToFile runs; if it cannot be opened, no
            // target file is created.
            copyToFile(new FileInputStream(theFile), dest);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete(); // no partial file: the callers' exists() check reports the failure
        }
    }

    /**
     * Copies the stream into dest and closes both, also when the copy fails.
     */
    private static void copyToFile(InputStream stream, File dest) throws IOException {
        try {
            OutputStream bos = new FileOutputStream(dest);
            try {
                int bytesRead = 0;
                // Each read returns up to 8192 bytes, or -1 at end. Only bytesRead bytes are
                // written, so a 10000-byte input is written as 8192 bytes and then 1808.
                byte[] buffer = new byte[8192];
                while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }
            } finally {
                // If the FileOutputStream constructor throws, the outer finally still closes the
                // input stream.
                bos.close();
            }
        } finally {
            stream.close();
        }
    }
}
