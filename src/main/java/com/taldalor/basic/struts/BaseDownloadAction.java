/*
 * Struts DownloadAction that serves the file named by the "fileUri" request parameter. The path is
 * resolved against the web application's real root and made canonical. The file is sent only when
 * it exists, lies under the root, and is not inside a top-level WEB-INF or META-INF folder. Every
 * other case throws an Exception with the same message. getStreamInfo sets the attachment header
 * and returns the file, and DownloadAction then streams it.
 */
package com.taldalor.basic.struts;

import java.io.File;

import javax.servlet.ServletContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DownloadAction;

public class BaseDownloadAction extends DownloadAction {
    protected StreamInfo getStreamInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        String uri = request.getParameter("fileUri");
        ServletContext context = request.getSession().getServletContext();
        String realPath = uri == null ? null : context.getRealPath(uri);
        String rootPath = context.getRealPath("/");
        if (realPath == null || rootPath == null) {
            throw new Exception("没找到对应下载文件！");
        }
        // The canonical form resolves ".." parts and links, so "/x/../WEB-INF/web.xml" is checked
        // as the real WEB-INF path.
        File downFile = new File(realPath).getCanonicalFile();
        if (downFile.exists() && isDownloadable(new File(rootPath).getCanonicalFile(), downFile)) {
            String downFileName = downFile.getName();
            // 文件名按 GBK 字节转为 ISO-8859-1 字符串，供响应头使用
            response.setHeader("Content-disposition", "attachment; filename="
                    + new String(downFileName.getBytes("gbk"), "iso8859_1"));
            // The content type is "application/x-dbf" for every file served.
            return new FileStreamInfo("application/x-dbf", downFile);
        }
        throw new Exception("没找到对应下载文件！");

    }

    private boolean isDownloadable(File root, File file) {
        String rootPath = root.getPath();
        // The trailing separator stops sibling folders from matching: root "/app" would otherwise
        // accept "/app2/x". The root itself, "/app", fails the prefix test "/app/".
        if (!rootPath.endsWith(File.separator)) {
            rootPath = rootPath + File.separator;
        }
        String filePath = file.getPath();
        if (!filePath.startsWith(rootPath)) {
            return false;
        }
        String relative = filePath.substring(rootPath.length());
        int sep = relative.indexOf(File.separatorChar);
        // Takes the first segment below the root, so "WEB-INF/web.xml" gives "WEB-INF". The
        // comparison ignores case, which also rejects "web-inf".
        String first = sep < 0 ? relative : relative.substring(0, sep);
        return !first.equalsIgnoreCase("WEB-INF") && !first.equalsIgnoreCase("META-INF");
    }


}
