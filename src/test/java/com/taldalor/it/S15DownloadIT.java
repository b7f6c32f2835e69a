/*
 * Downloads a file by its path under the webapp root through /nopaper/download.do, checking the
 * content type, the file name and the content. A path into WEB-INF and a path to an absent file
 * must both get the not-found message with no Content-Disposition.
 */
package com.taldalor.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S15: file download under the webapp root (BaseDownloadAction); WEB-INF and missing files are refused. */
public class S15DownloadIT {

    @Test
    public void fileUnderWebappIsDownloaded() throws Exception {
        WebClient admin = new WebClient().loginAdmin();
        admin.get("/nopaper/download.do", "fileUri", "/login.jsp");
        assertEquals("application/x-dbf", admin.contentType);
        assertTrue(admin.disposition, admin.disposition.contains("filename=login.jsp"));
        assertTrue(admin.body.contains("loginForm"));

        admin.get("/nopaper/download.do", "fileUri", "/WEB-INF/web.xml");
        assertTrue(admin.body, admin.disposition == null && admin.body.contains("没找到对应下载文件"));
        admin.get("/nopaper/download.do", "fileUri", "/no-such-file.txt");
        assertTrue(admin.body, admin.disposition == null && admin.body.contains("没找到对应下载文件"));
    }
}
